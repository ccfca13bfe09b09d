/*
 * Drives the group chat settings screen. It fetches group details and member profiles over REST,
 * refreshing the cached access token when its stored expiry value has passed. It also shows bottom
 * popups that confirm quitting, dissolving or clearing, then runs those actions. Quit and dissolve
 * first call the server and then, on a "000000" code, clear and remove the local RongIMClient
 * conversation. The screen is always told to close once that local cleanup finishes, whatever the
 * outcome. Results flow back through the GroupChatSettingView callbacks, and member profiles are
 * also saved to Realm before the view is told to open them.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.realm.Realm;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.TokenUtil;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;
import om.smartdot.mobile.platform.wk.model.ResponseCode;
import om.smartdot.mobile.platform.wk.model.User;
import om.smartdot.mobile.platform.wk.model.UserEntryInfo;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class GroupChatSettingPresenter extends BasePresenter<GroupChatSettingView> {
    public GroupChatSettingPresenter(GroupChatSettingView baseView) {
        super(baseView);
    }


    /**
     * Loads details for group targetId. It uses the cached token while it is still current;
     * otherwise it first exchanges that token for a new one and saves the result.
     */
    public void getGroupInfos(String targetId) {
        // Falls back to "0" when no token has been cached.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        // Worked case: if "smartlastTime" was never stored it reads 0, and 0 > now is false, so
        // the first call always goes through the refresh branch.
        if (lastTime > System.currentTimeMillis()) {
            dealGetGroupInfos(targetId, token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token),
                    new BaseObserver<RefreshEntry>(baseView) {
                        @Override
                        public void onSuccess(RefreshEntry refreshEntry) {
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                            // The response's expires_in is stored as is and becomes the number
                            // compared against System.currentTimeMillis() on the next call.
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());

                            dealGetGroupInfos(targetId, refreshEntry.getAccess_token());
                        }

                        @Override
                        public void onError(String errorMsg) {

                        }
                    });
        }
    }

    private void dealGetGroupInfos(String targetId, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).getGroupInfos(targetId, token),
                new BaseObserver<GroupDetailInfo>(baseView) {
                    @Override
                    public void onSuccess(GroupDetailInfo groupDetailInfo) {
                        // Only code "000000" delivers the details to the view, and only while the
                        // view is still attached.
                        if (baseView != null && groupDetailInfo != null && "000000".equals(groupDetailInfo.getCode())) {
                            baseView.getGroupInfosSuccess(groupDetailInfo);
                        } else if (baseView != null && groupDetailInfo != null && "5000x1".equals(groupDetailInfo.getCode())) {
                            baseView.deletedGroup(targetId);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
    }


    /**
     * 退出群
     */
    public void quitGroup(Context context, final String targetId) {
        // The bottom confirmation popup runs quitRongGroup only from tv_delete_group_x; cancel
        // does nothing beyond closing the popup.
        QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_group_delete_x)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.BOTTOM)
                        .withClick(R.id.tv_delete_group_x, view -> quitRongGroup(targetId), true)
                        .withClick(R.id.tv_cancel, view -> {
                        }, true))
                .show();
    }

    /**
     * 解散群
     */
    public void dissolveGroup(Context context, final String targetId) {
        // build() is used instead of show() so the tip text can be changed before the popup
        // becomes visible.
        QuickPopup mDeletePopup = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_group_delete_x)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.BOTTOM)
                        .withClick(R.id.tv_delete_group_x, view -> dissolveRongGroup(targetId), true)
                        .withClick(R.id.tv_cancel, view -> {
                        }, true))
                .build();
        // The layout is shared with the quit popup, so its tip is replaced with a prompt asking
        // whether to dissolve the group.
        TextView tvTips = mDeletePopup.findViewById(R.id.tv_tips_msg);
        tvTips.setText("确定要解散该群吗？");
        mDeletePopup.showPopupWindow();
    }

    private void dissolveRongGroup(String targetId) {
        // Gets a token through TokenUtil, then asks the server to dissolve the group. Local
        // cleanup runs only when the server's code is "000000"; request failures show the error
        // message as a toast.
        TokenUtil.getToken((isSuccess, token) -> addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class)
                .dissolveGroup(targetId, token),
                new BaseObserver<ResponseCode>(baseView) {
                    @Override
                    public void onSuccess(ResponseCode responseCode) {
                        if (baseView != null && responseCode != null && "000000".equals(responseCode.getCode())) {
                            clearRongConversation(targetId, baseView, "解散成功");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }
                }));
    }

    protected void quitRongGroup(String targetId) {
        // Same flow as dissolving, with quitGroup called with an empty second argument and its own
        // success text.
        TokenUtil.getToken((isSuccess, token) -> addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).quitGroup(targetId, "", token),
                new BaseObserver<ResponseCode>(baseView) {
                    @Override
                    public void onSuccess(ResponseCode responseCode) {
                        if (baseView != null && responseCode != null && "000000".equals(responseCode.getCode())) {
                            clearRongConversation(targetId, baseView, "退群成功");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }
                })
        );
    }

    //清除群聊天
    final void clearRongConversation(final String targetId, GroupChatSettingView baseView, String result) {
        // Clears the group's local messages, then removes the conversation. It takes the view as a
        // parameter and uses the caller's reference instead of the field.
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Removal is attempted only after clearing succeeds; if clearing fails, the
                // conversation entry is left in place.
                RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        baseView.quitSuccess(targetId);

                        ToastUtils.showShort(result);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // A failed removal still reports quitSuccess and the success text, so the
                        // screen closes even if local cleanup is incomplete.
                        baseView.quitSuccess(targetId);
                        ToastUtils.showShort(result);
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed clear is treated the same way: quitSuccess is reported and the given
                // text is shown.
                baseView.quitSuccess(targetId);
                ToastUtils.showShort(result);
            }
        });
    }

    /**
     * 清除所有消息
     */
    public void clearAllMsg(Context context, final String targetId) {
        // Confirmation popup for wiping local history; only tv_clear_all_msg triggers
        // clearRongMsg.
        QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_message_clear_x)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.BOTTOM)
                        .withClick(R.id.tv_clear_all_msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearRongMsg(targetId);
                            }
                        }, true)
                        .withClick(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true)).show();

    }

    private void clearRongMsg(String targetId) {
        // Only clears messages stored by RongIMClient for this group; the conversation entry
        // itself is not removed.
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                ToastUtils.showShort("聊天记录清除成功");
                // The view is notified only on success; on failure the user sees just the failure
                // toast.
                baseView.clearMsgSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtils.showShort("聊天记录清除失败");
            }
        });
    }


//获取用户信息 ======================================================================================

    public void getGroupUserInfo(GroupUserInfo groupUserInfo) {
        // Same token check and refresh as getGroupInfos, but it ends in a profile lookup for the
        // member's user id.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        if (lastTime > System.currentTimeMillis()) {
            dealGetUserEntry(groupUserInfo.getUserId(), token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token),
                    new BaseObserver<RefreshEntry>(baseView) {
                        @Override
                        public void onSuccess(RefreshEntry refreshEntry) {
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());

                            dealGetUserEntry(groupUserInfo.getUserId(), refreshEntry.getAccess_token());
                        }

                        @Override
                        public void onError(String errorMsg) {

                        }
                    });
        }

    }


    public void dealGetUserEntry(String userId, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(UserEntryApi.class).getUserEntry(userId, token),
                new BaseObserver<UserEntryInfo>(baseView) {
                    @Override
                    public void onSuccess(UserEntryInfo userEntryInfo) {
                        // Success here is also code "000000"; any other code or a null body shows
                        // a lookup-failure toast and does not navigate.
                        if (userEntryInfo != null && "000000".equals(userEntryInfo.getmCode())) {
                            saveUserFromNet(userEntryInfo);
                            // Converts the response's user entry into a UserEntry by serializing
                            // to JSON and parsing back, so fields carry over wherever the JSON
                            // names match.
                            UserEntry userEntry = GsonUtils.fromJson(GsonUtils.toJson(userEntryInfo.getUserEntry()), UserEntry.class);
                            baseView.jumpPersonInfo(userEntry);
                        } else {
                            ToastUtils.showLong("该用户信息查询失败");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }

                });
    }


    public void saveUserFromNet(UserEntryInfo userInfo) {
        // Does nothing unless both the response and its user entry are present.
        if (userInfo != null && userInfo.getUserEntry() != null) {
            Realm mRealm = Realm.getDefaultInstance();
            User user = new User();
            user.setId(userInfo.getUserEntry().getMId());
            user.setName(userInfo.getUserEntry().getTrueName());
            user.setVersion(userInfo.getUserEntry().getUpVersion());
            user.setUserPortrait("");
            // Only the id, true name and version come from the response; the portrait is not taken
            // from it.
            ChatRealmUtil.savaUser(user, mRealm);
        }
    }


}
