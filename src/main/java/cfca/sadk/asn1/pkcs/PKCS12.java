/*
 * Holds a PFX in two steps. load keeps the raw bytes, and decrypt opens them with the JDK PKCS12
 * KeyStore. decrypt takes the first private-key entry and builds the certificate array from that
 * key's chain plus any trusted-certificate entries. The getters throw until decrypt has produced
 * their value.
 */
package cfca.sadk.asn1.pkcs;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A PKCS#12 (PFX) file with one private key and its certificate chain: {@link #load} takes the DER data,
 * {@link #decrypt} opens it with the password.
 */
public class PKCS12 {

    private byte[] pfx;
    private PrivateKey privateKey;
    private X509Cert[] certs;

    /**
     * The caller's array is kept as is, not copied; null or empty input is refused.
     */
    public void load(byte[] data) throws PKIException {
        if (data == null || data.length == 0) {
            throw new PKIException(PKIException.DATA_LOAD_FAIL, "empty PFX data");
        }
        this.pfx = data;
    }

    /**
     * The same password opens both the store and the key entry, so the two must share it.
     */
    public void decrypt(char[] password) throws PKIException {
        if (pfx == null) {
            throw new PKIException(PKIException.DATA_LOAD_FAIL, "PFX not loaded");
        }
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(pfx), password);
            List<X509Cert> chain = new ArrayList<X509Cert>();
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                // Only the first key entry that yields a PrivateKey is used. Once one is found,
                // later key entries are skipped and do not fall through to the certificate branch.
                if (store.isKeyEntry(alias) && privateKey == null) {
                    Key key = store.getKey(alias, password);
                    if (key instanceof PrivateKey) {
                        privateKey = (PrivateKey) key;
                        Certificate[] entries = store.getCertificateChain(alias);
                        for (int i = 0; entries != null && i < entries.length; i++) {
                            // Inserting at index i puts the key's chain ahead of certificate
                            // entries met earlier: a certificate entry A followed by a key with
                            // chain [leaf, CA] gives [leaf, CA, A].
                            chain.add(i, new X509Cert(entries[i].getEncoded()));
                        }
                    }
                } else if (store.isCertificateEntry(alias)) {
                    chain.add(new X509Cert(store.getCertificate(alias).getEncoded()));
                }
            }
            this.certs = chain.toArray(new X509Cert[chain.size()]);
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException(PKIException.DATA_LOAD_FAIL, "PFX open failure (wrong password?)", e);
        }
    }

    /** The certificates, the key's own first. */
    public X509Cert[] getCerts() throws PKIException {
        // Null until decrypt succeeds; after decrypt the array may be empty.
        if (certs == null) {
            throw new PKIException(PKIException.DATA_LOAD_FAIL, "PFX not decrypted");
        }
        return certs;
    }

    public PrivateKey getPrivateKey() throws PKIException {
        if (privateKey == null) {
            throw new PKIException(PKIException.DATA_LOAD_FAIL, "no private key in the PFX");
        }
        return privateKey;
    }
}
