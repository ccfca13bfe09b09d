package cfca.sadk.algorithm.common;

/**
 * The toolkit's checked exception: an error code, a description and the cause.
 */
public class PKIException extends PKIExceptionKit {
    private static final long serialVersionUID = 5112405390716359741L;

    public PKIException(String errDesc) {
        super(errDesc);
    }

    public PKIException(String errDesc, Exception history) {
        super(errDesc, history);
    }

    public PKIException(String errCode, String errDesc) {
        super(errCode, errDesc);
    }

    public PKIException(String errCode, String errDesc, Exception history) {
        super(errCode, errDesc, history);
    }
}
