/*
 * Copies the extras of the Intent that launched a MsgCommonShowActivity into its routed fields,
 * reading each by its key and the favorite record as a Parcelable. The target passed in must be
 * that activity, or the cast fails.
 */
package om.smartdot.mobile.platform.wk.my;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import om.smartdot.mobile.platform.wk.model.FavoriteInfo;

public class MsgCommonShowActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MsgCommonShowActivity substitute = (MsgCommonShowActivity)target;
    // getStringExtra returns null for an absent key, so a missing extra leaves its field null,
    // which initData checks for msgType and favoriteInfo.
    substitute.source = substitute.getIntent().getStringExtra("source");
    substitute.time = substitute.getIntent().getStringExtra("time");
    substitute.msgType = substitute.getIntent().getStringExtra("msgType");
    substitute.ImageUrl = substitute.getIntent().getStringExtra("ImageUrl");
    substitute.baseVoice = substitute.getIntent().getStringExtra("baseVoice");
    substitute.content = substitute.getIntent().getStringExtra("content");
    substitute.favoriteInfo = substitute.getIntent().getParcelableExtra("favoriteInfo");
    // The field msgId is filled from the key "msg_id", not "msgId", so senders must use that key.
    substitute.msgId = substitute.getIntent().getStringExtra("msg_id");
  }
}
