/*
 * Checks that group data saved through ChatRealmUtil is kept in a separate Realm file for each
 * user. signedIn points the default Realm configuration at "<userId>.realm", and the test writes
 * as one user, reads as another, then switches back.
 */
package om.smartdot.mobile.platform.wk.chat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import om.smartdot.mobile.platform.wk.model.Group;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatRealmUtilTest {

    private static void signedIn(String userId) {
        // Each call replaces the default configuration, so the next getDefaultInstance opens that
        // user's file, at schema version 5 with CustomMigration.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name(userId + ".realm").schemaVersion(5).migration(new CustomMigration()).build());
    }

    @Test
    public void eachUsersStoreKeepsItsGroupsAcrossOpening() {
        signedIn("alice");
        ChatRealmUtil.saveGroup(new Group("g1", "项目组", 3L, 0), Realm.getDefaultInstance());
        // The stored count moves from 3 to 5. The check below expects 5, which proves the update
        // was written.
        ChatRealmUtil.updateGroupNum("g1", 5, Realm.getDefaultInstance());

        signedIn("bob");
        // The second user's file has no g1, and getGroupName gives "" for an unknown id.
        assertEquals("", ChatRealmUtil.getGroupName("g1", Realm.getDefaultInstance()));

        signedIn("alice");
        assertEquals("项目组", ChatRealmUtil.getGroupName("g1", Realm.getDefaultInstance()));
        assertEquals(Long.valueOf(5), ChatRealmUtil.getGroupNum("g1", Realm.getDefaultInstance()));
    }
}
