package cfca.sadk.algorithm.sm2;

/**
 * SM3 (GM/T 0004), 32-byte digest.
 */
public class SM3Digest extends cfca.sadk.org.bouncycastle.crypto.digests.SM3Digest {
}
