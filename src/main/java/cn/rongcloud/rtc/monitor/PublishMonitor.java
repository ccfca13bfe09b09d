/* Keeps which resources are published, as the publish steps report them. */
package cn.rongcloud.rtc.monitor;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public enum PublishMonitor {
    instance;

    /**
     * Duplicates are merged by each element's equals, and insertion order is kept; for
     * MediaResourceInfo, equality means the same type, tag and uri.
     */
    private final Set<Object> published = new LinkedHashSet<>();

    public synchronized void onPublishStateChanged(boolean published, Collection<?> resources) {
        // A null collection leaves the set unchanged.
        if (resources == null) {
            return;
        }
        if (published) {
            this.published.addAll(resources);
        } else {
            this.published.removeAll(resources);
        }
    }
}
