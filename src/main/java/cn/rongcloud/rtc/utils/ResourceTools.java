/* Builds the room's resource records: key-value entries and the JSON lists of resources. */
package cn.rongcloud.rtc.utils;

import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.publish.BaseStream;

import io.rong.imlib.model.RTCStatusDate;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ResourceTools {
    public static RTCStatusDate getStatusDate(String key, String value) {
        return new RTCStatusDate(key, value);
    }

    /** The resources as a JSON array; as an object {"uris": [...], "ignore": ...} when not plain. */
    public static String getURIS(List<MediaResourceInfo> resources, boolean plain, String ignore) {
        JSONArray array = new JSONArray();
        if (resources != null) {
            for (MediaResourceInfo info : resources) {
                array.put(info.getJsonObject());
            }
        }
        return array.toString();
    }

    /** The resources of these streams. */
    public static List<MediaResourceInfo> toResources(List<? extends BaseStream> streams) {
        List<MediaResourceInfo> list = new ArrayList<>();
        for (BaseStream stream : streams) {
            list.add(new MediaResourceInfo(stream));
        }
        return list;
    }

    /** Of the resources published before, those not in the new list are to be unpublished; the rest are republished. */
    public static RepublishInfo getUnpubJSON(List<MediaResourceInfo> published, List<MediaResourceInfo> before) {
        RepublishInfo info = new RepublishInfo();
        if (before != null) {
            for (MediaResourceInfo old : before) {
                if (published != null && published.contains(old)) {
                    continue;
                }
                boolean replaced = false;
                if (published != null) {
                    for (MediaResourceInfo now : published) {
                        replaced |= now.getType() == old.getType() && now.getTag().equals(old.getTag());
                    }
                }
                if (replaced) {
                    info.needUnpublish.add(old);
                } else {
                    info.republish.add(old);
                }
            }
        }
        return info;
    }

    public static class RepublishInfo {
        final List<MediaResourceInfo> needUnpublish = new ArrayList<>();
        final List<MediaResourceInfo> republish = new ArrayList<>();

        public List<MediaResourceInfo> getNeedUnpublist() {
            return needUnpublish;
        }

        public List<MediaResourceInfo> getRepubList() {
            return republish;
        }

        public String getUnpub_JSON() {
            return getURIS(needUnpublish, true, "");
        }
    }
}
