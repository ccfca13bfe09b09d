/*
 * Keeps a process-wide map of trusted issuer public keys and checks certificates against it for
 * validity period, issuer signature and CRL revocation. Trusted certificates are loaded from files
 * and indexed twice, by subject and by hex subject key identifier; a signature check looks up the
 * issuer key first by the certificate's authority key identifier, then by issuer name. The map is
 * static and every access synchronizes on it, so loads and clears affect all callers, and
 * signature checks throw until a matching issuer has been loaded.
 */
package cfca.sadk.cgb.toolkit;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.org.bouncycastle.util.encoders.Hex;
import cfca.sadk.x509.certificate.X509CRL;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class X509CertValidator {
	public static final int VERIFY_CERT_RESULT_VALID = 1;

	public static final int VERIFY_CERT_RESULT_NOT_YET_VALID = -1;

	public static final int VERIFY_CERT_RESULT_HAS_EXPIRED = -2;

	/**
	 * Keys are either the object returned by getSubject or a hex identifier string, so one map
	 * serves both lookups; a later certificate with the same subject or identifier replaces the
	 * earlier key.
	 */
	private static final Map<Object,PublicKey> trustCerts = new HashMap<Object,PublicKey>();

	public static void updateTrustCertsMap(ArrayList<String> trustCertPaths) throws PKIException {
		if (trustCertPaths == null) {
			throw new IllegalArgumentException("null not allowed for trustCertPaths");
		}
		// Paths load in order and the first failure stops the loop, leaving certificates already
		// added in the map.
		for (String trustCertPath : trustCertPaths)
			updateTrustCertsMap(trustCertPath);
	}

	public static void updateTrustCertsMap(String trustCerPath) throws PKIException {
		if (trustCerPath == null) {
			throw new IllegalArgumentException("null not allowed for trustCerPath");
		}
		X509Cert trustCert = loadTrustCert(trustCerPath);
		synchronized (trustCerts) {
			trustCerts.put(trustCert.getSubject(), trustCert.getPublicKey());
			if (trustCert.getSubjectKeyIdentifier() != null) {
				try {
					String key_identifier = Hex.toHexString(trustCert.getSubjectKeyIdentifier()
							.getKeyIdentifier());
					// If reading the subject key identifier throws, the certificate stays indexed
					// by subject only.
					trustCerts.put(key_identifier, trustCert.getPublicKey());
				} catch (Exception e) {
				}
			}
		}
	}

	private static X509Cert loadTrustCert(String trustCerPath) throws PKIException {
		if (trustCerPath == null) {
			throw new IllegalArgumentException("null not allowed for trustCerPath");
		}
		InputStream is = null;
		try {
			is = new FileInputStream(trustCerPath);
			return new X509Cert(is);
		} catch (PKIException pe) {
			throw pe;
		} catch (Exception e) {
			throw new PKIException("update trust certificate failure", e);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (Exception ignored) {
				}
		}
	}

	public static void clearTrustCertsMap() {
		synchronized (trustCerts) {
			trustCerts.clear();
		}
	}

	public static int verifyCertificate(byte[] cert) throws PKIException {
		// The certificate is parsed once per check, and its signature is checked only when the
		// current time lies in its validity period; either date failure returns -2, and a failed
		// signature inside the period returns -1.
		if (1 == verifyCertDate(cert)) {
			if (validateCertSignature(cert)) {
				return 1;
			}
			return -1;
		}
		return -2;
	}

	public static boolean validateCertSignature(byte[] certData) throws PKIException {
		if (certData == null) {
			throw new IllegalArgumentException("null not allowed for certBytes");
		}
		X509Cert cert = new X509Cert(certData);
		Object root_public_key = null;

		if (cert.getAuthorityKeyIdentifier() != null) {
			try {
				String key_identifier = Hex.toHexString(cert.getAuthorityKeyIdentifier()
						.getKeyIdentifier());
				synchronized (trustCerts) {
					root_public_key = trustCerts.get(key_identifier);
				}
			} catch (Exception ignored) {
			}
		}

		// When there is no authority key identifier, reading it throws, or its hex form is not in
		// the map, the issuer name is tried instead.
		if (root_public_key == null) {
			synchronized (trustCerts) {
				root_public_key = trustCerts.get(cert.getIssuer());
			}
		}

		if (root_public_key == null) {
			throw new PKIException(
					"the ca trust certs is wrong,can not get the user cert's issuer");
		}

		// Verification is against that single issuer key; the issuer itself is not checked any
		// further here.
		return cert.verify((PublicKey) root_public_key);
	}

	private static int verifyCertDate(byte[] cert) throws PKIException {
		if (cert == null) {
			throw new IllegalArgumentException("null not allowed for certBytes");
		}

		X509Cert x509cert = new X509Cert(cert);
		Date now = new Date();

		// Both comparisons are strict, so the exact notBefore and notAfter instants still count as
		// valid.
		if (now.before(x509cert.getNotBefore())) {
			return -1;
		}

		if (now.after(x509cert.getNotAfter())) {
			return -2;
		}

		return 1;
	}

	public static boolean verifyCertByCRL(byte[] certDer, String crlPath) throws PKIException {
		if (certDer == null) {
			throw new IllegalArgumentException("null not allowed for certBytes");
		}
		if (crlPath == null) {
			throw new IllegalArgumentException("null not allowed for crlPath");
		}
		X509Cert cert = new X509Cert(certDer);
		InputStream crlStream = null;
		try {
			crlStream = new FileInputStream(crlPath);
			X509CRL crlObj = new X509CRL(crlStream);

			// True means the CRL does not list this serial number; the CRL file is read again on
			// every call.
			return !crlObj.isRevoke(cert.getSerialNumber());
		} catch (PKIException pke) {
			throw pke;
		} catch (FileNotFoundException fne) {
			throw new PKIException("850906", "CRL文件不存在", fne);
		} finally {
			if (crlStream != null)
				try {
					crlStream.close();
				} catch (Exception ignored) {
				}
		}
	}
}
