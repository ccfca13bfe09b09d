/*
 * Fills the three autowired String fields of ModifyPeronInfoActivity from the launching intent's
 * extras, using the keys named in the fields' annotations.
 */
package om.smartdot.mobile.platform.wk.my;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ModifyPeronInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast is unchecked, so target must be a ModifyPeronInfoActivity. Any extra that is absent
    // leaves its field null.
    ModifyPeronInfoActivity substitute = (ModifyPeronInfoActivity)target;
    substitute.modifyTitle = substitute.getIntent().getStringExtra("modify_perosn_title");
    substitute.modifyPhone = substitute.getIntent().getStringExtra("phoneNum");
    substitute.modifyEmail = substitute.getIntent().getStringExtra("emailNum");
  }
}
