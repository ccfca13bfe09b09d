/*
 * Copies the "target_id" and "nick_name" intent extras into the group-settings screen's targetId
 * and groupName fields during ARouter injection; a missing extra leaves the field null.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GroupChatSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Fetches ARouter's SerializationService into this injector before casting the target.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GroupChatSettingActivity substitute = (GroupChatSettingActivity)target;
    substitute.targetId = substitute.getIntent().getStringExtra("target_id");
    substitute.groupName = substitute.getIntent().getStringExtra("nick_name");
  }
}
