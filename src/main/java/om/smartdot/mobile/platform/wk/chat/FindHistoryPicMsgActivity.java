/*
 * Shows a conversation's image and short-video history as a four-column grid grouped under
 * year-month headers. Older messages load in pages of 40 as the user scrolls. The user can pick up
 * to nine items to delete, forward or save. initData builds the adapter and the conversation type,
 * then applySearch fetches the first page; each later page comes from the load-more listener, with
 * beginTime carried over from the previous page. A selection mode, toggled from the title bar,
 * sets the selected flag on every item; the adapter's check callback refreshes the operation
 * buttons, and onViewClicked acts on the checked wrappers.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hjq.bar.OnTitleBarListener;

import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.MessageUtil;
import om.smartdot.mobile.platform.wk.databinding.ActivityFindHistoryPicBinding;
import om.smartdot.mobile.platform.wk.model.ModelWrapper;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

/**
 * 聊天记录，查找聊天照片
 */
@Route(path = "/chat/FindHistoryPicMsgActivity")
public class FindHistoryPicMsgActivity extends BaseActivity<MsgDownloadPresenter> {

    /**
     * Conversation target id passed to every history query; set from the target_id intent extra.
     */
    @Autowired(name = "target_id")
    public String targetId;

    /**
     * Compared with Constans.CHAT_PRIVATE in initData; any other value, including null, selects a
     * group conversation.
     */
    @Autowired(name = "target_type")
    public String chatType;

    private ActivityFindHistoryPicBinding contentBinding;

    private FindHistoryPicMsgAdapter adapter;

    /**
     * Message object names the history query is limited to, filled once in initData.
     */
    private ArrayList<String> objectNames;
    /**
     * Sent time of the last message of the previous page, used as the starting point of the next
     * query; zero for the first request.
     */
    private long beginTime;
    /**
     * Request code for the forward picker, matched in onActivityResult.
     */
    private final int REQUEST_CODE_SHARE = 996;
    private Conversation.ConversationType conversationType;
    /**
     * Reused for every fetched message to split its sent time into the year and month stored on
     * its wrapper.
     */
    private Calendar calendar;

    @Override
    protected MsgDownloadPresenter createPresenter() {
        return new MsgDownloadPresenter(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        this.contentBinding = ActivityFindHistoryPicBinding.inflate(inflater, parent, false);
        contentBinding.setOwner(this);
        contentBinding.tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                List<ModelWrapper<Message>> list = adapter.getData();
                if (list.isEmpty()) {
                    return;
                }
                // Selection mode counts as on when the first wrapper is selected, because
                // exchangeSelectState sets the flag on every wrapper, headers included; the click
                // flips that state.
                exchangeSelectState(!list.get(0).selected);
            }
        });

        // Pull-to-refresh is off, so only load-more at the bottom calls applySearch, which appends
        // the next page.
        contentBinding.smartRefresh.setEnableAutoLoadMore(true);
        contentBinding.smartRefresh.setEnableRefresh(false);
        contentBinding.smartRefresh.setOnLoadMoreListener(refreshLayout -> applySearch());
        // Four cells per row; headers take the full row through the span lookup the adapter
        // installs when it is attached.
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        contentBinding.recycleView.setLayoutManager(manager);
        contentBinding.recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Header rows get no spacing.
                if (adapter.getData().get(pos).type == 1) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    int count = manager.getSpanCount();
                    // Span index of this cell within its row; for example, the first image after a
                    // header is at index 0, because the header fills the whole previous row.
                    int i = manager.getSpanSizeLookup().getSpanIndex(pos, count);
                    // Edge cells get 2px on their inner side, middle cells 1px on each side, and
                    // every cell 3px below.
                    if (i == 0) {
                        outRect.set(0, 0, 2, 3);
                    } else if (i == count - 1) {
                        outRect.set(2, 0, 0, 3);
                    } else {
                        outRect.set(1, 0, 1, 3);
                    }
                }
            }
        });
        contentBinding.recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // GridLayoutManager extends LinearLayoutManager, so this cast works for the grid
                // and finds its first visible item.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager != null) {
                    int pos = manager.findFirstVisibleItemPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    List<ModelWrapper<Message>> list = adapter.getData();
                    ModelWrapper wrapper = list.get(pos);
                    // Headers and cells both carry the year in arg1 and the zero-based month in
                    // arg2, so the floating label follows whichever row is at the top; month index
                    // 0 shows as 1月.
                    String yearMonth = wrapper.arg1 + "年" + (wrapper.arg2 + 1) + "月";
                    // The text is set only when the month changes, avoiding redundant updates on
                    // every scroll event.
                    if (!yearMonth.equals(contentBinding.tvYearMonth.getText().toString())) {
                        contentBinding.tvYearMonth.setText(yearMonth);
                    }
                }
            }
        });
        return contentBinding.getRoot();
    }

    /**
     * 切换item选择状态
     */
    private void exchangeSelectState(boolean newState) {
        List<ModelWrapper<Message>> list = adapter.getData();
        // An empty list has nothing to toggle, so the title and the operation bar stay as they
        // are.
        if (list.isEmpty()) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ModelWrapper wrapper = list.get(i);
            wrapper.selected = newState;
            wrapper.checked = false;
            contentBinding.tlBarL.setRightTitle(newState ? "取消" : "选择");
            contentBinding.vgOperation.setVisibility(newState ? View.VISIBLE : View.GONE);
        }
        setOperationViewEnable(false);
        // Full refresh, because the check icon of every row changes visibility.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        super.initData();
        calendar = Calendar.getInstance(Locale.getDefault());
        // The adapter reports each check toggle, so the operation buttons follow whether anything
        // is checked.
        adapter = new FindHistoryPicMsgAdapter((wrapper) -> {
            updateOperationView();
        });
        contentBinding.recycleView.setAdapter(adapter);

        if (Constans.CHAT_PRIVATE.equals(this.chatType)) {
            conversationType = Conversation.ConversationType.PRIVATE;
        } else {
            conversationType = Conversation.ConversationType.GROUP;
        }
        objectNames = new ArrayList<>();
        // objectNames is filled by MessageUtil.addImageAndSlightMessageType, and the history query
        // returns only messages of these types.
        MessageUtil.addImageAndSlightMessageType(objectNames);
        // First page; later pages come from the load-more listener.
        applySearch();
    }

    private void updateOperationView() {
        List<ModelWrapper<Message>> list = getCheckData();
        // Buttons are enabled only while at least one item is checked; getCheckData gives null,
        // not an empty list, when none is.
        setOperationViewEnable(list != null && list.size() > 0);
    }

    private void setOperationViewEnable(boolean enable) {
        contentBinding.ivDeletePic.setEnabled(enable);
        contentBinding.ivSharePic.setEnabled(enable);
        contentBinding.ivDownloadPic.setEnabled(enable);
    }

    /**
     * Collects checked wrappers in list order and returns null when the list is empty or nothing
     * is checked, so callers must test for null rather than emptiness.
     */
    private List<ModelWrapper<Message>> getCheckData() {
        List<ModelWrapper<Message>> list = adapter.getData();
        if (list.isEmpty()) {
            return null;
        }
        List<ModelWrapper<Message>> checkedList = null;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ModelWrapper wrapper = list.get(i);
            if (wrapper.checked) {
                if (checkedList == null) {
                    checkedList = new ArrayList<>();
                }
                checkedList.add(wrapper);
            }
        }
        return checkedList;
    }

    @Override
    protected void onViewClicked(View v) {
        final List<ModelWrapper<Message>> checkList = getCheckData();
        // No button does anything while nothing is checked.
        if (checkList == null) {
            return;
        }
        if (v == contentBinding.ivDeletePic) {
            // Deletion runs only after the positive button of the bottom popup is pressed; cancel
            // does nothing.
            QuickPopupBuilder.with(context)
                    .contentView(R.layout.pop_delete_multiple_msg)
                    .config(new QuickPopupConfig().gravity(Gravity.BOTTOM)
                            .withClick(R.id.tv_positive, view -> {
                                deleteMessages(checkList);
                            }, true)
                            .withClick(R.id.tv_cancel, view -> {
                            }, true)
                    ).build().showPopupWindow();
        } else if (v == contentBinding.ivSharePic) {
            // Forwards the message contents, not the messages, to the address picker with parentId
            // -1 and the resend type; the result comes back to onActivityResult under
            // REQUEST_CODE_SHARE.
            ArrayList<MessageContent> arrayList = new ArrayList<>();
            for (ModelWrapper<Message> wrapper : checkList) {
                arrayList.add(wrapper.data.getContent());
            }
            ARouter.getInstance().build("/address/AddressFragmentActivity")
                    .withString("parentId", "-1")
                    .withParcelableArrayList("messageContentList", arrayList)
                    .withInt("type", Constans.ADDRESS_TYPE_RESENT_MSG)
                    .navigation(this, REQUEST_CODE_SHARE);
        } else if (v == contentBinding.ivDownloadPic) {
            // The progress dialog is shown before the download starts and hidden in onComplete.
            showFileDialog();
            ArrayList<Message> arrayList = new ArrayList<>();
            for (ModelWrapper<Message> wrapper : checkList) {
                arrayList.add(wrapper.data);
            }
            presenter.downloadMsgContents(arrayList, new MsgDownloadPresenter.MultipleDownloadListener() {
                @Override
                public void onDownload(int current, int max) {
                    // Integer percentage; for example, 3 of 9 done gives 300 / 9 = 33.
                    setProgress(current * 100 / max);
                }

                @Override
                public void onComplete(int downloadFlag, int count) {
                    hideFileDialog();
                    // A positive downloadFlag counts as saved; zero or below shows the failure
                    // toast.
                    if (downloadFlag > 0) {
                        ToastUtil.showToast("已保存到相册");
                    } else {
                        ToastUtil.showToast("下载失败");
                    }
                }
            }, this);
        }
    }

    /**
     * 删除聊天消息
     */
    private void deleteMessages(List<ModelWrapper<Message>> checkList) {
        // Gathers the ids of the checked messages so they can be removed in one bulk delete call.
        final int[] messageIds = new int[checkList.size()];
        for (int i = 0; i < messageIds.length; i++) {
            messageIds[i] = checkList.get(i).data.getMessageId();
        }
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // removeAll matches the same wrapper instances that getCheckData took from this
                // list. exchangeSelectState then leaves selection mode and refreshes the grid,
                // which also shows the removal.
                adapter.getData().removeAll(checkList);
                ToastUtil.showToast("已删除");
                exchangeSelectState(false);
                // Sticky event carrying the deleted ids under ChatEventCode.ON_MESSAGE_DELETE.
                EventBusUtils.postSticky(new EventMessage(ChatEventCode.ON_MESSAGE_DELETE, messageIds));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On failure the local list and the selection stay unchanged.
                ToastUtil.showToast("删除失败");
            }
        });
    }

    /**
     * 查找历史聊天图片
     */
    private void applySearch() {
        // Asks the client for up to 40 messages of the chosen types in the FRONT direction from
        // beginTime.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, objectNames, beginTime, 40, RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Stops the load-more spinner for both empty and non-empty pages.
                contentBinding.smartRefresh.finishLoadMore();
                if (messages != null && messages.size() > 0) {
                    // A full page of 40 may mean more messages exist, so load-more stays on; a
                    // shorter page turns it off.
                    contentBinding.smartRefresh.setEnableLoadMore(messages.size() >= 40);
                    List<ModelWrapper<Message>> list = adapter.getData();
                    int year = 0, month = 0;
                    // Starts from the last wrapper already shown, so a month split across two
                    // pages gets only one header. On an empty list, year and month start at 0,
                    // which no message date matches, so the first message always gets a header.
                    if (list.size() > 0) {
                        ModelWrapper<Message> wrapper = list.get(list.size() - 1);
                        year = wrapper.arg1;
                        month = wrapper.arg2;
                    }
                    ArrayList<ModelWrapper<Message>> wrapperList = new ArrayList<>();
                    int size = messages.size();
                    for (int i = 0; i < size; i++) {
                        Message message = messages.get(i);
                        ModelWrapper<Message> wrapper = new ModelWrapper<>(message);
                        calendar.setTimeInMillis(message.getSentTime());
                        wrapper.arg1 = calendar.get(Calendar.YEAR);
                        wrapper.arg2 = calendar.get(Calendar.MONTH);
                        // Example: the list ends with month index 2, and this page holds month 2
                        // then month 1 messages of the same year; no header is added for month 2,
                        // and one header goes just before the first month 1 message.
                        if (year != wrapper.arg1 || month != wrapper.arg2) {
                            year = wrapper.arg1;
                            month = wrapper.arg2;
                            ModelWrapper<Message> wrapperNew = new ModelWrapper<>(null);
                            wrapperNew.type = 1;
                            wrapperNew.arg1 = wrapper.arg1;
                            wrapperNew.arg2 = wrapper.arg2;
                            wrapperList.add(wrapperNew);
                        }
                        wrapperList.add(wrapper);
                    }
                    adapter.addData(wrapperList);
                    // The next page continues from the sent time of the last message in this page.
                    beginTime = messages.get(messages.size() - 1).getSentTime();
                } else {
                    // The toast appears only when even the first load found nothing.
                    if (adapter.getData().isEmpty()) {
                        ToastUtil.showToast("没有更多了");
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // The spinner is stopped on failure as well, and the error's message is shown.
                contentBinding.smartRefresh.finishLoadMore();
                ToastUtil.showToast(errorCode.getMessage());
            }
        });
    }

    private List<Message> getDebugData(List<Message> messages) {
        List<Message> messageList = new ArrayList<>(messages);
        for (Message msg : messages) {
            Message message = new Message();
            message.setSentTime(msg.getSentTime() - (long) 31 * 24 * 60 * 60 * 1000);
            message.setContent(msg.getContent());
            messageList.add(message);
        }
        for (Message msg : messages) {
            Message message = new Message();
            message.setSentTime(msg.getSentTime() - (long) 62 * 24 * 60 * 60 * 1000);
            message.setContent(msg.getContent());
            messageList.add(message);
        }
        for (Message msg : messages) {
            Message message = new Message();
            message.setSentTime(msg.getSentTime() - (long) 100 * 24 * 60 * 60 * 1000);
            message.setContent(msg.getContent());
            messageList.add(message);
        }
        return messageList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful forward leaves selection mode, which clears every check.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SHARE) {
            ToastUtil.showToast("已发送");
            exchangeSelectState(false);
        }
    }
}
