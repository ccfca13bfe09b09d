/*
 * Finishes an unpublish once the IM server accepts the resource update. On success it tells
 * PublishMonitor that the streams are no longer published, may refresh the local user, reports,
 * and calls the result callback. On error it passes the IM error on as an RTCErrorCode looked up
 * by its numeric value. Both paths finish the task.
 */
package cn.rongcloud.rtc.publish;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.monitor.PublishMonitor;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.RongIMClient;

class UnpublishResourceCallback extends RongIMClient.OperationCallback {
  final UnpublishExchangeCallback exchange;

  UnpublishResourceCallback(UnpublishExchangeCallback exchange) {
    this.exchange = exchange;
  }

  @Override
  public void onSuccess() {
    // Passes the exchange's streams list, which includes the tiny-stream BaseStream when one was
    // added.
    PublishMonitor.instance.onPublishStateChanged(false, this.exchange.streams);
    if (this.exchange.task.updateLocalUser && RTCManager.getInstance().getLocalUser()!=null) {
      RTCManager.getInstance().updateLocalUser(RTCManager.getInstance().getLocalUser().getUserId());
    }
    ReportUtil.appRes(ReportUtil.TAG.UNPUBLISHAVSTREAM, this.exchange.task.client.roomId);
    if (this.exchange.task.callback != null) {
      this.exchange.task.callback.onSuccess();
    }
    this.exchange.task.finish();
  }

  @Override
  public void onError(RongIMClient.ErrorCode errorCode) {
    ReportUtil.appError(ReportUtil.TAG.UNPUBLISHAVSTREAM, "roomId|code|desc", this.exchange.task.client.roomId, errorCode.getValue(), errorCode.getMessage());
    if (this.exchange.task.callback != null) {
      this.exchange.task.callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
    }
    this.exchange.task.finish();
  }
}
