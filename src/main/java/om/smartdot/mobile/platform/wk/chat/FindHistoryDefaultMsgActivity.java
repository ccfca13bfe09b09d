/*
 * Searches one conversation's messages for the typed keyword and lists the hits, 20 per page. Each
 * text change clears the list, resets the paging point and calls applySearch. Scrolling to the end
 * calls applySearch again with the same keyword, and each successful page moves beginTime to the
 * last hit's sent time. keyword and beginTime are shared by the text watcher, the load-more
 * listener and the search callback. While nothing is listed, the adapter's empty view offers links
 * to date, picture and file history screens, each given the same target_id and target_type.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.KeyboardUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.databinding.ActivityFindHistoryDefaultMsgBinding;
import om.smartdot.mobile.platform.wk.model.ModelWrapper;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

@Route(path = "/chat/FindHistoryDefaultMsgActivity")
public class FindHistoryDefaultMsgActivity extends BaseActivity {

    //AutoWired注解的变量必须为public,否则无法完成注入
    @Autowired(name = "target_id")
    public String targetId;
    @Autowired(name = "target_type")
    public String chatType;
    @Autowired(name = "nick_name")
    public String targetName;

    private ActivityFindHistoryDefaultMsgBinding contentBinding;
    private Conversation.ConversationType conversationType;
    private FindHistoryDefaultMsgAdapter adapter;
    /**
     * Current query text; the search callback compares against it to drop pages that belong to an
     * older query.
     */
    private String keyword;
    /**
     * Sent time of the last listed hit, passed as the start time of the next searchMessages call;
     * 0 for a fresh query.
     */
    private long beginTime;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        contentBinding = ActivityFindHistoryDefaultMsgBinding.inflate(inflater, container, false);
        contentBinding.setOwner(this);

        contentBinding.etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null CharSequence is mapped to an empty keyword, so the checks below treat it
                // as no query.
                keyword = s == null ? "" : s.toString();

                // Every edit discards the previous results and paging point, so the list only
                // holds hits for the current text; an empty text leaves the empty view showing.
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                beginTime = 0;

                if (!TextUtils.isEmpty(keyword)) {
                    applySearch(keyword);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contentBinding.smartRefresh.setEnableAutoLoadMore(true);
        contentBinding.smartRefresh.setEnableRefresh(false);
        // Load-more repeats the current keyword from beginTime; with an empty keyword no request
        // is made.
        contentBinding.smartRefresh.setOnLoadMoreListener(refreshLayout -> {
            if (!TextUtils.isEmpty(keyword)) {
                applySearch(keyword);
            }
        });

        contentBinding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        // targetId and chatType are handed to the adapter so a tapped hit opens the chat for the
        // same conversation.
        adapter = new FindHistoryDefaultMsgAdapter(this, targetId, chatType);
        dealDefaultView();
        contentBinding.recycleView.setAdapter(adapter);

        return contentBinding.getRoot();
    }

    @Override
    public void initData() {
        super.initData();
        // Any chatType other than CHAT_PRIVATE, null included, is searched as a group
        // conversation.
        if (Constans.CHAT_PRIVATE.equals(chatType)) {
            conversationType = Conversation.ConversationType.PRIVATE;
        } else {
            conversationType = Conversation.ConversationType.GROUP;
        }

        // The keyboard is raised 200 ms later through the input view's message queue rather than
        // at once.
        contentBinding.etInput.postDelayed(() -> KeyboardUtils.showSoftInput(contentBinding.etInput), 200L);
    }

    @Override
    protected void onViewClicked(View view) {
        if (view == contentBinding.tvCancel) {
            // The keyboard is hidden before finishing so it does not stay up over the previous
            // screen.
            KeyboardUtils.hideSoftInput(contentBinding.etInput);
            finish();
        }
    }

    private void applySearch(String keyword) {
        // Asks RongIMClient for at most 20 matches in this conversation starting from beginTime;
        // results arrive later in this callback.
        RongIMClient.getInstance().searchMessages(conversationType, targetId, keyword, 20, beginTime, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // The load-more spinner is stopped before the staleness check, so it also ends
                // when the page is discarded.
                contentBinding.smartRefresh.finishLoadMore();
                // The keyword captured by this call is compared with the field: if the user
                // searched "ab" and then typed "abc", the late "ab" page is dropped.
                if (!TextUtils.equals(keyword, FindHistoryDefaultMsgActivity.this.keyword)) {
                    return;
                }
                if (messages != null && messages.size() > 0) {
                    // A full page of 20 keeps load-more on; for example, 13 results turn it off.
                    contentBinding.smartRefresh.setEnableLoadMore(messages.size() >= 20);

                    List<ModelWrapper<Message>> list = new ArrayList<>();
                    for (Message msg : messages) {
                        ModelWrapper<Message> wrapper = new ModelWrapper<>(msg);
                        // The keyword travels with each hit as its tag so the adapter can
                        // highlight it.
                        wrapper.tag = keyword;
                        list.add(wrapper);
                    }

                    adapter.addData(list);
                    // The last hit's sent time becomes the start of the next page.
                    beginTime = messages.get(messages.size() - 1).getSentTime();

                } else if (adapter.getData().isEmpty()) {
                    // The toast shows only when the whole list is empty; an empty later page adds
                    // nothing and stays silent.
                    ToastUtil.showToast("未搜索到聊天内容");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.showToast(errorCode.getMessage());
                contentBinding.smartRefresh.finishLoadMore();
            }
        });
    }

    private void dealDefaultView() {
        // One listener serves the three empty-view links and picks the route by view id; each
        // route receives target_id and target_type, the extras those screens inject.
        View.OnClickListener onClickListener = v -> {
            KeyboardUtils.hideSoftInput(contentBinding.etInput);

            //根据日期查找聊天记录
            if (v.getId() == R.id.tv_find_by_date) {
                ARouter.getInstance().build("/chat/FindHistoryCalendarActivity")
                        .withString("target_id", targetId)
                        .withString("target_type", chatType)
                        .navigation();

                //图片信息
            } else if (v.getId() == R.id.tv_find_img) {
                ARouter.getInstance().build("/chat/FindHistoryPicMsgActivity")
                        .withString("target_id", targetId)
                        .withString("target_type", chatType)
                        .navigation();

                //文件信息
            } else if (v.getId() == R.id.tv_find_file) {
                ARouter.getInstance().build("/chat/FindHistoryFileMsgActivity")
                        .withString("target_id", targetId)
                        .withString("target_type", chatType)
                        .navigation();
            }
        };
        // BaseQuickAdapter displays this view while its data list is empty, which is the case
        // before any search and after each text change.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_find_history_default_msg, null);
        emptyView.findViewById(R.id.tv_find_by_date).setOnClickListener(onClickListener);
        emptyView.findViewById(R.id.tv_find_img).setOnClickListener(onClickListener);
        emptyView.findViewById(R.id.tv_find_file).setOnClickListener(onClickListener);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen works without a presenter.
        return null;
    }
}
