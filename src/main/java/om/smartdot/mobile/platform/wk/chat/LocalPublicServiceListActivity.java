/*
 * Lists system-style conversations from the Rong IM client and lets the user open or delete them.
 * The presenter loads conversations, and getConverListSuccess keeps those whose target id is 16
 * characters long with no "@"; sticky EventBus events with codes 10001 or 10004 trigger a reload.
 * A touch listener records the last touch point so the long-click delete popup appears there.
 * Deleting removes the row, then the conversation's messages and the conversation, and refreshes
 * the unread total. Leaving by the title bar or the back key posts a sticky code 10008 event.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

@Route(path = "/chat/LocalPublicServiceListActivity")
public class LocalPublicServiceListActivity extends BaseActivity<LocalPublicServiceListPresenter> implements LocalPublicServiceListView, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private LocalPublicServiceListAdapter adapter;
    private List<Conversation> list;


    @Override
    protected LocalPublicServiceListPresenter createPresenter() {
        return new LocalPublicServiceListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_public_service_list;
    }

    @Override
    public void initView() {
        super.initView();
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // Posted sticky, so a subscriber that registers later still receives it;
                // onBackPressed posts the same event, so both ways out send it.
                EventBusUtils.postSticky(new EventMessage<String>(10008, "finish_ui"));
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        EventBusUtils.postSticky(new EventMessage<String>(10008, "finish_ui"));
        super.onBackPressed();
    }

    /**
     * Needed so that onReceiveStickyEvent gets the reload events.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        list = new ArrayList<>();
        adapter = new LocalPublicServiceListAdapter(R.layout.item_recent_message_x, list);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        // The adapter is already attached, so the result can be shown whenever the presenter
        // answers.
        presenter.getSystemConversation();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        // remember the last touch position to place the long-click popup
        recycleView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                Log.i("66666666666666666666", "onInterceptTouchEvent: ------------------");
                // Coordinates are relative to the RecyclerView and are overwritten on every
                // intercepted event, so the popup uses the latest one.
                x = (int) e.getX();
                y = (int) e.getY();
                // Returning false leaves every event to the rows, so clicks and long clicks still
                // work.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                Log.i("66666666666666666666", "onTouchEvent: ------------------");
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

    }

    @Override
    public void getConverListSuccess(List<Conversation> conversationList) {
        // With a null list, the adapter's old data is cleared and nothing new is set.
        adapter.getData().clear();
        if (conversationList != null) {
            List<Conversation> list = new ArrayList<>();
            for (int i = 0; i < conversationList.size(); i++) {
                // Only target ids of exactly 16 characters with no "@" are kept; a 16-character id
                // containing "@" is skipped.
                if ((conversationList.get(i).getTargetId()).length() == 16 && !(conversationList.get(i).getTargetId()).contains("@")) {
                    list.add(conversationList.get(i));
                }
            }
            adapter.setNewData(list);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the chat as a private conversation with the same target id.
        Conversation entry = (Conversation) adapter.getItem(position);
        ARouter.getInstance().build("/chat/ChatActivity")
                .withString("target_id", entry.getTargetId())
                .withString("target_type", Constans.CHAT_PRIVATE)
                .navigation();
    }

    @Override
    public void onReceiveStickyEvent(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case ChatEventCode.CHATMSG:
            case ChatEventCode.FINISHUI:
                presenter.getSystemConversation();
                // Removing the sticky event stops it from being delivered again when a subscriber
                // registers later.
                EventBus.getDefault().removeStickyEvent(eventMessage);
                break;
        }
    }

    /**
     * Last touch point inside the list, written by the touch listener in initData and read when
     * the popup is shown.
     */
    int x, y;

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Highlights the pressed row until the popup is dismissed, when the dismiss listener
        // restores the white background.
        view.setBackgroundColor(ColorUtils.getColor(R.color.bg_itemSelectedWhlite_l));
        Conversation entry = (Conversation) adapter.getData().get(position);
        QuickPopup pop = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_message_x)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER_HORIZONTAL)
                        .backgroundColor(Color.TRANSPARENT)
                        .withClick(R.id.tv_delete_x, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the adapter, position and conversation captured from this
                                // long click.
                                deleteMsg(adapter, position, entry);
                            }
                        }, true)
                )
                .build();
        pop.setAutoLocatePopup(true);
        pop.onAnchorTop();
        pop.showPopupWindow(x, y);
        pop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundColor(ColorUtils.getColor(R.color.colorWhlite_l));
            }
        });
        // Returning true reports the long click as consumed.
        return true;
    }

    /**
     * The row disappears at once. The messages are then deleted for a SYSTEM conversation with
     * that target id, and the conversation itself is removed only after that succeeds.
     */
    private void deleteMsg(BaseQuickAdapter adapter, int position, Conversation entry) {
        adapter.remove(position);

        RongIMClient.getInstance().deleteMessages(Conversation.ConversationType.SYSTEM, entry.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                removeConversation(entry.getTargetId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                presenter.getSystemConversation();
            }
        });
    }

    private void removeConversation(String suid) {
        // The unread total is refreshed once the removal has finished.
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, suid, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                presenter.updateTotalUnreadView();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                presenter.updateTotalUnreadView();
            }
        });
    }
}
