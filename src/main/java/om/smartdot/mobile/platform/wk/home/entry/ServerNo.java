/*
 * Carries one service-number message: its per-platform URLs, send time, status, type and owning
 * service number, plus display fields and open/back settings. Most fields are bound to snake_case
 * JSON keys with @SerializedName. imgurl, title and messageid are not, so under Gson's default
 * naming they are filled only from keys spelled exactly like those field names. Getters and
 * setters read and write the fields directly.
 */
package om.smartdot.mobile.platform.wk.home.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 服务号数据组实体类
 */

public class ServerNo {

    @SerializedName("msg_android_url")
    private String mMsgAndroidUrl;
    @SerializedName("msg_ios_url")
    private String mMsgIosUrl;
    @SerializedName("msg_pc_url")
    private String mMsgPcUrl;
    /**
     * Send time, status and type are raw strings. Sorting by mMsgSendTime compares text, which
     * orders correctly only if every value shares one fixed-width format.
     */
    @SerializedName("msg_send_time")
    private String mMsgSendTime;
    @SerializedName("msg_status")
    private String mMsgStatus;
    @SerializedName("msg_type")
    private String mMsgType;
    /**
     * Bound to lower-case service_no_id, whereas ServiceNoInfo reads upper-case SERVICE_NO_ID;
     * Gson keys are case-sensitive, so each class fills only from its own spelling.
     */
    @SerializedName("service_no_id")
    private String mServiceNoId;
    @SerializedName("service_no_name")
    private String mServiceNoName;
    private String imgurl;
    private String title;
    /**
     * This is a primitive int, so a missing messageid key decodes to 0 and 0 cannot tell an absent
     * id from a real one. A non-numeric JSON value makes Gson throw during parsing.
     */
    private int messageid;
    /**
     * msg_only_id is a String, unlike messageid, so the two ids cannot be compared without
     * conversion.
     */
    @SerializedName("msg_only_id")
    private String msg_only_id;
    @SerializedName("msg_open_way")
    private String msg_open_way;
    @SerializedName("msg_system_back")
    private String msg_system_back;
    @SerializedName("msg_system_back_js")
    private String msg_system_back_js;
    public int getMessageid() {
        return messageid;
    }

    public void setMessageid(int messageid) {
        this.messageid = messageid;
    }

    public String getMsg_only_id() {
        return msg_only_id;
    }

    public void setMsg_only_id(String msg_only_id) {
        this.msg_only_id = msg_only_id;
    }

    public String getMsg_open_way() {
        return msg_open_way;
    }

    public void setMsg_open_way(String msg_open_way) {
        this.msg_open_way = msg_open_way;
    }

    public String getMsg_system_back() {
        return msg_system_back;
    }

    public void setMsg_system_back(String msg_system_back) {
        this.msg_system_back = msg_system_back;
    }

    public String getMsg_system_back_js() {
        return msg_system_back_js;
    }

    public void setMsg_system_back_js(String msg_system_back_js) {
        this.msg_system_back_js = msg_system_back_js;
    }



    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getMsgAndroidUrl() {
        return mMsgAndroidUrl;
    }

    public void setMsgAndroidUrl(String MsgAndroidUrl) {
        mMsgAndroidUrl = MsgAndroidUrl;
    }

    public String getMsgIosUrl() {
        return mMsgIosUrl;
    }

    public void setMsgIosUrl(String MsgIosUrl) {
        mMsgIosUrl = MsgIosUrl;
    }

    public String getMsgPcUrl() {
        return mMsgPcUrl;
    }

    public void setMsgPcUrl(String MsgPcUrl) {
        mMsgPcUrl = MsgPcUrl;
    }

    public String getMsgSendTime() {
        return mMsgSendTime;
    }

    public void setMsgSendTime(String MsgSendTime) {
        mMsgSendTime = MsgSendTime;
    }

    public String getMsgStatus() {
        return mMsgStatus;
    }

    public void setMsgStatus(String MsgStatus) {
        mMsgStatus = MsgStatus;
    }

    public String getMsgType() {
        return mMsgType;
    }

    public void setMsgType(String MsgType) {
        mMsgType = MsgType;
    }

    public String getServiceNoId() {
        return mServiceNoId;
    }

    public void setServiceNoId(String ServiceNoId) {
        mServiceNoId = ServiceNoId;
    }

    public String getServiceNoName() {
        return mServiceNoName;
    }

    public void setServiceNoName(String ServiceNoName) {
        mServiceNoName = ServiceNoName;
    }

}
