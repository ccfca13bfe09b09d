/*
 * Checks the BaseRealmUtils save helpers against a Realm set up per test. signedIn points the
 * default Realm at a file named after the user and stores the SYS_INFO flag that switches caching
 * on or off. The first test saves an overlapping batch twice and reads the names back through
 * ChatRealmUtil. The second test saves with caching off and expects an empty table.
 */
package om.smartdot.mobile.platform.wk.base;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import om.smartdot.mobile.platform.wk.address.entry.DeptEntry;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.chat.CustomMigration;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseRealmUtilsTest {

    private static void signedIn(String userId, String cachedData) {
        // A separate file per test, such as "u-pk.realm", keeps the rows of one test out of the
        // other.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name(userId + ".realm").schemaVersion(5).migration(new CustomMigration()).build());
        // Stores SYS_INFO as JSON, for example {"APP_CACHED_DATA":"on"}; the second test shows
        // that "off" stops the save helpers from writing.
        SPUtils.getInstance(Constans.SP_NAME).put("SYS_INFO", "{\"APP_CACHED_DATA\":\"" + cachedData + "\"}");
    }

    private static UserEntry user(String id, String name) {
        UserEntry user = new UserEntry();
        user.setMId(id);
        user.setTrueName(name);
        // Both users share parent "d1", so the count query below finds every saved row.
        user.setParentId("d1");
        return user;
    }

    @Test
    public void savingTheSameUsersAgainUpdatesThemByPrimaryKey() {
        signedIn("u-pk", "on");
        Realm realm = Realm.getDefaultInstance();
        BaseRealmUtils.saveDataUserEntry(realm, Arrays.asList(user("u2", "张三"), user("u3", "李四")));
        BaseRealmUtils.saveDataUserEntry(realm, Collections.singletonList(user("u2", "张三丰")));
        // "u2" was saved twice, yet there are only two rows, so the second save replaced the first
        // by primary key instead of adding a third row.
        assertEquals(2, realm.where(UserEntry.class).equalTo("mParentId", "d1").findAll().size());
        realm.close();

        // The names are read through fresh default instances after close, so they come from what
        // was actually written to the file.
        assertEquals("张三丰", ChatRealmUtil.getUserName("u2", Realm.getDefaultInstance()));
        assertEquals("李四", ChatRealmUtil.getUserName("u3", Realm.getDefaultInstance()));
    }

    @Test
    public void nothingIsCachedUnlessCachingIsOn() {
        signedIn("u-off", "off");
        DeptEntry dept = new DeptEntry();
        dept.setDeptId("d1");
        Realm realm = Realm.getDefaultInstance();
        BaseRealmUtils.saveDataDeptEntry(realm, Collections.singletonList(dept));
        // A save with "off" leaves the table empty.
        assertEquals(0, realm.where(DeptEntry.class).findAll().size());
        realm.close();
    }
}
