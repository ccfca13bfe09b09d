/*
 * Binds each FileRange to a row showing its name, formatted time, source label, size and a type
 * icon or image thumbnail. The source label comes from the record itself when it is tagged
 * "smartCloud". Otherwise it comes from the chat type and a sender or group id looked up in Realm.
 * The icon is a bundled image per document type; for image suffixes it is the file itself, read
 * from the record's local path or from the RongCloud/file folder.
 */
package om.smartdot.mobile.platform.wk.my;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.realm.Realm;
import io.rong.imkit.utils.TimeUtils;

import java.io.File;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.SelectableRoundedImageView;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.model.FileRange;

public class MyFileListAdapter extends BaseQuickAdapter<FileRange, BaseViewHolder> {

    public MyFileListAdapter(int layoutResId, @Nullable List<FileRange> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FileRange item) {
        SelectableRoundedImageView iv_image_x= helper.getView(R.id.iv_image_x);
        TextView tv_file_name_x=helper.getView(R.id.tv_file_name_x);
        TextView tv_file_time_x=helper.getView(R.id.tv_file_time_x);
        TextView tv_file_source_x=helper.getView(R.id.tv_file_source_x);
        TextView tv_file_size_x=helper.getView(R.id.tv_file_size_x);
        CheckBox cb_check = helper.getView(R.id.cb_check);
        tv_file_name_x.setText(item.getFileName());
        tv_file_time_x.setText(TimeUtils.formatData(item.getTime()));
        // Records tagged "smartCloud" show that tag as their source; all others go through
        // getFileSource.
        tv_file_source_x.setText("来源:"+("smartCloud".equals(item.getSource()) ?item.getSource():getFileSource(item)));
        tv_file_size_x.setText(FileUtils.formateFileSize(item.getTotalLength()));
        // Placeholder and error both use the unknown-file icon, so a missing image file still
        // shows an icon.
        BaseUtils.displayImage(mContext, getUri(item))
                .placeholder(R.mipmap.file_unknown_x)
                .error(R.mipmap.file_unknown_x)
                .into(iv_image_x);
    }

    /**
     * @Description 功能描述：根据source 获取文件来源
     */
    private String getFileSource(FileRange range){
        if (TextUtils.isEmpty(range.getChatType())){
            return "未知来源";
        }
        if (Constans.CHAT_PRIVATE.equals(range.getChatType())){
            return  ChatRealmUtil.getUserName(range.getSource(), Realm.getDefaultInstance());
        }else if (Constans.CHAT_GROUP.equals(range.getChatType())){
            return ChatRealmUtil.getGroupName(range.getSource(), Realm.getDefaultInstance());
        }else {
            return "未知来源";
        }
    }

    private Uri getUri(FileRange item){
        Uri uri = null;
        if ("doc".equals(item.getSuffix()) || "docx".equals(item.getSuffix())) {
            uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.mipmap.bg_word_tag_x);
        } else if ("xls".equals(item.getSuffix()) || "xlsx".equals(item.getSuffix())) {
            uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.mipmap.bg_excel_tag_x);
        } else if ("ppt".equals(item.getSuffix()) || "pptx".equals(item.getSuffix())) {
            uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.mipmap.bg_ppt_tag_x);
        } else if ("pdf".equals(item.getSuffix())) {
            uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.mipmap.bg_pdf_tag_x);
        }else if ("jpeg".equals(item.getSuffix()) || "jpg".equals(item.getSuffix()) || "gif".equals(item.getSuffix()) || "png".equals(item.getSuffix()) || "bmp".equals(item.getSuffix()) ) {
            // smartCloud records point at the download path stored on them. Other images are read
            // by file name from the RongCloud/file folder, the same folder the presenter scans.
            if ("smartCloud".equals(item.getSource())){
                uri=Uri.fromFile(new File(item.getLocalPath()));
            }else {
                uri=Uri.fromFile(new File(Utils.getApp().getExternalFilesDir("")+"/RongCloud/file/"+item.getFileName()));
            }
        } else {
            uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.mipmap.bg_unkonwn_tag_x);
        }
        return uri;

    }
}
