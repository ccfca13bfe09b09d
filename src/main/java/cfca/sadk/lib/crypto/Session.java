/*
 * Declares the operations a crypto library offers, each selected by a Mechanism and reporting
 * failure as a PKIException; JCrypto.openSession returns implementations such as BCSoftLib. The
 * stream forms read from the input and write their result to the output.
 */
package cfca.sadk.lib.crypto;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.PrivateKey;

/**
 * A crypto library session: signatures, asymmetric and symmetric ciphers, key generation.
 */
public interface Session {

    byte[] sign(Mechanism mechanism, PrivateKey key, byte[] data) throws PKIException;

    byte[] sign(Mechanism mechanism, PrivateKey key, InputStream data) throws PKIException;

    byte[] encrypt(Mechanism mechanism, Key key, byte[] data) throws PKIException;

    void encrypt(Mechanism mechanism, Key key, InputStream in, OutputStream out) throws PKIException;

    byte[] decrypt(Mechanism mechanism, Key key, byte[] data) throws PKIException;

    void decrypt(Mechanism mechanism, Key key, InputStream in, OutputStream out) throws PKIException;

    Key generateKey(Mechanism mechanism) throws PKIException;
}
