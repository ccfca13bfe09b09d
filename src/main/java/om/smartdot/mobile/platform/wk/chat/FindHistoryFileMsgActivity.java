/*
 * Lists a conversation's file messages 40 at a time, grouped under year/month title rows. initData
 * builds the adapter, picks the conversation type and the message-type filter, then makes the
 * first applySearch call. The load-more listener repeats that call, and each page moves beginTime
 * to its last message's sent time. Every row, title or message, carries its year in arg1 and its
 * zero-based month in arg2. Both the grouping in applySearch and the scroll listener's year/month
 * label read those fields, which the shared Calendar fills from sent times.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.hjq.bar.OnTitleBarListener;

import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.MessageUtil;
import om.smartdot.mobile.platform.wk.chat.flowcamera.util.LogUtil;
import om.smartdot.mobile.platform.wk.databinding.ActivityFindHistoryFileBinding;
import om.smartdot.mobile.platform.wk.model.ModelWrapper;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

@Route(path = "/chat/FindHistoryFileMsgActivity")
public class FindHistoryFileMsgActivity extends BaseActivity<FindHistoryFileMsgPresenter> {

    //AutoWired注解的变量必须为public,否则无法完成注入
    @Autowired(name = "target_id")
    public String targetId;
    @Autowired(name = "target_type")
    public String chatType;

    private ActivityFindHistoryFileBinding contentBinding;
    private Conversation.ConversationType conversationType;
    private FindHistoryFileMsgAdapter adapter;
    /**
     * Paging point: 0 before the first page, then the sent time of the last message loaded.
     */
    private long beginTime;
    /**
     * One Calendar, reused to split each sent time into year and month.
     */
    private Calendar calendar;
    /**
     * Message type names passed as the filter, so only the types that
     * MessageUtil.addFileMessageType adds are fetched.
     */
    private List<String> objectNames;

    @Override
    protected FindHistoryFileMsgPresenter createPresenter() {
        return new FindHistoryFileMsgPresenter(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        contentBinding = ActivityFindHistoryFileBinding.inflate(inflater, container, false);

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

            }
        });

        contentBinding.smartRefresh.setEnableAutoLoadMore(true);
        contentBinding.smartRefresh.setEnableRefresh(false);
        // Each load-more fetches the next page from beginTime.
        contentBinding.smartRefresh.setOnLoadMoreListener(refreshLayout -> {
            applySearch();
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contentBinding.recycleView.setLayoutManager(linearLayoutManager);
        contentBinding.recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The label follows the first visible row; title rows carry year and month too, so
                // they set it the same way.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition == RecyclerView.NO_POSITION) return;
                    ModelWrapper<Message> wrapper = adapter.getData().get(firstVisibleItemPosition);
                    // Calendar.MONTH is zero-based, so 1 is added: an arg2 of 0 shows 1月.
                    String yearMonth = wrapper.arg1 + "年" + (wrapper.arg2 + 1) + "月";
                    // The text is set only when it changes, because this runs on every scroll
                    // step.
                    if (!yearMonth.equals(contentBinding.tvYearMonth.getText().toString())) {
                        contentBinding.tvYearMonth.setText(yearMonth);
                    }
                }
            }
        });
        // 4 dp converted to pixels, for example 12 px at density 3, used as the bottom gap under
        // every row.
        int dp = (int) (4 * getResources().getDisplayMetrics().density);
        contentBinding.recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(0, 0, 0, dp);
            }
        });
        return contentBinding.getRoot();
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new FindHistoryFileMsgAdapter(presenter);
        contentBinding.recycleView.setAdapter(adapter);
        calendar = Calendar.getInstance(Locale.getDefault());

        // Any chatType other than CHAT_PRIVATE, null included, is read as a group conversation.
        if (Constans.CHAT_PRIVATE.equals(chatType)) {
            conversationType = Conversation.ConversationType.PRIVATE;
        } else {
            conversationType = Conversation.ConversationType.GROUP;
        }

        objectNames = new ArrayList<>();
        MessageUtil.addFileMessageType(objectNames);

        // The first page is requested only after conversationType and objectNames, which
        // applySearch reads, are set.
        applySearch();
    }

    private void applySearch() {
        LogUtil.e("FindHistoryFileMsgActivity", "applySearch....." + conversationType + ", " + targetId + ", " + beginTime);
        // Fetches up to 40 messages of the listed types in the FRONT direction from beginTime; the
        // result comes back later in this callback.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, objectNames, beginTime, 40, RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                contentBinding.smartRefresh.finishLoadMore();
                // These start at 0, which no Calendar.YEAR value equals, so the first message of
                // the first page always gets a title row.
                int year2 = 0;
                int month2 = 0;
                if (messages != null && messages.size() > 0) {
                    // A full page of 40 keeps load-more on; fewer turns it off.
                    contentBinding.smartRefresh.setEnableLoadMore(messages.size() >= 40);


                    List<ModelWrapper<Message>> messageWrappers = adapter.getData();
                    // Grouping continues from the last listed row, so a page that carries on in
                    // the same month adds no second title.
                    if (messageWrappers.size() > 0) {
                        ModelWrapper<Message> wrapper = messageWrappers.get(messageWrappers.size() - 1);
                        year2 = wrapper.arg1;
                        month2 = wrapper.arg2;
                    }

                    List<ModelWrapper<Message>> list = new ArrayList<>();
                    for (Message message : messages) {
                        ModelWrapper<Message> wrapper = new ModelWrapper<>(message);
                        calendar.setTimeInMillis(message.getSentTime());
                        wrapper.arg1 = calendar.get(Calendar.YEAR);
                        wrapper.arg2 = calendar.get(Calendar.MONTH);

                        // a new month starts: insert a year/month title row
                        if (year2 != wrapper.arg1 || month2 != wrapper.arg2) {
                            year2 = wrapper.arg1;
                            month2 = wrapper.arg2;
                            // Title rows hold no message: data is null and type 1 marks them. For
                            // example, messages from months M, M and M-1 become title M, msg, msg,
                            // title M-1, msg.
                            ModelWrapper<Message> tempWrapper = new ModelWrapper<>(null);
                            tempWrapper.type = 1;
                            tempWrapper.arg1 = wrapper.arg1;
                            tempWrapper.arg2 = wrapper.arg2;
                            list.add(tempWrapper);
                        }

                        list.add(wrapper);
                    }

                    adapter.addData(list);
                    // The last message's sent time is where the next page starts.
                    beginTime = messages.get(messages.size() - 1).getSentTime();

                } else {
                    // An empty page ends paging; the toast appears only when nothing at all was
                    // loaded.
                    contentBinding.smartRefresh.setEnableLoadMore(false);
                    if (adapter.getData().isEmpty()) {
                        ToastUtil.showToast("没有更多了");
                    }
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error, load-more is left as it was, so another scroll to the end retries from
                // the same beginTime.
                contentBinding.smartRefresh.finishLoadMore();
                ToastUtil.showToast(errorCode.getMessage());
            }
        });
    }

    private List<Message> getDebugData(List<Message> messages) {
        List<Message> list = new ArrayList<>(messages);
        for (Message message : messages) {
            Message msg = new Message();
            msg.setSentTime(message.getSentTime() - 2678400000L);
            msg.setContent(message.getContent());
            list.add(msg);
        }

        for (Message message : messages) {
            Message msg = new Message();
            msg.setSentTime(message.getSentTime() - 2678400000L * 2);
            msg.setContent(message.getContent());
            list.add(msg);
        }

        for (Message message : messages) {
            Message msg = new Message();
            msg.setSentTime(message.getSentTime() - 8640000000L);
            msg.setContent(message.getContent());
            list.add(msg);
        }

        return list;
    }
}
