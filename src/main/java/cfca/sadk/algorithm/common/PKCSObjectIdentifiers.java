/*
 * Object identifiers shared across the toolkit as ready-made ASN1ObjectIdentifier constants, so
 * callers compare and encode them without parsing dotted strings themselves. Each field is
 * implicitly public, static and final, so one instance per identifier is created when the
 * interface is first initialised. Grouping follows the prefixes: PKCS#7 content types, digests,
 * symmetric ciphers, password-based ciphers, then the GM/T arc.
 */
package cfca.sadk.algorithm.common;

import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Object identifiers of PKCS#7/CMS content types, digests and ciphers, RSA and the GM/T (SM2, SM3, SM4) ones.
 */
public interface PKCSObjectIdentifiers {
    /**
     * The four content types share the 1.2.840.113549.1.7 prefix; sm2Data, sm2SignedData and
     * sm2EnvelopedData below mirror data, signedData and envelopedData under the GM/T arc.
     */
    ASN1ObjectIdentifier data = new ASN1ObjectIdentifier("1.2.840.113549.1.7.1");
    ASN1ObjectIdentifier signedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.2");
    ASN1ObjectIdentifier envelopedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.3");
    ASN1ObjectIdentifier encryptedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.6");
    ASN1ObjectIdentifier rsaEncryption = new ASN1ObjectIdentifier("1.2.840.113549.1.1.1");
    /**
     * Digest identifiers: sha1 sits under 1.3.14.3.2, while sha256 and sha512 share the
     * 2.16.840.1.101.3.4.2 prefix and differ only in the last arc.
     */
    ASN1ObjectIdentifier md5 = new ASN1ObjectIdentifier("1.2.840.113549.2.5");
    ASN1ObjectIdentifier sha1 = new ASN1ObjectIdentifier("1.3.14.3.2.26");
    ASN1ObjectIdentifier sha256 = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1");
    ASN1ObjectIdentifier sha512 = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.3");
    /**
     * Symmetric cipher identifiers: the two triple-DES entries differ only in the last arc (17
     * against 7), and the two AES modes share 2.16.840.1.101.3.4.1.
     */
    ASN1ObjectIdentifier des3Encryption = new ASN1ObjectIdentifier("1.2.840.113549.3.17");
    ASN1ObjectIdentifier des3CBCEncryption = new ASN1ObjectIdentifier("1.2.840.113549.3.7");
    ASN1ObjectIdentifier rc4Encryption = new ASN1ObjectIdentifier("1.2.840.113549.3.4");
    ASN1ObjectIdentifier AES_ECB = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.1");
    ASN1ObjectIdentifier AES_CBC = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.2");
    /**
     * Password-based schemes: the first two sit under the 1.2.840.113549.1.5 prefix, the last two
     * under 1.2.840.113549.1.12.1.
     */
    ASN1ObjectIdentifier pbeWithMD5AndDES_CBC = new ASN1ObjectIdentifier("1.2.840.113549.1.5.3");
    ASN1ObjectIdentifier pbeWithSHA1AndDES_CBC = new ASN1ObjectIdentifier("1.2.840.113549.1.5.10");
    ASN1ObjectIdentifier pbeWithSHAAnd3DESCBC = new ASN1ObjectIdentifier("1.2.840.113549.1.12.1.3");
    ASN1ObjectIdentifier pbeWithSHAAnd2DESCBC = new ASN1ObjectIdentifier("1.2.840.113549.1.12.1.4");
    /**
     * Every identifier from here to the end starts with 1.2.156.10197, so a prefix test tells
     * these apart from the international ones above.
     */
    ASN1ObjectIdentifier sm3 = new ASN1ObjectIdentifier("1.2.156.10197.1.401");
    ASN1ObjectIdentifier sm2Sign = new ASN1ObjectIdentifier("1.2.156.10197.1.301.1");
    ASN1ObjectIdentifier SM2_pubKey_encrypt = new ASN1ObjectIdentifier("1.2.156.10197.1.301.3");
    ASN1ObjectIdentifier sm3WithSM2Encryption = new ASN1ObjectIdentifier("1.2.156.10197.1.501");
    ASN1ObjectIdentifier SM4_ECB = new ASN1ObjectIdentifier("1.2.156.10197.1.104.1");
    ASN1ObjectIdentifier SM4_CBC = new ASN1ObjectIdentifier("1.2.156.10197.1.104.2");
    ASN1ObjectIdentifier sm2Data = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
    ASN1ObjectIdentifier sm2SignedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");
    ASN1ObjectIdentifier sm2EnvelopedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3");
}
