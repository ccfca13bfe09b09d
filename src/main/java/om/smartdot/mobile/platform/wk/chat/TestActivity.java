/*
 * Resends a message passed in through the router to one fixed private conversation when the send
 * button is pressed, then closes. initView runs ARouter injection to fill messageContent.
 * onViewClicked then picks a RongIMForward resend method based on the message's runtime type.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.RongIMForward;
import om.smartdot.mobile.platform.wk.model.ForwardFileMessage;

@Route(path = "/chat/TestActivity")
public class TestActivity extends BaseActivity {
    private UserInfo userInfo;
    @BindView(R.id.send)
    Button send;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        // Must run before any click, because onViewClicked reads messageContent and only this
        // injection sets it.
        ARouter.getInstance().inject(this);
    }

    /**
     * Set from the "messageContent" intent extra by the TestActivity$$ARouter$$Autowired class.
     */
    @Autowired(name = "messageContent")
    MessageContent messageContent;


    /**
     * Types are tested in the order shown, and only the first match is resent. A null value or any
     * other type sends nothing, yet the activity still finishes.
     */
    @OnClick(R.id.send)
    public void onViewClicked() {
        if (messageContent instanceof TextMessage) {
            RongIMForward.getInstance().reSendTextMessage(Conversation.ConversationType.PRIVATE, "demo_user@sample", (TextMessage) messageContent);
        } else if (messageContent instanceof ForwardFileMessage) {
            RongIMForward.getInstance().reSendForwardFileMessage(Conversation.ConversationType.PRIVATE, "demo_user@sample", (ForwardFileMessage) messageContent);
        } else if (messageContent instanceof ImageMessage) {
            RongIMForward.getInstance().reSendImageMessage(Conversation.ConversationType.PRIVATE, "demo_user@sample", (ImageMessage) messageContent);
        } else if (messageContent instanceof FileMessage) {
            RongIMForward.getInstance().reSendFileMessage(Conversation.ConversationType.PRIVATE, "demo_user@sample", (FileMessage) messageContent);
        }
        finish();
    }
}
