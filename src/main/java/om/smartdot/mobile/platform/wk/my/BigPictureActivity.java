/*
 * Shows one avatar full screen and lets the user replace it: a user's avatar when type is empty, a
 * group's otherwise. initData builds a versioned download URL from Realm data and loads it through
 * Glide with an access_token header. When the stored expiry time has passed, it first refreshes
 * the token over Retrofit. The title bar's right button opens a bottom popup that starts a camera
 * or gallery pick with a square crop, and the chosen file goes to the presenter. upLoadSuccess
 * then bumps the stored avatar version and sets upLoadflag, which goes back to the caller as
 * head_upload when the screen closes.
 */
package om.smartdot.mobile.platform.wk.my;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.github.chrisbanes.photoview.PhotoView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import io.realm.Realm;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.DrawAvatarText;
import om.smartdot.mobile.platform.wk.base.GlideEngine;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.model.Group;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Route(path = "/mine/BigPictureActivity")
public class BigPictureActivity extends BaseActivity<BigPicturePresenter> implements BigPictureView, TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Display name, used only to draw the placeholder avatar and to save the updated user or group
     * record.
     */
    @Autowired(name = "user_name")
    public String name;
    /**
     * Holds a user id, or a group id when type is set; it goes into the download URL and into the
     * group upload call.
     */
    @Autowired(name = "user_id")
    public String userId;
    /**
     * Access token sent as the access_token header, and also the token passed to the refresh
     * request when the stored expiry has passed.
     */
    @Autowired(name = "user_token")
    public String token;
    /**
     * Null or empty selects user-avatar mode; any other value selects group-avatar mode, which
     * changes the URL, popup layout, upload call and title.
     */
    @Autowired(name = "big_pic_show_type")
    public String type;
    /**
     * Only "1" or "2" show the right title-bar button in group mode; any other value hides it, so
     * the group avatar cannot be changed from here.
     */
    @Autowired(name = "group_manager")
    public String manager;

    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.big_avatar)
    PhotoView bigAvatar;

    /**
     * Set after a successful upload and returned as head_upload on leaving, so the caller can tell
     * whether the avatar changed; it is reset to false after each report.
     */
    private boolean upLoadflag=false;

    /**
     * Created lazily by getTakePhoto and shared by the lifecycle hooks and showPop.
     */
    private TakePhoto takePhoto;
    /**
     * Kept from invoke when the permission check must wait, so onRequestPermissionsResult can hand
     * it back to PermissionManager.
     */
    private InvokeParam invokeParam;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_bigpic;
    }

    @Override
    protected BigPicturePresenter createPresenter() {
        return new BigPicturePresenter(this);
    }

    @Override
    public void initData() {
        super.initData();
        // User mode: the avatar version read from Realm is part of the URL, so a new version gives
        // a new URL and Glide's cache, keyed by URL, does not return the older image.
        if(TextUtils.isEmpty(type)){
            Realm realm = Realm.getDefaultInstance();
            Long versionCode = ChatRealmUtil.getAvatarLastVersion(userId, realm);
            // Token still valid: load directly, otherwise refresh it first
            if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L) > System.currentTimeMillis()) {

                // For example, userId "u7" with version 3 gives the api base followed by
                // api/org/orguser_userhead_download?mid=u7&version=3; getHeaders builds a fresh
                // map holding the token on each call.
                GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + userId + "&version=" + versionCode, new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> hearts = new HashMap<String, String>();
                        hearts.put("access_token", token);
                        return hearts;
                    }
                });
                // The placeholder is a letter avatar drawn from userId and name, shown until the
                // download finishes.
                BaseUtils.displayImage(this, glideUrl).placeholder(new BitmapDrawable(DrawAvatarText.defaultAvatar(userId, name, 800))).centerCrop().into(bigAvatar);
            } else {
                // Expiry is not in the future, or was never stored and defaults to 0, so a refresh
                // is requested first and the avatar loads inside the asynchronous callback.
                RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                    @Override
                    public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                        // Success needs both a body and code "000000"; the new token and its
                        // expiry are then cached in SharedPreferences for later checks, and the
                        // new token is sent for this download.
                        if (response.body() != null && "000000".equals(response.body().getCode())) {
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                            GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + userId + "&version=" + versionCode, new Headers() {
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> hearts = new HashMap<String, String>();
                                    hearts.put("access_token", response.body().getAccess_token());
                                    return hearts;
                                }
                            });
                            BaseUtils.displayImage(BigPictureActivity.this, glideUrl).placeholder(new BitmapDrawable(DrawAvatarText.defaultAvatar(userId, name, 800))).centerCrop().into(bigAvatar);
                        } else {
                            // The refresh was answered but not accepted, so the download is still
                            // attempted with the token from the intent.
                            GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + userId + "&version=" + versionCode, new Headers() {
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> hearts = new HashMap<String, String>();
                                    hearts.put("access_token", token);
                                    return hearts;
                                }
                            });
                            BaseUtils.displayImage(BigPictureActivity.this, glideUrl).placeholder(new BitmapDrawable(DrawAvatarText.defaultAvatar(userId, name, 800))).centerCrop().into(bigAvatar);
                        }
                    }

                    @Override
                    public void onFailure(Call<RefreshEntry> call, Throwable t) {
                        // The refresh request itself failed, so no download is tried and only the
                        // letter avatar is shown.
                        bigAvatar.setImageDrawable(new BitmapDrawable(DrawAvatarText.defaultAvatar(userId, name, 800)));
                    }
                });

            }
        }else {
            // Group mode: only manager values "1" and "2" expose the right button that changes the
            // picture.
            if ("2".equals(manager)||"1".equals(manager)) {
                tlBarL.getRightView().setVisibility(View.VISIBLE);
            }else {
                tlBarL.getRightView().setVisibility(View.GONE);
            }
            Realm realm = Realm.getDefaultInstance();
            // The group avatar version comes from its own Realm query and is an int here, unlike
            // the Long used for users.
            int versionCode = ChatRealmUtil.getGroupAvatarNum(userId, realm);
            if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L) > System.currentTimeMillis()) {

                // Same scheme as the user case against the group endpoint, for example
                // groupid=g1&version=2; the group icon serves as both placeholder and error image.
                GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/group/group_head_download?" + "groupid=" + userId + "&version=" + versionCode, new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> hearts = new HashMap<String, String>();
                        hearts.put("access_token", token);
                        return hearts;
                    }
                });
                BaseUtils.displayImage(this, glideUrl).placeholder(R.mipmap.address_group).error(R.mipmap.address_group).centerCrop().into(bigAvatar);
            } else {
                // Same refresh-then-load sequence as the user branch, using the group URL and the
                // group icon as fallback.
                RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                    @Override
                    public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                        if (response.body() != null && "000000".equals(response.body().getCode())) {
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                            GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/group/group_head_download?" + "groupid=" + userId + "&version=" + versionCode, new Headers() {
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> hearts = new HashMap<String, String>();
                                    hearts.put("access_token", response.body().getAccess_token());
                                    return hearts;
                                }
                            });
                            BaseUtils.displayImage(BigPictureActivity.this, glideUrl).placeholder(R.mipmap.address_group).error(R.mipmap.address_group).centerCrop().into(bigAvatar);
                        } else {
                            GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/group/group_head_download?" + "groupid=" + userId + "&version=" + versionCode, new Headers() {
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> hearts = new HashMap<String, String>();
                                    hearts.put("access_token", token);
                                    return hearts;
                                }
                            });
                            BaseUtils.displayImage(BigPictureActivity.this, glideUrl).placeholder(R.mipmap.address_group).error(R.mipmap.address_group).centerCrop().into(bigAvatar);
                        }
                    }

                    @Override
                    public void onFailure(Call<RefreshEntry> call, Throwable t) {
                        // The refresh request failed outright, so the default group icon is shown
                        // without attempting the download.
                        bigAvatar.setImageResource(R.mipmap.address_group);
                    }
                });
            }
        }

        // Both the left title button and the system back button report upLoadflag with RESULT_OK
        // before closing, so the caller gets a result either way.
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("head_upload",upLoadflag);
                setResult(RESULT_OK,intent);
                upLoadflag=false;
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                showPop(view);
            }
        });
        // Group mode sets its own title text; user mode keeps the title from the layout.
        if (!TextUtils.isEmpty(type)) {
            tlBarL.setTitle("群组头像");
        }
    }
    /**
     * The result must be set before super.onBackPressed finishes the activity, or the caller would
     * not receive it.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        intent.putExtra("head_upload",upLoadflag);
        setResult(RESULT_OK,intent);
        upLoadflag=false;
        super.onBackPressed();
    }

    /**
     * Prepares TakePhoto compression and options, then shows a bottom popup whose items depend on
     * the mode. User mode adds a save-photo item that asks the presenter to download the avatar;
     * group mode offers only camera, album and cancel.
     */
    private void showPop(View anchor) {
        takePhoto = getTakePhoto();
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        // The file name is the current time in milliseconds under files/smartim, and the folder is
        // created if it does not exist yet.
        File file = new File(context.getFilesDir().getAbsolutePath() + "/smartim/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        if (TextUtils.isEmpty(type)) {
            QuickPopupBuilder.with(context)
                    .contentView(R.layout.pop_item_avatar)
                    .config(new QuickPopupConfig()
                            .gravity(Gravity.CENTER_HORIZONTAL)
                            .withClick(R.id.tv_take_photo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openCamera();
                                }
                            }, true)
                            .withClick(R.id.tv_ablum, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openGallery();
                                }
                            }, true)
                            .withClick(R.id.tv_save_photo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The download is handed to the presenter with the current id,
                                    // the token and this activity.
                                    presenter.downLoadPic(userId, token, BigPictureActivity.this);

                                }
                            }, true)

                            .withClick(R.id.tv_cancel, new View.OnClickListener() {
                                // The cancel item has no action of its own; the true flag still
                                // closes the popup when it is tapped.
                                @Override
                                public void onClick(View v) {

                                }
                            }, true)).build().setPopupGravity(Gravity.BOTTOM).showPopupWindow();
        } else {
            QuickPopupBuilder.with(context)
                    .contentView(R.layout.pop_item_photo_l)
                    .config(new QuickPopupConfig()
                            .gravity(Gravity.CENTER_HORIZONTAL)
                            .withClick(R.id.tv_take_photo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openCamera();
                                }
                            }, true)
                            .withClick(R.id.tv_ablum, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openGallery();
                                }
                            }, true)
                            .withClick(R.id.tv_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, true)).build().setPopupGravity(Gravity.BOTTOM).showPopupWindow();
        }
    }

    /**
     * Opens the camera through PictureSelector with compression on and a 1:1 starting crop frame
     * that can be resized freely; the result is uploaded as a user or group avatar according to
     * the mode.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .isCompress(true)
                .withAspectRatio(1, 1)
                .showCropFrame(true)
                .isDragFrame(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .freeStyleCropEnabled(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (TextUtils.isEmpty(type)) {
                            // Only the first picked item is used, and its compressed copy is read
                            // because compression was enabled above.
                            presenter.upLoadPic(new File(result.get(0).getCompressPath()));
                        } else {
                            presenter.upGroupPic(new File(result.get(0).getCompressPath()), userId);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Works like openCamera but picks from the album, with the same crop settings and the same
     * result handling.
     */
    private void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isCompress(true)
                .withAspectRatio(1, 1)
                .showCropFrame(true)
                .isDragFrame(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .freeStyleCropEnabled(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (TextUtils.isEmpty(type)) {
                            presenter.upLoadPic(new File(result.get(0).getCompressPath()));
                        } else {
                            presenter.upGroupPic(new File(result.get(0).getCompressPath()), userId);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * TakePhoto's success callback, separate from the PictureSelector callbacks; it uploads the
     * compressed image by mode in the same way and ignores a null result.
     */
    @Override
    public void takeSuccess(TResult result) {
        if (result != null) {

            File file = new File(result.getImage().getCompressPath());
            if (TextUtils.isEmpty(type)) {
                presenter.upLoadPic(file);
            } else {
                presenter.upGroupPic(file, userId);
            }
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        System.out.println(msg + "66666666666666666666");
    }

    @Override
    public void takeCancel() {

    }

    /**
     * TakePhoto asks here before running a call that needs permissions; a WAIT answer means a
     * runtime request is pending, so the call parameters are kept for later.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Passes the permission outcome on so PermissionManager can continue or drop the stored
     * invokeParam.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Wraps TakePhotoImpl in a proxy from TakePhotoInvocationHandler so its calls pass through
     * invoke first; it is built once and reused.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * TakePhoto is created and given the saved state before the base onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Lets TakePhoto save its own pending state alongside the activity's.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Every activity result goes to TakePhoto as well as to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Caps compressed output at 100 * 1024 = 102400 bytes and at the larger of width and height,
     * here 1000 pixels; enableReserveRaw(true) keeps the uncompressed original as well.
     */
    private void configCompress(TakePhoto takePhoto) {
        int maxSize = 100 * 1024;
        int width = 1000;
        int height = 1000;
        CompressConfig config;
        config = new CompressConfig.Builder()
                .setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(true)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * Uses the system gallery rather than TakePhoto's own and turns off image rotation correction.
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(false);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * Builds 1000 x 1000 output crop settings that use the system crop tool rather than
     * TakePhoto's own.
     */
    private CropOptions getCropOptions() {

        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(1000).setOutputY(1000);
        builder.setWithOwnCrop(false);

        return builder.create();
    }


    /**
     * Upload success callback: shows the local file at once and marks the change for the caller.
     * It also raises the stored avatar version by one, for example from 3 to 4, so the next
     * download URL differs from the cached one.
     */
    @Override
    public void upLoadSuccess(File file) {
        upLoadflag=true;
        Glide.with(context).load(file).into(bigAvatar);
        if (TextUtils.isEmpty(type)) {
            ChatRealmUtil.updateUserAvatar(userId, name, (ChatRealmUtil.getAvatarLastVersion(userId, Realm.getDefaultInstance())+1L), Realm.getDefaultInstance());
        } else {
            // Group mode rewrites the Group record with its existing getGroupNum value and with
            // the avatar count raised by one.
            ChatRealmUtil.saveGroup(new Group(userId, name, ChatRealmUtil.getGroupNum(userId, Realm.getDefaultInstance()), ChatRealmUtil.getGroupAvatarNum(userId, Realm.getDefaultInstance())+1), Realm.getDefaultInstance());
        }
    }

    private void downLoadPic() {
    }
}
