/*
 * Copies the launching Intent's extras into AddressFragmentActivity's fields when ARouter calls
 * inject with that activity as the target. A missing int or boolean extra leaves the field at its
 * current value. A missing string, parcelable or serializable extra overwrites the field with
 * null.
 */
package om.smartdot.mobile.platform.wk.address.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;

public class AddressFragmentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddressFragmentActivity substitute = (AddressFragmentActivity)target;
    // If create_or_join is absent, createOrJoin keeps the value the activity field already held;
    // type, isCheck, isAdd and chattype follow the same rule.
    substitute.createOrJoin = substitute.getIntent().getIntExtra("create_or_join", substitute.createOrJoin);
    substitute.targetId = substitute.getIntent().getStringExtra("target_id");
    // groupName and nickname both read the nick_name extra, so after injection they always hold
    // the same string or are both null.
    substitute.groupName = substitute.getIntent().getStringExtra("nick_name");
    substitute.nickname = substitute.getIntent().getStringExtra("nick_name");
    substitute.deptname = substitute.getIntent().getStringExtra("deptname");
    substitute.parentId = substitute.getIntent().getStringExtra("parentId");
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    // Both casts throw ClassCastException if the extra holds another type, while a missing extra
    // simply yields null.
    substitute.messageContent = (MessageContent) substitute.getIntent().getParcelableExtra("messageContent");
    substitute.messageContentList = (ArrayList) substitute.getIntent().getSerializableExtra("messageContentList");
    substitute.isCheck = substitute.getIntent().getBooleanExtra("isCheck", substitute.isCheck);
    substitute.isAdd = substitute.getIntent().getBooleanExtra("isAdd", substitute.isAdd);
    substitute.addressBookChecked = substitute.getIntent().getStringExtra("addressBookChecked");
    substitute.audioOrVideo = substitute.getIntent().getStringExtra("audioOrVideo");
    substitute.nametext = substitute.getIntent().getStringExtra("nametext");
    substitute.chattype = substitute.getIntent().getIntExtra("chattype", substitute.chattype);
  }
}
