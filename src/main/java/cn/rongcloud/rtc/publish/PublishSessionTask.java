/*
 * Runs one renegotiation of the client's media connection and hands the outcome to a
 * ResubscribeCallback built around this task, which keeps the client, resources and streams given
 * at construction.
 */
package cn.rongcloud.rtc.publish;

import cn.rongcloud.rtc.media.task.MediaTask;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;

import java.util.List;

class PublishSessionTask extends MediaTask {
  final RongPubSubClient client;
  final List<StateVideoInputStream> resources;
  final List streams;

  PublishSessionTask(RongPubSubClient client, List resources, List streams) {
    this.client = client;
    this.resources = resources;
    this.streams = streams;
  }

  @Override
  public void run() {
    this.client.mediaClient.renegotiate(new ResubscribeCallback(this));
  }
}
