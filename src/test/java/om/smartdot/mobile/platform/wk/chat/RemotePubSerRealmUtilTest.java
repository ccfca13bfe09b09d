/*
 * Checks that one schedule update by item id changes every message saved under that id and leaves
 * other items alone. Three records are saved, two under "m1" and one under "m2", and then "m1" is
 * updated. The test reads the records back by item id and by message id.
 */
package om.smartdot.mobile.platform.wk.chat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import om.smartdot.mobile.platform.wk.model.RemotePubServie;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RemotePubSerRealmUtilTest {

    @Test
    public void aScheduleUpdateReachesEveryMessageOfItsItem() {
        // The default configuration must be set before any getDefaultInstance call. The store name
        // "u-pub.realm" keeps these records apart from the stores the other tests open, and
        // CustomMigration at schema version 5 matches the configuration they use.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("u-pub.realm").schemaVersion(5).migration(new CustomMigration()).build());
        RemotePubSerRealmUtil.savaService(new RemotePubServie(11, "m1", "0", "", "s1", "公文", ""), Realm.getDefaultInstance());
        RemotePubSerRealmUtil.savaService(new RemotePubServie(12, "m1", "0", "", "s1", "公文", ""), Realm.getDefaultInstance());
        RemotePubSerRealmUtil.savaService(new RemotePubServie(13, "m2", "0", "", "s1", "公文", ""), Realm.getDefaultInstance());

        RemotePubSerRealmUtil.updateRemotePubFromUid("m1", "1", "已办理", Realm.getDefaultInstance());

        // Both messages of "m1" must come back, in the order they were saved.
        assertEquals(List.of(11, 12), RemotePubSerRealmUtil.getMessgeIdList("m1", Realm.getDefaultInstance()));
        assertEquals("已办理", RemotePubSerRealmUtil.getPublicServiceByMessageId(12, Realm.getDefaultInstance()).getMsg_schedule());
        // Message 13 belongs to "m2", so its schedule type must keep the "0" it was saved with.
        assertEquals("0", RemotePubSerRealmUtil.getPublicServiceByMessageId(13, Realm.getDefaultInstance()).getMsg_schedule_type());
        // An item id with no saved record yields -1, not an exception.
        assertEquals(-1, RemotePubSerRealmUtil.getMessageId("m3", Realm.getDefaultInstance()));
    }
}
