package cfca.sadk.lib.crypto;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sadk.lib.crypto.jni.JNISoftLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry to the crypto libraries: "JSOFT_LIB" (pure Java) and "JNISOFT_LIB" (the native library's
 * choice, which runs the same software path here). A library is initialised once, then opens sessions.
 */
public final class JCrypto {

    public static final String JSOFT_LIB = "JSOFT_LIB";
    public static final String JNISOFT_LIB = "JNISOFT_LIB";

    private static final JCrypto INSTANCE = new JCrypto();

    private final Map<String, Session> libraries = new HashMap<String, Session>();

    private JCrypto() {
    }

    public static JCrypto getInstance() {
        return INSTANCE;
    }

    /** @param arg the library's configuration (unused by the software libraries) */
    public synchronized boolean initialize(String library, Object arg) throws PKIException {
        if (libraries.containsKey(library)) {
            return true;
        }
        if (JSOFT_LIB.equals(library)) {
            libraries.put(library, new BCSoftLib());
        } else if (JNISOFT_LIB.equals(library)) {
            libraries.put(library, new JNISoftLib());
        } else {
            throw new PKIException(PKIException.INIT, PKIException.INIT_DES + ": " + library);
        }
        return true;
    }

    public synchronized Session openSession(String library) throws PKIException {
        Session session = libraries.get(library);
        if (session == null) {
            throw new PKIException(PKIException.OPSESSION, PKIException.OPSESSION_DES + ": " + library + " not initialised");
        }
        return session;
    }
}
