package cfca.sadk.jcajce.signature;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameters of the PKCS#7-wrapping signatures: {Boolean attach source, X509Cert signer, Boolean DER-code the digest}.
 */
public class AlgorithmParameterImpl implements AlgorithmParameterSpec {

    public Object[] algParamImpl;

    public AlgorithmParameterImpl(Object[] algParamImpl) {
        this.algParamImpl = algParamImpl;
    }
}
