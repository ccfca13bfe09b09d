/*
 * Fills the activity's userEntry field from its launching Intent. inject looks up a
 * SerializationService through ARouter and parses the "userEntry" string extra into a Map<String,
 * UserEntry>. If no such service is registered, it only logs an error and leaves the field as it
 * was.
 */
package om.smartdot.mobile.platform.wk.address.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

import om.smartdot.mobile.platform.wk.address.entry.UserEntry;

public class AddressBookCheckActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddressBookCheckActivity substitute = (AddressBookCheckActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the generic type arguments at runtime, so the
      // parser builds a map of UserEntry values rather than a raw map.
      substitute.userEntry = serializationService.parseObject(substitute.getIntent().getStringExtra("userEntry"), new TypeWrapper<Map<String, UserEntry>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'userEntry' in class 'AddressBookCheckActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
