/*
 * Searches the organisation for a value and turns the returned users into selectable list items.
 * It shows loading, gets a token through TokenUtil, then sends searchorguser. It saves any
 * returned users into the default Realm and hands the view one type-1 SectionMultipleItem per
 * user, each carrying the check flag. Failures only hide loading.
 */
package om.smartdot.mobile.platform.wk.address.presenter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.address.AddressBookApi;
import om.smartdot.mobile.platform.wk.address.AddressBookVO;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookSearchEntry;
import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.address.view.AddressBookSearchView;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.BaseRealmUtils;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.TokenUtil;

public class AddressBookCheckPresenter extends BasePresenter<AddressBookSearchView> {
    public AddressBookCheckPresenter(AddressBookSearchView baseView) {
        super(baseView);
    }

    public void getData(String value, boolean check) {
        if (baseView != null) {
            baseView.showLoading();
        }
        // The observer is built before the token request so that the lambda below can attach it
        // once the token arrives.
        BaseObserver baseObserver = new BaseObserver<AddressBookSearchEntry>(baseView) {
            @Override
            public void onSuccess(AddressBookSearchEntry data) {
                try {
                    List<SectionMultipleItem> items = new ArrayList<>();
                    // With no users, the view still receives an empty list.
                    if (data.getUserEntries() != null && data.getUserEntries().size() > 0) {
                        // The Realm instance is opened only for this save and closed in finally,
                        // even when saving throws.
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            BaseRealmUtils.saveDataUserEntry(realm, data.getUserEntries());
                        } finally {
                            realm.close();
                        }
                        for (UserEntry userEntry : data.getUserEntries()) {
                            items.add(new SectionMultipleItem(1, new AddressBookVO(userEntry), check));
                        }
                    }
                    if (baseView != null) {
                        baseView.hideLoading();
                        baseView.onGetDateSuccess(items);
                    }

                } catch (Exception e) {
                    // Any exception while saving or building items is sent to onError, which only
                    // hides loading; the view then gets no list.
                    e.printStackTrace();
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                if (baseView != null) {
                    baseView.hideLoading();
                }

            }
        };

        // The request goes out only after TokenUtil returns a token; its state argument is not
        // read.
        TokenUtil.getToken((state, smartToken) -> addDisposable(RetrofitManager.getInstance().createReq(AddressBookApi.class).searchorguser(value, smartToken), baseObserver));
    }
}
