/*
 * Gson model of the server's system parameters, cached as JSON under "SYS_INFO" in the app's
 * preferences file and parsed by readConfig and by SplashActivity. Each field binds to the JSON
 * key in its SerializedName, not to its Java name, so renaming a field is safe but changing a key
 * breaks parsing. Almost all values are kept as raw strings, and callers compare them themselves;
 * SplashActivity, for example, allows screenshots only for the exact value "on". Getters and
 * setters only read and write the fields, and GROUP_MANAGER_NUM has a getter but no setter.
 */
package om.smartdot.mobile.platform.wk.login;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.annotations.SerializedName;

import om.smartdot.mobile.platform.wk.base.Constans;

public
class SysParamConfig {
    //音视频开关
    @SerializedName("TURN_ON_AUDIO_AND_VIDEO")
    private String open_aduio_and_video;
    //音视频的地址
    @SerializedName("OPEN_VOICE_ADDRESS_BOOK_URL")
    private String open_voice_address_book_url;
    //阅后即焚
    @SerializedName("DESTROY_READ_TIME")
    private String destroy_read_time;
    //截屏
    @SerializedName("CLIENT_ALLOW_RECORDING_SCREENSHOT")
    private String client_allow_recording_screenshot;

    //SM4_ENCRYPTION
    @SerializedName("SM4_ENCRYPTION")
    private String sM4ENCRYPTION;

    //水印开关
   @SerializedName("CLIENT_ALLOW_WATERMARK")
    private String client_allow_watermark;
    //APP_CACHED_DATA
    @SerializedName("APP_CACHED_DATA")
    private String app_cached_data;
    // 客户端下载地址
    @SerializedName("CLIENT_DOWNLOAD_URL")
    private String clientDownloadUrl;
    // 接口地址
    @SerializedName("API_URL")
    private String mAPIURL;

    // 单达通配置key
    @SerializedName("APP-KEY")
    private String mAPPKEY;

    /**
     * Bound to CLIENT_MAP_PINS and read through getMappin_sl and setMappin_sl.
     */
    @SerializedName("CLIENT_MAP_PINS")
    private String mappin_sl;

    // 单达通配置secret
    @SerializedName("APP-SECRET")
    private String mAPPSECRET;
    /**
     * The only numeric field; when the key is absent from the JSON it keeps the int default of 0
     * instead of null.
     */
    @SerializedName("GROUP_MANAGER_NUM")
    private int groupManagerNum;

    /**
     * Plain field accessors with no parsing or checks; each returns whatever Gson stored, which is
     * null for a key missing from the JSON.
     */
    public String getsM4ENCRYPTION() {
        return sM4ENCRYPTION;
    }

    public void setsM4ENCRYPTION(String sM4ENCRYPTION) {
        this.sM4ENCRYPTION = sM4ENCRYPTION;
    }

    public String getMappin_sl() {
        return mappin_sl;
    }

    public void setMappin_sl(String mappin_sl) {
        this.mappin_sl = mappin_sl;
    }

    public int getGroupManagerNum() {
        return groupManagerNum;
    }
    public String getClient_allow_watermark() {
        return client_allow_watermark;
    }

    public void setClient_allow_watermark(String client_allow_watermark) {
        this.client_allow_watermark = client_allow_watermark;
    }
    public String getApp_cached_data() {
        return app_cached_data;
    }

    public void setApp_cached_data(String app_cached_data) {
        this.app_cached_data = app_cached_data;
    }
    public String getClient_allow_recording_screenshot() {
        return client_allow_recording_screenshot;
    }

    public void setClient_allow_recording_screenshot(String client_allow_recording_screenshot) {
        this.client_allow_recording_screenshot = client_allow_recording_screenshot;
    }



    public String getDestroy_read_time() {
        return destroy_read_time;
    }

    public void setDestroy_read_time(String destroy_read_time) {
        this.destroy_read_time = destroy_read_time;
    }

    public String getOpen_aduio_and_video() {
        return open_aduio_and_video;
    }

    public void setOpen_aduio_and_video(String open_aduio_and_video) {
        this.open_aduio_and_video = open_aduio_and_video;
    }

    public String getOpen_voice_address_book_url() {
        return open_voice_address_book_url;
    }

    public void setOpen_voice_address_book_url(String open_voice_address_book_url) {
        this.open_voice_address_book_url = open_voice_address_book_url;
    }
    public String getOpen_voice_address_book() {
        return open_voice_address_book;
    }

    public void setOpen_voice_address_book(String open_voice_address_book) {
        this.open_voice_address_book = open_voice_address_book;
    }

    public String getOpen_voice_address_book_secret_key() {
        return open_voice_address_book_secret_key;
    }

    public void setOpen_voice_address_book_secret_key(String open_voice_address_book_secret_key) {
        this.open_voice_address_book_secret_key = open_voice_address_book_secret_key;
    }

    public String getOpen_voice_address_book_public_key() {
        return open_voice_address_book_public_key;
    }

    public void setOpen_voice_address_book_public_key(String open_voice_address_book_public_key) {
        this.open_voice_address_book_public_key = open_voice_address_book_public_key;
    }

    public String getOpen_voice_address_book_product_id() {
        return open_voice_address_book_product_id;
    }

    public void setOpen_voice_address_book_product_id(String open_voice_address_book_product_id) {
        this.open_voice_address_book_product_id = open_voice_address_book_product_id;
    }

    /**
     * Declared after the methods but bound by Gson like the fields above, since Gson binds fields
     * wherever they are declared.
     */
    @SerializedName("OPEN_VOICE_ADDRESS_BOOK")
    private String open_voice_address_book;
    @SerializedName("OPEN_VOICE_ADDRESS_BOOK_SECRET_KEY")
    private String open_voice_address_book_secret_key;
    @SerializedName("OPEN_VOICE_ADDRESS_BOOK_PUBLIC_KEY")
    private String open_voice_address_book_public_key;
    @SerializedName("OPEN_VOICE_ADDRESS_BOOK_PRODUCT_ID")
    private String open_voice_address_book_product_id;
    public String getClientDownloadUrl()
        {
            return clientDownloadUrl;
        }

    public void setClientDownloadUrl(String clientDownloadUrl)
        {
            this.clientDownloadUrl = clientDownloadUrl;
        }

    public String getAPIURL()
        {
            return mAPIURL;
        }

    public void setAPIURL(String apiURL)
        {
            mAPIURL = apiURL;
        }

    public String getAPPKEY()
        {
            return mAPPKEY;
        }

    public void setAPPKEY(String APPKEY)
        {
            mAPPKEY = APPKEY;
        }

    public String getAPPSECRET()
        {
            return mAPPSECRET;
        }

    public void setAPPSECRET(String APPSECRET)
        {
            mAPPSECRET = APPSECRET;
        }

    /**
     * Re-reads and parses the cached JSON on each call, with no caching, so it reflects the latest
     * stored value. SplashActivity null-checks the same parse before use.
     */
    public static SysParamConfig readConfig() {
           return GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO"), SysParamConfig.class);
    }
}
