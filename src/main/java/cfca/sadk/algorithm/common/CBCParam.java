package cfca.sadk.algorithm.common;

/**
 * The initialisation vector of a CBC mechanism.
 */
public class CBCParam {

    private byte[] iv;

    public CBCParam() {
    }

    public CBCParam(byte[] iv) {
        this.iv = iv;
    }

    public byte[] getIv() {
        return iv;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }
}
