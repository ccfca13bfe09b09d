/*
 * Loads JKS key stores from a stream or a file path, using the password to unlock them.
 */
package cfca.sadk.algorithm.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

/**
 * Opens Java key stores (JKS).
 */
public final class InitKeyStore {

    private InitKeyStore() {
    }

    public static KeyStore initJKSKeyStore(InputStream in, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        // A null stream gives an empty store; a null password throws here.
        keyStore.load(in, password.toCharArray());
        return keyStore;
    }

    public static KeyStore initJKSKeyStore(String path, String password) throws Exception {
        // The file stream is closed in finally even when loading fails; the stream overload leaves
        // its stream open.
        InputStream in = new FileInputStream(path);
        try {
            return initJKSKeyStore(in, password);
        } finally {
            in.close();
        }
    }
}
