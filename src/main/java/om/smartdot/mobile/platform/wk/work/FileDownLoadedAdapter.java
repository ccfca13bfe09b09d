/*
 * Binds finished download entries to rows, showing an icon chosen from the file suffix together
 * with the file name.
 */
package om.smartdot.mobile.platform.wk.work;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.SystemUtils;
import om.smartdot.mobile.platform.wk.model.FileRange;

public class FileDownLoadedAdapter extends BaseQuickAdapter<FileRange, BaseViewHolder> {
    public FileDownLoadedAdapter(int layoutId, @Nullable List<FileRange> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FileRange item) {
        ImageView avatar = helper.getView(R.id.avatar);
        RelativeLayout rlOpen = helper.getView(R.id.rl_open_file);
        // SystemUtils maps the entry's suffix to a drawable resource ID, which is used directly as
        // the row icon.
        int drawableId = SystemUtils.getDrawableId(item.getSuffix());
        avatar.setImageResource(drawableId);
        TextView fileName = helper.getView(R.id.fileName);
        fileName.setText(item.getFileName());
    }
}
