/*
 * Backs the chat settings screen: it loads a user's profile, sends a reminder setting for a user,
 * clears a private conversation's messages, and looks up a group member. Each network call follows
 * the same pattern. The cached token and its time value are read from SharedPreferences under
 * Constans.SP_NAME. If that time is later than now, the request goes out directly. Otherwise
 * Api.getToken is called first, the returned token and expires_in value are stored, and the
 * request is then made with the new token. Results reach the screen through baseView, and every
 * subscription is registered with addDisposable.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.Gravity;
import android.view.View;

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
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;
import om.smartdot.mobile.platform.wk.model.ResponseCode;
import om.smartdot.mobile.platform.wk.model.User;
import om.smartdot.mobile.platform.wk.model.UserEntryInfo;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

/**
 * All callbacks below report to the screen only through baseView, which this presenter holds from
 * its constructor.
 */
public class ChatSettingPresenter extends BasePresenter<ChatSettingView> {
    public ChatSettingPresenter(ChatSettingView baseView) {
        super(baseView);
    }

    /**
     * 获取会话用户信息
     */
    public void getChatUserInfo(String userId) {
        // When no token is cached this yields "0", and the else branch sends that same value to
        // the refresh call.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // The default of 0 is never later than the current time, so with nothing cached the code
        // always refreshes before the profile request.
        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        if (smartlastTime > System.currentTimeMillis()) {//token未过期，直接使用
            addDisposable(RetrofitManager.getInstance().createReq(UserEntryApi.class).getUserEntry(userId, token), new BaseObserver<UserEntryInfo>(baseView) {
                @Override
                public void onSuccess(UserEntryInfo userEntryInfo) {
                    // A response that has no user entry is dropped, so dealPersonInfo is only ever
                    // called with a non-null entry.
                    if (userEntryInfo != null&&userEntryInfo.getUserEntry() != null) {
                        baseView.dealPersonInfo(userEntryInfo.getUserEntry());
                    }
                }

                @Override
                public void onError(String msg) {
                }
            });
        }else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    // The new token and expires_in value are stored before the follow-up request,
                    // so later calls in this presenter read them instead of refreshing again.
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",refreshEntry.getExpires_in());
                    // The profile request is nested inside the refresh success callback, so it
                    // starts only after the refresh succeeds and uses the token it returned.
                    addDisposable(RetrofitManager.getInstance().createReq(UserEntryApi.class).getUserEntry(userId, refreshEntry.getAccess_token()), new BaseObserver<UserEntryInfo>(baseView) {
                        @Override
                        public void onSuccess(UserEntryInfo userEntryInfo) {
                            if (userEntryInfo != null&&userEntryInfo.getUserEntry() != null) {
                                baseView.dealPersonInfo(userEntryInfo.getUserEntry());
                            }
                        }

                        @Override
                        public void onError(String msg) {
                        }
                    });
                }

                // If the refresh fails, the profile request is never made and the view receives
                // nothing.
                @Override
                public void onError(String msg) {
                }
            });
        }
    }

    /**
     * 对方提醒
     */
    public void setChatChang(String userId, String status) {
        // Uses the same token check and refresh chain as getChatUserInfo; only the request and its
        // callback differ.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        if (smartlastTime > System.currentTimeMillis()) {//token未过期，直接使用
            addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).setChang(userId, status, token), new BaseObserver<ResponseCode>(baseView) {
                @Override
                public void onSuccess(ResponseCode codeBean) {
                    if (codeBean != null&&codeBean.getCode() != null) {
                        // status is passed back unchanged, so the view learns which value was sent
                        // along with the server's response code.
                        baseView.showTip(codeBean,status);
                    }
                }

                @Override
                public void onError(String msg) {
                }
            });
        }else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",refreshEntry.getExpires_in());
                    addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).setChang(userId, status, refreshEntry.getAccess_token()), new BaseObserver<ResponseCode>(baseView) {
                        @Override
                        public void onSuccess(ResponseCode codeBean) {
                            if (codeBean != null&&codeBean.getCode() != null) {
                                baseView.showTip(codeBean,status);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                }
            });
        }
    }

    /**
     * Shows a bottom popup with two actions, and only the clear-all action deletes anything; the
     * true flag on each withClick closes the popup after that click.
     */
    public void clearAllMsg(ChatSettingActivity activity, String targetId) {
        QuickPopupBuilder.with(activity)
                .contentView(R.layout.pop_message_clear_x)
                .config(new QuickPopupConfig().gravity(Gravity.BOTTOM)
                        .withClick(R.id.tv_clear_all_msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearRongMsg(targetId);
                            }
                        }, true)
                        .withClick(R.id.tv_cancel, new View.OnClickListener() {
                            // The empty listener means Cancel only closes the popup.
                            @Override
                            public void onClick(View v) {

                            }
                        }, true))
                .show();
    }

    private void clearRongMsg(String targetId) {
        // Clears only the PRIVATE conversation with targetId, so targetId must be the other user's
        // id in a one-to-one chat.
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                ToastUtils.showShort("消息记录清空完成");
                // clearAllSuccess is called only on success; on failure the user sees just the
                // failure toast.
                baseView.clearAllSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtils.showShort("消息记录清空失败");
            }
        });
    }

    /**
     * 获取群聊内用户信息
     */
    public void getGroupUserInfo(GroupUserInfo mUserInfo) {
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // Reads the same "smartlastTime" key as the other methods, so all of them share one cached
        // expiry.
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        if (lastTime > System.currentTimeMillis()) {//token未过期，直接使用
            dealGetUserEntry(mUserInfo.getUserId(), token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealGetUserEntry(mUserInfo.getUserId(), refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * Shared by both branches of getGroupUserInfo, so the lookup runs the same way whether or not
     * the token was refreshed.
     */
    private void dealGetUserEntry(String userId, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(UserEntryApi.class).getUserEntry(userId, token), new BaseObserver<UserEntryInfo>(baseView) {
            @Override
            public void onSuccess(UserEntryInfo userEntryInfo) {
                if (userEntryInfo != null && userEntryInfo.getUserEntry() != null) {
                    // The user is saved to Realm before jumpPersonInfo is called, so the local
                    // record is written before the view acts on the entry.
                    saveUserFromNet(userEntryInfo);
                    baseView.jumpPersonInfo(userEntryInfo.getUserEntry());
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }


    /**
     * Builds a User from the network entry: id from getMId, name from getTrueName, version from
     * getUpVersion, and an empty portrait. It then saves it through ChatRealmUtil using the
     * default Realm instance.
     */
    private void saveUserFromNet(UserEntryInfo userEntryInfo) {
        if(userEntryInfo!=null&&userEntryInfo.getUserEntry()!=null) {
            Realm realm=Realm.getDefaultInstance();
            User mUser = new User();
            mUser.setId(userEntryInfo.getUserEntry().getMId());
            mUser.setName(userEntryInfo.getUserEntry().getTrueName());
            mUser.setVersion(userEntryInfo.getUserEntry().getUpVersion());
            mUser.setUserPortrait("");
            ChatRealmUtil.savaUser(mUser,realm);
        }
    }

}
