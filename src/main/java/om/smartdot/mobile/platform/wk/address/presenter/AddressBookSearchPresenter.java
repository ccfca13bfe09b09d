/*
 * Runs the keyword search and turns the reply into the flat row list shown by
 * AddressBookSearchFragment. getData stores the keyword and mode, resets the per-category caps to
 * 3 and keeps the reply. processData then builds up to three sections (users, group chats,
 * subscription numbers), each cut at its cap and followed by a more row holding the hidden count.
 * unfoldList lifts one cap and rebuilds the rows from the stored reply without a new request, so
 * it depends on an earlier successful getData.
 */
package om.smartdot.mobile.platform.wk.address.presenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import om.smartdot.mobile.platform.wk.address.AddressBookApi;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookSearchEntry;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.address.fragment.AddressBookSearchFragment;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.TokenUtil;
import om.smartdot.mobile.platform.wk.model.ModelWrapper;

/**
 * 通讯录搜索结果处理
 */
public class AddressBookSearchPresenter extends BasePresenter<AddressBookSearchFragment> {

    /**
     * The last reply, reused by unfoldList to rebuild rows without a new request.
     */
    private AddressBookSearchEntry mSearchEntry;
    /**
     * Row caps for users, groups and subscription numbers, in that order; a cap becomes
     * Integer.MAX_VALUE when its category is unfolded.
     */
    private final int[] categoryMaxCnt = {3, 3, 3};
    private String mKeyword;
    private int mType;

    public AddressBookSearchPresenter(AddressBookSearchFragment baseView) {
        super(baseView);
    }

    public void getData(String keyword, int type) {
        mKeyword = keyword;
        mType = type;
        // Caps are reset on every new search, so a category unfolded earlier collapses back to
        // three.
        Arrays.fill(categoryMaxCnt, 3);
        if (baseView != null) {
            baseView.showLoading();
        }
        BaseObserver baseObserver = new BaseObserver<AddressBookSearchEntry>(baseView) {
            @Override
            public void onSuccess(AddressBookSearchEntry data) {
                mSearchEntry = data;
                processData(data, keyword, type);
            }

            @Override
            public void onError(String msg) {
                if (baseView != null) {
                    baseView.hideLoading();
                }

            }
        };

        // The request goes out only after TokenUtil supplies a token, using the observer built
        // above.
        TokenUtil.getToken((state, smartToken) -> addDisposable(RetrofitManager.getInstance().createReq(AddressBookApi.class).searchUsers(keyword, smartToken), baseObserver));

    }

    public void unfoldList(int moreType) {
        // -1, -2 and -3 are the type codes processData gives the more rows of the three
        // categories; any other value does nothing.
        if (moreType == -1) {
            categoryMaxCnt[0] = Integer.MAX_VALUE;
            processData(mSearchEntry, mKeyword, mType);
        } else if (moreType == -2) {
            categoryMaxCnt[1] = Integer.MAX_VALUE;
            processData(mSearchEntry, mKeyword, mType);
        } else if (moreType == -3) {
            categoryMaxCnt[2] = Integer.MAX_VALUE;
            processData(mSearchEntry, mKeyword, mType);
        }

    }

    private void processData(AddressBookSearchEntry data, String keyword, int type) {
        try {
            List<ModelWrapper<Object>> rows = new ArrayList<>();
            if (data.getUserEntries() != null && data.getUserEntries().size() > 0) {
                List<UserEntry> userEntries = data.getUserEntries();
                // Example: with 5 users and a cap of 3, maxCount is 3, rows are made for users 0
                // to 2, and a more row of type -1 tagged 查看更多(2) follows. After unfolding,
                // maxCount is 5 and no more row is added.
                int maxCount = Math.min(categoryMaxCnt[0], userEntries.size());
                for (int i = 0; i < maxCount; i++) {
                    UserEntry u = userEntries.get(i);
                    ModelWrapper<Object> model = new ModelWrapper<>(u);
                    // Row kinds by type: 1 user, 2 group, 3 subscription number, 0 section title,
                    // and negative for a more row. Item rows carry the keyword in tag.
                    model.type = 1;
                    model.tag = keyword;
                    // arg1 is 1 only on the last shown row of a section, and 0 on every other row.
                    model.arg1 = i == maxCount - 1 ? 1:0;
                    rows.add(model);
                }
                if (maxCount < userEntries.size()) {
                    ModelWrapper<Object> more = new ModelWrapper<Object>(null);
                    more.type = -1;
                    more.tag = "查看更多(" + (userEntries.size() - maxCount) + ")";
                    rows.add(more);
                }
            }
            if (data.getGroupAndUserInfoList() != null && data.getGroupAndUserInfoList().size() > 0) {
                // Users get no title row; the group and subscription sections each start with a
                // type-0 row whose tag is the title.
                ModelWrapper<Object> title = new ModelWrapper<>(null);
                title.type = 0;
                title.tag = "群聊";
                rows.add(title);

                List<AddressBookSearchEntry.GroupSearchedInfo> groups = data.getGroupAndUserInfoList();
                int maxCount = Math.min(categoryMaxCnt[1], groups.size());
                for (int i = 0; i < maxCount; i++) {
                    AddressBookSearchEntry.GroupSearchedInfo g = groups.get(i);
                    ModelWrapper<Object> model = new ModelWrapper<>(g);
                    model.type = 2;
                    model.tag = keyword;
                    model.arg1 = i == maxCount - 1 ? 1:0;
                    rows.add(model);
                }
                if (maxCount < groups.size()) {
                    ModelWrapper<Object> more = new ModelWrapper<Object>(null);
                    more.type = -2;
                    more.tag = "查看更多(" + (groups.size() - maxCount) + ")";
                    rows.add(more);
                }

            }
            // Subscription numbers are left out entirely when type is ADDRESS_TYPE_RESENT_MSG.
            if (type != Constans.ADDRESS_TYPE_RESENT_MSG && data.getServiceNumberList() != null && data.getServiceNumberList().size() > 0) {
                ModelWrapper<Object> title = new ModelWrapper<>(null);
                title.type = 0;
                title.tag = "订阅号";
                rows.add(title);

                List<AddressBookSearchEntry.ServiceNumberInfo> serviceNumberList = data.getServiceNumberList();
                int maxCount = Math.min(categoryMaxCnt[2], serviceNumberList.size());
                for (int i = 0; i < maxCount; i++) {
                    AddressBookSearchEntry.ServiceNumberInfo service = serviceNumberList.get(i);
                    ModelWrapper<Object> model = new ModelWrapper<>(service);
                    model.type = 3;
                    model.tag = keyword;
                    model.arg1 = i == maxCount - 1 ? 1:0;
                    rows.add(model);
                }
                if (maxCount < serviceNumberList.size()) {
                    ModelWrapper<Object> more = new ModelWrapper<Object>(null);
                    more.type = -3;
                    more.tag = "查看更多(" + (serviceNumberList.size() - maxCount) + ")";
                    rows.add(more);
                }
            }

            // The view gets the rows and loading is hidden only when building finishes.
            if (baseView != null) {
                baseView.hideLoading();
                baseView.onGetDateSuccess(rows);
            }

        } catch (Exception e) {
            // An exception here is only printed, and the adapter keeps whatever rows it had
            // before.
            e.printStackTrace();
        }
    }
}
