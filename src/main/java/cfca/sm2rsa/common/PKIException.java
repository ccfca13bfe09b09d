package cfca.sm2rsa.common;


/**
 *异常
 */
public class PKIException extends cfca.sadk.algorithm.common.PKIException {
    private static final long serialVersionUID = -4594985444939116126L;

    /**
     * 构造函数.
     *
     * @param exception
     *            exception.
     * @param throable
     *            throable.
     */
    public PKIException(String exception, Exception throable) {
        super(exception, throable);
    }
    /**
     * 构造函数.
     *
     * @param errCode
     *            errCode.
     * @param exception
     *            exception.
     * @param throable
     *            throable.
     */
    public PKIException(String errCode, String exception, Exception throable) {
        super(errCode, exception, throable);
    }
    /**
     * 构造函数.
     *
     * @param errCode
     *            errCode.
     * @param exception
     *            exception.
     */
    public PKIException(String errCode, String exception) {
        super(errCode, exception);
    }
    /**
     * 构造函数.
     *
     * @param errDesc
     *            errDesc.
     */
    public PKIException(String errDesc) {
        super(errDesc);
    }
}
