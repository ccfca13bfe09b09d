/*
 * Microphone output stream that passes volume, mute and audio scenario calls to the shared
 * MediaEngine singleton. start and stop only defer to the base class. release resets the whole
 * engine instead. setAudioConfig turns each option that was set into a builder call; unset options
 * are left out.
 */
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
	/**
	 * Holds the last value passed to adjustRecordingVolume; getRecordingVolume reads the engine
	 * instead, so the two can differ.
	 */
	int volume = 100;

	public LocalMicOutputStream(String id, RCRTCMediaType mediaType, CustomVideoStream engine) {
		super(id, mediaType, engine);
	}

	@Override
	public void adjustRecordingVolume(int volume) {
		MediaEngine.getInstance().setVolume(volume);
		this.volume = volume;
	}

	@Override
	public int getRecordingVolume() {
		return MediaEngine.getInstance().getVolume();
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
		MediaEngine.getInstance().reset();
	}

	@Override
	public void setAudioConfig(RCRTCAudioStreamConfig config) {
		// The cast requires an AudioConfigOptions instance. The config is stored only after it has
		// been applied, so a failed cast leaves the old one in place.
		applyAudioConfig((AudioConfigOptions) config);
		this.audioConfig = config;
	}

	private void applyAudioConfig(AudioConfigOptions config) {
		RongRTCAudioConfig.Builder builder = new RongRTCAudioConfig.Builder();
		if (config.getEchoCancelMode().isValueSet()) {
			// Mapped by ordinal, so the order of the public enum constants must match the order
			// fromValue expects.
			builder.setAecMode(RongRTCAudioConfig.AECMode.fromValue(config.getEchoCancelMode().get().ordinal()));
		}
		if (config.getNoiseSuppressionMode().isValueSet()) {
			builder.setNsMode(RongRTCAudioConfig.NSMode.fromValue(config.getNoiseSuppressionMode().get().ordinal()));
		}
		if (config.getNoiseSuppressionLevel().isValueSet()) {
			builder.setNsLevel(RongRTCAudioConfig.NSLevel.fromValue(config.getNoiseSuppressionLevel().get().ordinal()));
		}
		if (config.getAgcControlEnabled().isValueSet()) {
			builder.setEnableAgc(config.getAgcControlEnabled().get());
		}
		if (config.getAudioScenario().isValueSet()) {
			// Mapped by constant name, so both enums must use the same names or valueOf throws
			// IllegalArgumentException.
			builder.setAudioScenario(RongRTCAudioConfig.AudioScenario.valueOf(config.getAudioScenario().get().name()));
		}
		if (config.getEchoFilterEnabled().isValueSet()) {
			builder.setEnableEcho(config.getEchoFilterEnabled().get());
		}
		builder.build();
	}

	@Override
	public void setMicrophoneDisable(boolean disable) {
		MediaEngine.getInstance().setMicrophoneMuted(disable);
	}

	@Override
	public boolean isMicrophoneDisable() {
		return MediaEngine.getInstance().isMicrophoneMuted();
	}

	@Override
	public void changeAudioScenario(RCRTCParamsType.AudioScenario scenario) {
		// Same name-based mapping as in applyAudioConfig; a name with no match throws.
		MediaEngine.getInstance().setAudioScenario(RongRTCAudioConfig.AudioScenario.valueOf(scenario.name()));
	}

	@Override
	public void changeAudioScenario(RCRTCParamsType.AudioScenario scenario, RCRTCSyncCallBack callback) {
		MediaEngine.getInstance().setAudioScenario(
			RongRTCAudioConfig.AudioScenario.valueOf(scenario.name()), callback);
	}
}
