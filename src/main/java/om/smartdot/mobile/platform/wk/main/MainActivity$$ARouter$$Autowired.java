/*
 * ARouter injector for MainActivity: inject copies the tab_index int extra from the starting
 * intent into the activity field, and keeps the field's current value when the extra is absent.
 */
package om.smartdot.mobile.platform.wk.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    substitute.tab_index = substitute.getIntent().getIntExtra("tab_index", substitute.tab_index);
  }
}
