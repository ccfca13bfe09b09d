package om.smartdot.mobile.platform.wk.chat;

import com.blankj.utilcode.util.SPUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import om.smartdot.mobile.platform.wk.base.Constans;

class GroupChatSettingActivityClosure2 extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {
    final GroupChatSettingActivity activity;
    final String targetId;

    GroupChatSettingActivityClosure2(GroupChatSettingActivity activity, String str) {
        this.activity = activity;
        this.targetId = str;
    }

    @Override
    public void onSuccess(Conversation.ConversationNotificationStatus status) {
        SPUtils.getInstance(Constans.SP_NAME).put("message_need_notify_" + this.targetId, status.getValue());
    }

    @Override
    public void onError(RongIMClient.ErrorCode e) {
    }
}
