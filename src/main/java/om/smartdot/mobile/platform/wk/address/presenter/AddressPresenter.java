/*
 * Loads address-book data and runs voice requests for an address view, reporting each result back
 * through the view's callbacks. getData and voiceAssistant share a cached access token and expiry
 * time kept in shared preferences. When the stored expiry is not later than the current time, they
 * first refresh the token, save it, and then make the real request. Address data from the server
 * is written to Realm, and any failed or unusable response is answered from that same Realm store
 * through cacheProcessing. Speech recognition takes two calls: asrToken signs and fetches a speech
 * token, and the view is then expected to pass that token to asr along with the recorded audio
 * file.
 */
package om.smartdot.mobile.platform.wk.address.presenter;

import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.address.AddressBookApi;
import om.smartdot.mobile.platform.wk.address.AddressBookVO;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookEntry;
import om.smartdot.mobile.platform.wk.address.entry.AsrResult;
import om.smartdot.mobile.platform.wk.address.entry.ContactEntry;
import om.smartdot.mobile.platform.wk.address.entry.DeptEntry;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.address.entry.TokenRequestVO;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.address.entry.VoiceToken;
import om.smartdot.mobile.platform.wk.address.view.AddressView;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.BaseRealmUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.main.MainApi;
import om.smartdot.mobile.platform.wk.main.VoiceAssistant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network result ends in a call on baseView, or in a toast for the voice and speech paths,
 * so the view decides what to show.
 */
public class AddressPresenter extends BasePresenter<AddressView> {
    public AddressPresenter(AddressView view) {
        super(view);
    }
    /**
     * Asks for the members of one department and shows them. The realm passed in is used to save
     * the fresh data and, on any failure, to read the cached copy, so it must stay open until the
     * async callbacks finish.
     */
    public void getData(String deptid, Realm realm) {
        // The token falls back to "0" when none is cached. The expiry falls back to 0, which
        // always fails the time check and forces a refresh first.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // The stored value is compared with epoch milliseconds, so the cached token is reused only
        // while that value is still in the future.
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            // The three "0" arguments are passed through to orguser unchanged. Only deptid and the
            // token vary from call to call.
            addDisposable(RetrofitManager.getInstance().createReq(AddressBookApi.class).orguser(deptid, "0", "0", "0",token), new BaseObserver<AddressBookEntry>(baseView) {
                @Override
                public void onSuccess(AddressBookEntry o) {
                    try {
                        dataProcessing(o, realm);
                    }catch (Exception e){
                        cacheProcessing(realm, deptid);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    cacheProcessing(realm, deptid);
                }
            });
        }else {
            // Refresh branch: the current token is sent to getToken, and the address request is
            // made only after a new token arrives.
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry o) {
                    // Only the code "000000" counts as a successful refresh. Any other code goes
                    // straight to the cached data, and the stored token is left as it was.
                    if (o.getCode().equals("000000")){
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, o.getAccess_token());
                        // The new token and its expiry are saved before the nested request, so a
                        // later getData or voiceAssistant call can skip the refresh.
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", o.getExpires_in());
                        addDisposable(RetrofitManager.getInstance().createReq(AddressBookApi.class).orguser(deptid, "0", "0", "0",o.getAccess_token()), new BaseObserver<AddressBookEntry>(baseView) {
                            @Override
                            public void onSuccess(AddressBookEntry o) {
                                try {
                                    dataProcessing(o, realm);
                                }catch (Exception e){
                                    cacheProcessing(realm, deptid);
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                cacheProcessing(realm, deptid);
                            }
                        });
                    }else {
                        // If the refresh fails or is rejected, the user still sees data because
                        // the cached Realm rows are loaded instead.
                        cacheProcessing(realm, deptid);
                    }

                }

                @Override
                public void onError(String errorMsg) {

                    cacheProcessing(realm, deptid);
                }
            });
        }

    }

    /**
     * Queries users, departments and contacts whose mParentId equals deptId. It then sends them
     * through dataProcessing, so the view gets the same list layout offline as online.
     */
    public void cacheProcessing(Realm realm,String deptId){
        RealmQuery realmQuery = realm.where(UserEntry.class);
        realmQuery.equalTo("mParentId",deptId);
        RealmResults<UserEntry> userRealmResults=realmQuery.findAll();
        RealmQuery dept = realm.where(DeptEntry.class);
        dept.equalTo("mParentId",deptId);
        RealmResults<DeptEntry> deptRealmResults=dept.findAll();
        RealmQuery contact = realm.where(ContactEntry.class);
        contact.equalTo("mParentId",deptId);
        RealmResults<ContactEntry> contactRealmResults=contact.findAll();
        // The Realm results are wrapped in the same entry type the server returns, so
        // dataProcessing does not need to know where the data came from.
        AddressBookEntry addressBookEntry=new AddressBookEntry(contactRealmResults,deptRealmResults,userRealmResults);
        dataProcessing(addressBookEntry,realm);
    }

    /**
     * Turns one address-book entry into a flat list for the view and saves each non-empty group
     * back to Realm. The list order is departments, then two fixed entries, then users, then a
     * header and contacts. The integers are item type codes handed to SectionMultipleItem.
     */
    private void dataProcessing(AddressBookEntry entry, Realm realm) {
        List<SectionMultipleItem> list = new ArrayList<>();
        // Empty or null groups are skipped completely: nothing is saved and no items are added for
        // them.
        if (entry.getDeptEntries() != null && entry.getDeptEntries().size() > 0) {
            BaseRealmUtils.saveDataDeptEntry(realm,entry.getDeptEntries());
            for (DeptEntry item : entry.getDeptEntries()) {
                list.add(new SectionMultipleItem(3, new AddressBookVO(item)));
            }
            // The two fixed entries with ids "888" and "666" and parent "-1" are added only when
            // at least one department came back. A department with no sub-departments therefore
            // shows neither of them.
            DeptEntry itemGroup = new DeptEntry();
            itemGroup.setDeptId("888");
            itemGroup.setDeptName("群组");
            itemGroup.setParentId("-1");
            list.add(new SectionMultipleItem(7, new AddressBookVO(itemGroup)));

            DeptEntry itemSubscription = new DeptEntry();
            itemSubscription.setDeptId("666");
            itemSubscription.setDeptName("订阅号");
            itemSubscription.setParentId("-1");
            list.add(new SectionMultipleItem(6, new AddressBookVO(itemSubscription)));
        }
        if (entry.getUserEntries() != null && entry.getUserEntries().size() > 0) {
            BaseRealmUtils.saveDataUserEntry(realm,entry.getUserEntries());
            for (UserEntry item : entry.getUserEntries()) {
                list.add(new SectionMultipleItem(1, new AddressBookVO(item)));
            }
        }
        if (entry.getContactEntries() != null && entry.getContactEntries().size() > 0) {
            for (ContactEntry item : entry.getContactEntries()) {
                // Every contact is given parent id "-1" before it is saved, whatever parent the
                // server or the cache supplied.
                if (!item.getParentId().equals("-1")){
                    item.setParentId("-1");
                }
            }
            BaseRealmUtils.saveDataContactEntry(realm,entry.getContactEntries());
            // The header item comes just before the contacts and is added only when there is at
            // least one contact.
            list.add(new SectionMultipleItem(true, "常用联系人"));
            for (ContactEntry item : entry.getContactEntries()) {

                list.add(new SectionMultipleItem(2, new AddressBookVO(item)));
            }
        }

        // This is called even when all three groups are empty, so the view then receives an empty
        // list.
        baseView.onGetDateSuccess(list);
    }

    /**
     * Sends the text keys to the voice-assistant endpoint and gives the parsed reply to the view
     * together with the original keys. It follows the same cached-token and refresh pattern as
     * getData.
     */
    public void voiceAssistant(String keys){
        Log.i("1111111222222223333333", "voiceAssistant:--------------- "+keys);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // This path uses a plain Retrofit Call with enqueue instead of addDisposable, so the
        // request is not tracked by the presenter's disposables.
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            RetrofitManager.getInstance().createReq(MainApi.class)
                    .voiceAssistant(
                            token,
                            keys
                    )
                    .enqueue(new Callback<VoiceAssistant>() {
                        @Override
                        public void onResponse(Call<VoiceAssistant> call, Response<VoiceAssistant> response) {
                            if (response.body() != null) {
                                Log.i("1111111222222223333333", "voiceAssistant:--------------- "+response.body()+"");
                                baseView.getVoiceAssistant(response.body(),keys);
                            } else {
                                ToastUtils.showShort("接口调用异常");
                            }
                        }

                        @Override
                        public void onFailure(Call<VoiceAssistant> call, Throwable t) {
                            ToastUtils.showShort("接口调用异常");
                        }
                    });

        }else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry o) {
                        // A refresh reply with any code other than "000000" ends the flow with a
                        // toast, and the voice request is never sent.
                        if (!"000000".equals(o.getCode())){
                            ToastUtils.showShort("接口调用异常");
                            return;
                        }
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, o.getAccess_token());
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", o.getExpires_in());
                        // The new token is passed in directly rather than read back from
                        // preferences, which makes the request independent of whether the put
                        // above has finished.
                        RetrofitManager.getInstance().createReq(MainApi.class)
                                .voiceAssistant(
                                        o.getAccess_token(),
                                        keys
                                )
                                .enqueue(new Callback<VoiceAssistant>() {
                                    @Override
                                    public void onResponse(Call<VoiceAssistant> call, Response<VoiceAssistant> response) {
                                        if (response.body() != null) {
                                            baseView.getVoiceAssistant(response.body(),keys);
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
                public void onError(String errorMsg) {
                    ToastUtils.showShort("接口调用异常");
                }
            });
        }

    }

    /**
     * Fetches a speech token from url plus the authToken path. On a reply with code "200", it
     * gives the token, url, filePath and productId to the view so the view can go on to asr.
     */
    public void asrToken(String url,String filePath,String productId,String Key,String Secret){
        // The same timestamp string goes into both the signature and the request body, so the
        // server can recompute the sign from the values it receives.
        String timestamp = System.currentTimeMillis() + "";
        // sign = MD5(key + productId + timestamp + secret)
        String code = Key + productId + timestamp + Secret;
        String sign = EncryptUtils.encryptMD5ToString(code.getBytes());
        RetrofitManager.getInstance().createReq(AddressBookApi.class)
                .asrToken(url + "/api/v2/public/authToken",
                        new TokenRequestVO(Key, productId, timestamp, sign))
                .enqueue(new Callback<VoiceToken>() {
                    @Override
                    public void onResponse(Call<VoiceToken> call, Response<VoiceToken> response) {
                        VoiceToken body = response.body();
                        if (body!=null){
                            if (body.getCode().equals("200")){
                                // The token is saved as JSON in the default preferences file under
                                // "VoiceToken". That is not the Constans.SP_NAME file used for the
                                // access token.
                                SPUtils.getInstance().put("VoiceToken", GsonUtils.toJson(body));
                                baseView.getToken(url,body,filePath,productId);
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
     * Uploads the audio file at filePath to url plus the ASR path as a multipart form. Token and
     * productId go in the request headers.
     */
    public void asr(String url,String Token,String filePath,String productId){
            File file = new File(filePath);
            // The file is sent as audio/x-amr. The param JSON below must describe the same audio:
            // amr, 1 channel, 2 sample bytes, 8000 Hz.
            RequestBody requestBody = RequestBody.create(MediaType.parse("audio/x-amr"), file);

            MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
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

            Request request = new Request.Builder().addHeader("X-AISPEECH-TOKEN", Token)
                    .addHeader("X-AISPEECH-PRODUCT-ID", productId)
                    .post(multipartBody)
                    .url(url + "/aispeech/portal/api/v1/ba/asr")
                    .build();
            // A new OkHttpClient is created for each call, so this request does not use the
            // Retrofit client behind RetrofitManager.
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i("1111111111", "onFailure: "+e.getMessage());
                    ToastUtils.showShort("识别失败！");
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    // The body is read as a string before parsing. If the JSON cannot be parsed,
                    // asrResult stays null and the code below reaches the unknown-error toast.
                    String string = response.body().string();
                        AsrResult asrResult = null;
                        try {
                            asrResult = GsonUtils. fromJson(string, AsrResult.class);
                        } catch (RuntimeException e) {
                            Log.i("1111111111", "onResponse: "+e.getMessage());
                        }
                        // Status "200" delivers the result to the view when the view is not null,
                        // and "429" shows the daily-limit toast. Any other status shows the
                        // server's message if there is one, or the generic unknown-error toast.
                        if (asrResult != null && "200".equals(asrResult.getStatus())){
                            if (baseView!=null){
                                baseView.getAsr(asrResult);
                            }
                        }else if (asrResult != null && "429".equals(asrResult.getStatus())){
                            ToastUtils.showShort("试用版本当天使用次数已达上限");
                        }else {
                            if (asrResult != null && asrResult.getMessage()!=null){
                                ToastUtils.showShort(asrResult.getMessage());
                            }else {
                                ToastUtils .showShort("未知错误！");
                            }
                        }

                }
            });


    }
}
