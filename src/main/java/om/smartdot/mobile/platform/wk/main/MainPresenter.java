/*
 * Drives the main screen's network work and reports results to a MainView. Most public methods
 * share one pattern: read the cached token from shared preferences, then call the matching deal
 * method directly if the stored "smartlastTime" is still later than now. Otherwise they first
 * fetch a new token, store it with its expiry, and then make that same call. Upgrade checks, APK
 * download with a signer check before install, user-info refresh into Realm, config refresh and a
 * two-step speech recognition (token, then upload) all hand their results back through the view.
 * Rx onError handlers are empty, so those failures leave the view unchanged, while the Retrofit
 * and OkHttp callback paths show toasts.
 */
package om.smartdot.mobile.platform.wk.main;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.kalle.download.Callback;
import com.yanzhenjie.kalle.download.Download;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.address.AddressBookApi;
import om.smartdot.mobile.platform.wk.address.entry.AsrResult;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.address.entry.TokenRequestVO;
import om.smartdot.mobile.platform.wk.address.entry.VoiceToken;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseFragmentActivity;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.chat.UserEntryApi;
import om.smartdot.mobile.platform.wk.login.RefreshSysParamConfig;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.ApkInfoEntry;
import om.smartdot.mobile.platform.wk.model.User;
import om.smartdot.mobile.platform.wk.model.UserEntryInfo;
import om.smartdot.mobile.platform.wk.work.api.DownloadUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Keeps no state beyond the view held by BasePresenter. Rx requests are registered through
 * addDisposable, while the enqueue-based calls further down are not.
 */
public class MainPresenter extends BasePresenter<MainView> {
    public MainPresenter(MainView baseView) {
        super(baseView);
    }

    public void checkApkVersion() {
        // When no token is cached, "0" is sent. "smartlastTime" defaults to 0, so with nothing
        // stored the refresh branch always runs.
        String access_token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // The stored value is compared directly with the current epoch milliseconds. For example,
        // if it is 5000 ms ahead of now, the cached token is used; if it equals or trails now, a
        // refresh happens first.
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            dealCheckApkVersion(access_token);
        } else {
            this.addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(access_token), new BaseObserver<RefreshEntry>
                    (this.baseView) {
                @Override
                public void onSuccess(RefreshEntry model) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, model.getAccess_token());
                    // getExpires_in is saved unchanged and later compared with
                    // System.currentTimeMillis, so the code treats it as an absolute time in
                    // milliseconds, not a duration.
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", model.getExpires_in());
                    // The new token is passed on directly rather than re-read from preferences,
                    // although both now hold the same value.
                    dealCheckApkVersion(model.getAccess_token());
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    public void dealCheckApkVersion(String access_token) {
        // Sends the installed version name. Only a response code of "000000" hands the upgrade
        // entry to the view; any other code is dropped without feedback.
        this.addDisposable(RetrofitManager.getInstance().createReq(MainApi.class).checkApkVersion(AppUtils.getAppVersionName(), access_token),
                new BaseObserver<ApkInfoEntry>(this.baseView) {
                    @Override
                    public void onSuccess(final ApkInfoEntry model) {
                        if ("000000".equals(model.getCode())) {
                            baseView.upDateApk(model.getClientUpgradeEntry());
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
    }

    /**
     * Saves to the root of external storage under a name built from the current milliseconds plus
     * ".apk", and sends the cached token with the request. Download callbacks drive the activity's
     * file dialog: shown on start, hidden on finish, error or cancel, with progress forwarded. A
     * null activity skips all UI work.
     */
    public void downLoadApk(BaseFragmentActivity activity, String url) {
        DownloadUtil.kalleDown(url, SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0"),
                Environment.getExternalStorageDirectory() + "/", System.currentTimeMillis() + ".apk", new Callback() {
                    @Override
                    public void onStart() {
                        Log.i("8888888888", "onStart: ");
                        if (activity != null) {
                            activity.showFileDialog();
                        }
                    }

                    @Override
                    public void onFinish(String path) {
                        Log.i("8888888888", "onFinish: " + path);
                        // baseView must also be present, because installation goes through it.
                        if (activity != null && baseView != null) {
                            activity.hideFileDialog();
                            // A file whose signer doesn't match the running app is deleted and
                            // never offered for install.
                            if (!hasSameSigner(activity, path)) {
                                new File(path).delete();
                                activity.showtoast("安装包校验失败");
                                return;
                            }
                            activity.showtoast("下载成功！！！");
                            baseView.installApk(path);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Log.i("8888888888", "onException: " + e.getMessage());
                        if (activity != null) {
                            activity.hideFileDialog();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (activity != null) {
                            activity.hideFileDialog();
                        }
                    }

                    @Override
                    public void onEnd() {

                    }
                }, new Download.ProgressBar() {
                    @Override
                    public void onProgress(int progress, long byteCount, long speed) {
                        Log.i("8888888888", "onProgress: " + speed);
                        if (activity != null) {
                            activity.onProgress(progress);
                        }
                    }
                });
    }

    /**
     * Returns true only if the archive parses, carries at least one signature, declares this app's
     * package name, and has a signature array equal to the installed app's. Arrays.equals compares
     * element by element in order, so one differing or extra signature fails. If the app's own
     * package info can't be found, the result is false.
     */
    private static boolean hasSameSigner(Context context, String path) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses the same token-expiry check as checkApkVersion before refreshing the user record.
     */
    public void upDateUserInfo() {
        String access_token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            dealUpDateUserInfo(access_token);
        } else {
            this.addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(access_token), new BaseObserver<RefreshEntry>
                    (this.baseView) {
                @Override
                public void onSuccess(RefreshEntry model) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, model.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", model.getExpires_in());
                    dealUpDateUserInfo(model.getAccess_token());
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * Precondition: "user_info" must already hold a serialized UserEntry, because its MId is read
     * without a null check. On success, that preference is overwritten with the fresh entry. A
     * User with name, id and version, and an empty portrait, is then written to the default Realm.
     */
    private void dealUpDateUserInfo(String access_token) {
        UserEntry user = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
        this.addDisposable(RetrofitManager.getInstance().createReq(UserEntryApi.class).getUserEntry(user.getMId(), access_token),
                new BaseObserver<UserEntryInfo>(this.baseView) {
                    @Override
                    public void onSuccess(final UserEntryInfo model) {
                        SPUtils.getInstance(Constans.SP_NAME).put("user_info", GsonUtils.toJson(model.getUserEntry()));
                        User user = new User();
                        user.setName(model.getUserEntry().getTrueName());
                        user.setId(model.getUserEntry().getMId());
                        user.setVersion(model.getUserEntry().getUpVersion());
                        user.setUserPortrait("");
                        ChatRealmUtil.savaUser(user, Realm.getDefaultInstance());
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
    }

    /**
     * Uses the same expiry check, but sends the request with Retrofit's enqueue instead of the Rx
     * path, so the call isn't registered through addDisposable. A null body or a network failure
     * shows the same error toast. Otherwise the body and the original keywords go to the view.
     */
    public void voiceAssistant(String keys) {
        Log.i("1111111222222223333333", "voiceAssistant:--------------- " + keys);
        String access_token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            RetrofitManager.getInstance().createReq(MainApi.class).voiceAssistant(access_token, keys).enqueue(new retrofit2.Callback<VoiceAssistant>() {
                @Override
                public void onResponse(Call<VoiceAssistant> call, Response<VoiceAssistant> response) {
                    if (response.body() != null) {
                        Log.i("1111111222222223333333", "voiceAssistant:--------------- " + response.body());
                        baseView.getVoiceAssistant(response.body(), keys);
                    } else {
                        ToastUtils.showShort("接口调用异常");
                    }
                }

                @Override
                public void onFailure(Call<VoiceAssistant> call, Throwable t) {
                    ToastUtils.showShort("接口调用异常");
                }
            });
        } else {
            this.addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(access_token), new BaseObserver<RefreshEntry>
                    (this.baseView) {
                @Override
                public void onSuccess(RefreshEntry model) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, model.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", model.getExpires_in());
                    // After a refresh, this repeats the request with the new token. The keys
                    // captured from the outer call pass through unchanged, so the view still
                    // receives the words the user asked for.
                    RetrofitManager.getInstance().createReq(MainApi.class).voiceAssistant(model.getAccess_token(), keys).enqueue(new retrofit2.Callback<VoiceAssistant>() {
                        @Override
                        public void onResponse(Call<VoiceAssistant> call, Response<VoiceAssistant> response) {
                            if (response.body() != null) {
                                baseView.getVoiceAssistant(response.body(), keys);
                            } else {
                                ToastUtils.showShort("接口调用异常");
                            }
                        }

                        @Override
                        public void onFailure(Call<VoiceAssistant> call, Throwable t) {
                            ToastUtils.showShort("接口调用异常");
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    ToastUtils.showShort("接口调用异常");
                }
            });
        }
    }

    /**
     * Signs the request with an MD5 hex string over appkey, userId, a millisecond timestamp and
     * token, joined in that order. For example, appkey "a", userId "u", timestamp "123" and token
     * "t" hash the text "au123t". The request goes to asrUrl plus the fixed authToken path.
     */
    public void asrToken(String asrUrl, String path, String userId, String appkey, String token) {
        String timestamp = System.currentTimeMillis() + "";
        String sign = EncryptUtils.encryptMD5ToString((appkey + userId + timestamp + token).getBytes());
        RetrofitManager.getInstance().createReq(AddressBookApi.class).asrToken(asrUrl + "/api/v2/public/authToken",
                new TokenRequestVO(appkey, userId, timestamp, sign)).enqueue(new retrofit2.Callback<VoiceToken>() {
            @Override
            public void onResponse(Call<VoiceToken> call, Response<VoiceToken> response) {
                VoiceToken voiceToken = response.body();
                if (voiceToken != null) {
                    // Only code "200" counts as success. The token JSON is then cached in the
                    // default SPUtils store (not SP_NAME), and the view receives the token along
                    // with the original url, path and userId so it can start recognition.
                    if (voiceToken.getCode().equals("200")) {
                        SPUtils.getInstance().put("VoiceToken", GsonUtils.toJson(voiceToken));
                        baseView.getToken(asrUrl, voiceToken, path, userId);
                    } else {
                        ToastUtils.showShort("token获取失败");
                    }
                } else {
                    ToastUtils.showShort("token获取失败");
                }
            }

            @Override
            public void onFailure(Call<VoiceToken> call, Throwable t) {
                ToastUtils.showShort("token获取失败");
            }
        });
    }

    /**
     * Uploads the file at path as a multipart form. The file part is sent as "audio" with type
     * audio/x-amr, and a "param" part describes mono 8000 Hz AMR with 2-byte samples. token and
     * productId go into the two request headers.
     */
    public void asr(String url, String token, String path, String productId) {
        File file = new File(path);
        RequestBody body = RequestBody.create(MediaType.parse("audio/x-amr"), file);

        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "audio", body)
                .addFormDataPart("param", "{\n" +
                        "\"audio\": {\n" +
                        "\"audioType\": \"amr\",\n" +
                        "\"channel\": 1,\n" +
                        "\"sampleBytes\": 2,\n" +
                        "\"sampleRate\": 8000\n" +
                        "}\n" +
                        "}")
                .build();
        Request request = new Request.Builder()
                .addHeader("X-AISPEECH-TOKEN", token)
                .addHeader("X-AISPEECH-PRODUCT-ID", productId)
                .post(multipartBody)
                .url(url + "/aispeech/home/api/v1/ba/asr").build();

        // A new OkHttpClient is built for each call. Its callbacks run on an OkHttp background
        // thread, so baseView.getAsr is called from that thread.
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.i("1111111111", "onFailure: " + e.getMessage());
                ToastUtils.showShort("识别失败！");
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String s = response.body().string();
                AsrResult asrResult = null;
                try {
                    asrResult = GsonUtils.fromJson(s, AsrResult.class);
                } catch (RuntimeException e) {
                    Log.i("1111111111", "onResponse: " + e.getMessage());
                }
                // Status "200" passes the result to the view, and "429" shows a daily-limit toast.
                // Any other status shows the server's message, or a generic toast when the message
                // is null.
                if (asrResult != null && "200".equals(asrResult.getStatus())) {
                    baseView.getAsr(asrResult);
                } else if (asrResult != null && "429".equals(asrResult.getStatus())) {
                    ToastUtils.showShort("试用版本当天使用次数已达上限");
                } else {
                    if (asrResult != null && asrResult.getMessage() != null) {
                        ToastUtils.showShort(asrResult.getMessage());
                    } else {
                        ToastUtils.showShort("未知错误！");
                    }
                }
            }
        });
    }

    /**
     * Uses the same token-expiry check, then asks the server for the latest system parameters.
     */
    public void upDateSystemConfigInfo() {
        String access_token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            dealUpDateSystemConfigInfo(access_token);
        } else {
            this.addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(access_token), new BaseObserver<RefreshEntry>
                    (this.baseView) {
                @Override
                public void onSuccess(RefreshEntry model) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, model.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", model.getExpires_in());
                    dealUpDateSystemConfigInfo(model.getAccess_token());
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    private void dealUpDateSystemConfigInfo(String access_token) {
        this.addDisposable(RetrofitManager.getInstance().createReq(MainApi.class).refreshConfig(access_token),
                new BaseObserver<RefreshSysParamConfig>(this.baseView) {
                    @Override
                    public void onSuccess(RefreshSysParamConfig model) {
                        // Only code "000000" forwards the config to the view; other codes are
                        // dropped without feedback.
                        if ("000000".equals(model.getCode())) {
                            baseView.refreshSuccess(model.getmSysParamConfig());
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
    }

}
