/*
 * Receives the renegotiation result for UnpublishResourceTask and records the change on the IM
 * server. It builds the full resource JSON from the negotiated list and diffs that list against
 * the currently published streams. The total and an unpublish entry go to rtcSetUserResource with
 * UnpublishResourceCallback. When the diff is non-null, a publish entry for the negotiated list is
 * added as well. On failure it reports, tells the result callback and finishes the task.
 */
package cn.rongcloud.rtc.publish;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.media.MediaConnection;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.ResourceTools;
import cn.rongcloud.rtc.RTCManager;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.model.RTCStatusDate;

import java.util.List;

class UnpublishExchangeCallback implements MediaConnection.NegotiateCallback {
  final UnpublishResourceTask task;
  /**
   * One MediaResourceInfo for each stream being unpublished; extended here when the diff finds
   * more.
   */
  final List resourceInfos;
  final List streams;

  UnpublishExchangeCallback(UnpublishResourceTask task, List resourceInfos, List streams) {
    this.task = task;
    this.resourceInfos = resourceInfos;
    this.streams = streams;
  }

  @Override
  public void onSuccess(List<MediaResourceInfo> publishList, Object response) {
    RTCStatusDate[] updateResource;
    String publish = this.task.client.buildResourceJson(publishList);
    FinLog.d("RongRTCPubSubClient", "publish = " + publish);
    ResourceTools.RepublishInfo unpub = ResourceTools.getUnpubJSON(publishList, ResourceTools.toResources(RTCManager.getInstance().getPublishedStreams()));
    RTCStatusDate[] totalResource = { ResourceTools.getStatusDate("uris", publish) };
    if (unpub != null) {
      updateResource = new RTCStatusDate[2];
      // Resources the diff finds are appended to the task's own list, so one unpublish entry
      // covers both.
      this.resourceInfos.addAll(unpub.getNeedUnpublist());
      updateResource[0] = ResourceTools.getStatusDate("RCRTC:UnpublishResource", ResourceTools.getURIS(this.resourceInfos, true, ""));
      // With a diff present, the negotiated list is announced as published alongside the unpublish
      // entry.
      updateResource[1] = ResourceTools.getStatusDate("RCRTC:PublishResource", ResourceTools.getURIS(publishList, true, ""));
    } else {
      updateResource = new RTCStatusDate[] { ResourceTools.getStatusDate("RCRTC:UnpublishResource", ResourceTools.getURIS(this.resourceInfos, true, "")) };
    } 
    IMLibRTCClient.getInstance().rtcSetUserResource(this.task.client.roomId, totalResource, "RCRTC:TotalContentResources", updateResource, new UnpublishResourceCallback(this));
  }

  @Override
  public void onFailed(RTCErrorCode errorCode) {
    ReportUtil.appError(ReportUtil.TAG.UNPUBLISHAVSTREAM, errorCode, "roomId", this.task.client.roomId);
    if (this.task.callback != null) {
      this.task.callback.onFailed(errorCode);
    }
    this.task.finish();
  }
}
