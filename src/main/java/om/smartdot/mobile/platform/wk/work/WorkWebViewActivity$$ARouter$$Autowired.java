/*
 * Injects routed launch arguments into a WorkWebViewActivity by copying four string extras from
 * its intent onto its fields. An extra the intent lacks leaves its field null.
 */
package om.smartdot.mobile.platform.wk.work;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WorkWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject receives any other kind of object.
    WorkWebViewActivity substitute = (WorkWebViewActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.webJs = substitute.getIntent().getStringExtra("webJs");
    substitute.isBack = substitute.getIntent().getStringExtra("isBack");
    substitute.maxCode = substitute.getIntent().getStringExtra("maxCode");
  }
}
