package cfca.sadk.algorithm.sm2;

/**
 * The SM4 block cipher (GM/T 0002), 128-bit key and block.
 */
public class SM4Engine extends cfca.sadk.org.bouncycastle.crypto.engines.SM4Engine {
}
