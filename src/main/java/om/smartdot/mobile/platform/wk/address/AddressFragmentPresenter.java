/*
 * Presenter that creates group chats and adds members for the address view. Both public methods
 * join the selected map keys into one comma-separated id string. They use the cached token if the
 * stored expiry time "smartlastTime" is still ahead of the current time, and otherwise refresh the
 * token first. They then call the matching ChatApi endpoint and report the result to baseView.
 * Failure from either the refresh or the chat call ends in createGroupError.
 */
package om.smartdot.mobile.platform.wk.address;

import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.chat.ChatApi;
import om.smartdot.mobile.platform.wk.model.GroupInfo;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressFragmentPresenter extends BasePresenter<AddressFragmentView> {
    public AddressFragmentPresenter(AddressFragmentView baseView) {
        super(baseView);
    }


    /**
     * 创建群
     *
     * @param userEntryMap
     */
    public void creatGroupChat(Map<String, UserEntry> userEntryMap) {
        // Falls back to "0" when no token has been cached.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // Example: keys "u1" and "u2" build "u1,u2," and the trailing comma is then removed,
        // giving "u1,u2". An empty map gives "" and nothing is deleted.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, UserEntry> entry : userEntryMap.entrySet()) {
            sb.append(entry.getKey() + ",");
        }
        if (sb.toString().endsWith(",")) {
            sb.deleteCharAt(sb.length() - 1);
        }
        // The stored value is compared with the current time in epoch milliseconds. The default of
        // 0 is always in the past, so a missing expiry forces a refresh.
        if (SPUtils.getInstance(Constans.SP_NAME)
                .getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            // The map must be a HashMap at runtime, otherwise this cast throws ClassCastException;
            // the same cast is used on both refresh paths.
            dealCreatGroup((HashMap<String, UserEntry>) userEntryMap, token, sb);
        } else {
            // Refreshes the token asynchronously; group creation continues only from inside the
            // callback.
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                @Override
                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                    // Only a body whose code equals "000000" updates the cached token and expiry.
                    // Any other response proceeds with the old token instead of failing.
                    if (response.body() != null && "000000".equals(response.body().getCode())) {
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                        dealCreatGroup((HashMap<String, UserEntry>) userEntryMap, response.body().getAccess_token(), sb);
                    } else {
                        dealCreatGroup((HashMap<String, UserEntry>) userEntryMap, token, sb);
                    }
                }

                @Override
                public void onFailure(Call<RefreshEntry> call, Throwable t) {
                    // A failed refresh request reports an empty message, and no group is created.
                    baseView.createGroupError("");
                }
            });


        }
    }

    /**
     * 创建群
     *
     * @param userEntryMap
     * @param token
     * @param sb
     */
    private void dealCreatGroup(HashMap<String, UserEntry> userEntryMap, String token, StringBuffer sb) {

        // The id string and token are sent to ChatApi.creatGroup, and the resulting Observable is
        // subscribed through addDisposable with a BaseObserver bound to the view.
        Observable<GroupInfo> observable = RetrofitManager.getInstance().createReq(ChatApi.class).creatGroup(sb.toString(), token);
        addDisposable(observable, new BaseObserver<GroupInfo>(baseView) {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                // A null result is treated as a failure with an empty message.
                if (groupInfo != null) {
                    baseView.creatGroupSuccess(groupInfo, userEntryMap);
                } else {
                    baseView.createGroupError("");
                }
            }

            @Override
            public void onError(final String e) {
                baseView.createGroupError(e);
            }
        });
    }

    /**
     * 群增加人
     * @param userEntryMap
     * @param targetId
     * @param title
     */
    public void addGroupMember(final Map<String, UserEntry> userEntryMap, final String targetId, final String title){
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, UserEntry> entry : userEntryMap.entrySet()) {
            sb.append(entry.getKey() + ",");
        }
        if (sb.toString().endsWith(",")) {
            sb.deleteCharAt(sb.length() - 1);
        }
        // Uses the same expiry check and refresh sequence as creatGroupChat, but leads to
        // dealAddGroupMember.
        if (SPUtils.getInstance(Constans.SP_NAME)
                .getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            dealAddGroupMember(userEntryMap, targetId, title, token, sb);

        } else {
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>
                    () {

                @Override
                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                   if (response.body() != null && "000000".equals(response.body().getCode())){
                       SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token,response.body().getAccess_token());
                       SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",response.body().getExpires_in());
                       dealAddGroupMember(userEntryMap, targetId, title, response.body().getAccess_token(), sb);

                   }else{
                       dealAddGroupMember(userEntryMap, targetId, title, token, sb);

                   }
                }

                @Override
                public void onFailure(Call<RefreshEntry> call, Throwable t) {
                    // A refresh failure here uses the same createGroupError callback as group
                    // creation, so the view receives both kinds of failure alike.
                    baseView.createGroupError("");
                }
            });

        }

    }

    private void dealAddGroupMember(final Map<String, UserEntry> userEntryMap, final String targetId, final String title, String token, StringBuffer sb) {
        // targetId identifies the existing group and sb lists the member ids to add.
        Observable<ResponseCode> observable = RetrofitManager.getInstance().createReq(ChatApi.class).addGroupMember(targetId, sb.toString(), token);
        addDisposable(observable, new BaseObserver<ResponseCode>(baseView) {
            @Override
            public void onSuccess(ResponseCode responseCode) {
                // Success requires the code "000000"; any other code reports an empty message. A
                // null response object would throw here.
                if ("000000".equals(responseCode.getCode())) {
                    baseView.addGroupMemberSuccess(userEntryMap, targetId, title);
                } else {
                    baseView.createGroupError("");
                }
            }

            @Override
            public void onError(final String e) {
                baseView.createGroupError(e);
            }
        });
    }
}
