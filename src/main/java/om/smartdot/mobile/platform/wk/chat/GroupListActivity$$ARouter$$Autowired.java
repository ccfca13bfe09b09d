/*
 * Fills GroupListActivity's messageContentList from the launching intent's "messageContentList"
 * serializable extra. When the extra is absent the field becomes null, and the activity then
 * treats a tap as opening a chat rather than forwarding.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class GroupListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GroupListActivity substitute = (GroupListActivity)target;
    substitute.messageContentList = (ArrayList) substitute.getIntent().getSerializableExtra("messageContentList");
  }
}
