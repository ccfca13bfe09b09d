/*
 * Read-only view of a service-account message's extra data, with field names kept in snake_case as
 * they stand. Every value is held as a String, including the open-way, back-handling and schedule
 * fields. There are no setters, so the fields are never filled by the class's own methods.
 */
package om.smartdot.mobile.platform.wk.model;

/**
 * 服务号消息 extra（JSON）：服务号、消息打开方式与地址、返回键处理、日程
 */
public class PublicServiceExtraInfo {
    private String service_no_id;
    private String service_no_name;
    private String msg_open_way;
    private String msg_android_url;
    private String msg_system_back;
    private String msg_system_back_js;
    private String msg_only_id;
    /**
     * Schedule type and schedule content are separate strings, and either may be null when absent.
     */
    private String msg_schedule_type;
    private String msg_schedule;

    public String getService_no_id() {
        return service_no_id;
    }

    public String getService_no_name() {
        return service_no_name;
    }

    public String getMsg_open_way() {
        return msg_open_way;
    }

    public String getMsg_android_url() {
        return msg_android_url;
    }

    public String getMsg_system_back() {
        return msg_system_back;
    }

    public String getMsg_system_back_js() {
        return msg_system_back_js;
    }

    public String getMsg_only_id() {
        return msg_only_id;
    }

    public String getMsg_schedule_type() {
        return msg_schedule_type;
    }

    public String getMsg_schedule() {
        return msg_schedule;
    }
}
