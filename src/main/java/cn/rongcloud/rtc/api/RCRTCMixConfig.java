/* How a live publication mixes its streams, and the CDN addresses it is pushed to. */
package cn.rongcloud.rtc.api;

import java.util.ArrayList;

public class RCRTCMixConfig {
    private String hostUserId;
    private final MediaConfig mediaConfig;

    /**
     * The caller's push URL list is handed to MediaConfig.
     */
    public RCRTCMixConfig(ArrayList<MediaConfig.CDNPushUrl> cdnPushUrls) {
        this.mediaConfig = new MediaConfig(cdnPushUrls);
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public MediaConfig getMediaConfig() {
        return mediaConfig;
    }

    public static class MediaConfig {
        private final ArrayList<CDNPushUrl> cdn;

        /**
         * Stores the list by reference, so later changes to the caller's list show through. The
         * constructor is package-private, so only code in this package can create a MediaConfig.
         */
        MediaConfig(ArrayList<CDNPushUrl> cdn) {
            this.cdn = cdn;
        }

        public static class CDNPushUrl {
            private final String pushUrl;

            /**
             * Holds one push URL, fixed at construction.
             */
            public CDNPushUrl(String pushUrl) {
                this.pushUrl = pushUrl;
            }
        }
    }
}
