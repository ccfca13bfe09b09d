/*
 * Drives two avatar jobs end to end against the test server's data store: the signed-in user's
 * avatar is saved into the gallery from the avatar screen's menu, and a group's avatar is replaced
 * from the group chat settings. One 8×8 PNG is written into the store's files directory. It serves
 * both as the user's stored head image and as the photo handed to the group upload. MineJobsTest
 * helpers open the mine tab and follow its rows. The class-level ShadowFileImageDecoder config
 * lets images be decoded from a file descriptor.
 */
package om.smartdot.mobile.platform.wk.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.hjq.bar.TitleBar;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.chat.GroupChatSettingActivity;
import standin.server.DataStore;

/** Saving my avatar to the gallery, and changing a group's avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class MineMoreJobsTest {

    @Test
    public void saveMyAvatarAndChangeAGroups() throws Exception {
        DataStore store = TestServers.start().store();
        File files = new File(store.dir(), "files");
        files.mkdirs();
        // The head_<id> name matches the file the server writes for user u1001's avatar, as the
        // upload in WebAppJobsTest also shows.
        File head = new File(files, "head_u1001.png");
        // Any valid image bytes will do, because the test checks only that a gallery insert
        // happens, not what it holds.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", head);

        // my avatar: profile, the avatar screen, then "save" in its menu puts the picture into the gallery
        Activity main = MineJobsTest.mineTab();
        Activity info = MineJobsTest.open(main, R.id.rl_head_x);
        // Waiting for the profile to show the user's e-mail ensures its data has loaded before the
        // head row is opened.
        TestScreens.waitFor(() -> MineJobsTest.shows(info, "zhangsan@corp.test"));
        Activity big = MineJobsTest.open(info, R.id.rl_setting_head_x);
        ((TitleBar) big.findViewById(R.id.tl_bar_l)).getRightView().performClick();
        // The title bar's right view opens the popup menu, and its save item starts the copy into
        // the gallery.
        MineJobsTest.tapInPopup(big, R.id.tv_save_photo);
        ShadowContentResolver gallery = Shadows.shadowOf(big.getContentResolver());
        // Saving does not finish within the click, so the test polls until the shadow content
        // resolver has recorded an insert.
        TestScreens.waitFor(() -> !gallery.getInsertStatements().isEmpty());
        // The picture must go to external images, and no URI may be deleted along the way.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getInsertStatements().get(0).getUri());
        assertTrue(gallery.getDeletedUris().isEmpty());

        // a group's avatar: its settings, the group head, a picked photo goes up
        Activity settings = TestSession.start(new Intent(RuntimeEnvironment.getApplication(), GroupChatSettingActivity.class)
                .putExtra("target_id", "g2001").putExtra("nick_name", "研发群"));
        // A member name appearing shows that the group's settings have loaded from the server.
        TestScreens.waitFor(() -> MineJobsTest.shows(settings, "王五"));
        Activity groupHead = MineJobsTest.open(settings, R.id.rl_group_head_x);
        ((BigPictureActivity) groupHead).takeSuccess(new TResult(new TImage(head.getPath(), head.getPath())));
        // The photo is passed to takeSuccess directly, as the photo picker would report it. The
        // upload counts as finished once the server has written group_g2001.png.
        TestScreens.waitFor(() -> new File(files, "group_g2001.png").exists());
        // The server records the change by setting the first stored group's group_upversion to 2.
        assertEquals(2, store.read("groups").getAsJsonArray().get(0).getAsJsonObject().get("group_upversion").getAsInt());
    }
}
