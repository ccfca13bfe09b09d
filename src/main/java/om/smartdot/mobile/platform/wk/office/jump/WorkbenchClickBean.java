/*
 * Gathers the id, launch URL and download URL from either an app list entry or a banner image, so
 * one click handler can serve both.
 */
package om.smartdot.mobile.platform.wk.office.jump;

import om.smartdot.mobile.platform.wk.work.entry.LiteAppInfoEntry;
import om.smartdot.mobile.platform.wk.work.entry.TopImgEntrysItem;

public class WorkbenchClickBean {
    public String appId;
    public String appUrl;
    public String appDownUrl;

    public WorkbenchClickBean(LiteAppInfoEntry entry) {
        this.appId = entry.getLiteAppId();
        this.appUrl = entry.getLiteAppUrl();
        this.appDownUrl = entry.getLiteAppDownload();
    }

    public WorkbenchClickBean(TopImgEntrysItem entry) {
        this.appId = entry.getLiteAppTopimgId();
        this.appUrl = entry.getLiteAppTopimgUrl();
        // Banners carry no download URL, so it is empty.
        this.appDownUrl = "";
    }
}
