/*
 * Builds a device fingerprint and decodes the payload of the stored JWT, alongside thin wrappers
 * over SPUtils, V2SignUtil and RandomUtil. getDeviceID gathers RAM, external storage size, model,
 * hardware name and core count. Depending on three flags that EpassBaseSDK stores, it also adds
 * the Android ID, a su-presence result and a per-install random number. It then hashes the joined
 * text into a name-based UUID. The random number is created once and kept in preferences, so it
 * changes only when that storage is wiped.
 */
package com.garvotor.epassbase.api;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.RandomUtil;
import com.garvotor.epassbase.util.auth.V2SignUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * Epass的一些辅助工具类
 */
public class EpassUtils {

    public static final EpassUtils eaccount = new EpassUtils();

    public static EpassUtils get() {
        return eaccount;
    }

    /**
     * 获取手机的唯一指纹
     *
     * @return
     */
    public String getDeviceID(Context context) {
        //UUID指纹组成
        //android_id
        //root状态
        //重装随机码
        //RAM
        //SD容量
        //手机型号
        //Cpu型号
        //Cpu核数
        boolean isRoot = checkSuFile();

        LogUtil.getInstance().d("是否su：" + isRoot);

        // Read through Settings.System with the Secure key name; it reaches the fingerprint only
        // when the brush-machine flag is on.
        String android_id = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        LogUtil.getInstance().d("唯一标识：" + android_id);
        //随机码，卸载重装后有变化
        LogUtil.getInstance().d("判断是否重装的随机码：" + getRandomNumber(context));
        //手机RAM
        LogUtil.getInstance().d("手机Ram：" + getTotalRam(context));
        //手机SD存储
        LogUtil.getInstance().d("手机SD存储：" + getSDTotalSize() / 1024 / 1024);
        //手机型号
        LogUtil.getInstance().d("手机型号：" + Build.MODEL);
        //手机Cpu型号
        LogUtil.getInstance().d("手机CPU：" + Build.HARDWARE);
        //手机Cpu核心数
        LogUtil.getInstance().d("手机CPU核心数：" + Runtime.getRuntime().availableProcessors());
        //手机屏幕信息
        LogUtil.getInstance().d("手机手机屏幕信息：" + getDisplayInfo(context));

        // The logging above has already called getRandomNumber, so the per-install number is
        // created and stored on the first call even when the reinstall check is off.
        boolean checkBrushMachine = (boolean) SPUtils.get(context, "bambooclound_is_check_bm", false);
        boolean checkRoot = (boolean) SPUtils.get(context, "bambooclound_is_check_root", false);
        boolean checkReinstall = (boolean) SPUtils.get(context, "bambooclound_is_check_reinstall", false);

        if (checkBrushMachine) {
            LogUtil.getInstance().d("已检测是否刷机");
        } else {
            // With the brush-machine check off, the Android ID is blanked; the root and reinstall
            // parts below likewise stay empty unless their flags are set.
            android_id = "";
        }

        String rootStatus = "";
        if (checkRoot) {
            LogUtil.getInstance().d("已检测是否越狱");
            rootStatus = String.valueOf(checkSuFile());
        }
        String reinstallNumber = "";
        if (checkReinstall) {
            LogUtil.getInstance().d("已检测是否重装");
            reinstallNumber = getRandomNumber(context);
        }

        // The parts are joined without separators. With all three flags off, 4GB of RAM,
        // 64000000000 bytes of storage, model X, hardware Y and 8 cores, the input is
        // "4GB64000000000XY8". Changing any flag changes the ID.
        String contentStr = android_id + rootStatus + reinstallNumber + getTotalRam(context) + getSDTotalSize() + Build.MODEL + Build.HARDWARE + Runtime.getRuntime().availableProcessors();

        // A name-based (MD5) UUID, so identical input always gives the same ID.
        UUID uuid = UUID.nameUUIDFromBytes(contentStr.getBytes());
        LogUtil.getInstance().d("最后的设备指纹为：" + uuid.toString());
        return uuid.toString();
    }

    /**
     * Used only for logging; the diagonal is sqrt((w/xdpi)^2 + (h/ydpi)^2), e.g. 1080x2340 at 400
     * dpi gives 2.7 and 5.85, about 6.44.
     */
    private String getDisplayInfo(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        float scWidth = w / xdpi;
        float scHeight = h / ydpi;
        float scSize = (float) Math.sqrt(scWidth * scWidth + scHeight * scHeight);
        LogUtil.getInstance().d("物理分辨率：w:" + w + ",h:" + h);
        LogUtil.getInstance().d("屏幕尺寸:" + scSize);
        return w + "-" + h + "-" + scSize;
    }

    /**
     * 获取设备的随机码，卸载重装后有变化
     *
     * @param context
     * @return
     */
    private String getRandomNumber(Context context) {
        // An empty stored value means none exists yet: a 10-character value is generated, stored
        // and reused on later calls.
        String randomNumber = (String) SPUtils.get(context, "bambooclound_app_random_number", "");
        if ("".equals(randomNumber)) {
            randomNumber = RandomUtil.getNumRandomString(10);
            SPUtils.put(context, "bambooclound_app_random_number", randomNumber);
        }
        return randomNumber;
    }

    /**
     * 获取手机RAM
     *
     * @return 以GB为单位
     */
    public static String getTotalRam(Context context) {//GB
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // Takes the second whitespace-separated field of the first /proc/meminfo line
            // (MemTotal in kB); if reading fails, firstLine stays null and "0GB" is returned.
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (firstLine != null) {
            // Rounds kB up to whole GB: 3850000 / 1048576 is 3.67, giving "4GB".
            totalRam = (int) Math.ceil((Float.valueOf(Float.parseFloat(firstLine) / (1024 * 1024)).doubleValue()));
        }
        return totalRam + "GB";
    }

    /**
     * 获取手机存储
     *
     * @return B
     */
    private long getSDTotalSize() {
        // Returns 0 when external storage is not mounted, which also changes the fingerprint.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getTotalSize(Environment.getExternalStorageDirectory().toString());
        }
        return 0;
    }

    private long getTotalSize(String path) {
        StatFs statFs;
        statFs = new StatFs(path);
        statFs.restat(path);
        // The cast to long before multiplying keeps the product out of int range, e.g. 15,000,000
        // blocks of 4096 bytes is about 61 GB.
        return (long) statFs.getBlockCount() * statFs.getBlockSize();
    }

    /**
     * 手机是否root状态，判断su是否存在即可
     *
     * @return
     */
    private boolean checkSuFile() {
        //手机是否被root
        Process process = null;
        try {
            // Runs "which su"; any output line means su was found. Any failure counts as not
            // found, and the finally block destroys the process whenever one was started.
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 解析JWT的Payload中的信息
     */
    @Nullable
    public JwtDecodeData parseJwtToInfo(Context context) {
        String originJwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(originJwt)) return null;
        // The second dot-separated segment is the payload; it is URL-safe Base64 decoded and
        // parsed as JSON into JwtDecodeData.
        String[] split = originJwt.split("\\.");
        String payload = new String(Base64.decode(split[1], android.util.Base64.URL_SAFE));
        return JSON.parseObject(payload, JwtDecodeData.class);
    }

    /**
     * 清除所有用户信息
     * @param context
     */
    public void clearUserInfo(Context context){
        SPUtils.clearUserInfo(context);
    }
    public String encryt(String content, String key) {
        return V2SignUtil.encryt(content,key);
    }

    public String getRandomString(int len){
        return RandomUtil.getNumRandomString(len);
    }
}
