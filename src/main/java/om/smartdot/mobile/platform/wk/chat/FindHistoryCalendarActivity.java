/*
 * Lists calendar months for one private or group chat, finding batch by batch, going back in time,
 * which months hold messages. queryData builds five consecutive months, starting at the current
 * month and going backwards, and asks the IM client for messages older than each month's end. A
 * shared counter lets only the last of the five callbacks prepend the batch to the adapter and
 * recurse into the five months before it. Recursion stops when any month's query comes back empty,
 * after 100 batches, or once the screen is destroyed; the final batch first loses its leading
 * months without messages.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.MessageUtil;
import om.smartdot.mobile.platform.wk.chat.view.CalendarMonthData;
import om.smartdot.mobile.platform.wk.databinding.ActivityFindHistoryCalendarBinding;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

@Route(path = "/chat/FindHistoryCalendarActivity")
public class FindHistoryCalendarActivity extends BaseActivity {

    private FindHistoryCalendarAdapter adapter;
    private ActivityFindHistoryCalendarBinding contentBinding;
    /**
     * Upper bound on batches, and also the marker for the first call; at five months per batch
     * this is at most 500 months.
     */
    private final int maxLoopCount = 100;
    private final int queryStepCnt = 5;

    @Autowired(name = "target_id")
    public String targetId;

    @Autowired(name = "target_type")
    public String chatType;

    private Conversation.ConversationType conversationType;

    private ArrayList<String> messageTypeList;
    private SimpleDateFormat format;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        contentBinding = ActivityFindHistoryCalendarBinding.inflate(inflater, parent, false);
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
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // 100dp in pixels, added as extra space below the last month only.
        int bottomSpace = (int) (100f * (getResources().getDisplayMetrics().density));
        contentBinding.rvCalendar.setLayoutManager(layoutManager);
        contentBinding.rvCalendar.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                boolean isLast = (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1);
                int bottomOffset = isLast ? bottomSpace : 0;
                outRect.set(0, 0, 0, bottomOffset);
            }
        });
        return contentBinding.getRoot();
    }

    @Override
    public void initData() {
        super.initData();
        // Any chatType other than the private constant, including null, is treated as a group
        // chat.
        if (Constans.CHAT_PRIVATE.equals(chatType)) {
            conversationType = Conversation.ConversationType.PRIVATE;
        } else {
            conversationType = Conversation.ConversationType.GROUP;
        }
        messageTypeList = new ArrayList<>();
        MessageUtil.addAllMessageTypeSkipNotification(messageTypeList);
        adapter = new FindHistoryCalendarAdapter(this, targetId, chatType);
        contentBinding.rvCalendar.setAdapter(adapter);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        int yearFront = calendar.get(Calendar.YEAR);
        int monthFront = calendar.get(Calendar.MONTH);
        queryData(maxLoopCount, yearFront, monthFront);
    }


    /**
     * loopCount is the number of batches left, and yearFront/monthFront name the newest month of
     * this batch, with month 0-based.
     */
    private void queryData(final int loopCount, int yearFront, int monthFront) {
        if (loopCount < 1) {
            return;
        }
        int stepCnt = queryStepCnt;
        ArrayList<CalendarMonthData> monthList = new ArrayList<>();
        // Steps back one month at a time, wrapping from month 0 to month 11 of the previous year.
        // For example, starting at month 2 of year Y it collects months 2, 1 and 0 of Y and months
        // 11 and 10 of Y-1, leaving month 9 of Y-1 for the next batch.
        for (int i = 0; i < stepCnt; i++) {
            CalendarMonthData monthInfo = CalendarMonthData.get(yearFront, monthFront);
            monthList.add(monthInfo);
            if (monthFront == 0) {
                yearFront--;
                monthFront = 11;
            } else {
                monthFront--;
            }
        }
        // Reversed to oldest-first, so prepending each batch keeps the whole list in ascending
        // order.
        Collections.reverse(monthList);
        // Counts the callbacks still outstanding for this batch; only the one that brings it to
        // zero carries on.
        AtomicInteger atomicInteger = new AtomicInteger(stepCnt);
        AtomicBoolean hasMore = new AtomicBoolean(true);
        for (CalendarMonthData monthInfo : monthList) {
            // Captured after the loop, so every callback carries the month just before this batch
            // as the next starting point.
            final int yearFront2 = yearFront;
            final int monthFront2 = monthFront;
            RongIMClient.ResultCallback<List<Message>> callback = new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> list) {
                    // An empty result means nothing is older than this month's end, so no earlier
                    // batch will be queried.
                    if (list != null && list.size() > 0) {
                        monthInfo.hasMsg = monthInfo.container(list.get(0).getSentTime());
                    } else {
                        monthInfo.hasMsg = false;
                        hasMore.set(false);
                    }
                    if (atomicInteger.addAndGet(-1) == 0) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (hasMore.get()) {
                            adapter.addData(0, monthList);
                            queryData(loopCount - 1, yearFront2, monthFront2);
                        } else {
                            filterOutNoMsgMonth(monthList);
                            adapter.addData(0, monthList);
                        }
                        // Only the first batch, which holds the current month, scrolls to the last
                        // position.
                        if (maxLoopCount == loopCount) {
                            contentBinding.rvCalendar.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // The toast and finish happen only when an error is the last callback of the
                    // batch; otherwise the counter just moves on.
                    if (atomicInteger.addAndGet(-1) == 0) {
                        ToastUtil.showToast(errorCode.getMessage());
                        finish();
                    }
                }
            };
            // Requests up to 5 messages of the listed types sent before the month's end time,
            // going toward older messages.
            RongIMClient.getInstance().getHistoryMessages(conversationType, targetId,
                    messageTypeList, monthInfo.endTimeMillis, 5, RongCommonDefine.GetMessageDirection.FRONT, callback);
        }
    }


    /**
     * 过滤掉没有消息的月份
     */
    private void filterOutNoMsgMonth(ArrayList<CalendarMonthData> list) {
        // Iterates over a copy so removing from list is allowed. Because list is oldest-first,
        // only the leading empty months are removed, and an empty month after the first month with
        // messages stays.
        for (CalendarMonthData data : new ArrayList<>(list)) {
            if (data.hasMsg) {
                break;
            }
            list.remove(data);
        }
    }

    private void showDebugMsg(List<Message> list, CalendarMonthData monthInfo) {
    }
}
