/*
 * Binds each CalendarMonthData to a row showing a year-month title and a CalendarMonthView. On the
 * first bind of a month, it asks the IM client, for each of that month's days, for messages from
 * the day's start onward, so the day can hold its first message. Clicking a day makes it the only
 * checked day across all months. When that day has a message, the click also opens the chat screen
 * for the same target at the day's start time. Conversation type and message types are derived the
 * same way as in FindHistoryCalendarActivity.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.MessageUtil;
import om.smartdot.mobile.platform.wk.chat.flowcamera.util.LogUtil;
import om.smartdot.mobile.platform.wk.chat.view.CalendarMonthData;
import om.smartdot.mobile.platform.wk.chat.view.CalendarMonthView;

public class FindHistoryCalendarAdapter extends BaseQuickAdapter<CalendarMonthData, BaseViewHolder> {

    private final Conversation.ConversationType conversationType;
    private final ArrayList<String> messageTypeList;
    private final String targetId;
    private SimpleDateFormat format;
    private final CalendarMonthView.OnItemClickListener itemClickListener;

    public FindHistoryCalendarAdapter(Activity context, String targetId, String chatType) {
        // Starts with no data; the activity fills it through addData.
        super(R.layout.item_find_history_calendar, null);
        this.targetId = targetId;
        if (Constans.CHAT_PRIVATE.equals(chatType)) {
            conversationType = Conversation.ConversationType.PRIVATE;
        } else {
            conversationType = Conversation.ConversationType.GROUP;
        }
        messageTypeList = new ArrayList<>();
        MessageUtil.addAllMessageTypeSkipNotification(messageTypeList);

        // Shared by every month view: it unchecks all days in the other months and, in the clicked
        // month, checks only the day equal to checkedDay.
        itemClickListener = (monthView, monthInfo, checkedDay) -> {
            //处理所有条目的选中情况、只有一个被选中
            for (CalendarMonthData data : FindHistoryCalendarAdapter.this.getData()) {
                if (data.equals(monthInfo)) {
                    for (CalendarMonthData.DayInfo dayInfo : data.dayInfoList) {
                        dayInfo.checked = checkedDay.equals(dayInfo);
                    }
                } else {
                    for (CalendarMonthData.DayInfo dayInfo : data.dayInfoList) {
                        dayInfo.checked = false;
                    }
                }
            }
            // A full refresh is used because the previously checked day may be in any row.
            FindHistoryCalendarAdapter.this.notifyDataSetChanged();
            if (checkedDay.message != null) {
                LogUtil.i("CalendarAdapter", "checkedDay------>>" + checkedDay.toString());
                // Passes the day's start time, not the message's sent time, as message_sent_time.
                ARouter.getInstance().build("/chat/ChatActivity")
                        .withString("target_id", targetId)
                        .withString("target_type", chatType)
                        .withLong("message_sent_time", checkedDay.beginTimeMillis)
                        .navigation(context);
            }
        };
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        return super.getItemView(layoutResId, parent);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CalendarMonthData monthInfo) {
        CalendarMonthView cv_month = holder.getView(R.id.cv_month);
        TextView tv_year_month = holder.getView(R.id.tv_year_month);
        cv_month.setOnItemClickListener(itemClickListener);
        cv_month.setData(monthInfo);
        // month is 0-based, so month 0 shows as 1月.
        tv_year_month.setText(monthInfo.year + "年" + (monthInfo.month + 1) + "月");
        // Once hasDealAllDay is set it stays true, so rebinding a recycled row does not query the
        // days again, even while earlier queries are still in flight.
        if (monthInfo.dayInfoList != null && !monthInfo.hasDealAllDay) {
            monthInfo.hasDealAllDay = true;
            int size = monthInfo.dayInfoList.size();
            // Holds one count per day; whichever callback arrives last, success or error, redraws
            // the month once.
            AtomicInteger atomicInteger = new AtomicInteger(size);
            for (int i = 0; i < size; i++) {
                CalendarMonthData.DayInfo dayInfo = monthInfo.dayInfoList.get(i);
                RongIMClient.ResultCallback<List<Message>> callback = new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        // An empty result clears the day's message. Otherwise the first returned
                        // message within [beginTimeMillis, endTimeMillis) is kept, and if none
                        // falls in the day, message keeps its earlier value.
                        if (list != null && list.size() > 0) {
                            for (Message message : list) {
                                if (message.getSentTime() >= dayInfo.beginTimeMillis
                                        && message.getSentTime() < dayInfo.endTimeMillis) {
                                    dayInfo.message = message;
                                    break;
                                }
                            }
                        } else {
                            dayInfo.message = null;
                        }
                        if (atomicInteger.addAndGet(-1) == 0) {
                            // The row view may have been recycled for another month in the
                            // meantime, so the month is redrawn only if the view still shows this
                            // month's data.
                            if (cv_month.getData() == monthInfo) {
                                cv_month.setData(monthInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (atomicInteger.addAndGet(-1) == 0) {
                            if (cv_month.getData() == monthInfo) {
                                cv_month.setData(monthInfo);
                            }
                        }
                    }
                };
                // Requests up to 5 messages of the listed types, starting at the day's begin time
                // and going toward newer messages.
                RongIMClient.getInstance().getHistoryMessages(conversationType, targetId,
                        messageTypeList, dayInfo.beginTimeMillis, 5, RongCommonDefine.GetMessageDirection.BEHIND, callback);
            }
        }
    }

    private void showDebugMsg(List<Message> list, CalendarMonthData.DayInfo dayInfo) {
    }
}
