/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: where the client keeps media files. */
package io.rong.imlib;

import android.net.Uri;

import java.io.File;

public class NativeClient {
    private static final NativeClient INSTANCE = new NativeClient();

    public static NativeClient getInstance() {
        return INSTANCE;
    }

    /** The media folder of the app's files (a plain path). */
    public Uri obtainMediaFileSavedUri() {
        File dir = RongIMClient.mediaDir();
        return Uri.parse(dir.getAbsolutePath());
    }
}
