package cn.rongcloud.rtc.stream.impl;

import cn.rongcloud.rtc.RongRTCAudioConfig;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCSyncCallBack;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.media.MediaEngine;

public class LocalMicOutputStream extends LocalAudioStreamBase implements RCRTCMicOutputStream {
	private RCRTCAudioStreamConfig audioConfig;
	int volume = 100;

	public LocalMicOutputStream(String id, RCRTCMediaType mediaType, CustomVideoStream engine) {
		super(id, mediaType, engine);
	}

	@Override
	public void adjustRecordingVolume(int volume) {
		MediaEngine.getInstance().setRecordingVolume(volume);
		this.volume = volume;
	}

	@Override
	public int getRecordingVolume() {
		return MediaEngine.getInstance().getRecordingVolume();
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public void release() {
		MediaEngine.getInstance().release();
	}

	@Override
	public void setAudioConfig(RCRTCAudioStreamConfig config) {
		applyAudioConfig((AudioConfigOptions) config);
		this.audioConfig = config;
	}

	private void applyAudioConfig(AudioConfigOptions config) {
		RongRTCAudioConfig.Builder builder = new RongRTCAudioConfig.Builder();
		if (config.getSampleRate().isPresent()) {
			builder.setSampleRate(config.getSampleRate().getValue());
		}
		if (config.getBitrate().isPresent()) {
			builder.setBitrate(config.getBitrate().getValue().intValue());
		}
		if (config.getAecMode().isPresent()) {
			builder.setAecMode(RongRTCAudioConfig.AECMode
				.fromValue(config.getAecMode().getValue().getValue()));
		}
		if (config.getNsMode().isPresent()) {
			builder.setNsMode(RongRTCAudioConfig.NSMode
				.fromValue(config.getNsMode().getValue().getValue()));
		}
		if (config.getNsLevel().isPresent()) {
			builder.setNsLevel(RongRTCAudioConfig.NSLevel
				.fromValue(config.getNsLevel().getValue().getValue()));
		}
		if (config.getEnableAgc().isPresent()) {
			builder.setEnableAgc(config.getEnableAgc().getValue());
		}
		if (config.getVolume().isPresent()) {
			builder.setVolume(config.getVolume().getValue().floatValue());
		}
		if (config.getAudioScenario().isPresent()) {
			builder.setAudioScenario(RongRTCAudioConfig.AudioScenario
				.fromValue(config.getAudioScenario().getValue().getValue()));
		}
		if (config.getChannelCount().isPresent()) {
			builder.setChannelCount(config.getChannelCount().getValue());
		}
		if (config.getEnableDtx().isPresent()) {
			builder.setEnableDtx(config.getEnableDtx().getValue());
		}
		if (config.getEnableVad().isPresent()) {
			builder.setEnableVad(config.getEnableVad().getValue());
		}
		if (config.getEnableLowLatency().isPresent()) {
			builder.setEnableLowLatency(config.getEnableLowLatency().getValue());
		}
		if (config.getEnableEcho().isPresent()) {
			builder.setEnableEcho(config.getEnableEcho().getValue());
		}
	}

	@Override
	public void setMicrophoneDisable(boolean disable) {
		MediaEngine.getInstance().setMicrophoneDisable(disable);
	}

	@Override
	public boolean isMicrophoneDisable() {
		return MediaEngine.getInstance().isMicrophoneDisable();
	}

	@Override
	public void changeAudioScenario(RCRTCParamsType.AudioScenario scenario) {
		MediaEngine.getInstance().changeAudioScenario(RongRTCAudioConfig.AudioScenario.valueOf(scenario.name()));
	}

	@Override
	public void changeAudioScenario(RCRTCParamsType.AudioScenario scenario, RCRTCSyncCallBack callback) {
		MediaEngine.getInstance().changeAudioScenario(
			RongRTCAudioConfig.AudioScenario.valueOf(scenario.name()), callback);
	}
}
