/* Stand-in for the media core (cn.rongcloud.rtc.core): lists the cameras. */
package cn.rongcloud.rtc.core;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraSwitchHandler handler);
}
