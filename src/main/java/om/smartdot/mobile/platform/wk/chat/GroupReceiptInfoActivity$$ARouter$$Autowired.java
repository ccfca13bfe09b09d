/*
 * Fills a GroupReceiptInfoActivity's fields from its launch Intent by extra names matching the
 * fields. targetId is null when absent. The two counts fall back to their current values, 0 unless
 * set. readReceiptInfo is read as a Parcelable and is null when absent.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import io.rong.imlib.model.ReadReceiptInfo;

public class GroupReceiptInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GroupReceiptInfoActivity substitute = (GroupReceiptInfoActivity)target;
    substitute.targetId = substitute.getIntent().getStringExtra("targetId");
    substitute.unReadNum = substitute.getIntent().getIntExtra("unReadNum", substitute.unReadNum);
    substitute.allNum = substitute.getIntent().getIntExtra("allNum", substitute.allNum);
    substitute.readReceiptInfo = substitute.getIntent().getParcelableExtra("readReceiptInfo");
  }
}
