/*
 * Copies the launch intent's string extras into the matching public fields of the
 * BigPictureActivity passed to inject. The keys are the ones named by the activity's @Autowired
 * annotations, and each value is read from the target's getIntent(), so the target must already
 * have its intent.
 */
package om.smartdot.mobile.platform.wk.my;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BigPictureActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BigPictureActivity substitute = (BigPictureActivity)target;
    substitute.name = substitute.getIntent().getStringExtra("user_name");
    substitute.userId = substitute.getIntent().getStringExtra("user_id");
    substitute.token = substitute.getIntent().getStringExtra("user_token");
    substitute.type = substitute.getIntent().getStringExtra("big_pic_show_type");
    substitute.manager = substitute.getIntent().getStringExtra("group_manager");
  }
}
