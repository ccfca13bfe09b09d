/*
 * View holder that adds nothing to the list library's base holder.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class MyChatViewHolder extends BaseViewHolder{
    public MyChatViewHolder(View view) {
        super(view);
    }
}
