/*
 * Uploads a picture file, either on its own or for a group given by mid, and downloads the head
 * image for a given mid into the device's image gallery, each after the same token check. Every
 * public method compares the "smartlastTime" value, kept in the preferences named by
 * Constans.SP_NAME, with the current time in milliseconds. If the stored value is greater, the
 * deal method runs at once with the token. Otherwise Api.getToken is called with the old token,
 * the new token and its expires_in are written back to those preferences, and only then does the
 * deal method run. Upload outcomes reach BigPictureView through upLoadSuccess or showError;
 * download outcomes only show toasts.
 */
package om.smartdot.mobile.platform.wk.my;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.download.Callback;

import java.io.File;
import java.io.FileNotFoundException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

public class BigPicturePresenter extends BasePresenter<BigPictureView> {
    public BigPicturePresenter(BigPictureView baseView) {
        super(baseView);
    }

    public void upLoadPic(File file) {
        // When no token is cached, the default "0" is what gets reused or passed to the refresh
        // call.
        String oldaccessToken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();
        // Example: stored 5000 and now 4000 means the cached token is sent directly; a stored 0,
        // the default when nothing was ever written, always sends a refresh request first.
        if (lastTime > currentTime) {
            dealUploadPic(file, oldaccessToken);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(oldaccessToken), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry entry) {
                    // Both values are saved before the upload starts, so later calls from any
                    // method here reuse this token until the stored value is no longer greater
                    // than the current time.
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, entry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", entry.getExpires_in());
                    dealUploadPic(file, entry.getAccess_token());
                }

                // A failed refresh ends the flow here: no upload is sent and the view gets no
                // callback.
                @Override
                public void onError(String e) {
                }
            });

        }
    }

    private void dealUploadPic(File file, String access_token) {
        // The whole file goes into one multipart part named "fileurl", carrying the file's own
        // name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("fileurl", file.getName(), requestBody);
        addDisposable(RetrofitManager.getInstance().createReq(MineApi.class).upLoadPic(body, access_token), new BaseObserver<ResponseCode>(baseView) {
            @Override
            public void onSuccess(ResponseCode code) {
                // Only a non-null response whose code is "000000" counts as success; any other
                // code calls neither upLoadSuccess nor showError.
                if (code != null && "000000".equals(code.getCode())) {
                    baseView.upLoadSuccess(file);
                }
            }

            @Override
            public void onError(String e) {
                // The error text is printed to standard output and also handed to the view to
                // display.
                System.out.print(e);
                baseView.showError(e);
            }
        });
    }


    /**
     * Unlike the upload methods, the caller supplies the token to reuse or refresh, so the cached
     * token is not read here.
     */
    public void downLoadPic(String mid, String oldaccessToken, Context context) {
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();
        if (lastTime > currentTime) {
            dealDownLoadPic(mid, oldaccessToken, context);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(oldaccessToken), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry entry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, entry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", entry.getExpires_in());
                    dealDownLoadPic(mid, entry.getAccess_token(), context);
                }

                @Override
                public void onError(String e) {
                }
            });

        }
    }
    /**
     * The file is saved in the app's private files directory under a millisecond timestamp name; a
     * clock reading of 1234 ms gives "1234.png". That name is also the gallery title.
     */
    @SuppressLint("CheckResult")
    private void dealDownLoadPic(String mid, String oldaccessToken, Context context) {
        File dir = context.getFilesDir();
        String fileName = System.currentTimeMillis() + ".png";

        // The mid goes into the query string, while the token is sent in the access_token header.
        Kalle.Download.get(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + mid)
                .addHeader("access_token",oldaccessToken)
                .directory(dir.getPath())
                .fileName(fileName)
                .perform(new Callback() {
                    @Override
                    public void onStart() {


                    }

                    @Override
                    public void onEnd() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFinish(String path) {
                        Log.i("666666666666", "onFinish: "+path);
                        // The success toast is shown before the gallery insert, so it appears even
                        // if the insert below fails.
                        ToastUtils.showShort("保存成功");
                        try {
                            // Copies the downloaded file into the MediaStore image collection; a
                            // missing file only prints a stack trace.
                            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                    path, fileName, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        //最后通知图库更新
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://")));

                    }

                    @Override
                    public void onException(Exception e) {
                        // A failed download is logged with its message, and the user sees a
                        // failure toast; nothing is inserted into the gallery.
                        Log.i("666666666666", "onException: "+e.getLocalizedMessage());
                        ToastUtils.showShort("保存失败");
                    }


                });
    }

    /**
     * Follows the same token flow as upLoadPic and carries mid through to the group upload.
     */
    public void upGroupPic(File file,String mid) {
        String oldaccessToken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();
        if (lastTime > currentTime) {
            dealUploadGroupPic(file, oldaccessToken,mid);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(oldaccessToken), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry entry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, entry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", entry.getExpires_in());
                    dealUploadGroupPic(file, entry.getAccess_token(),mid);
                }

                @Override
                public void onError(String e) {
                }
            });

        }
    }

    private void dealUploadGroupPic(File file, String access_token,String mid) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("fileurl", file.getName(), requestBody);
        // The group endpoint takes the same "fileurl" part, with the mid placed between the part
        // and the token.
        addDisposable(RetrofitManager.getInstance().createReq(MineApi.class).upLoadGroupPic(body, mid,access_token), new BaseObserver<ResponseCode>(baseView) {
            @Override
            public void onSuccess(ResponseCode code) {
                if(code!=null){
                    System.out.print(code.code);
                }

                // Uses the same success rule and the same upLoadSuccess callback as dealUploadPic,
                // so the view gets the same callback for either kind of upload.
                if (code != null && "000000".equals(code.getCode())) {
                    baseView.upLoadSuccess(file);
                }
            }

            @Override
            public void onError(String e) {
                System.out.print(e);
                baseView.showError(e);
            }
        });
    }
}
