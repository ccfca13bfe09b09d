/* A task of the publish queue (TaskDispatcher) that ends when its asynchronous work calls finish. */
package cn.rongcloud.rtc.media.task;

import cn.rongcloud.rtc.remote.video.StateVideoInputStream;

import java.util.List;

public abstract class MediaTask extends Task {
    /** Streams whose subscription this task found outdated. */
    public List<StateVideoInputStream> staleResources;

    public void finish() {
        notifyWorker();
    }
}
