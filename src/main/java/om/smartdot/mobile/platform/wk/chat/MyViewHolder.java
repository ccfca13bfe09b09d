/*
 * Holder that binds a badge to the left avatar view when the row layout contains one.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;

import om.smartdot.mobile.platform.wk.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MyViewHolder extends BaseViewHolder{

    /**
     * Stays null when the layout has no cv_avatar_l view.
     */
    Badge badge;
    public MyViewHolder(View view) {
        super(view);
        if(this.getView(R.id.cv_avatar_l)!=null){
            // The badge view is created with the application context rather than the row's
            // context.
            badge = new QBadgeView(Utils.getApp()).bindTarget(this.getView(R.id.cv_avatar_l));
        }
    }
}
