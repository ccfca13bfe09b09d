/*
 * Opens the address-book check screen through ARouter, passing a map of checked contacts as an
 * object extra, then reads the opened screen's userEntry field and checks that the map's value is
 * a UserEntry whose name survived the trip.
 */
package om.smartdot.mobile.platform.wk.address.activity;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.address.AddressAouter;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;

import static org.junit.Assert.assertEquals;

/** An object extra goes through ARouter's serialization service into the opened screen's @Autowired field. */
@RunWith(RobolectricTestRunner.class)
public class RouterObjectExtraTest {

    @Test
    public void checkedContactsReachTheScreenAsTheirType() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        UserEntry lisi = new UserEntry();
        lisi.setMId("u1002");
        lisi.setTrueName("李四");
        Map<String, UserEntry> checked = new HashMap<>();
        checked.put("u1002", lisi);

        // navigation(main) starts the screen from the signed-in main activity, and
        // TestSession.next() hands back that newly started activity.
        ARouter.getInstance().build(AddressAouter.ADDRESSBOOKCHECKACTIVITY).withObject("userEntry", checked).navigation(main);
        AddressBookCheckActivity screen = (AddressBookCheckActivity) TestSession.next();

        // Calling getTrueName on the value only compiles and runs if the field's map really holds
        // UserEntry objects.
        assertEquals("李四", screen.userEntry.get("u1002").getTrueName());
    }
}
