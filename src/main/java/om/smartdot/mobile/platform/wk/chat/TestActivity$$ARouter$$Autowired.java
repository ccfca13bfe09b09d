/*
 * Fills TestActivity's messageContent from the launching intent when ARouter.getInstance().inject
 * is called on that activity.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import io.rong.imlib.model.MessageContent;

public class TestActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TestActivity substitute = (TestActivity)target;
    // getParcelableExtra returns null when the extra is absent, which leaves messageContent null.
    substitute.messageContent = (MessageContent) substitute.getIntent().getParcelableExtra("messageContent");
  }
}
