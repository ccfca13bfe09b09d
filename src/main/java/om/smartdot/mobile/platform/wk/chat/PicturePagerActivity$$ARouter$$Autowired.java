/*
 * Injects the activity's currentMessage from the launching intent's "message" parcelable extra;
 * PicturePagerActivity.initView triggers this through ARouter.inject, and it also fetches
 * ARouter's serialization service.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import io.rong.imlib.model.Message;

public class PicturePagerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PicturePagerActivity substitute = (PicturePagerActivity)target;
    substitute.currentMessage = (Message)substitute.getIntent().getParcelableExtra("message");
  }
}
