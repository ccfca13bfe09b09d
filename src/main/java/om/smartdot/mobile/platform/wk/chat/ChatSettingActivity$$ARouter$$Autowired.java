/*
 * Copies the "target_id" string extra from the intent into ChatSettingActivity.targetId. The
 * target must be a ChatSettingActivity, or the cast throws.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChatSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChatSettingActivity substitute = (ChatSettingActivity)target;
    substitute.targetId = substitute.getIntent().getStringExtra("target_id");
  }
}
