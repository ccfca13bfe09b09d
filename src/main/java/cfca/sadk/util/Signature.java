/*
 * Verifies PKCS#7 signed data, attached or detached, and extracts its content. Every call goes
 * through load, which parses the input and records the signer certificate. As a result,
 * getSignerCert reflects whichever call on this instance ran last.
 */
package cfca.sadk.util;

import cfca.sadk.algorithm.common.PKCS7SignedData;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.x509.certificate.X509Cert;

/**
 * PKCS#7 signature checks on messages; the signed data may be DER or Base64.
 */
public class Signature {

    private X509Cert signerCert;

    public boolean p7VerifyMessageAttach(byte[] signedData, Session session) throws PKIException {
        PKCS7SignedData p7 = load(signedData, session);
        return p7.verifyP7SignedDataAttach();
    }

    public boolean p7VerifyMessageDetach(byte[] source, byte[] signedData, Session session) throws PKIException {
        PKCS7SignedData p7 = load(signedData, session);
        return p7.verifyP7SignedData(source);
    }

    /** The signer certificate of the last checked signature. */
    public X509Cert getSignerCert() {
        return signerCert;
    }

    public byte[] getContentFromP7SignData(byte[] signedData) throws PKIException {
        // Parsed without a session, only to read the embedded content.
        return load(signedData, null).getSourceData();
    }

    private PKCS7SignedData load(byte[] signedData, Session session) throws PKIException {
        PKCS7SignedData p7 = new PKCS7SignedData(session);
        // A leading 0x30 marks DER; anything else, including an empty array, is read as Base64.
        if (signedData.length > 0 && signedData[0] == 0x30) {
            p7.loadDERData(signedData);
        } else {
            p7.loadBase64(signedData);
        }
        // Recorded before any verification, so the certificate is available even when the check
        // returns false.
        signerCert = p7.getSignerX509Cert();
        return p7;
    }
}
