/*
 * Lists a conversation's file messages grouped under year-month header rows, inflating a title
 * layout for wrapper type 1 and a file row otherwise. Each file row stores its wrapper as the tag
 * of its container view, so one shared click listener and one shared long-click listener can
 * recover the message from whichever view fired. A tap hands the message to the presenter, which
 * either opens a local copy or starts a download; the download callbacks then replace that row's
 * wrapper, and a finished download is also recorded through FileRealmUtil. A long press opens a
 * bottom popup that can forward the content through an ARouter route or delete the message through
 * RongIMClient. A successful delete removes the row and posts a sticky deletion event.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.realm.Realm;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.download.FileRealmUtil;
import om.smartdot.mobile.platform.wk.model.FileRange;
import om.smartdot.mobile.platform.wk.model.ForwardFileMessage;
import om.smartdot.mobile.platform.wk.model.ModelWrapper;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

/**
 * Each item is a ModelWrapper<Message>; type 1 marks a header whose arg1 is the year and arg2 a
 * zero-based month, and any other type marks a file row whose data is the message.
 */
public class FindHistoryFileMsgAdapter extends BaseQuickAdapter<ModelWrapper<Message>, BaseViewHolder> {
    private final FindHistoryFileMsgPresenter presenter;
    /**
     * A single formatter is reused for every row's send date.
     */
    private final SimpleDateFormat dateFormat;
    public FindHistoryFileMsgAdapter(FindHistoryFileMsgPresenter presenter) {
        // The layout id given here is not what inflates rows, because onCreateDefViewHolder is
        // overridden; passing null data starts the adapter with an empty list.
        super(R.layout.item_find_history_file_msg, null);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        this.presenter = presenter;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The view type is read from the wrapper itself, so header and file rows can be mixed
        // freely in one list.
        return getData().get(position).type;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView;
        // Only type 1 gets the header layout; every other value, including 0, gets the file row
        // layout.
        if (viewType == 1) {
            itemView = layoutInflater.inflate(R.layout.item_find_history_file_title, parent, false);
        } else {
            itemView =  layoutInflater.inflate(R.layout.item_find_history_file_msg, parent, false);
        }
        return new BaseViewHolder(itemView);
    }

    /**
     * The tag is set in convert before the listener is attached, and header rows never get this
     * listener, so the cast to Message only meets file rows.
     */
    private final View.OnClickListener clickListener = v -> {
        Message message = (Message) ((ModelWrapper<?>) v.getTag()).data;
        tryOpenFile(message);
    };

    private final View.OnLongClickListener longClickListener = v -> {
        ModelWrapper<?> wrapper = (ModelWrapper<?>) v.getTag();
        showLongClickDlg(v.getContext(), wrapper);
        // Returning true consumes the long press, so the click listener does not also fire and
        // open the file.
        return true;
    };

    private void showLongClickDlg(Context context, ModelWrapper<?> wrapper) {
        // The true flag on each action dismisses the popup after it runs; cancel does nothing
        // except dismiss.
        QuickPopupConfig config = new QuickPopupConfig().gravity(Gravity.BOTTOM)
                .withClick(R.id.tv_resend, contentView1 -> {
                    resendMessage(context, ((Message) wrapper.data));
                }, true)
                .withClick(R.id.tv_delete, contentView12 -> {
                    deleteMessage(wrapper);
                }, true)
                .withClick(R.id.tv_cancel, contentView13 -> {

                }, true);
        QuickPopupBuilder.with(context).contentView(R.layout.pop_long_click_file_msg).config(config).build().showPopupWindow();
    }

    private void resendMessage(Context context, Message message) {
        // The address-picker route takes a list of contents, so the single message content is
        // wrapped in a one-element list, and ADDRESS_TYPE_RESENT_MSG tells that screen it is
        // forwarding.
        ArrayList<MessageContent> messageList = new ArrayList<>();
        messageList.add(message.getContent());
        ARouter.getInstance().build("/address/AddressFragmentActivity")
                .withString("parentId","-1")
                .withParcelableArrayList("messageContentList", messageList)
                .withInt("type", Constans.ADDRESS_TYPE_RESENT_MSG)
                .navigation(context);
    }

    private void deleteMessage(ModelWrapper<?> wrapper) {
        // deleteMessages takes an array of ids; the same one-element array is reused as the event
        // payload, so subscribers learn exactly which id was removed.
        int[] messageIds = new int[1];
        messageIds[0] = ((Message) wrapper.data).getMessageId();
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The row is removed only after the delete succeeds; on error the list stays as it
                // was and only a toast is shown.
                getData().remove(wrapper);
                FindHistoryFileMsgAdapter.this.notifyDataSetChanged();
                ToastUtil.showToast("已删除");
                // Posting sticky lets a subscriber that registers after this point still receive
                // the deletion.
                EventBusUtils.postSticky(new EventMessage<int[]>(ChatEventCode.ON_MESSAGE_DELETE, messageIds));
		    }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.showToast("删除失败");
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ModelWrapper<Message> item) {
        int viewType = item.type;
        if (viewType == 1) {
            TextView tvTitle = helper.getView(R.id.tv_year_month);
            StringBuilder sb = new StringBuilder();
            // arg2 is zero-based, so a value of 0 shows month 1 and 11 shows month 12.
            sb.append(item.arg1).append("年").append(item.arg2 + 1).append("月");
            tvTitle.setText(sb.toString());
            return;
        }
        Message message = item.data;
        View vgContainer = helper.getView(R.id.vg_container);
        ImageView ivFileImage = helper.getView(R.id.iv_file_image);
        TextView tvFileName = helper.getView(R.id.tv_file_name);
        TextView tvFileInfo = helper.getView(R.id.tv_file_info);

        // The wrapper is attached here so the shared listeners can find this row's message on
        // click.
        vgContainer.setTag(item);
        vgContainer.setOnClickListener(clickListener);
        vgContainer.setOnLongClickListener(longClickListener);
        final long sentTime = message.getSentTime();
        // This local variable shadows the field of the same name and holds the formatted text of
        // the millisecond send time.
        String dateFormat = this.dateFormat.format(sentTime);
        MessageContent content = message.getContent();
        String chatterName = content.getUserInfo().getName();

        // Only these two content types fill the row; a FileMessage's byte size goes through
        // FileUtils.formateFileSize, while a forwarded file's size is shown exactly as stored.
        if (content instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) content;
            String fileName = fileMessage.getName();
            long fileSize = fileMessage.getSize();
            tvFileName.setText(fileName);
            StringBuilder sb = new StringBuilder();
            sb.append(dateFormat).append("  ").append(chatterName).append("  ")
                    .append(FileUtils.formateFileSize(fileSize));
            tvFileInfo.setText(sb.toString());
            String fileType = fileMessage.getType();
            // The icon is chosen from the type string carried in the message, not from the file
            // name.
            setFileType(ivFileImage, fileType);
        } else if (content instanceof ForwardFileMessage) {
            ForwardFileMessage forwardFileMessage = (ForwardFileMessage) content;
            String fileName = forwardFileMessage.getSmartFileName();
            tvFileName.setText(fileName);
            StringBuilder sb = new StringBuilder();
            sb.append(dateFormat).append("  ").append(chatterName).append("  ")
                    .append(forwardFileMessage.getSmartFileSize());
            tvFileInfo.setText(sb.toString());
            String fileType = forwardFileMessage.getSmartFileType();
            setFileType(ivFileImage, fileType);
        }
    }

    /**
     * Compares the type against string resources case-insensitively and takes the first match, so
     * both word resources map to the word icon and both excel and xls map to the excel icon; a
     * null or unmatched type falls through to the unknown icon.
     */
    private void setFileType(ImageView image, String fileType) {
        Context context = image.getContext();
		Drawable drawable = context.getResources().getString(R.string.type_ppt).equalsIgnoreCase(fileType)
				? ResourcesCompat.getDrawable(context.getResources(), R.mipmap.bg_ppt_tag_x, null)
				: context.getResources().getString(R.string.type_word).equalsIgnoreCase(fileType)
				? ResourcesCompat.getDrawable(context.getResources(), R.mipmap.bg_word_tag_x, null)
				: context.getResources().getString(R.string.type_word1).equalsIgnoreCase(fileType)
				? ResourcesCompat.getDrawable(context.getResources(), R.mipmap.bg_word_tag_x, null)
				: context.getResources().getString(R.string.type_excel).equalsIgnoreCase(fileType)
				? ResourcesCompat.getDrawable(context.getResources(), R.mipmap.bg_excel_tag_x, null)
				: context.getResources().getString(R.string.type_pdf).equalsIgnoreCase(fileType)
				? ResourcesCompat.getDrawable(context.getResources(), R.mipmap.bg_pdf_tag_x, null)
				: context.getResources().getString(R.string.type_zip).equalsIgnoreCase(fileType)
				? ResourcesCompat.getDrawable(context.getResources(), R.mipmap.bg_zip_tag_x, null)
                : context.getResources().getString(R.string.type_rar).equalsIgnoreCase(fileType)
				? ResourcesCompat.getDrawable(context.getResources(), R.mipmap.bg_rar_tag_x, null)
                : context.getResources().getString(R.string.type_xls).equalsIgnoreCase(fileType)
				? ResourcesCompat.getDrawable(context.getResources(), R.mipmap.bg_excel_tag_x, null)
				: ResourcesCompat.getDrawable(context.getResources(), R.mipmap.bg_unkonwn_tag_x, null);
        // The icon is set as the background, not the image source.
        image.setBackground(drawable);
    }

    /**
     * The presenter calls back only when it starts a download, so these callbacks never run for a
     * file that was opened locally.
     */
    private void tryOpenFile(Message message) {
        presenter.dealFileMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                ToastUtils.showShort("文件下载完成,点击打开");
                // The message is marked downloaded and put back into the list, so the next tap
                // finds its local path and opens the file.
                message.getReceivedStatus().setDownload();
                updateMessageStatus(message);
                // This cast holds because the presenter only downloads FileMessage content.
                FileMessage fileMessage = (FileMessage) message.getContent();
                FileRange range = new FileRange();
                range.setUrl(fileMessage.getMediaUrl().toString());
                range.setLocalPath(fileMessage.getLocalPath().getPath());
                range.setSource(message.getTargetId());
                range.setFileName(fileMessage.getName());
                // Conversation types other than private and group leave the chat type unset on the
                // record.
                if (Conversation.ConversationType.PRIVATE.equals(message.getConversationType())){
                    range.setChatType(Constans.CHAT_PRIVATE);
                }else if (Conversation.ConversationType.GROUP.equals(message.getConversationType())){
                    range.setChatType(Constans.CHAT_GROUP);
                }
                // The record keeps URL, local path, source target id, name and chat type in the
                // default Realm.
                FileRealmUtil.savaFile(range, Realm.getDefaultInstance());
            }

            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // Error and cancel still rebind the row from the message returned by the callback.
                updateMessageStatus(message);
            }

            @Override
            public void onCanceled(Message message) {
                updateMessageStatus(message);
            }
        });
    }

    private void updateMessageStatus(Message message) {
        // Linear search by message id that stops at the first match; wrappers with null data are
        // skipped.
        for (int i = 0; i < getData().size(); i++) {
            ModelWrapper<Message> wrapper = getData().get(i);
            Message listedMessage = wrapper.data;
            if (listedMessage != null && listedMessage.getMessageId() == message.getMessageId()) {
                mData.remove(i);
                // The old wrapper is replaced at the same index by a new one built from the
                // updated message, and the whole list is rebound.
                mData.add(i, new ModelWrapper<>(message));
                this.notifyDataSetChanged();
                break;
            }
        }
    }
}
