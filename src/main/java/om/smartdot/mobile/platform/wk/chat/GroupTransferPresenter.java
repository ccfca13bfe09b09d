/*
 * Loads a group's members and transfers group ownership on behalf of a GroupCreatorTransferView.
 * Both public entry points follow one pattern: read the cached token and its stored time from
 * SPUtils, and use the token directly while that time is after now. Otherwise they request a new
 * token, store it along with its expires_in value, and then make the real call with it. Results
 * reach the view only through getGroupInfoSuccess and transferUserSuccess.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

public class GroupTransferPresenter extends BasePresenter<GroupCreatorTransferView> {

    public GroupTransferPresenter(GroupCreatorTransferView baseView) {
        super(baseView);
    }

    public void getGroupUsers(String id) {
        // The defaults "0" and 0 mean an empty cache always takes the refresh branch.
        String tokenCache = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();
        if (lastTime > currentTime) {
            dealGetGroupInfo(id, tokenCache); //获取群组信息
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(tokenCache), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    // The new token and expires_in are stored before the group call, so later
                    // requests on this screen and in the adapters reuse them.
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in()); // 有效时间
                    dealGetGroupInfo(id, refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String e) {

                }
            });

        }
    }

    /**
     * Group details are forwarded only when both the view and the reply are non-null; the view
     * itself filters out the current user.
     */
    public void dealGetGroupInfo(String id, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).getGroupInfos(id,token), new BaseObserver<GroupDetailInfo>(baseView) {
            @Override
            public void onSuccess(GroupDetailInfo groupInfo) {
                if(baseView!=null && groupInfo!=null){
                    baseView.getGroupInfoSuccess(groupInfo);
                }
            }

            @Override
            public void onError(String e) {

            }
        });
    }

    /**
     * Uses the same token check as getGroupUsers; checkedUserId is passed through as given.
     */
    public void transferGroupUser(String targetId, String checkedUserId) {
        String tokenCache = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();
        if (lastTime > currentTime) {
            dealTransferGroupLeader(targetId, tokenCache, checkedUserId); //转让群主
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(tokenCache), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in()); // 有效时间
                    dealTransferGroupLeader(targetId, refreshEntry.getAccess_token(), checkedUserId);
                }

                @Override
                public void onError(String e) {

                }
            });

        }
    }

    /**
     * The request takes the group id, then the new owner id, then the token, which differs from
     * this method's own parameter order.
     */
    private void dealTransferGroupLeader(String targetId, String access_token, String checkedUserId) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).transferGroupCreator(targetId,checkedUserId,access_token), new BaseObserver<ResponseCode>(baseView) {
            @Override
            public void onSuccess(ResponseCode responseCode) {
                // Success means a non-null reply whose code is "000000"; any other code leaves the
                // view untouched.
                if(baseView!=null && responseCode!=null && "000000".equals(responseCode.getCode())){
                    baseView.transferUserSuccess();
                }
            }

            @Override
            public void onError(String e) {

            }
        });
    }
}
