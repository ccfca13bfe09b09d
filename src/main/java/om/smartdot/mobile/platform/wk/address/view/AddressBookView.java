package om.smartdot.mobile.platform.wk.address.view;

import java.util.List;

import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.base.BaseView;

/**
 * 通讯录某一级：列表数据、当前部门号、上级部门号，以及常用联系人
 */
public interface AddressBookView extends BaseView {
    void onGetDateSuccess(List<SectionMultipleItem> data, String deptId, String parentId, List<SectionMultipleItem> contacts);
}
