package cfca.sadk.lib.crypto.jni;

import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;

/**
 * The "JNI" library choice. No native library ships here, so it runs the software library's code;
 * callers still see a JNISoftLib session and take their "JNI" branches.
 */
public class JNISoftLib extends BCSoftLib {
}
