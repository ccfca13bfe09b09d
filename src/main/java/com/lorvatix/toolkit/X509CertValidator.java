package com.lorvatix.toolkit;

import cfca.sm2rsa.common.PKIException;

import java.util.ArrayList;

public final class X509CertValidator {

    public static void updateTrustCertsMap(ArrayList paramArrayList) throws PKIException {
        try {
            cfca.sadk.cgb.toolkit.X509CertValidator.updateTrustCertsMap(paramArrayList);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    public static void updateTrustCertsMap(String paramString) throws PKIException {
        try {
            cfca.sadk.cgb.toolkit.X509CertValidator.updateTrustCertsMap(paramString);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    public static void clearTrustCertsMap() {
        cfca.sadk.cgb.toolkit.X509CertValidator.clearTrustCertsMap();
    }


    public static int verifyCertificate(byte[] paramArrayOfByte) throws PKIException {
        try {
            return cfca.sadk.cgb.toolkit.X509CertValidator.verifyCertificate(paramArrayOfByte);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    public static boolean validateCertSignature(byte[] rootCertBytes) throws PKIException {
        try {
            return cfca.sadk.cgb.toolkit.X509CertValidator.validateCertSignature(rootCertBytes);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    public static boolean verifyCertByCRL(byte[] paramArrayOfByte, String paramString)throws PKIException {
        try {
            return cfca.sadk.cgb.toolkit.X509CertValidator.verifyCertByCRL(paramArrayOfByte, paramString);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }

}
