/*
 * Fills the activity's url field from the launching Intent's "url" string extra whenever ARouter
 * injects the activity, and looks up the serialization service into a field on each call.
 */
package om.smartdot.mobile.platform.wk.cordova;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CordovaWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CordovaWebViewActivity substitute = (CordovaWebViewActivity)target;
    // If the Intent carries no "url" extra, getStringExtra returns null and url stays null.
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
