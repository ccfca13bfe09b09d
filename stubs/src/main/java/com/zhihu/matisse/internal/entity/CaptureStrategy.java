// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: where a photo taken from the picker goes:
// a folder under the public Pictures folder (or the app's own), shared to the camera through the FileProvider
// of the authority.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
