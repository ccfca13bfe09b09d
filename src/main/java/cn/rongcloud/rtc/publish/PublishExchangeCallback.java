/*
 * Turns the result of the SDP negotiation that PublishResourceTask starts into the user's resource
 * records on the IM server. On success it binds the negotiated resources to local media and builds
 * the full resource JSON. It then picks the negotiated entries that match the task's requested
 * streams and folds in any unpublish or republish difference against the earlier published
 * resources. Everything goes to rtcSetUserResource, whose SetUserResourceCallback finishes the
 * task. On failure it removes the streams the task added to the media client, reports the error
 * and finishes the task.
 */
package cn.rongcloud.rtc.publish;

import android.text.TextUtils;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.media.MediaConnection;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.ResourceTools;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.model.RTCStatusDate;

import java.util.ArrayList;
import java.util.List;

class PublishExchangeCallback implements MediaConnection.NegotiateCallback {
  final PublishResourceTask task;
  /**
   * Resources published before this publish, used as the baseline for the unpublish diff.
   */
  final List remoteResources;
  /**
   * Read by SetUserResourceCallback when it reports the publish state to PublishMonitor.
   */
  final List resources;
  /**
   * Streams the task added to the media client; removed again if negotiation fails.
   */
  final List streams;

  PublishExchangeCallback(PublishResourceTask task, List remoteResources, List resources, List streams) {
    this.task = task;
    this.remoteResources = remoteResources;
    this.resources = resources;
    this.streams = streams;
  }

  @Override
  public void onSuccess(List<MediaResourceInfo> publishList, Object response) {
    FinLog.i("RongRTCPubSubClient", "publish-exchangeRemoteSDP success");
    // A null result means nothing needs unpublishing, and the single-entry branch below is taken.
    ResourceTools.RepublishInfo unpub = ResourceTools.getUnpubJSON(publishList, this.remoteResources);
    this.task.client.bindLocalMedia(publishList);
    String publish = this.task.client.buildResourceJson(publishList);
    List<MediaResourceInfo> realpub = new ArrayList<>();
    // Each requested stream adds at most one entry: the first negotiated resource with the same
    // media type and tag. A requested stream with no match adds nothing.
    for (CustomVideoStream stream : (List<CustomVideoStream>)this.task.customStreams) {
      for (MediaResourceInfo resource : publishList) {
        if (stream.getMediaType() == resource.getType() && TextUtils.equals(stream.getTag(), resource.getTag())) {
          realpub.add(resource);
          break;
        }
      }
    }
    FinLog.d("RongRTCPubSubClient", "publish = " + publish);
    // The total always carries the full resource JSON, while the update array carries only the
    // change, as one or two entries.
    RTCStatusDate[] totalResource = { ResourceTools.getStatusDate("uris", publish) };
    RTCStatusDate[] updateResource;
    if (unpub != null) {
      FinLog.e("ResourceTools", "publishResource()->needUnpub:" + unpub.getUnpub_JSON());
      updateResource = new RTCStatusDate[2];
      updateResource[0] = ResourceTools.getStatusDate("RCRTC:UnpublishResource", unpub.getUnpub_JSON());
      // Resources the diff marks for republishing are announced together with the newly matched
      // ones.
      if (unpub.getRepubList().size() > 0)
        realpub.addAll(unpub.getRepubList());  
      updateResource[1] = ResourceTools.getStatusDate("RCRTC:PublishResource", ResourceTools.getURIS(realpub, true, ""));
    } else {
      updateResource = new RTCStatusDate[] { ResourceTools.getStatusDate("RCRTC:PublishResource", ResourceTools.getURIS(realpub, true, "")) };
    } 
    IMLibRTCClient.getInstance().rtcSetUserResource(this.task.client.roomId, totalResource, "RCRTC:TotalContentResources", updateResource, new SetUserResourceCallback(this, response));
  }

  @Override
  public void onFailed(RTCErrorCode errorCode) {
    ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, errorCode, "roomId", this.task.client.roomId);
    // Removes the task's added streams before notifying, so a failed negotiation does not leave
    // them on the connection. notifyFailure receives both callbacks.
    if (this.task.client.mediaClient != null && this.streams != null)
      for (MediaStream stream : (List<MediaStream>)this.streams)
        this.task.client.mediaClient.removeStream(stream);  
    this.task.client.notifyFailure(this.task.callback, this.task.liveCallback, errorCode);
    this.task.finish();
  }
}
