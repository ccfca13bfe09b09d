/*
 * Sets up and runs the local audio and video capture side of a real-time media session around a
 * shared PeerConnectionFactory. init stores the config, pushes it into DevicesUtils, builds the
 * audio processing constraints and then creates the factory. The factory's audio device module
 * records through a RongAudioRecord whose callback applies mute and volume, an optional
 * frame-processing hook, and a fan-out to registered buffer listeners. Camera work is posted to
 * RTCManager's work handler, and the main video track must be built before the tiny one because
 * the tiny source is fed through the main track's ManualVideoCapture. Streams and tracks are
 * created lazily and cached until release disposes them, and destroyFactory is a separate last
 * step.
 */
package cn.rongcloud.rtc.media;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.RongRTCAudioConfig;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCSyncCallBack;
import cn.rongcloud.rtc.settings.RTCConfig;
import cn.rongcloud.rtc.core.AudioSource;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.Camera1Enumerator;
import cn.rongcloud.rtc.core.CameraEnumerator;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.core.DefaultVideoDecoderFactory;
import cn.rongcloud.rtc.core.DefaultVideoEncoderFactory;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.EngineCallbackSink;
import cn.rongcloud.rtc.core.ManualVideoCapture;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.OnAudioBufferAvailableListener;
import cn.rongcloud.rtc.core.PeerConnectionFactory;
import cn.rongcloud.rtc.core.RongAudioRecord;
import cn.rongcloud.rtc.core.RongAudioTrack;
import cn.rongcloud.rtc.core.SenderVideoCapture;
import cn.rongcloud.rtc.core.SoftwareVideoDecoderFactory;
import cn.rongcloud.rtc.core.SoftwareVideoEncoderFactory;
import cn.rongcloud.rtc.core.SurfaceTextureHelper;
import cn.rongcloud.rtc.core.VideoDecoderFactory;
import cn.rongcloud.rtc.core.VideoEncoderFactory;
import cn.rongcloud.rtc.core.VideoSource;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.core.audio.AudioDeviceModule;
import cn.rongcloud.rtc.core.audio.CustomAudioDeviceModule;
import cn.rongcloud.rtc.core.rongRTC.DevicesUtils;
import cn.rongcloud.rtc.engine.view.RongRTCVideoViewManager;
import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.RongRTCUtils;

import io.rong.common.RLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly created singleton holding all local capture state; release clears the media objects but
 * keeps the instance, its config and its listener list.
 */
@Deprecated
public class MediaEngine2 {

  /**
   * Receives the result of selectCamera: onCameraError(-1) when the configured device name is
   * "Unknown", onCameraSelected(true) for a front or explicitly named camera, and
   * onCameraSelected(false) when only a non-front camera could be opened.
   */
  public interface CameraCallback {
    void onCameraError(int errorCode);

    void onCameraSelected(boolean isFront);
  }

  /**
   * Static and assigned only here; release disposes it and sets it to null, so it stays null for
   * the rest of the process even if the engine is initialized again.
   */
  private static EngineCallbackSink callbackSink = new EngineCallbackSink();
  private static final String TAG = "c";

  /**
   * getInstance always returns this same object, so a later session reuses whatever fields release
   * does not reset.
   */
  private static MediaEngine2 sInstance = new MediaEngine2();

  public static MediaEngine2 getInstance() {
    return sInstance;
  }

  private static final Map<String, Integer> sDeviceSettings = new HashMap<String, Integer>() {
    {
      put("Nexus 5", 6);
    }
  };

  private static final String[] sUnsupportedModels = new String[]{
      "BLA-AL00",
      "SM-C7100",
      "KDX3S100",
      "HD Z3",
      "COR-AL10",
      "COL-AL10",
      "M5",
      "Letv X500",
      "OPPO R7",
      "R7c",
      "HTC U-3w",
      "MX5",
      "DSJ-HECH1A1",
      "C350",
  };

  /**
   * Set to true only after the factory has been built without an exception, and set back to false
   * by the catch block in createConnectionFactory.
   */
  boolean initialized = false;
  private Context context;
  private PeerConnectionFactory peerConnectionFactory;
  private String userId;
  private MediaStream mediaStream;
  private VideoSource videoSource;
  private VideoSource tinyVideoSource;
  protected AudioSource audioSource;
  private VideoTrack tinyVideoTrack;

  protected VideoTrack localVideoTrack;
  protected AudioTrack localAudioTrack;

  private MediaConstraints audioConstraints;
  private RongAudioRecord audioRecord;

  /**
   * Copied from the config while the factory is created; in the shown code it is only logged by
   * createCaptures.
   */
  boolean textureEnabled = true;
  private SurfaceTextureHelper surfaceTextureHelper;

  /**
   * Null until createCaptures selects a camera and again after release; most camera methods check
   * it first and do nothing when it is null.
   */
  protected CameraVideoCapturer cameraCapturer;
  protected ManualVideoCapture manualVideoCapture; //Feeds camera frames to the main and tiny video sources
  /**
   * Number of device names seen by the last selectCamera; switchCamera ignores requests when it is
   * below 2.
   */
  private int cameraCount;

  /**
   * Resolution labels reported by the simulcast JSON; they stay empty until the matching track is
   * built or the capture format is changed.
   */
  private String tinyResolution = "";
  private String mainResolution = "";

  /**
   * Assigned only when the main or tiny stream is first created, and used as the keys of
   * getSimulcastJson.
   */
  private String mediaStreamId = "";
  private String tinyMediaStreamId = "";

  private MediaStream tinyMediaStream;
  /**
   * The three custom maps are all keyed by CustomVideoStream.getMediaId(); releaseCustomStream and
   * release are the only places that remove entries.
   */
  private HashMap<String, MediaStream> customMediaStreams = new HashMap<>();
  private HashMap<String, VideoTrack> customVideoTracks = new HashMap<>();
  private HashMap<String, VideoSource> customVideoSources = new HashMap<>();

  private AudioDeviceModule audioDeviceModule;
  /**
   * Guarded by listenerLock on both the add/remove side and the dispatch side; the recording
   * callback holds the lock while iterating, so a listener that adds or removes listeners from
   * inside onAudioBuffer would change the list during iteration.
   */
  private List<OnAudioBufferAvailableListener> audioBufferListeners = new ArrayList<>();
  private final Object listenerLock = new Object();
  /**
   * Gain passed to AudioUtil.adjustVolumeAsShort for every recorded buffer; a new value takes
   * effect on the next buffer.
   */
  private float volume = 1;

  /**
   * Read on every recorded buffer; release resets it to false.
   */
  private boolean muted = false;
  private boolean capturing = false;
  /**
   * Scratch copy handed to the frame-processing hook, reused across callbacks and reallocated only
   * when the buffer size changes.
   */
  private byte[] processedAudioBuffer;
  protected RTCConfig rtcConfig;
  /**
   * Created once and reused, so the hook receives the same frame object on each call with fresh
   * contents.
   */
  private RCRTCAudioFrame audioFrame = null;


  /**
   * rtcConfig must be assigned before applyConfig because both of its steps read it. Calling init
   * again reapplies device settings and constraints, but createConnectionFactory returns early
   * while a factory exists, so codec and audio-device choices from a new config only take effect
   * after destroyFactory.
   */
  public synchronized void init(final Context context,
                                final RTCConfig config) {
    RLog.d(TAG, "init: ");
    this.context = context;
    this.rtcConfig = config;
    applyConfig();
    // initialize the native peer connection factory
    createConnectionFactory(context);
  }

  /**
   * Listeners are called for every recorded buffer after mute, volume and processing. Adding the
   * same listener twice makes it run twice, and one remove call removes only one occurrence.
   */
  public void addAudioBufferListener(OnAudioBufferAvailableListener bufferListener) {
    synchronized (listenerLock) {
      this.audioBufferListeners.add(bufferListener);
    }
  }

  public void removeAudioBufferListener(OnAudioBufferAvailableListener bufferListener) {
    synchronized (listenerLock) {
      this.audioBufferListeners.remove(bufferListener);
    }
  }

  /**
   * Device settings are pushed before constraints are built; both read only rtcConfig.
   */
  private void applyConfig() {
    applyDeviceSettings();
    createAudioConstraints();
  }

  /**
   * Returns at once if a factory already exists. Any exception is logged and leaves initialized
   * false; when the failure happens before the builder finishes, peerConnectionFactory also stays
   * null.
   */
  private void createConnectionFactory(final Context context) {
    try {
      FinLog.v(TAG, "createRongRTCConnectionFactory");
      if (peerConnectionFactory != null) {
        FinLog.v(TAG, "factory is not null!  " + peerConnectionFactory);
        return;
      }

      FinLog.d(TAG, "rtcConfig - " + rtcConfig.toString());

      PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
      // Disables the factory's network monitor and its built-in encryption.
      options.disableNetworkMonitor = true;
      options.disableEncryption = true;

      // Global one-time setup of the native library with field trials that turn on the
      // timestamp-offset, abs-send-time and audio-level header extensions, plus the internal
      // tracer.
      PeerConnectionFactory.initialize(
          PeerConnectionFactory.InitializationOptions.builder(context)
              .setFieldTrials(
                  "WebRTC-TimestampOffsetAdvertised/Enabled" +
                      "/WebRTC-AbsSendAdvertised/Enabled/WebRTC-AudioLevelAdvertised/Enabled/")
              .setEnableInternalTracer(true)
              .createInitializationOptions());
      // The shared EGL context from the view manager is passed to the hardware codec factories
      // only when texture mode is on; otherwise they receive null.
      EglBase.Context eglContext = null;
      if (rtcConfig.isTextureEnabled()) {
        eglContext = RongRTCVideoViewManager.getInstance().getBaseContext();
      }
      textureEnabled = rtcConfig.isTextureEnabled();
      FinLog.d(TAG, "videoConfig: isHardWareEncode " + rtcConfig.isHardwareEncode());
      final VideoEncoderFactory videoEncoderFactory;
      // With hardware encoding off the software factory is used; otherwise the default factory
      // gets the EGL context and the high-profile flag.
      if (!rtcConfig.isHardwareEncode()) {
        videoEncoderFactory = new SoftwareVideoEncoderFactory();
        FinLog.e(TAG, "No use HW encoder !");
      } else {
        videoEncoderFactory =
            new DefaultVideoEncoderFactory(eglContext, false, rtcConfig.isHighProfile());
      }
      FinLog.v(TAG, "videoConfig: isHardWareDecode " + rtcConfig.isHardwareDecode());
      VideoDecoderFactory videoDecoderFactory;
      if (!rtcConfig.isHardwareDecode()) {
        videoDecoderFactory = new SoftwareVideoDecoderFactory();
        FinLog.e(TAG, "No use HW decoder !");
      } else {
        videoDecoderFactory = new DefaultVideoDecoderFactory(eglContext);
      }
      // The recorder passed to the audio device module below; its callback runs once for each
      // captured buffer.
      audioRecord = new RongAudioRecord();
      audioRecord.setOnAudioBufferAvailableListener(new OnAudioBufferAvailableListener() {
        // Cached silence buffer, reallocated only when the callback's buffer size changes.
        byte[] zeroBytes;

        @Override
        public void onAudioBuffer(ByteBuffer audioBuffer, int bufferSize, int samplingRate, int channels, int audioFormat) {
          //process volume
          if (muted) {
            // clear() puts the position at 0 and the limit at capacity, so put writes bufferSize
            // zero bytes from the start; bufferSize must not exceed the buffer's capacity.
            if (zeroBytes == null || zeroBytes.length != bufferSize) {
              zeroBytes = new byte[bufferSize];
            }
            ((Buffer) audioBuffer).clear();
            audioBuffer.put(zeroBytes);
          }
          // Volume is applied after the muting step, so a muted buffer is scaled while it is all
          // zeros.
          AudioUtil.adjustVolumeAsShort(audioBuffer, volume);

          //let the audio frame callback process the captured data
          if (!muted) {
            // The hook runs only when not muted, audio processing is enabled in RTCManager's
            // config, and MediaEngine has a local audio listener; muted buffers skip it but still
            // reach the listeners below.
            if (RTCManager.getInstance().getConfig().isAudioProcessEnabled()
                && MediaEngine.getInstance().getLocalAudioListener() != null) {
              if (processedAudioBuffer == null || processedAudioBuffer.length != bufferSize) {
                processedAudioBuffer = new byte[bufferSize];
              }
              ((Buffer) audioBuffer).rewind();
              audioBuffer.get(processedAudioBuffer, 0, processedAudioBuffer.length);
              if (audioFrame == null) {
                audioFrame = new RCRTCAudioFrame();
              }
              audioFrame.setBytes(processedAudioBuffer);
              audioFrame.setLength(processedAudioBuffer.length);
              audioFrame.setChannels(channels);
              audioFrame.setSampleRate(samplingRate);
              audioFrame.setAudioFormat(audioFormat);
              byte[] processed = null;
              // The listener is read again here because it may have been cleared since the check
              // above.
              if (MediaEngine.getInstance().getLocalAudioListener() != null) {
                processed = MediaEngine.getInstance().getLocalAudioListener().onAudioFrame(audioFrame);
              }
              //Use the callback's modified data instead
              if (processed != null) {
                // The result is written back only when its length equals the buffer's capacity,
                // which is not necessarily bufferSize; for example, with a capacity of 1920, a
                // 1920-byte result replaces the data, while a 1918-byte result is logged and the
                // original data is kept.
                if (processed.length == audioBuffer.capacity()) {
                  ((Buffer) audioBuffer).clear();
                  audioBuffer.put(processed);
                } else {
                  FinLog.e(TAG, "Error:The processed data is not the same length as the original data.");
                }
              }
            }
          }

          // Every listener receives the same ByteBuffer instance, in registration order.
          synchronized (listenerLock) {
            for (OnAudioBufferAvailableListener bufferListener : audioBufferListeners) {
              bufferListener
                  .onAudioBuffer(audioBuffer, bufferSize, samplingRate, channels, audioFormat);
            }
          }
        }
      });

      FinLog.v(TAG, "audioConfig: audioSource " + rtcConfig.getAudioSource()
          + " sampleRate " + rtcConfig.getAudioSampleRate()
          + " is stereo = " + rtcConfig.isAudioStereo());
      // The stereo flag sets both input and output, and the recorder built above becomes the
      // capture path; a new RongAudioTrack is used for playback.
      audioDeviceModule = CustomAudioDeviceModule.builder(context)
          .setAudioSource(rtcConfig.getAudioSource())
          .setSampleRate(rtcConfig.getAudioSampleRate())
          .setUseStereoInput(rtcConfig.isAudioStereo()) //Whether to use dual channel audio data
          .setUseStereoOutput(rtcConfig.isAudioStereo())
          .createAudioDeviceModule(audioRecord, new RongAudioTrack());

      // initialized is set to true only after this builder returns without throwing.
      peerConnectionFactory =
          PeerConnectionFactory.builder()
              .setOptions(options)
              .setVideoDecoderFactory(videoDecoderFactory)
              .setVideoEncoderFactory(videoEncoderFactory)
              .setAudioDeviceModule(audioDeviceModule)
              .createPeerConnectionFactory();
      initialized = true;
      Log.d(TAG, "createRongRTCConnectionFactory: end");
    } catch (Exception e) {
      initialized = false;
      FinLog.e(TAG, e.getMessage());
    }
  }

  public void setVolume(float volume) {
    this.volume = volume;
  }

  /**
   * Work is posted to the handler thread. On the first call, or after release has nulled the
   * capturers, it selects a camera, builds the main video track and then the tiny track, and
   * starts capture. Later calls only restart capture and report a front camera when
   * RongRTCUtils.cameraId is -1.
   */
  public void createCaptures(final CameraCallback callback) {
    RTCManager.getInstance().getWorkHandler().myPost(new Runnable() {
      @Override
      public void run() {
        RLog.d(TAG, "createCaptures: ");
        if (cameraCapturer == null || manualVideoCapture == null) {
          try {
            FinLog.d(TAG, "videoConfig: isCaptureToTextureAvailable :" + textureEnabled + ""
                + " ,  isTexture :" + rtcConfig.isTextureEnabled());
            CameraEnumerator cameraEnumerator = new Camera1Enumerator(rtcConfig.isTextureEnabled());
            selectCamera(cameraEnumerator, callback);
            // selectCamera can return without a capturer, either for an "Unknown" device name or
            // when the named device is not found, so this is the only guard before track setup.
            if (cameraCapturer == null) {
              FinLog.e(TAG, "videoCapture is null");
              return;
            }

            // Order matters: getVideoTrack creates manualVideoCapture, and getTinyVideoTrack
            // returns null while manualVideoCapture is missing. getVideoTrack also needs a
            // non-empty user id.
            getVideoTrack();
            getTinyVideoTrack();

            // Posts another runnable to the same handler, so capture starts after this one
            // finishes.
            startCapture();
          } catch (Exception e) {
            FinLog.e(TAG, e.getMessage());
          }
        } else {
          startCapture();
          if (callback != null && RongRTCUtils.cameraId == -1) {
            callback.onCameraSelected(true);
          }
        }
      }
    });
  }

  /**
   * An empty configured name means the first front camera that opens is used, then the first
   * non-front one, and otherwise a RuntimeException is thrown; createCaptures catches and logs it.
   * A configured name must match a device exactly, and a match reports true whatever way it faces;
   * if nothing matches, no callback is made.
   */
  private void selectCamera(CameraEnumerator cameraEnumerator, CameraCallback callback) {
    String[] deviceNames = cameraEnumerator.getDeviceNames();
    // Recorded before any capturer is created, so it counts all enumerated devices even when none
    // opens.
    cameraCount = deviceNames.length;
    FinLog.v(TAG, "Looking for front facing cameras. numberOfCameras = " + cameraCount);
    String targetCamera = RongRTCUtils.getDeviceName();
    if (TextUtils.isEmpty(targetCamera)) {
      for (String deviceName : deviceNames) {
        if (cameraEnumerator.isFrontFacing(deviceName)) {
          FinLog.v(TAG, "Creating front facing camera capturer. deviceName : " + deviceName);
          cameraCapturer = cameraEnumerator.createCapturer(deviceName, null);

          // A null capturer does not stop the search; the loop moves on to the next candidate.
          if (cameraCapturer != null) {
            if (callback != null) {
              callback.onCameraSelected(true);
            }
            return;
          }
        }
      }
      FinLog.v(TAG, "Looking for other cameras.");
      // Front facing camera not found, try something else
      for (String deviceName : deviceNames) {
        if (!cameraEnumerator.isFrontFacing(deviceName)) {
          FinLog.v(TAG, "Creating other camera capturer.");
          cameraCapturer = cameraEnumerator.createCapturer(deviceName, null);

          if (cameraCapturer != null) {
            if (callback != null) {
              callback.onCameraSelected(false);
            }
            return;
          }
        }
      }
      // Reached only when no device produced a capturer in either loop, including when there are
      // no devices at all.
      throw new RuntimeException("No camera found for this device!");
    } else {
      if (targetCamera.equals("Unknown")) {
        if (callback != null) {
          callback.onCameraError(-1);
        }
        return;
      }
      for (String deviceName : deviceNames) {
        if (deviceName.equals(targetCamera)) {
          FinLog.v(TAG, "Creating camera capturer. deviceName : " + deviceName);
          cameraCapturer = cameraEnumerator.createCapturer(deviceName, null);
          if (cameraCapturer != null) {
            if (callback != null) {
              callback.onCameraSelected(true);
            }
            return;
          }
        }
      }
    }
  }

  /**
   * Posted to the work handler; with fewer than two cameras or no capturer, the request is dropped
   * and the switch handler is never called.
   */
  public void switchCamera(final CameraVideoCapturer.CameraSwitchHandler handler) {
    RTCManager.getInstance().getWorkHandler().myPost(new Runnable() {
      @Override
      public void run() {
        if (cameraCount < 2 || cameraCapturer == null) {
          return;
        }
        FinLog.v(TAG, "Switch camera");
        cameraCapturer.switchCamera(handler);
      }
    });
  }

  /**
   * Size and frame rate come from MediaEngine and orientations from the config. The camera starts
   * first and then manualVideoCapture; capturing becomes true only if both calls return without an
   * exception. Does nothing when no camera was selected.
   */
  public void startCapture() {
    RTCManager.getInstance().getWorkHandler().myPost(new Runnable() {
      @Override
      public void run() {
        RLog.d(TAG, "startCapture: ");
        if (cameraCapturer == null) {
          return;
        }
        try {
          MediaEngine mediaEngine = MediaEngine.getInstance();
          cameraCapturer.startCapture(
              mediaEngine.getVideoWidth(), mediaEngine.getVideoHeight(),
              mediaEngine.getVideoFps().getFps(),
              rtcConfig.getCameraDisplayOrientation(),
              rtcConfig.getFrameOrientation());
          manualVideoCapture.startCapture();
          capturing = true;
        } catch (Exception e) {
          FinLog.e(TAG, e.getMessage());
        }
      }
    });
  }

  /**
   * Reflects only start and stop runnables that have already run on the work handler, not ones
   * still queued.
   */
  public boolean isCapturing() {
    return capturing;
  }

  /**
   * Each capturer is stopped only if present. capturing is reset even when neither exists, but not
   * if a stop call throws.
   */
  public void stopCapture() {
    RTCManager.getInstance().getWorkHandler().myPost(new Runnable() {
      @Override
      public void run() {
        RLog.d(TAG, "stopCapture: ");
        try {
          if (cameraCapturer != null) {
            cameraCapturer.stopCapture();
          }
          if (manualVideoCapture != null) {
            manualVideoCapture.stopCapture();
          }
          capturing = false;
        } catch (Exception e) {
          FinLog.e(TAG, e.getMessage());
        }
      }
    });
  }

  /**
   * The four camera-area helpers below return false when no capturer exists; getAdaptedFrameSize
   * returns null in that case.
   */
  boolean isFocusSupported() {
    return cameraCapturer != null && cameraCapturer.isAreaFocusSupported();
  }

  boolean isExposureSupported() {
    return cameraCapturer != null && cameraCapturer.isAreaExposureSupported();
  }

  boolean focusOn(float centerX, float centerY) {
    boolean isSuccess = false;
    if (cameraCapturer != null) {
      isSuccess = cameraCapturer.startFocusOn(centerX, centerY);
    }
    return isSuccess;
  }

  boolean exposureOn(float centerX, float centerY) {
    boolean isSuccess = false;
    if (cameraCapturer != null) {
      isSuccess = cameraCapturer.startExposureOn(centerX, centerY);
    }
    return isSuccess;
  }

  Rect getAdaptedFrameSize() {
    if (cameraCapturer != null) {
      return cameraCapturer.getAdaptedFrameSize();
    }
    return null;
  }

  /**
   * Takes effect on the next recorded buffer, where the data is replaced with zeros.
   */
  public void setMuted(boolean muted) {
    this.muted = muted;
  }

  /**
   * Both branches only post work, so the capture state changes later on the handler thread.
   */
  public void setCaptureStopped(boolean stopped) {
    if (stopped) {
      stopCapture();
    } else {
      startCapture();
    }
  }

  /**
   * Has no effect before the factory is built or after release has nulled the audio device module.
   */
  public void setSpeakerMute(boolean muted) {
    if (audioDeviceModule != null) {
      audioDeviceModule.setSpeakerMute(muted);
    }
  }

  public PeerConnectionFactory getPeerConnectionFactory() {
    return peerConnectionFactory;
  }

  /**
   * Builds a new MediaConstraints each time, so repeated calls replace rather than add to earlier
   * pairs. Every entry is mandatory and its value is a string. getAudioTrack uses the result when
   * it creates the audio source, and updateAudioConstraints pushes a rebuilt set to an existing
   * source.
   */
  protected void createAudioConstraints() {
    audioConstraints = new MediaConstraints();
    // Highpass filter
    FinLog.v(TAG, "audioConfig: highPassFilter: isOn = " + rtcConfig.isHighPassFilter());
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("googHighpassFilter",
            String.valueOf(rtcConfig.isHighPassFilter())));

    //Echo cancelation
    FinLog.v(TAG, "audioConfig: echo cancel: mode " + rtcConfig.getEchoCancelMode().name() +
        " filter " + rtcConfig.isEchoCancellation2());
    // At most one of the two echo-cancellation flags is true: AEC_MODE1 gives googEchoCancellation
    // "true", AEC_MODE2 gives googDAEchoCancellation "true", and any other mode leaves both
    // "false".
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("googEchoCancellation",
            String.valueOf(rtcConfig.getEchoCancelMode() == RongRTCAudioConfig.EchoCancelMode.AEC_MODE1))
    ); // AEC Mode

    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("googDAEchoCancellation",
            String.valueOf(rtcConfig.getEchoCancelMode() == RongRTCAudioConfig.EchoCancelMode.AEC_MODE2)
        )); // DA AEC
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("googEchoCancellation2",
            String.valueOf(rtcConfig.isEchoCancellation2())
        )); // AEC Config

    //Noise suppression
    FinLog.v(TAG, "audioConfig: noise suppression: mode " + rtcConfig.getNoiseSuppressMode().getValue()
        + " level "
        + rtcConfig.getNoiseSuppressLevel().getValue());
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("googTypingNoiseDetection", "false")); // Typing detection
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("residualEchoDetector", "false")); // Residual echo detection

    // NS_MODE0 turns off both suppressors, NS_MODE1 turns on only the second, NS_MODE2 only the
    // first and NS_MODE3 both; only modes 2 and 3 also send a suppression level. Any other value
    // adds no noise-suppression keys.
    switch (rtcConfig.getNoiseSuppressMode()) {
      case NS_MODE2:
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googNoiseSuppression", "true")); // NS MODE 1
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googNoiseSuppression2", "false")); // NS MODE 2
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googNoiseSuppressionLevel",
                String.valueOf(rtcConfig.getNoiseSuppressLevel().getValue()))); // NS level

        break;
      case NS_MODE3:
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googNoiseSuppression", "true")); // NS MODE 1
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true")); // NS MODE 2
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googNoiseSuppressionLevel",
                String.valueOf(rtcConfig.getNoiseSuppressLevel().getValue()))); // NS level
        break;
      case NS_MODE1:
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googNoiseSuppression", "false")); // NS MODE 1
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true")); // NS MODE 2
        break;
      case NS_MODE0:
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googNoiseSuppression", "false")); // NS MODE 1
        audioConstraints.mandatory.add(
            new MediaConstraints.KeyValuePair("googNoiseSuppression2", "false")); // NS MODE 2
        break;
      default:
        break;
    }
    //Automatic gain control
    FinLog.v(TAG, "audioConfig: agc: isOn " + rtcConfig.isAgcEnabled());
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("googAutoGainControl",
            String.valueOf(rtcConfig.isAgcEnabled())));
    // The second AGC version is always off and the limiter always on, whatever the config's AGC
    // flag says.
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("googAutoGainControl2", "false")); // close AGC_V2
    FinLog.v(TAG, "audioConfig: agc config: targetDBOV "
        + rtcConfig.getAgcTargetDbov()
        + " compressionLevel "
        + rtcConfig.getAgcCompressionGain());
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("txAgcLimiter", "true")); //  open AGC limiter
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("txAgcTargetDbov",
            String.valueOf(rtcConfig.getAgcTargetDbov()))); // AGC target
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("txAgcDigitaCompressionGain",
            String.valueOf(rtcConfig.getAgcCompressionGain()))); // AGC loudness

    //PreAmplifier
    FinLog.v(TAG, "audioConfig: agc config: MIC PreAmplifier isOn "
        + rtcConfig.isMicPreAmplifier()
        + " MIC level "
        + rtcConfig.getMicFixedGain());
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("preAmplifier", String.valueOf(rtcConfig.isMicPreAmplifier()))); // MIC preAmplifier
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("fixedGainFactor", String.valueOf(rtcConfig.getMicFixedGain()))); //MIC Gain

    //Jitter buffer
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("jitterBufferMaxPackets", String.valueOf(200)));
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("jitterBufferFastAccelerate", "true"));
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("jitterBufferMinDelayMs", "true"));
    audioConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("jitterBufferEnableRtxHandling", "true"));
  }


  /**
   * Created once when the factory exists, with the id "<userId>_RongCloudRTC" taken from the user
   * id at that moment; no tracks are added here. Returns null before the factory exists.
   */
  public MediaStream getMediaStream() {
    FinLog.v(TAG, "getMediaStream()");
    if (mediaStream == null && peerConnectionFactory != null) {
      mediaStreamId = getUserId() + "_RongCloudRTC";
      FinLog.v(TAG, "getMediaStream() streamId: " + mediaStreamId);
      mediaStream = peerConnectionFactory.createLocalMediaStream(mediaStreamId);
    }
    return mediaStream;
  }

  /**
   * Created only once a tiny video track can be built, and that track is added to it at creation.
   * Returns null before that point.
   */
  public MediaStream getTinyMediaStream() {
    if (tinyMediaStream == null && peerConnectionFactory != null) {
      VideoTrack videoTrack = getTinyVideoTrack();
      if (videoTrack != null) {
        tinyMediaStreamId = getUserId() + "_RongCloudRTC_tiny";
        FinLog.v(TAG, "getTinyMediaStream() tinyStreamId: " + tinyMediaStreamId);
        tinyMediaStream = peerConnectionFactory.createLocalMediaStream(tinyMediaStreamId);
        tinyMediaStream.addTrack(videoTrack);
      }
    }
    return tinyMediaStream;
  }

  /**
   * A cache hit is returned even if the factory has since been destroyed. On a miss without a
   * factory the result is null, and a failed track creation also returns null with nothing cached.
   */
  public MediaStream getCustomMediaStream(CustomVideoStream customVideoStream) {
    FinLog.v(TAG, "getCustomMediaStream()");
    MediaStream mediaStream = customMediaStreams.get(customVideoStream.getMediaId());
    if (mediaStream != null) {
      return mediaStream;
    }
    if (peerConnectionFactory != null) {
      String streamId = getUserId() + "_" + customVideoStream.getMediaId();
      FinLog.v(TAG, "getCustomMediaStream() streamId: " + streamId);
      VideoTrack customVideoTrack = getCustomVideoTrack(customVideoStream);
      if (customVideoTrack == null) {
        return null;
      }
      mediaStream = peerConnectionFactory.createLocalMediaStream(streamId);
      mediaStream.addTrack(customVideoTrack);
      customMediaStreams.put(customVideoStream.getMediaId(), mediaStream);
    }
    return mediaStream;
  }

  /**
   * Refreshes the field from RTCManager on every call, so ids built later reflect the current
   * user.
   */
  private String getUserId() {
    userId = RTCManager.getInstance().getUserId();
    return userId;
  }

  /**
   * Needs the factory and a non-empty user id; otherwise it returns the cached track, which may be
   * null. The source is built from audioConstraints as last created by init or a scenario change.
   */
  public AudioTrack getAudioTrack() {
    RLog.d(TAG, "getAudioTrack: ");
    FinLog.v(TAG, "Create audio track" +
        " userid=" + getUserId() +
        "   audioTrack=" + localAudioTrack);

    if (localAudioTrack == null && peerConnectionFactory != null && !TextUtils.isEmpty(getUserId())) {
      audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
      localAudioTrack = peerConnectionFactory.createAudioTrack(getUserId() + "_RongCloudRTC_audio", audioSource);
      localAudioTrack.setEnabled(true);
    }
    return localAudioTrack;
  }

  /**
   * Needs the factory, a selected camera and a non-empty user id. The camera is initialized with
   * manualVideoCapture as its observer, so frames pass through it to the source's observer.
   * mainResolution puts height first, so a 640-wide, 480-high setting gives "480X640".
   */
  public VideoTrack getVideoTrack() {
    RLog.d(TAG, "getVideoTrack: ");
    if (localVideoTrack == null && peerConnectionFactory != null && cameraCapturer != null && !TextUtils.isEmpty(getUserId())) {
      // The capture thread's SurfaceTextureHelper uses the view manager's shared EGL context;
      // release disposes it.
      surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", RongRTCVideoViewManager.getInstance().getBaseContext());
      videoSource = peerConnectionFactory.createVideoSource(cameraCapturer.isScreencast());
      manualVideoCapture = new ManualVideoCapture(videoSource.getCapturerObserver());
      cameraCapturer.initialize(surfaceTextureHelper, context, manualVideoCapture);  //Video acquisition initialization

      MediaEngine mediaEngine = MediaEngine.getInstance();
      mainResolution = mediaEngine.getVideoHeight() + "X" + mediaEngine.getVideoWidth();
      videoSource.adaptOutputFormat(
          mediaEngine.getVideoWidth(), mediaEngine.getVideoHeight(),
          mediaEngine.getVideoFps().getFps());

      localVideoTrack =
          peerConnectionFactory.createVideoTrack(getUserId() + "_RongCloudRTC_video", videoSource);
    }
    return localVideoTrack;
  }

  /**
   * Cached per media id. On a miss, the stream's capturer is bound to a new source's observer; if
   * the stream yields no capturer, the source is disposed and null is returned with nothing
   * cached. The output format is adapted only when both resolution and frame rate are set, and the
   * track id is "<userId>_<mediaId>_video".
   */
  public synchronized VideoTrack getCustomVideoTrack(CustomVideoStream customVideoStream) {
    RLog.d(TAG, "getCustomVideoTrack: ");
    if (peerConnectionFactory == null) {
      return null;
    }
    VideoTrack videoTrack = customVideoTracks.get(customVideoStream.getMediaId());
    if (videoTrack != null) {
      return videoTrack;
    }
    // Create custom source
    VideoSource videoSource =
        peerConnectionFactory.createVideoSource(false);
    SenderVideoCapture senderVideoCapture =
        customVideoStream.getCapturer(videoSource.getCapturerObserver());
    if (senderVideoCapture == null) {
      FinLog.v(TAG, "getCustomMediaStream() senderVideoCapture: " + senderVideoCapture);
      videoSource.dispose();
      return null;
    }
    //Start custom capture, then apply the resolution information
    senderVideoCapture.onCapturerStarted(true);

    if (customVideoStream.getVideoResolution() != null && customVideoStream.getVideoFps() != null) {
      videoSource.adaptOutputFormat(customVideoStream.getVideoResolution().getWidth(),
          customVideoStream.getVideoResolution().getHeight(),
          customVideoStream.getVideoFps().getFps());
    }
    String videoTrackId = getUserId() + "_" + customVideoStream.getMediaId() + "_video";
    videoTrack = peerConnectionFactory.createVideoTrack(videoTrackId, videoSource);
    customVideoSources.put(customVideoStream.getMediaId(), videoSource);
    customVideoTracks.put(customVideoStream.getMediaId(), videoTrack);
    FinLog.v(TAG, "getCustomMediaStream() videoTrack: " + videoTrack);
    return videoTrack;
  }

  /**
   * Ignores null and the "RongCloudRTC" media id. The track mapping is dropped at once, while the
   * stream is removed and disposed later on the work handler; if there is no handler, the stream
   * stays cached. The video source stays in customVideoSources until release disposes it.
   */
  public void releaseCustomStream(CustomVideoStream streamProfile) {
    RLog.d(TAG, "releaseMediaStream: ");
    if (streamProfile != null) {
      if (!"RongCloudRTC".equals(streamProfile.getMediaId())) {
        final String streamId = streamProfile.getMediaId();
        customVideoTracks.remove(streamId);
        if (RTCManager.getInstance().getWorkHandler() != null) {
          RTCManager.getInstance().getWorkHandler().myPost(new Runnable() {
            @Override
            public void run() {
              MediaStream stream = customMediaStreams.remove(streamId);
              if (stream != null) {
                stream.dispose();
              }
            }
          });
        }
      }
    }
  }

  /**
   * Requires manualVideoCapture, so it returns null until getVideoTrack has run. The tiny source
   * is registered with manualVideoCapture and forced to the computed size at the main frame rate;
   * the label uses the same array order as that call.
   */
  public synchronized VideoTrack getTinyVideoTrack() {
    RLog.d(TAG, "getTinyVideoTrack: ");
    if (tinyVideoTrack == null && peerConnectionFactory != null &&
        manualVideoCapture != null && cameraCapturer != null) {
      tinyVideoSource =
          peerConnectionFactory.createVideoSource(cameraCapturer.isScreencast());
      manualVideoCapture.setTinyCaptureObserver(tinyVideoSource.getCapturerObserver());
      int[] tinResolution = computeTinyResolution();
      tinyResolution = tinResolution[0] + "X" + tinResolution[1];
      tinyVideoSource.adaptExactOutputFormat(
          tinResolution[0], tinResolution[1],
          MediaEngine.getInstance().getVideoFps().getFps());

      tinyVideoTrack = peerConnectionFactory.createVideoTrack(
          getUserId() + "_RongCloudRTC_tiny_video", tinyVideoSource);
    }
    return tinyVideoTrack;
  }

  /**
   * MUSIC selects the music play mode, and every other scenario selects SPEEK.
   */
  private void setAudioPlayMode(RongRTCAudioConfig.AudioScenario scenario) {
    if (scenario == RongRTCAudioConfig.AudioScenario.MUSIC) {
      DevicesUtils.setPlayMode(DevicesUtils.AudioPlayMode.MUSIC);
    } else {
      DevicesUtils.setPlayMode(DevicesUtils.AudioPlayMode.SPEEK);
    }
  }

  /**
   * If either main side is below 132, the result is the main height and width unchanged, for
   * example 120 high and 160 wide gives {120, 160}. Otherwise the first entry is 132, and the
   * second scales the longer side by RongRTCUtils.div(132, shorter side) and is rounded down to a
   * multiple of 4 by the shifts, so a floored value of 179 becomes 176.
   */
  private int[] computeTinyResolution() {
    MediaEngine mediaEngine = MediaEngine.getInstance();
    int newHeight;
    int newWidth;
    int limit = 132;
    if (mediaEngine.getVideoHeight() < limit || mediaEngine.getVideoWidth() < limit) {
      // same order as the main resolution string: height first
      newWidth = mediaEngine.getVideoHeight();
      newHeight = mediaEngine.getVideoWidth();
    } else {
      newWidth = limit;
      double div = RongRTCUtils.div(limit, Math.min(mediaEngine.getVideoHeight(), mediaEngine.getVideoWidth()));
      newHeight = (int) (Math.floor(div * Math.max(mediaEngine.getVideoHeight(), mediaEngine.getVideoWidth()))) >> 2 << 2;
    }
    return new int[]{newWidth, newHeight};
  }

  /**
   * Stops and disposes the camera, then disposes the custom, main, tiny and audio sources and the
   * texture helper, then the streams, and finally any tracks still referenced. The audio device
   * module is released, but the factory is kept until destroyFactory. After this, the next
   * createCaptures rebuilds the whole capture chain.
   */
  public void release() {
    Log.d(TAG, "release: ");
    try {
      if (cameraCapturer != null) {
        cameraCapturer.stopCapture();
        capturing = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (cameraCapturer != null) {
      cameraCapturer.dispose();
    }
    try {
      for (VideoSource source : customVideoSources.values()) {
        source.dispose();
      }
      if (videoSource != null) {
        videoSource.dispose();
        videoSource = null;
        RLog.v(TAG, "close video source.");
      }
      if (tinyVideoSource != null) {
        tinyVideoSource.dispose();
        tinyVideoSource = null;
        RLog.v(TAG, "close tiny video source.");
      }
      if (audioSource != null) {
        audioSource.dispose();
        audioSource = null;
        RLog.v(TAG, "close audio source.");
      }

      if (surfaceTextureHelper != null) {
        surfaceTextureHelper.dispose();
        surfaceTextureHelper = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // If the main track belongs to this stream, its reference is dropped before the stream is
    // disposed, so the separate localVideoTrack.dispose() below is skipped for it.
    if (mediaStream != null) {
      if (mediaStream.videoTracks.contains(localVideoTrack)) {
        localVideoTrack = null;
      }
      mediaStream.dispose();
    }

    // The tiny stream always holds the tiny track when it exists, so the track reference is
    // dropped along with the stream.
    if (tinyMediaStream != null) {
      tinyMediaStream.dispose();
      tinyVideoTrack = null;
    }

    if (customMediaStreams != null && customMediaStreams.size() > 0) {
      for (MediaStream mediaStream : customMediaStreams.values()) {
        if (mediaStream != null) {
          mediaStream.dispose();
        }
      }
    }
    customVideoSources.clear();
    customVideoTracks.clear();
    customMediaStreams.clear();
    mediaStream = null;

    if (localVideoTrack != null) {
      localVideoTrack.dispose();
      localVideoTrack = null;
    }
    // The audio track is only dereferenced here; its source was disposed above.
    localAudioTrack = null;

    tinyMediaStream = null;

    if (tinyVideoTrack != null) {
      tinyVideoTrack.dispose();
      tinyVideoTrack = null;
    }

    // Nulling both capturers makes the next createCaptures take its full setup path.
    cameraCapturer = null;

    manualVideoCapture = null;

    muted = false;
    if (audioDeviceModule != null) {
      audioDeviceModule.release();
      audioDeviceModule = null;
    }
    if (callbackSink != null) {
      callbackSink.dispose();
      callbackSink = null;
    }

  }

  /**
   * Separate from release; after it, getters that need the factory return only cached objects or
   * null. Only init can build a new factory.
   */
  public void destroyFactory() {
    RLog.d(TAG, "unInit: ");
    if (peerConnectionFactory != null) {
      RLog.d(TAG, "release factory " + peerConnectionFactory);
      peerConnectionFactory.dispose();
      peerConnectionFactory = null;
    }
    RLog.d(TAG, "unInit: end");
  }

  public RTCConfig getConfig() {
    return rtcConfig;
  }


  /**
   * Takes height first but passes width first, so (480, 640, 15) adapts the main source to 640×480
   * at 15 fps and sets mainResolution to "480X640". The camera itself keeps capturing at its
   * current format.
   */
  public void changeCaptureFormat(final int height, final int width, final int framerate) {
    applyCaptureFormat(width, height, framerate);
  }

  private void applyCaptureFormat(final int width, final int height, final int framerate) {
    // Checks only the capturer; the main video source is expected to exist once capture has been
    // set up.
    if (cameraCapturer == null) {
      FinLog.e(TAG, "Failed to change capture format. Video: " + " Error : ");
      return;
    }

    FinLog.v(TAG, "changeCaptureFormat: " + width + "x" + height + "@" + framerate);
    mainResolution = height + "X" + width;
    videoSource.adaptOutputFormat(width, height, framerate);

  }

  /**
   * Maps each stream id to its one-entry simulcast array; the tiny entry is added only when the
   * config enables the tiny stream, and a repeated id overwrites the earlier entry.
   */
  public JSONObject getSimulcastJson() {
    JSONObject simulcastStream = new JSONObject();
    try {
      simulcastStream.put(mediaStreamId, getMainSimulcastArray());
      if (rtcConfig.isTinyStream()) {
        simulcastStream.put(tinyMediaStreamId, getTinySimulcastArray());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return simulcastStream;
  }

  public JSONArray getTinySimulcastArray() {
    JSONObject tinySimulcast = new JSONObject();
    JSONArray tinySimulcasts = new JSONArray();
    try {
      // simulcast 2 marks the tiny stream
      tinySimulcast.put("simulcast", 2);
      tinySimulcast.put("resolution", tinyResolution);
      tinySimulcasts.put(tinySimulcast);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return tinySimulcasts;
  }

  public JSONArray getMainSimulcastArray() {
    JSONObject mainSimulcast = new JSONObject();
    JSONArray mainSimulcasts = new JSONArray();
    try {
      // simulcast 1 marks the main stream
      mainSimulcast.put("simulcast", 1);
      mainSimulcast.put("resolution", mainResolution);
      mainSimulcasts.put(mainSimulcast);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return mainSimulcasts;
  }

  public boolean isMuted() {
    return muted;
  }

  /**
   * Copies the config into DevicesUtils' settings before the factory is created, including the
   * play mode, codec colour and bitrate options, texture use and audio capture format.
   */
  private void applyDeviceSettings() {
    setAudioPlayMode(rtcConfig.getAudioEFCTMode());
    DevicesUtils.setHighProfile(rtcConfig.isHighProfile());
    DevicesUtils.setEnCodeColor(rtcConfig.getEncodeColor());
    DevicesUtils.setDeCodeColor(rtcConfig.getDecodeColor());
    DevicesUtils.setEnCodeBitRateMode(rtcConfig.getEncodeBitRateMode());
    DevicesUtils.setTexture(rtcConfig.isTextureEnabled());
    DevicesUtils.setUseAudioRecoder(rtcConfig.isUseAudioRecorder());

    DevicesUtils.setAudioSource(rtcConfig.getAudioSource());
    DevicesUtils.setAudioSampleRate(rtcConfig.getAudioSampleRate());
    DevicesUtils.setAudioStereo(rtcConfig.isAudioStereo());
    DevicesUtils.setAudioBitRate(rtcConfig.getAudioBitRate());
    //custom camera parameters
    DevicesUtils.setCustomizedCameraParameter(rtcConfig.getCustomParams());
  }

  /**
   * Creates the audio track if needed. It disables the track while the scenario is applied and the
   * source options are replaced, then enables it again. Without a track or source, only a warning
   * is logged and the scenario steps are skipped.
   */
  private void updateAudioConstraints(RongRTCAudioConfig.AudioScenario audioScenario, RCRTCSyncCallBack callBack) {
    AudioTrack audioTrack = getAudioTrack();
    if (audioTrack != null && audioSource != null) {
      audioTrack.setEnabled(false);
      applyAudioScenario(audioScenario, callBack);
      FinLog.i(TAG, "update audio constraints for config: " + rtcConfig.toString());
      audioSource.updateOptions(audioConstraints);
      audioTrack.setEnabled(true);
    } else {
      FinLog.w(TAG, "update audio constraints for config failed");
    }
  }

  /**
   * Runs the scenario setter and then the optional sync callback, and only then rebuilds the
   * constraints, so they read rtcConfig as it stands after both.
   */
  private MediaConstraints applyAudioScenario(RongRTCAudioConfig.AudioScenario scenario,
                                              RCRTCSyncCallBack syncCallBack) {
    if (scenario == RongRTCAudioConfig.AudioScenario.MUSIC) {
      new RongRTCAudioConfig.ScenarioSetter().applyMusic();
    } else {
      new RongRTCAudioConfig.ScenarioSetter().applyCommunication();
    }
    if (syncCallBack != null) {
      syncCallBack.syncActions();
    }

    Log.d(TAG, rtcConfig.toString());
    createAudioConstraints();
    return audioConstraints;
  }

  /**
   * Does nothing when the AudioManager is null. The audio mode toggles on DevicesUtils' current
   * mode regardless of scenario: MODE_IN_COMMUNICATION becomes MODE_NORMAL, and any other mode
   * becomes MODE_IN_COMMUNICATION. The recorder switches to DEFAULT for MUSIC and
   * VOICE_COMMUNICATION otherwise, before the mode is set on the AudioManager last.
   */
  public void changeAudioScenario(final AudioManager audioManager,
                                  final RongRTCAudioConfig.AudioScenario scenario,
                                  final RCRTCSyncCallBack syncCallBack) {
    if (audioManager == null) {
      FinLog.e(TAG, "changeAudioScenario failed ! audioManager is null");
      return;
    }
    updateAudioConstraints(scenario, syncCallBack);
    DevicesUtils.setPlayMode(scenario == RongRTCAudioConfig.AudioScenario.MUSIC
        ? DevicesUtils.AudioPlayMode.MUSIC : DevicesUtils.AudioPlayMode.SPEEK);
    int mode = DevicesUtils.getAudioMode() == AudioManager.MODE_IN_COMMUNICATION
        ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION;

    if (audioRecord != null) {
      int audioSource;
      if (scenario == RongRTCAudioConfig.AudioScenario.MUSIC) {
        audioSource = MediaRecorder.AudioSource.DEFAULT;
      } else {
        audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
      }
      audioRecord.switchAudioSource(audioSource);
    }
    audioManager.setMode(mode);
  }

  public String getTinyResolution() {
    return tinyResolution;
  }

  public String getMainResolution() {
    return mainResolution;
  }

  /**
   * Passes the key as a field-trial string of the form "RongcloudUdpEncryptKey/<key>/", inserted
   * as given.
   */
  public void setUdpEncryptKey(String udpEncryptKey) {
    PeerConnectionFactory.initializeFieldTrials("RongcloudUdpEncryptKey/"
        + udpEncryptKey + "/");
  }
}
