/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a local file's name and size. */
package io.rong.common;

public class FileInfo {
    private final String name;
    private final long size;

    public FileInfo(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }
}
