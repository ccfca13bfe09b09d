/*
 * Represents an SM2 public point Q on sm2p256v1, always held in normalised affine form. The byte
 * constructor accepts raw x||y, 04||x||y or a DER SubjectPublicKeyInfo. The package-level
 * constants CURVE, DOMAIN and ALGORITHM are shared with SM2Crypto, SM2PrivateKey and
 * SM2HashZValue. getEncoded writes a SubjectPublicKeyInfo with the uncompressed point. Because the
 * point field is transient, custom serialization writes and reads it in the same encoded form.
 */
package cfca.sadk.algorithm.sm2;

import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.gm.GMNamedCurves;
import cfca.sadk.org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import cfca.sadk.org.bouncycastle.asn1.x9.X9ECParameters;
import cfca.sadk.org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import cfca.sadk.org.bouncycastle.crypto.params.ECDomainParameters;
import cfca.sadk.org.bouncycastle.math.ec.ECPoint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.PublicKey;

/**
 * An SM2 public key: a point Q on the GM/T curve sm2p256v1.
 */
public class SM2PublicKey implements PublicKey {

    private static final long serialVersionUID = 3204735893221462347L;

    /**
     * Looked up once when the class is initialised. DOMAIN repackages the same curve, base point,
     * order and cofactor for scalar operations.
     */
    static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    /**
     * The algorithm is id_ecPublicKey with the sm2p256v1 curve as its parameter; both getEncoded
     * here and the private key's PKCS#8 encoding use it.
     */
    static final AlgorithmIdentifier ALGORITHM = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1);

    /**
     * The point is not serialised directly; writeObject and readObject carry its 65-byte
     * uncompressed encoding instead.
     */
    private transient ECPoint q;

    /** From x||y (64 bytes), 04||x||y (65 bytes) or a DER SubjectPublicKeyInfo. */
    public SM2PublicKey(byte[] data) {
        byte[] point;
        // Exactly 64 bytes are taken as bare x||y, and the 0x04 uncompressed tag is prepended
        // before decoding.
        if (data.length == 64) {
            point = new byte[65];
            point[0] = 4;
            System.arraycopy(data, 0, point, 1, 64);
        } else if (data.length == 65 && data[0] == 4) {
            point = data;
        } else {
            SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(data);
            ASN1ObjectIdentifier alg = info.getAlgorithm().getAlgorithm();
            // Either the generic EC key identifier or the sm2p256v1 identifier is accepted as the
            // algorithm.
            if (!X9ObjectIdentifiers.id_ecPublicKey.equals(alg) && !GMObjectIdentifiers.sm2p256v1.equals(alg)) {
                throw new IllegalArgumentException("not an SM2 public key: " + alg);
            }
            point = info.getPublicKeyData().getBytes();
        }
        // Normalising up front lets getPubXByInt and getPubYByInt read affine coordinates
        // directly.
        this.q = CURVE.getCurve().decodePoint(point).normalize();
    }

    /**
     * Package-private entry used by SM2PrivateKey to wrap G·d.
     */
    SM2PublicKey(ECPoint q) {
        this.q = q.normalize();
    }

    public ECPoint getQ() {
        return q;
    }

    public BigInteger getPubXByInt() {
        return q.getAffineXCoord().toBigInteger();
    }

    public BigInteger getPubYByInt() {
        return q.getAffineYCoord().toBigInteger();
    }

    /** Z of this key with the default user id. */
    public byte[] getDefaultZ() {
        // Z is computed with the default user id, so it matches signatures made without an
        // explicit id.
        return SM2HashZValue.getZa(getPubXByInt(), getPubYByInt(), null);
    }

    public String getAlgorithm() {
        return "SM2";
    }

    public String getFormat() {
        return "X.509";
    }

    public byte[] getEncoded() {
        try {
            return new SubjectPublicKeyInfo(ALGORITHM, q.getEncoded(false)).getEncoded("DER");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Equality compares the curve points, so keys decoded from different input forms of the same
     * point are equal.
     */
    public boolean equals(Object o) {
        return o instanceof SM2PublicKey && ((SM2PublicKey) o).q.equals(q);
    }

    public int hashCode() {
        return q.hashCode();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The default fields go first and the encoded point second; readObject must read them in
        // this order.
        out.defaultWriteObject();
        out.writeObject(q.getEncoded(false));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.q = CURVE.getCurve().decodePoint((byte[]) in.readObject()).normalize();
    }
}
