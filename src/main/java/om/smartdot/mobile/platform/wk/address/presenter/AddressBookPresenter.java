/*
 * Loads one level of the address book under a parent id and turns it into list rows for
 * AddressBookView. getData uses the stored token while it is still valid, or refreshes it first,
 * then requests orguser. A good reply goes through dataProcessing; a network failure or exception
 * falls back to cacheProcessing, which rebuilds the same entry from Realm and also ends in
 * dataProcessing. dataProcessing saves departments, users and contacts into the given Realm and
 * delivers the full rows plus a department-only list. The Realm passed in is used inside later
 * callbacks and is never closed here, so the caller owns it and must keep it open until they
 * finish.
 */
package om.smartdot.mobile.platform.wk.address.presenter;

import android.util.Log;

import com.blankj.utilcode.util.SPUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.address.AddressBookApi;
import om.smartdot.mobile.platform.wk.address.AddressBookVO;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookEntry;
import om.smartdot.mobile.platform.wk.address.entry.ContactEntry;
import om.smartdot.mobile.platform.wk.address.entry.DeptEntry;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.address.view.AddressBookView;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.BaseRealmUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;

public class AddressBookPresenter extends BasePresenter<AddressBookView> {


    String productId = "914010287";

    public AddressBookPresenter(AddressBookView addressBookFragment) {
        super(addressBookFragment);
    }

    /**
     * value is the parent id to list. dataID and the parent id go back to the view unchanged with
     * the rows, so the view can match a reply to its request.
     */
    public void getData(Realm realm, String value, boolean isRxBus,String dataID, boolean isRoleChange) {
        Log.i("0000000", "getData: "+dataID);

        // Token and expiry are read from the same SPUtils file that the refresh branch writes.
        String token =  SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);


        // The stored token is used while the saved time is later than now; a missing time reads as
        // 0, so a first run always takes the refresh branch.
        if (lastTime > System.currentTimeMillis()) { //token有效
            addDisposable(RetrofitManager.getInstance().createReq(AddressBookApi.class).orguser(value, "0", "0", "0", token), new BaseObserver<AddressBookEntry>(baseView) {
                @Override
                public void onSuccess(AddressBookEntry data) {
                    try {
                        dataProcessing(data, realm, isRxBus,dataID,value,isRoleChange);
                    } catch (Exception e) {
                        Log.e("AddressBookPresenter", "getData: ", e);
                        // If processing the fresh reply throws, cached data is shown instead; a
                        // second failure is only logged, and the view receives nothing.
                        try {
                            cacheProcessing(realm, value, isRxBus,dataID,isRoleChange);
                        } catch (Exception e1) {
                            Log.e("AddressBookPresenter", "cacheProcessing: ", e1);
                        }
                    }

                }

                @Override
                public void onError(String msg) {
                    cacheProcessing(realm, value, isRxBus,dataID,isRoleChange);
                }
            });
        } else {
            // Refresh path: the new token and the expires_in value are stored first, then the same
            // orguser call runs with the new token.
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView){
                @Override
                public void onSuccess(RefreshEntry data) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, data.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", data.getExpires_in());
                    addDisposable(RetrofitManager.getInstance().createReq(AddressBookApi.class).orguser(value, "0", "0", "0", data.getAccess_token()), new BaseObserver<AddressBookEntry>(baseView) {
                        @Override
                        public void onSuccess(AddressBookEntry data) {
                            try {
                                dataProcessing(data, realm, isRxBus,dataID,value,isRoleChange);
                            } catch (Exception e) {
                                Log.e("AddressBookPresenter", "getData: ", e);
                                try {
                                    cacheProcessing(realm, value, isRxBus,dataID,isRoleChange);
                                } catch (Exception e1) {
                                    Log.e("AddressBookPresenter", "cacheProcessing: ", e1);
                                }
                            }
                        }
                        @Override
                        public void onError(String msg) {
                            cacheProcessing(realm, value, isRxBus,dataID,isRoleChange);
                        }
                    });

                }
                @Override
                public void onError(String msg) {
                    // A failed refresh also falls back to the cache, so the list can still load
                    // without a network.
                    cacheProcessing(realm, value, isRxBus,dataID,isRoleChange);
                }
            });

        }
    }

    //缓存
    public void cacheProcessing(Realm realm, String value, boolean isRxBus,String dataId, boolean isRoleChange) {

        // Reads from Realm the users and departments whose mParentId equals value.
        RealmQuery<UserEntry> users = realm.where(UserEntry.class);
        users.equalTo("mParentId", value);
        RealmResults<UserEntry> userResults = users.findAll();
        RealmQuery<DeptEntry> depts = realm.where(DeptEntry.class);
        depts.equalTo("mParentId", value);
        RealmResults<DeptEntry> deptResults = depts.findAll();
        // Only the root id "-1" also loads frequent contacts; any other id builds the entry with
        // no contacts, so no contacts section appears below the root.
        if(value.equals("-1")){
            RealmQuery<ContactEntry> contactEntryRealmQuery = realm.where(ContactEntry.class);
            contactEntryRealmQuery.equalTo("mParentId","-1");
            RealmResults<ContactEntry> contactResults = contactEntryRealmQuery.findAll();
            // Cached results take the same path as a network reply, so dataProcessing writes them
            // back to the Realm as well.
            dataProcessing(new AddressBookEntry(contactResults, deptResults, userResults), realm, isRxBus,dataId,value,isRoleChange);
        }else {
            dataProcessing(new AddressBookEntry(null, deptResults, userResults), realm, isRxBus,dataId,value,isRoleChange);
        }

    }

    private void dataProcessing(AddressBookEntry data, Realm realm,boolean isRxBus,String dataId,String mParentId, boolean isRoleChange) {



        // items holds every row in display order: departments, the optional group entry, users,
        // then the contacts header and contacts. deptItems holds only the department rows.
        List<SectionMultipleItem> items = new ArrayList<>();
        List<SectionMultipleItem> deptItems = new ArrayList<>();
        if (data.getDeptEntries() != null && data.getDeptEntries().size() > 0) {
            BaseRealmUtils.saveDataDeptEntry(realm, data.getDeptEntries());

            for (DeptEntry deptEntry : data.getDeptEntries()) {
                // Each department gets two separate row objects, one for each list.
                items.add(new SectionMultipleItem(3, new AddressBookVO(deptEntry)));
                deptItems.add(new SectionMultipleItem(3, new AddressBookVO(deptEntry)));
            }


            // 根部门下追加群组入口
            if(data.getDeptEntries().get(0).getParentId().equals("-1")&&isRoleChange){
                // Only the first department's parent id is checked. When it is "-1" and
                // isRoleChange is set, a type-7 row built from a new, unsaved DeptEntry is
                // appended after the departments.
                DeptEntry deptEntry = new DeptEntry();
                deptEntry.setDeptId("888");
                deptEntry.setDeptName("群组");
                deptEntry.setParentId("-1");
                items.add(new SectionMultipleItem(7, new AddressBookVO(deptEntry)));
            }


        }

        if (data.getUserEntries() != null && data.getUserEntries().size() > 0) {
            BaseRealmUtils.saveDataUserEntry(realm, data.getUserEntries());
            for (UserEntry userEntry : data.getUserEntries()) {
                // User rows carry isRxBus as their flag, as contact rows do below.
                items.add(new SectionMultipleItem(1, new AddressBookVO(userEntry), isRxBus));
            }
        }
        //常用联系人
        if (data.getContactEntries() != null && data.getContactEntries().size() > 0) {
            // Each contact's parent id is forced to "-1" before saving, so that cacheProcessing
            // for the root finds it under that id.
            for (ContactEntry contactEntry : data.getContactEntries()) {
                if(!contactEntry.getParentId().equals("-1")){
                    contactEntry.setParentId("-1");
                }
            }

            BaseRealmUtils.saveDataContactEntry(realm, data.getContactEntries());
            // A header row with the section title goes before the contact rows; with no contacts,
            // neither is added.
            items.add(new SectionMultipleItem(true, "常用联系人"));
            for (ContactEntry contactEntry : data.getContactEntries()) {
                items.add(new SectionMultipleItem(2, new AddressBookVO(contactEntry), isRxBus));
            }
        }
        // All rows are delivered in one call, even when every section came back empty.
        baseView.onGetDateSuccess(items,dataId,mParentId,deptItems);


    }


}
