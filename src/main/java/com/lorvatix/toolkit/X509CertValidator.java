/*
 * Static facade over cfca.sadk.cgb.toolkit.X509CertValidator with no fields of its own. Any
 * trust-certificate map that the update and clear methods change lives in the toolkit class. Each
 * throwing method converts the toolkit's cfca.sadk.algorithm.common.PKIException into
 * cfca.sm2rsa.common.PKIException, keeping the description and cause.
 */
package com.lorvatix.toolkit;

import cfca.sm2rsa.common.PKIException;

import java.util.ArrayList;

public final class X509CertValidator {

    /**
     * The raw ArrayList goes to the toolkit unchanged: its element types are not checked here.
     */
    public static void updateTrustCertsMap(ArrayList trustCertPaths) throws PKIException {
        try {
            cfca.sadk.cgb.toolkit.X509CertValidator.updateTrustCertsMap(trustCertPaths);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * Single-path overload of the list version, with the same exception translation.
     */
    public static void updateTrustCertsMap(String trustCertPath) throws PKIException {
        try {
            cfca.sadk.cgb.toolkit.X509CertValidator.updateTrustCertsMap(trustCertPath);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * Declares no PKIException, so there is nothing to translate here.
     */
    public static void clearTrustCertsMap() {
        cfca.sadk.cgb.toolkit.X509CertValidator.clearTrustCertsMap();
    }


    /**
     * The int result is passed back exactly as the toolkit returns it. Its meaning is defined
     * there, not here.
     */
    public static int verifyCertificate(byte[] paramArrayOfByte) throws PKIException {
        try {
            return cfca.sadk.cgb.toolkit.X509CertValidator.verifyCertificate(paramArrayOfByte);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * Passes the root certificate bytes through and returns the toolkit's boolean.
     */
    public static boolean validateCertSignature(byte[] rootCertBytes) throws PKIException {
        try {
            return cfca.sadk.cgb.toolkit.X509CertValidator.validateCertSignature(rootCertBytes);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }


    /**
     * Takes DER certificate bytes and a CRL file path, and forwards both to the toolkit.
     */
    public static boolean verifyCertByCRL(byte[] certDer, String crlPath)throws PKIException {
        try {
            return cfca.sadk.cgb.toolkit.X509CertValidator.verifyCertByCRL(certDer, crlPath);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }

}
