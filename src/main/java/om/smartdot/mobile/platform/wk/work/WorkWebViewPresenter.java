/*
 * Backs a web page screen with network calls and reports each result to a WorkWebView. The user
 * lookup, user check, picture upload and voice assistant calls share one token gate. The access
 * token and its expiry come from the SP_NAME preferences and are used directly while the expiry
 * lies ahead of the clock. Otherwise they are refreshed and written back before the real request.
 * Speech recognition is a two-step flow: asrToken signs a request for a speech token and hands it
 * to the view through getToken, and asr posts a recorded audio file with a token and product id.
 */
package om.smartdot.mobile.platform.wk.work;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.address.AddressBookApi;
import om.smartdot.mobile.platform.wk.address.entry.AsrResult;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.address.entry.TokenRequestVO;
import om.smartdot.mobile.platform.wk.address.entry.UserEntryVo;
import om.smartdot.mobile.platform.wk.address.entry.VoiceToken;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.main.MainApi;
import om.smartdot.mobile.platform.wk.main.VoiceAssistant;
import om.smartdot.mobile.platform.wk.work.api.DownloadApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkWebViewPresenter extends BasePresenter<WorkWebView> {
    public WorkWebViewPresenter(WorkWebView baseView) {
        super(baseView);
    }
    /**
     * Fetches the user record for code and passes the whole entry to loadDataSucess, whatever its
     * response code. Failures go to showError.
     */
    public void getData(String code) {
        String token= SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token,"0");
        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime",0);
        // This is the same expiry gate as the other token-using methods: the default stored expiry
        // of 0 always fails the test and forces a refresh.
        if (smartlastTime>System.currentTimeMillis()){
            addDisposable(RetrofitManager.getInstance().createReq(AddressBookApi.class).orguserUserinfo(code,token), new BaseObserver<UserEntryVo>(baseView) {
                @Override
                public void onSuccess(UserEntryVo entry) {
                    baseView.loadDataSucess(entry);
                }

                @Override
                public void onError(String errorMsg) {
                    baseView.showError(errorMsg);
                }
            });
        }else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token),new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry entry) {
                    Log.i("666666666666", "onSuccess: token过期"+entry.getExpires_in());
                    // The refreshed token and expiry are stored without checking the refresh
                    // response's code, then used at once for the user request.
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token,entry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",entry.getExpires_in());
                    addDisposable(RetrofitManager.getInstance().createReq(AddressBookApi.class).orguserUserinfo(code,entry.getAccess_token()), new BaseObserver<UserEntryVo>(baseView) {
                        @Override
                        public void onSuccess(UserEntryVo entry) {
                            baseView.loadDataSucess(entry);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            baseView.showError(errorMsg);
                        }
                    });
                }

                @Override
                public void onError(String errorMsg) {
                    baseView.showError(errorMsg);
                }
            });
        }
       
    }

    /**
     * Uploads one picture as the multipart part "fileurl" to the server given by ip. The token is
     * refreshed first when its stored expiry has passed. The result reaches upLoadSuccess or
     * showError through dealUploadPic.
     */
    public void upLoadPic(File file,String ip) {
        File realFile;
        // FileProvider paths use the "external_files" alias; map it back to the real storage path
        if (file.getPath().contains("external_files")){
             // For example, /external_files/DCIM/a.jpg has its alias replaced by the external
             // storage directory path, giving that directory followed by /DCIM/a.jpg.
             realFile = new File(file.getPath().replace("external_files",Environment.getExternalStorageDirectory().getPath()));
        }else {
           realFile = new File(file.getPath());
        }
        Log.i("666666688888666666", "upLoadPic: --------"+realFile.getAbsolutePath()+"--------"+realFile.exists());
        // The part is built before the token check, so both branches send the same part. The file
        // is read only when the request is written, so a missing file fails then rather than here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), realFile);
        MultipartBody.Part filePartData = MultipartBody.Part.createFormData("fileurl", realFile.getName(), requestBody);
        String token= SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token,"0");
        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime",0);
        // On the refresh path the upload waits until the new token has been saved.
        if (smartlastTime>System.currentTimeMillis()){
            dealUploadPic(ip,filePartData,token);
        }else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token),new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry entry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token,entry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",entry.getExpires_in());
                    dealUploadPic(ip,filePartData,entry.getAccess_token());
                }

                @Override
                public void onError(String errorMsg) {
                    baseView.showError(errorMsg);
                }
            });
        }


    }

    /**
     * Sends the prepared part with the token and target address, and forwards the server's string
     * reply to upLoadSuccess.
     */
    private void dealUploadPic(String ip, MultipartBody.Part filePartData, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(DownloadApi.class).upLoadPic(filePartData,token,ip), new BaseObserver<String>(baseView) {
            @Override
            public void onSuccess(String entry) {
                Log.i("9988888", "onSuccess: -----------"+entry);
                baseView.upLoadSuccess(entry);
            }

            @Override
            public void onError(String errorMsg) {
                Log.i("666666688888666666", "onError: --------"+errorMsg);
                baseView.showError(errorMsg);
            }
        });
    }

    public Uri file2Uri(@NonNull File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(Utils.getApp(),"om.smartdot.mobile.platform.wk.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Checks a user by code and reports a flag plus an id. On response code "000000" it reports
     * true with the user entry's MId; otherwise it reports false with an empty string.
     */
    public void getUserInfo(String code,boolean isAVS) {
        String token= SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token,"0");
        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime",0);
        if (smartlastTime>System.currentTimeMillis()){
            addDisposable(RetrofitManager.getInstance().createReq(AddressBookApi.class).orguserUserinfo(code,token), new BaseObserver<UserEntryVo>(baseView) {
                @Override
                public void onSuccess(UserEntryVo entry) {
                    if (entry.getCode().equals("000000")){
                        baseView.loadUserInfo(true,entry.getUserEntry().getMId());
                    }else {
                        baseView.loadUserInfo(false,"");
                    }

                }

                @Override
                public void onError(String errorMsg) {
                    baseView.showError(errorMsg);
                }
            });
        }else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token),new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry entry) {
                    Log.i("666666666666", "onSuccess: token过期"+entry.getExpires_in());
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token,entry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",entry.getExpires_in());
                    addDisposable(RetrofitManager.getInstance().createReq(AddressBookApi.class).orguserUserinfo(code,entry.getAccess_token()), new BaseObserver<UserEntryVo>(baseView) {
                        @Override
                        public void onSuccess(UserEntryVo entry) {
                            if (entry.getCode().equals("000000")){
                                baseView.loadUserInfo(true,entry.getUserEntry().getMId());
                            }else {
                                baseView.loadUserInfo(false,"");
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            baseView.showError(errorMsg);
                        }
                    });
                }

                @Override
                public void onError(String errorMsg) {
                    baseView.showError(errorMsg);
                }
            });
        }
    }

    /**
     * Sends the text miss to the voice assistant endpoint and passes a non-null reply, together
     * with the original text, to getVoiceAssistant. A null body or a failed call only shows a
     * short toast.
     */
    public void voiceAssistant(String miss) {
        Log.i("1111111222222223333333", "voiceAssistant:--------------- "+miss);
        String token= SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token,"0");
        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime",0);
        if (smartlastTime>System.currentTimeMillis()){
            // This call is enqueued directly with a Retrofit Callback instead of being registered
            // through addDisposable. On Android its reply is delivered on the main thread.
            RetrofitManager.getInstance().createReq(MainApi.class).voiceAssistant(token,miss).enqueue(new Callback<VoiceAssistant>() {
                @Override
                public void onResponse(Call<VoiceAssistant> call, Response<VoiceAssistant> response) {
                    VoiceAssistant va = response.body();
                    if (va!=null){
                        Log.i("1111111222222223333333", "voiceAssistant:--------------- "+String.valueOf(va));
                        baseView.getVoiceAssistant(response.body(),miss);
                    }else {
                        ToastUtils.showShort("接口调用异常");
                    }
                }

                @Override
                public void onFailure(Call<VoiceAssistant> call, Throwable t) {
                    ToastUtils.showShort("接口调用异常");
                }
            });
        }else{
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token),new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry entry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token,entry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",entry.getExpires_in());
                    // After a refresh the request goes out with the new token. A failure of the
                    // refresh itself ends in the same toast.
                    RetrofitManager.getInstance().createReq(MainApi.class).voiceAssistant(entry.getAccess_token(),miss).enqueue(new Callback<VoiceAssistant>() {
                        @Override
                        public void onResponse(Call<VoiceAssistant> call, Response<VoiceAssistant> response) {
                            VoiceAssistant va = response.body();
                            if (va!=null){
                                baseView.getVoiceAssistant(response.body(),miss);
                            }else {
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
                public void onError(String errorMsg) {
                    ToastUtils.showShort("接口调用异常");
                }
            });
        }
    }






    /**
     * Requests a speech service token from serviceUrl plus /api/v2/public/authToken. The request
     * is signed with an MD5 of the key id, product id, timestamp and key secret, concatenated in
     * that order. On code "200" it caches the token and calls getToken with the service URL,
     * token, file path and product id.
     */
    public void asrToken(String serviceUrl, String filePath, String productId, String accessKeyId, String accessKeySecret) {
        // The timestamp is the current epoch time in milliseconds as a decimal string. The same
        // string goes into both the signature and the request body, so the two always agree.
        String timestamp = System.currentTimeMillis() + "";
        String sign = EncryptUtils.encryptMD5ToString((accessKeyId + productId + timestamp + accessKeySecret).getBytes());
        Call<VoiceToken> call = RetrofitManager.getInstance().createReq(AddressBookApi.class).asrToken(serviceUrl + "/api/v2/public/authToken", new TokenRequestVO(accessKeyId, productId, timestamp, sign));
        call.enqueue(new Callback<VoiceToken>() {
            @Override
            public void onResponse(Call<VoiceToken> call, Response<VoiceToken> response) {
                VoiceToken voiceToken = response.body();
                if (voiceToken!=null){
                    if (voiceToken.getCode().equals("200")){
                        // The token is cached as JSON under "VoiceToken" in the default
                        // preferences, not in the SP_NAME file that holds the access token.
                        SPUtils.getInstance().put("VoiceToken", GsonUtils.toJson(voiceToken));
                        baseView.getToken(serviceUrl,response.body(),filePath,productId);
                    }else {
                        ToastUtils.showShort("token获取失败");
                    }
                }else {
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
     * Uploads the audio file at filePath for recognition. It sends a two-part multipart form, the
     * audio under "file" and a JSON description under "param", to the recognition path under url,
     * with the token and product id as headers.
     */
    public void asr(String url, String token, String filePath, String productId) {
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("audio/x-amr"), file);
        // The param JSON describes the recording as AMR, one channel, two bytes per sample and
        // 8000 samples per second.
        RequestBody requestBody1 = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "audio", requestBody)
                .addFormDataPart("param", "{\n" +
                        "\"audio\": {\n" +
                        "\"audioType\": \"amr\",\n" +
                        "\"channel\": 1,\n" +
                        "\"sampleBytes\": 2,\n" +
                        "\"sampleRate\": 8000\n" +
                        "}\n" +
                        "}")
                .build();
        final Request request = new Request.Builder()
                .addHeader("X-AISPEECH-TOKEN", token)
                .addHeader("X-AISPEECH-PRODUCT-ID", productId)
                .post(requestBody1)
                .url(url + "/aispeech/home/api/v1/ba/asr")
                .build();

        // This request goes straight through a new OkHttpClient rather than through
        // RetrofitManager. Its callbacks run on an OkHttp background thread, not the main thread.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.i("1111111111", "onFailure: "+e.getMessage());
                ToastUtils.showShort("识别失败！");
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // asrResult stays null when the body cannot be parsed, because the
                // RuntimeException from parsing is only logged.
                AsrResult asrResult = null;
                try {
                    asrResult = GsonUtils.fromJson(response.body().string(), AsrResult.class);
                } catch (RuntimeException e) {
                    Log.i("1111111111", "onResponse: "+e.getMessage());
                }
                // Results are checked in order. Status "200" goes to getAsr, and "429" shows a
                // daily-limit toast. Any other result with a message shows that message, and a
                // null result or one with no message shows a generic error.
                if (asrResult != null && "200".equals(asrResult.getStatus())){
                    baseView.getAsr(asrResult);
                }else if (asrResult != null && "429".equals(asrResult.getStatus())) {
                    ToastUtils.showShort("试用版本当天使用次数已达上限");
                }else if (asrResult != null && asrResult.getMessage()!=null) {
                    ToastUtils.showShort(asrResult.getMessage());
                }else {
                    ToastUtils.showShort("未知错误！");
                }

            }
        });
    }
}
