/*
 * Fills a LoginActivity's userid and userpass fields from the same-named string extras of its
 * launching intent when ARouter injection runs.
 */
package om.smartdot.mobile.platform.wk.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if the target is not a LoginActivity.
    LoginActivity substitute = (LoginActivity)target;
    substitute.userid = substitute.getIntent().getStringExtra("userid");
    substitute.userpass = substitute.getIntent().getStringExtra("userpass");
  }
}
