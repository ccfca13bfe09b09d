package cfca.sadk.algorithm.common;

import cfca.sadk.lib.crypto.Session;
import cfca.sadk.system.FileHelper;
import cfca.sadk.util.Base64;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.IOException;

/**
 * Attached PKCS#7 signatures of files: the package is written as Base64 text next to the source.
 */
public class PKCS7SignedFile {

    private final Session session;

    public PKCS7SignedFile(Session session) {
        this.session = session;
    }

    /** Packages the file and its signature into signedPath. */
    public void packageSignedFile(Object contentType, String sourcePath, String signedPath, byte[] signature,
                                  Mechanism mechanism, X509Cert[] certs) throws PKIException {
        try {
            byte[] p7 = new PKCS7SignedData(session).packageSignedData(true, contentType, FileHelper.read(sourcePath),
                    signature, mechanism, certs);
            FileHelper.write(signedPath, Base64.encode(p7));
        } catch (IOException e) {
            throw new PKIException(PKIException.SIGN, "signed file not written", e);
        }
    }

    /** Verifies a packaged file; when valid and outPath is given, writes the source there. */
    public boolean verifyP7SignedFile(String signedPath, String outPath) throws PKIException {
        PKCS7SignedData p7 = new PKCS7SignedData(session);
        try {
            p7.loadBase64(FileHelper.read(signedPath));
            boolean valid = p7.verifyP7SignedDataAttach();
            if (valid && outPath != null && outPath.trim().length() > 0) {
                FileHelper.write(outPath, p7.getSourceData());
            }
            return valid;
        } catch (IOException e) {
            throw new PKIException(PKIException.VERIFY_SIGN, "signed file not readable", e);
        }
    }
}
