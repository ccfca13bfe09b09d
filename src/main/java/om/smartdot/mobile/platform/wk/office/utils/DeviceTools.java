/*
 * Builds a map of device header values (an identifier, OS name and release, manufacturer and
 * model, and a fixed app version) and logs it as JSON before returning it. The identifier is the
 * telephony device id unless both the app's target SDK and the running system are above P. In that
 * case it is a UUID derived from the Android ID. If the Android ID is empty or equals one specific
 * constant, a UUID is built from build-field digits and the serial, with a random UUID as the last
 * step.
 */
package om.smartdot.mobile.platform.wk.office.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.orhanobut.logger.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

public class DeviceTools {

    /**
     * 组装设备信息请求头
     */
    @SuppressLint("HardwareIds")
    public static HashMap<String, String> getDeviceMap(Context context) {
        HashMap<String, String> deviceMap = new HashMap<>();
        deviceMap.put("X-DeviceId", getDeviceId(context));


        deviceMap.put("X-OS", "Android");
        deviceMap.put("X-OS_Version", Build.VERSION.RELEASE);
        // Manufacturer and model joined by an underscore.
        deviceMap.put("X-Brand", Build.MANUFACTURER + "_" + Build.MODEL);
        deviceMap.put("X-AppVersionName", "3.2.0.0.19");
        Logger.json(GsonUtils.toJson(deviceMap));
        return deviceMap;
    }

    /**
     * 获取手机在发放的设备 id
     */
    public static String getDeviceId(Context context) {
        // Both conditions must hold; if either the target SDK or the running system is P or lower,
        // the telephony id is used.
        if (context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return getUniqueID(context);
        } else {
            return getTelId(context);
        }
    }

    /**
     * 获取设备imei
     */
    @SuppressLint("HardwareIds")
    private static String getTelId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        @SuppressLint({"MissingPermission", "HardwareIds"}) String deviceId = telephonyManager.getDeviceId();
        return deviceId;
    }

    /**
     * 获取android Q 硬件标识
     */
    @SuppressLint("HardwareIds")
    private static String getUniqueID(Context context) {
        //Android ID
        String androidDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device_id = "";

        // A name-based UUID from the Android ID bytes, so the same Android ID always yields the
        // same result.
        if (!TextUtils.isEmpty(androidDeviceId) && !"9774d56d682e549c".equals(androidDeviceId)) {
            byte[] bytes = androidDeviceId.getBytes(StandardCharsets.UTF_8);
            device_id = UUID.nameUUIDFromBytes(bytes).toString();
        } else {
            device_id = getUUID();
        }

        //如果上面还是有问题，那么只有给出终极方案
        if (TextUtils.isEmpty(device_id)) {
            device_id = UUID.randomUUID().toString();
        }
        return device_id;
    }

    @SuppressLint("HardwareIds")
    private static String getUUID() {
        String androidUuid;
        // "35" followed by thirteen digits, each one a build field's length modulo 10, in the
        // order written, with a null CPU_ABI counting as 0. For example, a BRAND of length 7 adds
        // the digit 7, and one of length 12 adds 2, giving 15 characters in all.
        String m_szDevIDShort = "35" + //we make this look like a valid IMEI
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +

                (Build.CPU_ABI != null ? Build.CPU_ABI.length() : 0) % 10 + Build.DEVICE.length() % 10 +

                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +

                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +

                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +

                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +

                Build.USER.length() % 10;
        // On P or lower the serial is read, through getSerial from O onward. The digit string's
        // hash and the serial's hash, widened to long, form the two halves of the UUID.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                String serial;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serial = Build.getSerial();
                } else {
                    serial = Build.SERIAL;
                }
                //使用硬件信息拼凑出来的15位号码
                androidUuid = new UUID(m_szDevIDShort.hashCode(),
                        serial.hashCode()).toString();
            } catch (Exception exception) {
                // If reading the serial throws, a random suffix takes its place, so this branch
                // yields a different value on each call.
                String serial = "serial" + UUID.randomUUID().toString();
                //使用硬件信息拼凑出来的15位号码
                androidUuid = new UUID(m_szDevIDShort.hashCode(),
                        serial.hashCode()).toString();
            }
        } else {
            // Above P no serial is read, so the second half comes from a random string and the
            // result differs on each call.
            String serial = "unknown" + UUID.randomUUID().toString();
            //使用硬件信息拼凑出来的15位号码
            androidUuid = new UUID(m_szDevIDShort.hashCode(),
                    serial.hashCode()).toString();
        }
        return androidUuid;
    }
}
