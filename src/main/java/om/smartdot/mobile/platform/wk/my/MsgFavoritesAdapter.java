/*
 * Binds favorited chat messages into a sectioned list with one row layout per message kind. The
 * four-argument constructor registers a layout for each item type. convert then fills the source
 * name and time shared by every row, and after that the views for the row's kind. The message type
 * string in FavoriteInfo picks the branch. The favorite content JSON is parsed with Gson into a
 * FavoriteContentInfo, which supplies the text, base64 thumbnail, duration, file name and size, or
 * location name. File rows get a tag drawable from setFileType, which reads resources through the
 * held activity.
 */
package om.smartdot.mobile.platform.wk.my;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.SelectableRoundedImageView;
import om.smartdot.mobile.platform.wk.base.TimeUtil;
import om.smartdot.mobile.platform.wk.base.UIUtils;
import om.smartdot.mobile.platform.wk.chat.emoji.MoonUtils;
import om.smartdot.mobile.platform.wk.model.FavoriteContentInfo;
import om.smartdot.mobile.platform.wk.model.FavoriteInfo;
import om.smartdot.mobile.platform.wk.model.MsgFavortiesEntity;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

/**
 * Description: <收藏消息 适配器><br>
 */
public class MsgFavoritesAdapter extends BaseSectionMultiItemQuickAdapter<MsgFavortiesEntity, BaseViewHolder> {

    private MsgFavoritesPresenter presenter;

    /**
     * Activity used for emoji rendering, image loading, the destroyed-state check and resource
     * lookups; only the four-argument constructor sets it.
     */
    private Activity context;

    private List<MsgFavortiesEntity> data;

    /**
     * Registers no item types and sets no context, so the per-type layouts and the resource
     * lookups done in convert are only available with the four-argument constructor.
     */
    public MsgFavoritesAdapter(int layoutResId, List<MsgFavortiesEntity> data) {
        super(layoutResId, data);
    }

    /**
     * Each addItemType pairs an entity item type with a row layout. Every registered layout must
     * contain tv_msg_source and tv_msg_source_time, plus the ids its convert branch looks up; for
     * example, the file layout must supply file_image, tv_file_name and tv_file_size.
     */
    public MsgFavoritesAdapter(int layoutResId, List<MsgFavortiesEntity> data, MsgFavoritesPresenter presenter, MsgFavoritesActivity context) {
        super(layoutResId, data);
        this.data = data;
        this.context = context;
        addItemType(MsgFavortiesEntity.MSG_UNKONWN, R.layout.item_msg_favorites_unkown);
        addItemType(MsgFavortiesEntity.MSG_TEXT, R.layout.item_msg_favorites_text);
        addItemType(MsgFavortiesEntity.MSG_IMAGE, R.layout.item_msg_favorites_image);
        addItemType(MsgFavortiesEntity.MSG_VOICE, R.layout.item_msg_favorites_voice);
        addItemType(MsgFavortiesEntity.MSG_FILE, R.layout.item_msg_favorites_file);
        addItemType(MsgFavortiesEntity.MSG_VIDEO, R.layout.item_msg_favorites_video);
        addItemType(MsgFavortiesEntity.MSG_LOCATION, R.layout.item_msg_favorites_location);
        addItemType(MsgFavortiesEntity.MSG_PUBSERVICE, R.layout.item_msg_favorites_rich_content);

    }


    /**
     * Section header rows get no binding; only content rows are filled.
     */
    @Override
    protected void convertHead(BaseViewHolder helper, MsgFavortiesEntity item) {

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MsgFavortiesEntity item) {
        // An entity without FavoriteInfo is left exactly as its layout inflates it.
        FavoriteInfo favoriteInfo = item.getFavoriteInfo();
        if (null != favoriteInfo) {
            String messageType = favoriteInfo.getFavorite_msg_type();
            TextView tv_msg_source = helper.getView(R.id.tv_msg_source);
            TextView tv_msg_source_time = helper.getView(R.id.tv_msg_source_time);

            tv_msg_source.setText(favoriteInfo.getFavorite_conversation_name());
            // The stored datetime is a string parsed as a long before TimeUtil turns it into a
            // relative interval; a non-numeric value throws NumberFormatException here.
            tv_msg_source_time.setText(TimeUtil.getInterval(Long.parseLong(favoriteInfo.getFavorite_datetime())));
            FavoriteContentInfo favoriteContentInfo = null;
            // Content JSON is only parsed when a type is present; with no type the default branch
            // runs, and it needs no content.
            if (null != messageType) {
                favoriteContentInfo = GsonUtils.fromJson(favoriteInfo.getFavorite_content(), FavoriteContentInfo.class);
            }
            // A null type is mapped to the empty string so the string switch does not throw and
            // falls through to the unknown-type label.
            switch (null == messageType ? "" : messageType) {
                case "RC:TxtMsg":
                    TextView tv_favorites_text = helper.getView(R.id.tv_favorites_text);
                    if (null != favoriteContentInfo) {
                        // MoonUtils writes the message text into the TextView with face
                        // expressions rendered; the view is left untouched if the content did not
                        // parse.
                        MoonUtils.identifyFaceExpression(context, tv_favorites_text, favoriteContentInfo.getMsgContext(), 0);
                    }
                    break;
                case "RC:ImgMsg":
                    ImageView favorites_image = helper.getView(R.id.favorites_image);
                    // The thumbnail travels as base64 inside the content JSON; the decoded bytes
                    // go straight to the image loader, and the launcher mipmap is shown if loading
                    // fails.
                    byte[] decodedString = Base64.decode(favoriteContentInfo.getThumbnailImageBase64Str(), Base64.DEFAULT);

                    // Loading is skipped once the activity is destroyed, so the image request is
                    // never bound to a dead context.
                    if (!UIUtils.isDestroy(context)) {
                        BaseUtils.displayImage(context, decodedString).error(R.mipmap.ic_launcher_x_two).into(favorites_image);
                    }
                    break;
                case "RC:VcMsg":
                    TextView tv_voice_length = helper.getView(R.id.tv_voice_length);
                    ImageView voice_image = helper.getView(R.id.voice_image);
                    // The duration is shown with the seconds unit appended, for example 12 becomes
                    // "12秒".
                    tv_voice_length.setText(favoriteContentInfo.getDuration() + "秒");
                    // Tapping the voice icon only shows a toast.
                    voice_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast("播放语音");
                        }
                    });
                    break;
                case "RC:FileMsg":
                    ImageView file_image = helper.getView(R.id.file_image);
                    setFileType(file_image, favoriteContentInfo.getFileName());
                    helper.setText(R.id.tv_file_name, favoriteContentInfo.getFileName());
                    // The size is parsed as a double and formatted by FileUtils. If parsing
                    // throws, for a null or non-numeric size, the raw value is shown instead.
                    try {
                        helper.setText(R.id.tv_file_size, "" + FileUtils.formateFileSize(Double.parseDouble(favoriteContentInfo.getFileSize())));
                    } catch (Exception e) {
                        helper.setText(R.id.tv_file_size, "" + favoriteContentInfo.getFileSize());
                    }
                    break;
                case "RC:SightMsg":
                    SelectableRoundedImageView iv_video_image = helper.getView(R.id.iv_video_image_x);
                    TextView tv_duration = helper.getView(R.id.tv_duration_x);
                    // The video thumbnail is decoded from base64 and loaded like the image branch,
                    // with the same fallback drawable.
                    byte[] bt = Base64.decode(favoriteContentInfo.getThumbnailImageBase64Str(), Base64.DEFAULT);
                    tv_duration.setText(favoriteContentInfo.getDuration());
                    BaseUtils.displayImage(context, bt).error(R.mipmap.ic_launcher_x_two).into(iv_video_image);
                    break;
                case "RC:LBSMsg":
                    TextView tv_address_name = helper.getView(R.id.tv_address_name);
                    TextView tv_address_detail = helper.getView(R.id.tv_address_detail);
                    tv_address_name.setText(favoriteContentInfo.getLocationName());
                    tv_address_detail.setText(favoriteContentInfo.getLocationName());
                    break;
                // Any type not matched above, including a missing one, shows the unknown-message
                // label.
                default:
                    TextView tv_unknown_msg_x = helper.getView(R.id.tv_unknown_msg_x);
                    tv_unknown_msg_x.setText("未知消息类型");
            }
        }

    }

    /**
     * Keeps only the text after the last dot, so "report.PDF" becomes "PDF", then compares it
     * case-insensitively with the type strings in order. The first match wins. Names without a dot
     * are compared whole. A null name matches nothing and gets the unknown tag. The excel and xls
     * strings both map to the excel tag.
     */
    private void setFileType(ImageView item_image_type, String fileName) {
        if (null != fileName && fileName.lastIndexOf('.') >= 0) {
            fileName = fileName.substring(fileName.lastIndexOf('.') + 1);
        }
        item_image_type.setBackground(context.getResources().getString(R.string.type_ppt).equalsIgnoreCase(fileName)//ppt文件
                ? context.getResources().getDrawable(R.mipmap.bg_ppt_tag_x) :
                context.getResources().getString(R.string.type_word).equalsIgnoreCase(fileName)//word
                        ? context.getResources().getDrawable(R.mipmap.bg_word_tag_x) :
                        context.getResources().getString(R.string.type_excel).equalsIgnoreCase(fileName)//excel
                                ? context.getResources().getDrawable(R.mipmap.bg_excel_tag_x) :
                                context.getResources().getString(R.string.type_pdf).equalsIgnoreCase(fileName)//pdf
                                        ? context.getResources().getDrawable(R.mipmap.bg_pdf_tag_x) :
                                        context.getResources().getString(R.string.type_zip).equalsIgnoreCase(fileName)//zip文件
                                                ? context.getResources().getDrawable(R.mipmap.bg_zip_tag_x) :
                                                context.getResources().getString(R.string.type_rar).equalsIgnoreCase(fileName)//rar文件
                                                        ? context.getResources().getDrawable(R.mipmap.bg_rar_tag_x) :
                                                        context.getResources().getString(R.string.type_xls).equalsIgnoreCase(fileName)//excel 文件
                                                                ? context.getResources().getDrawable(R.mipmap.bg_excel_tag_x) :
                                                                context.getResources().getDrawable(R.mipmap.bg_unkonwn_tag_x));
    }


}
