/*
 * Wraps one cfca.sadk.cgb.toolkit.Castle instance for signing, verification and envelope
 * operations. Every method forwards to the core method of the same name and turns the toolkit's
 * cfca.sadk.algorithm.common.PKIException into cfca.sm2rsa.common.PKIException. The new exception
 * keeps the original description and uses the original as its cause, so callers only deal with the
 * sm2rsa exception type. Both constructors turn on SM2-without-Z compatibility before building the
 * core. Callers construct an instance, then may call initCertAppContext before the signing and
 * verifying methods.
 */
package com.lorvatix.toolkit;

import cfca.sm2rsa.common.PKIException;

public final class Castle {

    /**
     * Each constructor either assigns this or throws, so no instance is ever returned with core
     * still null.
     */
    cfca.sadk.cgb.toolkit.Castle core = null;

    /**
     * Passes both certificate path/password pairs, RSA then SM2, to core unchanged. A toolkit
     * failure comes back as the sm2rsa PKIException.
     */
    public void initCertAppContext(String rsaCertPath, String rsaCertPassword, String sm2CertPath, String sm2CertPassword) throws PKIException {
        try {
            core.initCertAppContext(rsaCertPath, rsaCertPassword, sm2CertPath, sm2CertPassword);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }

    public Castle() throws PKIException {
        // This static setter acts on the toolkit class, not on one object. It runs before core is
        // created so the new core is built with the setting on.
        cfca.sadk.cgb.toolkit.Castle.setCompatibleSM2WithoutZ(true);
        try {
            core = new cfca.sadk.cgb.toolkit.Castle();
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }

    /**
     * Same steps as the no-argument constructor, but the core is built from configFile.
     */
    public Castle(String configFile) throws PKIException {
        cfca.sadk.cgb.toolkit.Castle.setCompatibleSM2WithoutZ(true);
        try {
            core = new cfca.sadk.cgb.toolkit.Castle(configFile);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * No algorithm argument is passed, so the choice is left to core.
     */
    public String signData(String indata) throws PKIException {
        try {
            return core.signData(indata);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * This wrapper takes (indata, signAlg) but core takes (signAlg, indata). The swap here is
     * needed, and the same swap appears in the other two-argument sign methods.
     */
    public String signData(String indata, String signAlg) throws PKIException {
        try {
            return core.signData(signAlg, indata);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * Detached variant: the signed data is produced by core's signDataDetached rather than
     * signData.
     */
    public String signDataDetached(String indata) throws PKIException {
        try {
            return core.signDataDetached(indata);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * Parameters are reordered to (signAlg, indata) for core, as in signData.
     */
    public String signDataDetached(String indata, String signAlg)
            throws PKIException {
        try {
            return core.signDataDetached(signAlg, indata);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * infile is a path handed to core, which does the file reading.
     */
    public String signFile(String infile) throws PKIException {
        try {
            return core.signFile(infile);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * Reordered to (signAlg, infile) before calling core.
     */
    public String signFile(String infile, String signAlg) throws PKIException {
        try {
            return core.signFile(signAlg, infile);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    public String signFileDetached(String infile) throws PKIException {
        try {
            return core.signFileDetached(infile);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * Reordered to (signAlg, infile) before calling core.
     */
    public String signFileDetached(String infile, String signAlg)
            throws PKIException {
        try {
            return core.signFileDetached(signAlg, infile);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * Returns the certificate bytes core takes from a signed result string.
     */
    public byte[] getCertificate(String signedResult) throws PKIException {
        try {
            return core.getCertificate(signedResult);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    public String verifySignedData(String indata) throws PKIException {
        try {
            return core.verifySignedData(indata);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * The boolean from core is returned as is. Only a toolkit exception becomes a thrown
     * PKIException.
     */
    public boolean verifyDetachedSignedData(String indata, String originData)
            throws PKIException {
        try {
            return core.verifyDetachedSignedData(indata, originData);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * Forwards to core's AU variant of detached verification, with the same argument order and
     * error translation.
     */
    public boolean verifyDetachedSignedDataAU(String indata, String originData)
            throws PKIException {
        try {
            return core.verifyDetachedSignedDataAU(indata, originData);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * signedFile and outFile are paths passed through. core decides what is written to outFile.
     */
    public boolean verifySignedFile(String signedFile, String outFile) throws PKIException {
        try {
            return core.verifySignedFile(signedFile, outFile);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    public  boolean verifyDetachedSignedFile(String signedFile,
                                             String originFile) throws PKIException {
        try {
            return core.verifyDetachedSignedFile(signedFile, originFile);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }

    /**
     * Converts arguments before the call: indata bytes are decoded as UTF-8, so bytes of "abc"
     * become "abc". encCert is Base64 text decoded to certificate bytes. core then receives (data,
     * encryptAlg, certBytes), a different order from this signature.
     */
    public String generateEnvelope(String encCert, String encryptAlg, byte[] indata)
            throws PKIException {
        try {
            return core.generateEnvelope(new String(indata, java.nio.charset.StandardCharsets.UTF_8), encryptAlg, cfca.sadk.util.Base64.decode(encCert));
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * Returns core's decoded envelope result as a String, with no byte conversion here.
     */
    public String decodeEnvelope(String indata) throws PKIException {
        try {
            return core.decodeEnvelope(indata);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


}
