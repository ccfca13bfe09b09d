/*
 * Binds in-progress download entries to rows with an icon, the file name, byte progress and a
 * state label that doubles as a retry button. Tapping the label either warns that a download is
 * running or starts DownloadService with the entry as a retry request.
 */
package om.smartdot.mobile.platform.wk.work;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.SystemUtils;
import om.smartdot.mobile.platform.wk.download.DownloadService;
import om.smartdot.mobile.platform.wk.model.FileRange;

public class FileDownLoadingAdapter extends BaseQuickAdapter<FileRange, BaseViewHolder> {

    public FileDownLoadingAdapter(int layoutId, @Nullable List<FileRange> data) {
        super(layoutId, data);
    }

    /**
     * Requires API 23 because the one-argument Context.getColor is used for the label colours.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void convert(@NonNull BaseViewHolder helper, FileRange item) {

        ImageView avatar = helper.getView(R.id.avatar);
        TextView fileName = helper.getView(R.id.fileName);
        TextView progress = helper.getView(R.id.progress);
        TextView down_state = helper.getView(R.id.down_state);
        int drawableId = SystemUtils.getDrawableId(item.getSuffix());
        avatar.setImageResource(drawableId);
        fileName.setText(item.getFileName());
        // Current and total lengths, each formatted by FileUtils, are joined by a slash.
        progress.setText(FileUtils.formateFileSize(item.getCurrentLength()) + "/" + FileUtils.formateFileSize(item.getTotalLength()));
        // Both download states share the running label, and error is drawn in red. Any other state
        // leaves the label's text and colour as the recycled row last had them.
        if ("download_preview".equals(item.getDownState()) || "download".equals(item.getDownState())) {
            down_state.setText(mContext.getString(R.string.file_downloading_x));
            down_state.setTextColor(mContext.getColor(R.color.gray_again));
        } else if ("error".equals(item.getDownState())) {
            down_state.setTextColor(mContext.getColor(R.color.red_x));
            down_state.setText(mContext.getString(R.string.file_download_error));
        } else if ("downloadinit".equals(item.getDownState())) {
            down_state.setTextColor(mContext.getColor(R.color.gray_again));
            down_state.setText(mContext.getResources().getString(R.string.file_download_x));

        }

        down_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the label itself, so once a tap sets it to the literal below,
                // further taps only show a toast until the row is bound again.
                if("下载中".equals(down_state.getText())){
                    ToastUtils.showShort("正在下载中,请勿点击");
                }else{
                    Intent intent = new Intent(mContext, DownloadService.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The whole entry travels in the intent under the "retryDownLoad" key, so
                    // FileRange must be storable as an intent extra.
                    intent.putExtra("retryDownLoad", item);
                    mContext.startService(intent);
                    down_state.setText("下载中");
                    down_state.setTextColor(mContext.getColor(R.color.gray_again));
                }
            }
        });

    }
}
