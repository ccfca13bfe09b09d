/*
 * Copies the three string extras strLat, strLng and strPoi from the launching intent of a
 * LocationShowActivity into its same-named fields when inject runs.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LocationShowActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException for any other target, and a missing extra leaves its
    // field null.
    LocationShowActivity substitute = (LocationShowActivity)target;
    substitute.strLat = substitute.getIntent().getStringExtra("strLat");
    substitute.strLng = substitute.getIntent().getStringExtra("strLng");
    substitute.strPoi = substitute.getIntent().getStringExtra("strPoi");
  }
}
