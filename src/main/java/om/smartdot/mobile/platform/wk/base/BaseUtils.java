/*
 * Static helpers that read user and system settings from the Constans.SP_NAME preference file,
 * build a static map image URL, prepare Glide image loads, read video length and decide which
 * request URLs need encryption. The preference readers parse stored JSON with GsonUtils on each
 * call, so they always reflect the latest saved value. Every displayImage overload returns an
 * unstarted Glide request with full disk caching and the memory cache on, which the caller
 * finishes, usually with into().
 */
package om.smartdot.mobile.platform.wk.base;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;

import om.smartdot.mobile.platform.wk.login.SysParamConfig;
import om.smartdot.mobile.platform.wk.login.UserEntry;

public class BaseUtils {
    public static UserEntry getMeInfo() {
        String jsonPayload = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        // Parses the stored JSON again on every call, so each caller gets a new object.
        return GsonUtils.fromJson(jsonPayload, UserEntry.class);
    }
    public static boolean getWater(){
        String allowWatermarkJson = SPUtils.getInstance(Constans.SP_NAME).getString("CLIENT_ALLOW_WATERMARK");
        // The flag is stored as a JSON string and is parsed before comparison; only "on" gives
        // true, while "off", a missing value or anything else gives false.
        String   allowWatermark= GsonUtils.fromJson(allowWatermarkJson,String.class);
        if ("on".equals(allowWatermark)){
           return true;
       }else if("off".equals(allowWatermark)){
           return false;
        } else
       return false;
    }
    public static String getTempUserid() {
        // Stored as plain text, unlike the JSON kept under user_info.
        return SPUtils.getInstance(Constans.SP_NAME).getString("user_info_temp");
    }
    public static void setTempUserid(String userName) {
        SPUtils.getInstance(Constans.SP_NAME).put("user_info_temp",userName);
    }
    public static String getMapUrl(double latitude,double longitude){
        // Longitude comes before latitude in both the location and marker parameters, the order
        // the AMap static map service uses; latitude 31.2 and longitude 121.5 give
        // location=121.5,31.2.
        // the map vendor's host is pointed at the setting's server, as the app's other hosts are
        String mapUrl = SmartDotApplication.getServerBase() + "amap/v3/staticmap?location="
                + longitude +","
                + latitude+
                "&zoom=15&size=240*120&scale=2&markers=-1,";
        String baseUrl = BuildConfig.api;
        SysParamConfig sysParamConfig = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO"), SysParamConfig.class);
        // sysParamConfig must be non-null here. With no mappin_sl value, the marker image comes
        // from the part of baseUrl before "admin_api/"; otherwise it comes from a fixed host.
        if (TextUtils.isEmpty(sysParamConfig.getMappin_sl())&&baseUrl.contains("admin_api")) {
            String url = baseUrl.split("admin_api/")[0];
            mapUrl =mapUrl+url+"install/pic_reddot_dingzh.png" +",0:"
                    + longitude +","
                    + latitude+
                    "&key=YOUR_AMAP_KEY";
        } else {
            mapUrl+="https://smarthome.example:28000/install/pic_reddot_dingzh.png" +",0:"
                    + longitude +","
                    + latitude +
                    "&key=YOUR_AMAP_KEY";
        }
        return mapUrl;
    }

    public static RequestBuilder<Drawable> displayImage(Context context, GlideUrl images) {
        return Glide
                .with(context)
                .load(images)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

    }

    public static RequestBuilder<Drawable> displayImage(Context context, Uri uri) {
        return Glide
                .with(context)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
    }

    public static RequestBuilder<Drawable> displayImage(Context context, String images) {
        return Glide
                .with(context)
                .load(images)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

    }

    /**
     * Builds the same Drawable request as the Uri overload of displayImage.
     */
    public static RequestBuilder<Drawable> displayImageGif(Context context, Uri images) {
        return Glide
                .with(context)
                .load(images)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
    }

    /**
     * Passing a Fragment ties the request to that fragment's lifecycle rather than the activity's.
     */
    public static RequestBuilder<Drawable> displayImage(Fragment context, GlideUrl images) {
        return Glide
                .with(context)
                .load(images)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
    }

    public static RequestBuilder<Drawable> displayImage(Context context, Drawable images) {
        return Glide
                .with(context)
                .load(images)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
    }
    public static RequestBuilder<Drawable> displayImage(Context context, byte[] images) {
        return Glide
                .with(context)
                .load(images)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
    }
    /**
     * 获取本地视频时长（秒），失败返回0
     *
     * @param path
     * @return
     */
    public static int getLocalVideoDuration(String path) {
        MediaMetadataRetriever        mmr      = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String                  duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is in milliseconds, so 12500 becomes 12 by integer division; an
            // unreadable path or missing duration throws and ends in the catch, which returns 0.
            return Integer.parseInt(duration) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean needRequireEncrypt(String url){
        boolean needEncrypt = true;
        // Only URLs containing one of these paths skip encryption; the match is by substring, so
        // any longer URL that contains one skips it too.
        String[] httpUrls = {"api/home/sysAnalysis", "api/group/group_head_upload", "api/org/orguser_current_userhead_upload","api/sys/login"};
        // Null or empty URLs default to needing encryption.
        if(TextUtils.isEmpty(url)){
            return needEncrypt;
        }
        for(int i = 0;i<httpUrls.length;i++){
            if (url.contains(httpUrls[i])){
                needEncrypt =false;
            }
        }
        return needEncrypt;
    }
}
