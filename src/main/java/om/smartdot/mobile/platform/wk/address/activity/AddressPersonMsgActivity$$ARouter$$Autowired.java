/*
 * Fills AddressPersonMsgActivity's userEntry from the Intent's userEntry string extra when ARouter
 * calls inject; a missing extra sets it to null, which makes initData return early.
 */
package om.smartdot.mobile.platform.wk.address.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddressPersonMsgActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddressPersonMsgActivity substitute = (AddressPersonMsgActivity)target;
    substitute.userEntry = substitute.getIntent().getStringExtra("userEntry");
  }
}
