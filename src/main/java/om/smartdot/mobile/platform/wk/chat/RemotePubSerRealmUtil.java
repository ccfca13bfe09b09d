/*
 * Static helpers for the service-number messages kept in Realm (RemotePubServie, keyed by the IM message id;
 * uid is the server's msg_only_id, which several messages may share). Like ChatRealmUtil, each method closes
 * the Realm it is given; what it returns is a plain value or a detached copy.
 */
package om.smartdot.mobile.platform.wk.chat;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.model.RemotePubServie;

public class RemotePubSerRealmUtil {

    // 存服务号消息
    public static void savaService(RemotePubServie remotePubServie, Realm realm) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(remotePubServie);
        realm.commitTransaction();
        realm.close();
    }

    // 按消息id取服务号消息，没有时返回null
    public static RemotePubServie getPublicServiceByMessageId(int messageId, Realm realm) {
        RemotePubServie remotePubServie = null;
        RemotePubServie stored = realm.where(RemotePubServie.class).equalTo("messageId", messageId).findFirst();
        if (stored != null) {
            remotePubServie = realm.copyFromRealm(stored);
        }
        realm.close();
        return remotePubServie;
    }

    // 按uid取消息id，没有时返回-1
    public static int getMessageId(String uid, Realm realm) {
        int messageId = -1;
        RemotePubServie stored = realm.where(RemotePubServie.class).equalTo("uid", uid).findFirst();
        if (stored != null) {
            messageId = stored.getMessageId();
        }
        realm.close();
        return messageId;
    }

    // 按uid取全部消息id
    public static List<Integer> getMessgeIdList(String uid, Realm realm) {
        List<Integer> messageIds = new ArrayList<>();
        RealmResults<RemotePubServie> services = realm.where(RemotePubServie.class).equalTo("uid", uid).findAll();
        for (RemotePubServie service : services) {
            messageIds.add(service.getMessageId());
        }
        realm.close();
        return messageIds;
    }

    // 更新uid下全部消息的办理状态
    public static void updateRemotePubFromUid(String uid, String msgScheduleType, String msgSchedule, Realm realm) {
        RealmResults<RemotePubServie> services = realm.where(RemotePubServie.class).equalTo("uid", uid).findAll();
        realm.beginTransaction();
        for (RemotePubServie service : services) {
            service.setMsg_schedule_type(msgScheduleType);
            service.setMsg_schedule(msgSchedule);
        }
        realm.commitTransaction();
        realm.close();
    }
}
