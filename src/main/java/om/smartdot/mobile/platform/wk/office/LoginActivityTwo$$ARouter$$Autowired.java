/*
 * Fills LoginActivityTwo's @Autowired fields from its launching Intent. Each string field is read
 * from the extra of the same name, and workfragment is parsed from a string extra through
 * ARouter's SerializationService.
 */
package om.smartdot.mobile.platform.wk.office;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import om.smartdot.mobile.platform.wk.work.WorkFragment;

public class LoginActivityTwo$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up on every inject. When none is registered, workfragment is not set
    // and the only effect is the log entry.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivityTwo substitute = (LoginActivityTwo)target;
    substitute.userName = substitute.getIntent().getStringExtra("userName");
    substitute.ldapUser = substitute.getIntent().getStringExtra("ldapUser");
    substitute.ldapUserName = substitute.getIntent().getStringExtra("ldapUserName");
    if (null != serializationService) {
      substitute.workfragment = serializationService.parseObject(substitute.getIntent().getStringExtra("workfragment"), new TypeWrapper<WorkFragment>() {}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'workfragment' in class 'LoginActivityTwo' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // An absent extra leaves the field null, because getStringExtra returns null for missing keys.
    substitute.appCode = substitute.getIntent().getStringExtra("appCode");
    substitute.clearCookingTag = substitute.getIntent().getStringExtra("clearCookingTag");
  }
}
