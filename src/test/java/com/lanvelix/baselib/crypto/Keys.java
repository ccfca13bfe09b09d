/*
 * Builds one RSA key pair and one SM2 key pair, each with a self-signed certificate, as static
 * state shared by the test classes of this package.
 */
package com.lanvelix.baselib.crypto;

import com.lanvelix.baselib.crypto.algorithm.SM2;
import com.lanvelix.baselib.crypto.util.CryptUtil;
import com.lanvelix.baselib.crypto.util.SM2CrtUtil;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

/** RSA and SM2 keys with self-signed certificates, made once for the tests. */
final class Keys {

    /**
     * Assigned before the static block runs, since static initialisers run in textual order and
     * the block certifies this pair.
     */
    static final KeyPair RSA = CryptUtil.generateKeyPair("RSA", "1024", "BC");
    static final X509Certificate RSA_CERT;
    static final KeyPair SM2_KEYS;
    static final byte[] SM2_CERT;

    static {
        try {
            RSA_CERT = CryptUtil.generateSelfSignedCertificate(RSA, "CN=Test RSA,C=CN", new byte[]{1},
                    "SHA1WithRSAEncryption", "30", "BC");
            SM2_KEYS = SM2.generateKeyPair();
            long now = System.currentTimeMillis();
            // Valid from one minute (60000 ms) before now to one day (86400000 ms) after, so it is
            // already valid when the tests use it.
            SM2_CERT = SM2CrtUtil.generateSM2Certificate("CN=Test SM2,C=CN", "CN=Test SM2,C=CN", SM2_KEYS.getPublic(),
                    SM2_KEYS.getPrivate(), "sm3WithSM2Encryption", "1", new Date(now - 60000), new Date(now + 86400000L));
        } catch (Exception e) {
            // Any failure fails class initialisation, so every test touching Keys errors instead
            // of running with null keys.
            throw new ExceptionInInitializerError(e);
        }
    }

    private Keys() {
    }
}
