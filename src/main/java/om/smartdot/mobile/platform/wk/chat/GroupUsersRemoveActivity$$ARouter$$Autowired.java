/*
 * Generated ARouter injector that copies the launching intent's "target_id" and "nick_name" string
 * extras into GroupUsersRemoveActivity's targetId and groupName fields; an absent extra leaves the
 * field null.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GroupUsersRemoveActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GroupUsersRemoveActivity substitute = (GroupUsersRemoveActivity)target;
    substitute.targetId = substitute.getIntent().getStringExtra("target_id");
    substitute.groupName = substitute.getIntent().getStringExtra("nick_name");
  }
}
