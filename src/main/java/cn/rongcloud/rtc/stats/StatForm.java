/*
 * Holds one media track's latest statistics as mutable public fields and renders them as a single
 * tab-separated log line. Each form has two identifiers: a key used for map lookup, and a trackId
 * of the form <userId>_<media type description>.
 */
package cn.rongcloud.rtc.stats;

import androidx.annotation.NonNull;

import cn.rongcloud.rtc.base.RCRTCMediaType;

public class StatForm {
    public final String userId;
    public final RCRTCMediaType mediaType;
    public final String trackId;
    public final String key;

    /**
     * Every metric starts at -1 (or the string "-1"), so a track with no stats sample yet still
     * prints a full row of placeholders; StatHandler's bitrate update also tests for -1 to tell
     * the first sample from later ones.
     */
    public String plisReceived = "-1";
    public String nacksReceived = "-1";
    public String audioLevel = "-1";
    public float bitrate = -1;
    public float packetLossRate = -1;
    public int frameWidth = -1;
    public int frameHeight = -1;
    public int packetsLost = -1;
    public int frameRate = -1;
    public int jitter = -1;
    public String codecName = "-1";
    public int firsReceived = -1;
    public int packetsSent = -1;
    public int rtt = -1;
    public int renderDelayMs = -1;
    public String codecImplementation = "-1";
    public int resourceAvailable = -1;

    public StatForm(String userId, RCRTCMediaType mediaType) {
        this.userId = userId;
        this.mediaType = mediaType;
        trackId = userId + "_" + mediaType.getDescription();
        // With this constructor the key equals the trackId, so lookups by key and by trackId find
        // the same form.
        key = trackId;
    }

    /**
     * Here the key may differ from trackId, for example a media track id, while trackId is still
     * built from userId and the type description.
     */
    public StatForm(String key, String userId, RCRTCMediaType mediaType) {
        this.key = key;
        this.userId = userId;
        this.mediaType = mediaType;
        trackId=userId + "_" + mediaType.getDescription();
    }

    @NonNull
    public StringBuilder toLogLine() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(trackId).append("\t");
        stringBuilder.append(codecName).append("\t");
        stringBuilder.append(audioLevel).append("\t");
        stringBuilder.append(packetsLost).append("\t");
        stringBuilder.append(bitrate).append("\t");
        stringBuilder.append(packetLossRate).append("\t");
        stringBuilder.append(frameRate).append("\t");
        // Audio forms print -1 in the resolution column so every line keeps the same column count;
        // a 640x360 video prints 640*360.
        if (isVideo()) stringBuilder.append(frameWidth).append("*").append(frameHeight);
        else stringBuilder.append("-1");
        stringBuilder.append("\t").append(renderDelayMs).append("\t").append(jitter)
                .append("\t").append(nacksReceived).append("\t").append(plisReceived)
                .append("\t").append(rtt).append("\t").append(firsReceived).append("\t")
                .append(codecImplementation).append("\t").append(resourceAvailable);

        return stringBuilder;
    }

    public boolean isVideo() {
        return mediaType == RCRTCMediaType.VIDEO;
    }
}
