/*
 * Binds SmallMenu items into list rows through BaseQuickAdapter, which calls convert with each
 * row's holder and item. The constructors only pass the row layout and data list to the base
 * class.
 */
package om.smartdot.mobile.platform.wk.chat.menu;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import om.smartdot.mobile.platform.wk.R;

public class SmallMenuAdapter extends BaseQuickAdapter<SmallMenu, BaseViewHolder> {
    public SmallMenuAdapter(int layoutResId, @Nullable List<SmallMenu> data) {
        super(layoutResId, data);
    }

    public SmallMenuAdapter(@Nullable List<SmallMenu> data) {
        super(data);
    }

    public SmallMenuAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * The row layout used must contain both tv_app_name_l and iv_image_l, since text and icon are
     * written into those views.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, SmallMenu item) {
        helper.setText(R.id.tv_app_name_l, item.getText());

        ImageView imageView=helper.getView(R.id.iv_image_l);
        imageView.setImageDrawable(item.getDrawable());
    }
}
