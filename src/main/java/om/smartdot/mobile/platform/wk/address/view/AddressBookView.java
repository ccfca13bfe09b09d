/*
 * A single callback, onGetDateSuccess, delivers a whole address-book level in one call. The
 * callback sits on top of the shared BaseView loading and error callbacks.
 */
package om.smartdot.mobile.platform.wk.address.view;

import java.util.List;

import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.base.BaseView;

/**
 * 通讯录某一级：列表数据、已选人员（JSON）、本级部门号，以及本级的部门条目
 */
public interface AddressBookView extends BaseView {
    void onGetDateSuccess(List<SectionMultipleItem> data, String checkedIds, String parentId, List<SectionMultipleItem> deptItems);
}
