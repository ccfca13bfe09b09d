/*
 * Fills ChatActivity's fields from the extras of the Intent that started it, read under the keys
 * nick_name, target_id, target_type and message_sent_time.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChatActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChatActivity substitute = (ChatActivity)target;
    substitute.nickname = substitute.getIntent().getStringExtra("nick_name");
    substitute.targetId = substitute.getIntent().getStringExtra("target_id");
    substitute.chatType = substitute.getIntent().getStringExtra("target_type");
    // The field's current value serves as the default, so a missing extra leaves it unchanged,
    // while each of the three string fields becomes null when its extra is absent.
    substitute.locateMessageSentTime = substitute.getIntent().getLongExtra("message_sent_time", substitute.locateMessageSentTime);
  }
}
