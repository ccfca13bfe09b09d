/*
 * Callback for a contact search, extending BaseView. Its one method receives the whole result as a
 * list of section items.
 */
package om.smartdot.mobile.platform.wk.address.view;

import java.util.List;

import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.base.BaseView;

/**
 * 通讯录搜索结果
 */
public interface AddressBookSearchView extends BaseView {
    void onGetDateSuccess(List<SectionMultipleItem> data);
}
