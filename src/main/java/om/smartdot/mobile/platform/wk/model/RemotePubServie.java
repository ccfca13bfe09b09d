/*
 * Realm-persisted record of a schedule message from a service number, keyed by message id. It
 * holds the user id, schedule type and content, an extra string, and the service number's id and
 * name. Its schedule and service-number fields match ones that ServiceScheduleNotice decodes; the
 * class itself only stores and returns values.
 */
package om.smartdot.mobile.platform.wk.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * APP接入账号服务号
 */
public class RemotePubServie extends RealmObject{

    /**
     * Primary key: Realm keeps at most one record per messageId, so saving another object with the
     * same id has to go through an insert-or-update call.
     */
    @PrimaryKey
	private int messageId;
	private String uid;

	private String msg_schedule_type;
	private String msg_schedule;
	private String extra;

    private String service_no_id;
    private String service_no_name;

    public String getService_no_id() {
        return service_no_id;
    }

    public void setService_no_id(String service_no_id) {
        this.service_no_id = service_no_id;
    }

    public String getService_no_name() {
        return service_no_name;
    }

    public void setService_no_name(String service_no_name) {
        this.service_no_name = service_no_name;
    }

    /**
     * Realm needs this no-argument constructor to create instances.
     */
    public RemotePubServie() {
    }

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getMessageId() {
		return messageId;
	}

    /**
     * Argument order differs from field order: the service number id and name come before extra.
     */
    public RemotePubServie(int messageId, String uid, String msg_schedule_type, String msg_schedule, String service_no_id, String service_no_name, String extra) {
        this.messageId = messageId;
        this.uid = uid;
        this.msg_schedule_type = msg_schedule_type;
        this.msg_schedule = msg_schedule;
        this.service_no_id = service_no_id;
        this.service_no_name = service_no_name;
        this.extra = extra;
    }

    public void setMessageId(int messageId) {
		this.messageId = messageId;
	}


	public String getMsg_schedule_type() {
		return msg_schedule_type;
	}

	public void setMsg_schedule_type(String msg_schedule_type) {
		this.msg_schedule_type = msg_schedule_type;
	}

	public String getMsg_schedule() {
		return msg_schedule;
	}

	public void setMsg_schedule(String msg_schedule) {
		this.msg_schedule = msg_schedule;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
