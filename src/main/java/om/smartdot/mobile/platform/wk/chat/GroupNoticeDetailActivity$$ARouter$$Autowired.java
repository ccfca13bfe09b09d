/*
 * Fills a GroupNoticeDetailActivity's fields from its launch Intent, using extras keyed by each
 * field's name. String fields become null when their extra is absent, while isGroupManager falls
 * back to its current value.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GroupNoticeDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GroupNoticeDetailActivity substitute = (GroupNoticeDetailActivity)target;
    substitute.groupNotice = substitute.getIntent().getStringExtra("groupNotice");
    substitute.groupManagerId = substitute.getIntent().getStringExtra("groupManagerId");
    substitute.groupManagerName = substitute.getIntent().getStringExtra("groupManagerName");
    substitute.upVersion = substitute.getIntent().getStringExtra("upVersion");
    substitute.groupNoticeTime = substitute.getIntent().getStringExtra("groupNoticeTime");
    substitute.groupId = substitute.getIntent().getStringExtra("groupId");
    // The field has no initializer, so a missing extra leaves it false and the screen shows the
    // read-only member layout.
    substitute.isGroupManager = substitute.getIntent().getBooleanExtra("isGroupManager", substitute.isGroupManager);
  }
}
