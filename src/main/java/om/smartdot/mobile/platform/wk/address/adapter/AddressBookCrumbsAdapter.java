/*
 * Shows a chain of departments as a breadcrumb row, one DeptEntry per crumb, styling the final
 * crumb differently from the rest.
 */
package om.smartdot.mobile.platform.wk.address.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.DeptEntry;

public class AddressBookCrumbsAdapter extends BaseQuickAdapter<DeptEntry,BaseViewHolder> {

    public AddressBookCrumbsAdapter(int layoutResId, @Nullable List<DeptEntry> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptEntry item) {
        helper.setText(R.id.tv_dept_l,item.getDeptName());
        // Both branches below set the arrow and the colour, since a recycled holder keeps whatever
        // the previous crumb left.
        TextView tv = helper.getView(R.id.tv_dept_l);
        // the last crumb is the current department
        if(mData.size() == helper.getAdapterPosition() + 1){
            // The last crumb hides its iv_back arrow and uses current_color. With 3 crumbs only
            // position 2 matches, and the earlier crumbs show the arrow in colorTitleBar_l.
            helper.getView(R.id.iv_back).setVisibility(View.GONE);
            tv.setTextColor(ColorUtils.getColor(R.color.current_color));
        }else{
            helper.getView(R.id.iv_back).setVisibility(View.VISIBLE);
            tv.setTextColor(ColorUtils.getColor(R.color.colorTitleBar_l));
        }
    }
}
