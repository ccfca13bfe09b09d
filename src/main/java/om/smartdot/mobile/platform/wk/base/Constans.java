/*
 * Holds the app's shared constants: key strings for intent extras and stored preferences, integer
 * request codes for activity results, list-mode numbers, download-state and file-extension
 * strings, and media directory paths. The path fields are filled once, when the class is first
 * initialized, by calling FileUtils.getDirZX. The final primitive and String constants are
 * compile-time constants, so javac copies their values into each class that uses them. A handful
 * of fields are static but not final, so any code can reassign them and every reader in the
 * process then sees the new value.
 */
package om.smartdot.mobile.platform.wk.base;

public class Constans {


    /**
     * Mutable process-wide flag that starts as false; because it is not final, whichever code last
     * wrote it decides what every later reader sees.
     */
    public static boolean ISHOMEVOICE = false;

    /*
     * 临时消息发送时间
     * */
    public static final String MESSAGE_SENT_TIME = "message_sent_time";


    /**
     * Each directory path is computed once during class initialization by passing a subfolder name
     * to FileUtils.getDirZX, and the field keeps that returned value for the life of the process.
     */
    public static final String AUDIO_SAVE_DIR = FileUtils.getDirZX("audio");
    public static final String VIDEO_SAVE_DIR = FileUtils.getDirZX("video");
    public static final String PHOTO_SAVE_DIR = FileUtils.getDirZX("photo");
    public static final String EMIOJ_PATH = FileUtils.getDirZX("emoji");
    public static final String HEADER_SAVE_DIR = FileUtils.getDirZX("header");

    //文字大小缩放比例
    public static final String APP_TEXT_SIZE_SCALE = "app_text_size_scale";
    /**
     * The value is a key name used to store or look up a URL, not the URL itself.
     */
    public static final String BASE_URL = "im_base_url";
    public static final String TARGET_ID = "target_id";
    public static final String MEDIA_PATH = "image_or_video";
    /**
     * These chat-type values are not final, so they are not compile-time constants and cannot
     * serve as switch case labels; reassigning one changes the value for every later comparison.
     */
    public static String CHAT_PRIVATE = "chat_private";//私聊
    public static String CHAT_GROUP = "chat_group";//群聊
    public static String CHAT_SYSTEM = "chat_system";//系统消息
    public static final String TARGRT_TYPE = "target_type";
    public static final String SET_CHANG_ON = "on";
    public static final String SET_CHANG_OFF = "off";
    public static final String OperationType = "create_or_join";

    public static final String BIG_PIC_SHOW_TYPE = "big_pic_show_type";

    public static final String For_REFRESH_UI = "refresh_ui";
    public static final String GROUP_NUM = "group_num";
    /*
     * 邮箱号
     * */
    public static final String EMAIL_NUMBER = "emailNum";
    /*
     * 手机号
     * */
    public static final String PHONE_NUMBER = "phoneNum";

    public static final String USERINFOTEMP = "user_info_temp";

    /***********************登录后存储用户信息****************************/
    public static final String USERINFO = "user_info";
    public static final String USERID = "user_id";
    public static final String USERNAME = "user_name";
    public static final String USERTOKEN = "user_token";
    /*
* 更新返回的Result_Code
* */
    public static final int REQUEST_CODE_REFRSH_THIS_UI = 1019;
    /*
     * 搜索添加获取信息
     * */
    public static final String SEARCH_INFO = "searchInfo";
    public static final String FINISH_THIS_UI = "finish_ui";
    public static final String SEARCH_CHECK = "search_check";
    /*
     * 返回首页
     * */
    public static final int GOTO_MAIN = 1011;
    public static final int GOTO_LOGIN = 1010;

    public static final String FOR_RESULT_KEY = "flag_clear_success";
    public static final String FOR_GROP_QUIT = "flag_quit_success";
    /**
     * Android's FragmentActivity accepts only request codes that fit in the low 16 bits, below
     * 65536, for results routed to fragments; every code in this class, from 1000 up to 10018,
     * stays within that range.
     */
    public static final int PIC_CHANGE = 1007;
    public static final String NICKNAME = "nick_name";
    public static final String PIC_UPLOAD = "head_upload";
    public static final int REQUEST_CODE_ADD_MEMBER = 1007;
    public static final int REQUEST_CODE_BIG_PIC = 1006;
    public static final int REQUEST_CODE_MODIFY_GROUP_NAME = 1008;
    public static final int REQUEST_CODE_PRIVATE_ADD_MEMBER = 1009;
    public static final int REQUEST_CODE_MODIFY_PHONE = 1012;
    public static final int REQUEST_CODE_MODIFY_EMAIL = 1013;
    public static final int REQUEST_CODE_MODIFY_GROUP_USER = 1014;
    public static final int REQUEST_CODE_REMOVE_GROUP_MANAGER = 10018;
    public static final int REQUEST_CODE_ADD_GROUP_MANAGER = 10017;
    //数据设置刷新
    public static final int REQUEST_CODE_REFREASH_LIST = 1018;
    public static final int REQUEST_CODE_REMOVE_GROUP_USER = 1015;
    public static final int REQUEST_CODE_TAKE_PHOTO = 1002;
    public static final int REQUEST_CODE_CHOOSE_PICTURE = 1000;
    public static final int REQUEST_CODE_FORWARD_GROUP = 1021;
    public static final int REQUEST_CODE_MODIFY_GROUP_NOTICE = 1022;
    public static final int REQUEST_CODE_TRANSFER_GROUP_CREATOR = 1023;
    public static final int REQUEST_CODE_CHOOSE_FILE = 1003;
    public static final int REQUEST_CODE_CROP_PICTURE = 1005;
    /**
     * List modes are plain ints rather than an enum, so the compiler accepts any int; in this set
     * of values, 2, 4 and 8 are unassigned.
     */
    public static final int ADDRESS_TYPE_BOOK = 0;
    public static final int ADDRESS_TYPE_RESENT_MSG = 1;
    public static final int ADDRESS_TYPE_CREATE_GROUP = 3;
    public static final int ADDRESS_TYPE_SEARCH = 5;
    public static final int ADDRESS_TYPE_H5_SINGLE_CHOOSE = 6;
    public static final int ADDRESS_TYPE_H5_MULTIPLE_CHOOSE = 7;
    public static final int ADDRESS_TYPE_PERSONAL_CARD = 9;
    public static final String IS_TAKE_PHOTO = "is_take_photo";
    /**
     * As a final boolean with a literal value, this constant is copied into callers at compile
     * time, so changing it needs those callers rebuilt as well.
     */
    public static final boolean IS_CLEAR_WEB_CACHE = true;
    /**************************登录返回码******************************/
    public static final String SUCEEESS = "000000";
    /**
     * 最大录音时长
     */
    public static final int DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND = 60;
    /**
     * This key is not final, so reassigning it at runtime changes where later token reads and
     * writes go.
     */
    public static String Cache_Token = "login_token";
    public static final String MODIFY_PERSON_INFO_TITLE = "modify_perosn_title";
    /***************************************************
     * 视频信息
     *************************************************/
    public static final String VIDEO_DURATION = "sight_video_duration";

    public static final String MODIDY_USER = "modidy_user";

    /******************下载状态*********************/
    public static final String DOWNLOAD_ING = "download";
    /**
     * Download states are told apart by their exact strings; "download" is also a prefix of
     * "downloadinit" and "download_preview", so a startsWith test on DOWNLOAD_ING would match
     * three states instead of one.
     */
    public static final String DOWNLOAD_OVER = "over";
    public static final String DOWNLOAD_ERROR = "error";
    public static final String DOWNLOAD_INIT = "downloadinit";
    public static final String DOWNLOAD_CANCEL = "cancel";
    public static final String DOWNLOAD_PAUSE = "pause";
    public static final String DOWNLOAD_WAIT = "wait";
    public static final String DOWNLOAD_PREVIEW = "download_preview";
    /******************文件类型*********************/
    public static final String DOWNLOAD_FILE_TXT = "txt";
    /**
     * Extensions are lower-case and have no leading dot, so a name such as "Report.PDF" has to be
     * cut after its last dot and lower-cased to "pdf" before it matches.
     */
    public static final String DOWNLOAD_FILE_PDF = "pdf";
    public static final String DOWNLOAD_FILE_LOG = "log";
    public static final String DOWNLOAD_FILE_EXCEL = "xls";
    public static final String DOWNLOAD_FILE_EXCELX = "xlsx";
    public static final String DOWNLOAD_FILE_PPT = "ppt";
    public static final String DOWNLOAD_FILE_PPTX = "pptx";
    public static final String DOWNLOAD_FILE_DOC = "doc";
    public static final String DOWNLOAD_FILE_DOCX = "docx";
    public static final String DOWNLOAD_FILE_RAR = "rar";
    public static final String DOWNLOAD_FILE_ZIP = "zip";
    public static final String DOWNLOAD_FILE_MP4 = "mp4";
    public static final String DOWNLOAD_FILE_PNG = "png";
    public static final String DOWNLOAD_FILE_JPG = "jpg";
    public static final String DOWNLOAD_FILE_JPEG = "jpeg";
    public static final String DOWNLOAD_FILE_BMP = "bmp";
    public static final String DOWNLOAD_FILE_GIF = "gif";
    public static final String DOWNLOAD_FILE_WAP = "wmv";
    public static final String DOWNLOAD_FILE_AWB = "awb";
    public static final String DOWNLOAD_FILE_AMR = "amr";
    public static final String DOWNLOAD_FILE_3GP = "3gp";
    public static final String DOWNLOAD_FILE_M4V = "m4v";
    public static final String DOWNLOAD_FILE_MP3 = "mp3";
    public static final String DOWNLOAD_FILE_M4A = "m4a";
    public static final String DOWNLOAD_FILE_WMA = "wma";
    public static final String DOWNLOAD_FILE_WAV = "wav";
    public static final String DOWNLOAD_FILE_OGG = "ogg";
    public static final String DOWNLOAD_FILE_WBMP = "wbmp";

    /************
     * intent跳转
     **********************/
    public static final String FOR_MODIFY_GROUPNAME_FLAG = "flag_modify_group_name";
    public static final String REFREASH_GROUP_NAME = "refresh_group_name";
    public static final String REFREASH_GROUP_INFO = "refresh_group_info";
    public static final String LOCATION_MESSAGE = "location_message";
    public static final String GROUP_MANAGER = "group_manager";
    public static final int REQUEST_CODE_GET_LOCATION = 1016;
    public static final String MESSAGE_NEED_NOTIFY = "message_need_notify";
    /**
     * A negative long sentinel; it compares directly with long values without a cast and cannot
     * equal any count of zero or more.
     */
    public static final long TOTAL_ERROR = -1;
    public static final String FOR_MODIFY_NAME = "modify_name";
    public static final String REFREASH_PUBLIC_SERVICE_LIST = "refresh_public_service_list";
    public static final String PUBLIC_SERVICE_LAST_TIME = "public_service_last_time";
    public static final String PUBLIC_SERVICE_LAST_TITLE = "public_service_last_title";
    public static final int FOR_RESULT_CHAT_CODE = 1004;
    public static final int REFRESH_CODE_MODIFY_SIZE_SCALE = 1020;
    public static final int FOR_RESULT_LOCATION_CODE = 1017;

    public static final String CLIENT_ALLOW_WATERMARK = "CLIENT_ALLOW_WATERMARK";
    public static final String SYS_INFO = "SYS_INFO";
    public static final String IP_4A = "127.0.0.1";
    public static final String CLIENT_DOWNLOAD_URL = "CLIENT_DOWNLOAD_URL";

    public static final int VIEWPAGEMSGCOUNT = 20;


    /**
     * With 10 items per request and paging that starts at page 0, the first request is page 0.
     */
    public static final int MSG_FAVORITES_COUNT = 10;//每次获取消息数量

    public static final int MAG_FAVORITES_PAGE = 0;//页数

    /**************************** 用于保存登录状态的SP名 ************************************/
    public static String SP_NAME = "smartdot_im";//存储用户基本信息
    /**
     * Keeping the user data and the public account list in two separate preference files means
     * clearing one leaves the other intact; both names are non-final, so changing one before first
     * use redirects all reads and writes.
     */
    public static String SP_NAME_PUB_SER = "smartdot_im_public_service";//存储所有公众号列表
    public static final String SMARTDOT_DEAL_MESSAGE = "smartdotdeal";
}
