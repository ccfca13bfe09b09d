/*
 * Completes a publish once the IM server has stored the user's resources. On success it may
 * refresh the local user and reports the publish to PublishMonitor. It then tells at most one
 * callback: the live callback gets LiveInfo parsed from the negotiation response, or an error if
 * there is none; without a live callback, the result callback gets success. On error both
 * callbacks go through notifyFailure with an IM error code. The task is finished on every path.
 */
package cn.rongcloud.rtc.publish;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.stream.impl.LiveInfo;
import cn.rongcloud.rtc.monitor.PublishMonitor;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.RongIMClient;

import org.json.JSONObject;

class SetUserResourceCallback extends RongIMClient.OperationCallback {
  final PublishExchangeCallback exchange;
  /**
   * Negotiation response passed on by PublishExchangeCallback; it is read as a JSONObject when
   * present.
   */
  final Object response;

  SetUserResourceCallback(PublishExchangeCallback exchange, Object response) {
    this.exchange = exchange;
    this.response = response;
  }

  @Override
  public void onSuccess() {
    FinLog.d("RongRTCPubSubClient", "pub->rtcSetUserResource->onSuccess");
    if (this.exchange.task.updateLocalUser && RTCManager.getInstance().getLocalUser()!=null) {
      RTCManager.getInstance().updateLocalUser(RTCManager.getInstance().getLocalUser().getUserId());
    }
    PublishMonitor.instance.onPublishStateChanged(true, this.exchange.resources);
    if (this.response != null && this.exchange.task.liveCallback != null) {
      LiveInfo liveInfo;
      JSONObject object = (JSONObject)this.response;
      try {
        // liveUrl is null when the key is absent, while configUrl falls back to optString's empty
        // string.
        String liveUrl = object.has("liveUrl") ? object.getString("liveUrl") : null;
        liveInfo = new LiveInfo(this.exchange.task.client.roomId, liveUrl, RTCManager.getInstance().getUserId(), object.optString("configUrl"));
        ReportUtil.appRes(ReportUtil.TAG.PUBLISHAVSTREAM, this.exchange.task.client.roomId);
      } catch (Exception e1) {
        FinLog.e("RongRTCPubSubClient", e1.getMessage());
        ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, "roomId|code|desc", this.exchange.task.client.roomId, RTCErrorCode.JsonParseError.getValue(), "Exception: " + e1.getMessage() + " , json: " + this.response.toString());
        this.exchange.task.liveCallback.onFailed(RTCErrorCode.JsonParseError);
        this.exchange.task.finish();
        return;
      }
      this.exchange.task.liveCallback.onResult(liveInfo);
    } else if (this.exchange.task.liveCallback != null) {
      ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, RTCErrorCode.LiveInfoIsNull, "roomId", this.exchange.task.client.roomId);
      this.exchange.task.liveCallback.onFailed(RTCErrorCode.LiveInfoIsNull);
    } else if (this.exchange.task.callback != null) {
      ReportUtil.appRes(ReportUtil.TAG.PUBLISHAVSTREAM, this.exchange.task.client.roomId);
      this.exchange.task.callback.onSuccess();
    }
    this.exchange.task.finish();
  }

  @Override
  public void onError(RongIMClient.ErrorCode errorCode) {
    FinLog.d("RongRTCPubSubClient", "pub->rtcSetUserResource->onError:" + errorCode.getValue());
    ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, "roomId|code|desc", this.exchange.task.client.roomId, errorCode.getValue(), errorCode.getMessage());
    this.exchange.task.client.notifyFailure(this.exchange.task.callback, this.exchange.task.liveCallback, RTCErrorCode.RongRTCCodeIMError);
    this.exchange.task.finish();
  }
}
