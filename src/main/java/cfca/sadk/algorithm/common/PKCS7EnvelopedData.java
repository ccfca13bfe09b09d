/*
 * Two static lookup tables translate between JCE-style cipher transformation names and the object
 * identifiers from PKCSObjectIdentifiers, and both are filled once by the static initializer when
 * the class loads. Callers use MECH_OID to go from a name to an identifier and OID_MECH to go
 * back.
 */
package cfca.sadk.algorithm.common;

import java.util.Hashtable;

public class PKCS7EnvelopedData {

	/**
	 * Keys are exact, case-sensitive strings, so "RSA/ECB/PKCS1PADDING" must be looked up in that
	 * capitalisation.
	 */
	public static Hashtable MECH_OID = new Hashtable();
	/**
	 * Hashtable throws NullPointerException on a null key, so calling get with a null identifier
	 * fails instead of returning null.
	 */
	public static Hashtable OID_MECH = new Hashtable();

	static {
		MECH_OID.put("DESede/CBC/PKCS7Padding", PKCSObjectIdentifiers.des3CBCEncryption);
		MECH_OID.put("DESede/ECB/PKCS7Padding", PKCSObjectIdentifiers.des3Encryption);
		MECH_OID.put("RSA/ECB/PKCS1PADDING", PKCSObjectIdentifiers.rsaEncryption);
		// The two AES names have no entry in OID_MECH, so a reverse lookup on AES_ECB or AES_CBC
		// returns null.
		MECH_OID.put("AES/ECB/PKCS7Padding",PKCSObjectIdentifiers.AES_ECB);
		MECH_OID.put("AES/CBC/PKCS7Padding",PKCSObjectIdentifiers.AES_CBC);
		MECH_OID.put("RC4",PKCSObjectIdentifiers.rc4Encryption);
		MECH_OID.put("PBEWithMD5AndDES",PKCSObjectIdentifiers.pbeWithMD5AndDES_CBC);
		MECH_OID.put("PBEWithSHA1AndDES",PKCSObjectIdentifiers.pbeWithSHA1AndDES_CBC);
		MECH_OID.put("PBEWITHSHAAND2-KEYTRIPLEDES-CBC",PKCSObjectIdentifiers.pbeWithSHAAnd2DESCBC);
		MECH_OID.put("PBEWITHSHAAND3-KEYTRIPLEDES-CBC",PKCSObjectIdentifiers.pbeWithSHAAnd3DESCBC);

		MECH_OID.put("SM4/CBC/PKCS7Padding", PKCSObjectIdentifiers.SM4_CBC);
		MECH_OID.put("SM4/ECB/PKCS7Padding", PKCSObjectIdentifiers.SM4_ECB);

		// OID to MECH
		OID_MECH.put(PKCSObjectIdentifiers.des3CBCEncryption, "DESede/CBC/PKCS7Padding");
		OID_MECH.put(PKCSObjectIdentifiers.des3Encryption, "DESede/ECB/PKCS7Padding");
		OID_MECH.put(PKCSObjectIdentifiers.rsaEncryption, "RSA/ECB/PKCS1PADDING");
		OID_MECH.put(PKCSObjectIdentifiers.rc4Encryption, "RC4");
		OID_MECH.put(PKCSObjectIdentifiers.pbeWithMD5AndDES_CBC, "PBEWithMD5AndDES");
		OID_MECH.put(PKCSObjectIdentifiers.pbeWithSHA1AndDES_CBC, "PBEWithSHA1AndDES");
		OID_MECH.put(PKCSObjectIdentifiers.pbeWithSHAAnd2DESCBC, "PBEWITHSHAAND2-KEYTRIPLEDES-CBC");
		OID_MECH.put(PKCSObjectIdentifiers.pbeWithSHAAnd3DESCBC, "PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
		OID_MECH.put(PKCSObjectIdentifiers.SM4_CBC, "SM4/CBC/PKCS7Padding");
		OID_MECH.put(PKCSObjectIdentifiers.SM4_ECB, "SM4/ECB/PKCS7Padding");
	}
}
