/*
 * Checks how FileRealmUtil saves, lists and deletes download records. signedIn opens a Realm file
 * per user id, file builds an unmanaged FileRange, and urls reduces a result list to its urls so
 * lists can be compared in order. A second test writes a schema-version-4 store first, so opening
 * it runs CustomMigration up to version 5.
 */
package om.smartdot.mobile.platform.wk.download;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import om.smartdot.mobile.platform.wk.chat.CustomMigration;
import om.smartdot.mobile.platform.wk.model.FileRange;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FileRealmUtilTest {

    /**
     * Each user id gets its own store file, so tests that use different ids start from separate
     * data. Version 5 with CustomMigration is what lets an older store be opened.
     */
    private static void signedIn(String userId) {
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name(userId + ".realm").schemaVersion(5).migration(new CustomMigration()).build());
    }

    /**
     * Only url, isFinish, time and localPath are set. Every other field keeps its default.
     */
    private static FileRange file(String url, String isFinish, long time, String localPath) {
        FileRange range = new FileRange();
        range.setUrl(url);
        range.setIsFinish(isFinish);
        range.setTime(time);
        range.setLocalPath(localPath);
        return range;
    }

    private static List<String> urls(List<FileRange> ranges) {
        List<String> urls = new ArrayList<>();
        for (FileRange range : ranges) {
            urls.add(range.getUrl());
        }
        return urls;
    }

    @Test
    public void finishedDownloadsComeOldestFirstUntilDeleted() {
        signedIn("u-files");
        FileRealmUtil.savaFile(file("files/a", "1", 30, null), Realm.getDefaultInstance());
        FileRealmUtil.savaFile(file("files/b", "0", 10, null), Realm.getDefaultInstance());
        FileRealmUtil.savaFile(file("files/c", "1", 20, null), Realm.getDefaultInstance());
        // Only records with isFinish "1" are listed, so "files/b" ("0") is left out. They are
        // ordered by time ascending: c (20) comes before a (30), whatever order they were saved
        // in.
        assertEquals(List.of("files/c", "files/a"), urls(FileRealmUtil.getAllDownLoading(Realm.getDefaultInstance(), "1")));

        // Records are deleted by url, which is the primary key in the version-4 layout shown
        // below.
        FileRealmUtil.deleteFile(Realm.getDefaultInstance(), "files/c");
        assertEquals(List.of("files/a"), urls(FileRealmUtil.getAllDownLoading(Realm.getDefaultInstance(), "1")));
        // After deleting, the test expects getIsFinish to answer "6" for the url that is gone.
        assertEquals("6", FileRealmUtil.getIsFinish("files/c", Realm.getDefaultInstance()));
    }

    @Test
    public void aStoreOfSchemaVersionFourIsMigratedWhenOpened() throws Exception {
        // A store left by schema version 4: FileRange has no source, localPath or chatType yet.
        String v4 = "{\"schemaVersion\":4,\"classes\":{\"FileRange\":{\"primaryKey\":\"url\",\"fields\":{\"url\":\"String\","
                + "\"isFinish\":\"String\",\"downState\":\"String\",\"fileName\":\"String\",\"suffix\":\"String\",\"totalLength\":\"int\","
                + "\"currentLength\":\"int\",\"time\":\"long\",\"fmid\":\"String\",\"header\":\"String\",\"extraString\":\"String\","
                + "\"extraLong\":\"long\"},\"rows\":[{\"url\":\"files/old\",\"isFinish\":\"1\",\"fileName\":\"old.pdf\",\"time\":5}]}}}";
        // The file is written into the app's files directory under the name signedIn("u-old")
        // resolves to, so the next open finds a version-4 store.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "u-old.realm").toPath(), v4.getBytes(StandardCharsets.UTF_8));
        // Opening at schema version 5 runs CustomMigration on the existing version-4 store.
        signedIn("u-old");

        // The old row survives the migration with its fields intact.
        List<FileRange> kept = FileRealmUtil.getAllDownLoading(Realm.getDefaultInstance(), "1");
        assertEquals(1, kept.size());
        assertEquals("old.pdf", kept.get(0).getFileName());
        FileRealmUtil.savaFile(file("files/new", "1", 9, "/sdcard/new.pdf"), Realm.getDefaultInstance());
        // localPath exists only after the migration. A file can be found by its local path only if
        // the migration added that field.
        assertEquals("files/new", FileRealmUtil.getFileSoure(Realm.getDefaultInstance(), "/sdcard/new.pdf").getUrl());
    }
}
