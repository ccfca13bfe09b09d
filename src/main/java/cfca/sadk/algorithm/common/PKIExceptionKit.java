/*
 * Defines the checked exception used by the PKI algorithm layer and a large table of localized
 * message strings. Each exception carries a string error code, a description and an optional
 * underlying exception. Every public message constant is fetched once from I18n.getI18nMessage
 * while the class is initialized, using its own field name as the key. The constructors fill
 * errCode, errDesc and history, and the getters hand those fields back unchanged. toString and
 * getMessage build two different texts from the same three fields. The fields are protected and
 * not final, so subclasses and code in this package can still change them after construction.
 */
package cfca.sadk.algorithm.common;

import cfca.sadk.util.i18n.I18n;

/**
 * PKI ERROR CODE
 * 
 */
public class PKIExceptionKit extends Exception
{
    /**
     * Protected two-character module prefix shared with the subclasses; the default errCode below
     * begins with the same two characters.
     */
    protected static final String PKI_MODULE = "85";
    
    /**
     * Fixed serialization identity for this Throwable subclass; changing it makes previously
     * serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8383042635208290955L;
    /**
     * Code reported by the two constructors that take no errCode parameter. The (errCode, errDesc)
     * and (errCode, errDesc, history) constructors replace it, and a null passed there is stored
     * as is and later prints as "null" in toString and getMessage.
     */
    protected String errCode = "851001";
    /**
     * Description returned by getErrDesc and embedded in both toString and getMessage; every
     * constructor assigns it from its errDesc argument, so it can end up null if a caller passes
     * null.
     */
    protected String errDesc = "error happens,please check the detail error message!";
    /**
     * Underlying exception kept next to the Throwable cause. The constructors that take it also
     * pass it to super, so getCause and getHistory return the same object. The other two
     * constructors leave both null, and getMessage and toString then add nothing after the
     * description.
     */
    protected Exception history = null;
    
    
    /**
     * Every constant from here to the end of the table is looked up exactly once, during class
     * initialization, with its own field name as the I18n key. The text is then frozen, so a
     * locale change after the class has loaded does not alter it. If a lookup throws, the first
     * use of the class fails with ExceptionInInitializerError and later uses fail with
     * NoClassDefFoundError, so every exception in this layer depends on the message resources
     * being readable.
     */
    public static final String JCRYPTO = I18n.getI18nMessage("JCRYPTO");
    
    /**
     * Most entries come in pairs: a base name such as INIT and a partner with the same name plus
     * _DES. Some partners in the JHARDLIB block use _RES instead. A few headings such as JCRYPTO
     * stand alone, so no part of this table can be assumed to pair up without checking the names.
     */
    public static final String INIT = I18n.getI18nMessage("INIT");
    
    public static final String INIT_DES = I18n.getI18nMessage("INIT_DES");
    
    public static final String FINI = I18n.getI18nMessage("FINI");
    
    public static final String FINI_DES = I18n.getI18nMessage("FINI_DES");
    
    public static final String OPSESSION = I18n.getI18nMessage("OPSESSION");
    
    public static final String OPSESSION_DES = I18n.getI18nMessage("OPSESSION_DES");
    
    /**
     * Because each field name doubles as its lookup key, renaming a field here without renaming
     * the matching resource entry changes which text is loaded, even though the Java code still
     * compiles.
     */
    public static final String LICENSE_IP_ERR = I18n.getI18nMessage("LICENSE_IP_ERR");
    
    public static final String LICENSE_IP_ERR_DES = I18n.getI18nMessage("LICENSE_IP_ERR_DES");
    
    public static final String LICENSE_END_DATE_ERR = I18n.getI18nMessage("LICENSE_END_DATE_ERR");
    
    public static final String LICENSE_END_DATE_ERR_DES = I18n.getI18nMessage("LICENSE_END_DATE_ERR_DES");
    
    public static final String LICENSE_END_DATE_NOTFOUND_ERR = I18n.getI18nMessage("LICENSE_END_DATE_NOTFOUND_ERR");
    
    public static final String LICENSE_END_DATE_NOTFOUND_ERR_DES = I18n.getI18nMessage("LICENSE_END_DATE_NOTFOUND_ERR_DES");
    
    public static final String LICENSE_IP_NOTFOUND_ERR = I18n.getI18nMessage("LICENSE_IP_NOTFOUND_ERR");
    
    public static final String LICENSE_IP_NOTFOUND_ERR_DES = I18n.getI18nMessage("LICENSE_IP_NOTFOUND_ERR_DES");
    
    public static final String READ_LICENSE_ERR = I18n.getI18nMessage("READ_LICENSE_ERR");
    
    public static final String READ_LICENSE_ERR_DES = I18n.getI18nMessage("READ_LICENSE_ERR_DES");
    
    /**
     * Standalone heading with no _DES partner, like JCRYPTO above. Several entries in its block
     * pair a base name with an _RES partner rather than _DES, and callers must reference the
     * suffix exactly as declared.
     */
    public static final String JHARDLIB = I18n.getI18nMessage("JHARDLIB");
    
    public static final String DATA_LOAD_FAIL = I18n.getI18nMessage("DATA_LOAD_FAIL");
    
    public static final String DATA_LOAD_FAIL_RES = I18n.getI18nMessage("DATA_LOAD_FAIL_RES");
    
    public static final String CREAT_CERT_OBJECT = I18n.getI18nMessage("CREAT_CERT_OBJECT");
    
    public static final String CREAT_CERT_OBJECT_RES = I18n.getI18nMessage("CREAT_CERT_OBJECT_RES");
    
    public static final String CERT_DATA_FAIL = I18n.getI18nMessage("CERT_DATA_FAIL");
    
    public static final String CERT_DATA_FAIL_RES = I18n.getI18nMessage("CERT_DATA_FAIL_RES");
    
    public static final String DESTROY_CERT_OBJECT = I18n.getI18nMessage("DESTROY_CERT_OBJECT");
    
    public static final String DESTROY_CERT_OBJECT_RES = I18n.getI18nMessage("DESTROY_CERT_OBJECT_RES");
    
    public static final String GET_CERT_OBJECT = I18n.getI18nMessage("GET_CERT_OBJECT");
    
    public static final String GET_CERT_OBJECT_RES = I18n.getI18nMessage("GET_CERT_OBJECT_RES");
    
    /**
     * The spelling KEYPAIRE is part of both the field name and the lookup key, so correcting it in
     * one place alone would load a different resource entry.
     */
    public static final String DESTROY_KEYPAIRE_OBJECT = I18n.getI18nMessage("DESTROY_KEYPAIRE_OBJECT");
    
    public static final String DESTROY_KEYPAIRE_OBJECT_RES = I18n.getI18nMessage("DESTROY_KEYPAIRE_OBJECT_RES");
    
    /**
     * The HARD_, BC_ and JNI_ groups repeat the same five items (SYM_KEY, KEY_PAIR, PBE_KEY,
     * RANDOM, GETKEYINFO) under different prefixes. Each prefix loads its own keys, so their texts
     * can differ independently even though the Java shape is identical.
     */
    public static final String HARD_SYM_KEY = I18n.getI18nMessage("HARD_SYM_KEY");
    
    public static final String HARD_SYM_KEY_DES = I18n.getI18nMessage("HARD_SYM_KEY_DES");
    
    public static final String HARD_KEY_PAIR = I18n.getI18nMessage("HARD_KEY_PAIR");
    
    public static final String HARD_KEY_PAIR_DES = I18n.getI18nMessage("HARD_KEY_PAIR_DES");
    
    public static final String HARD_PBE_KEY = I18n.getI18nMessage("HARD_PBE_KEY");
    
    public static final String HARD_PBE_KEY_DES = I18n.getI18nMessage("HARD_PBE_KEY_DES");
    
    public static final String HARD_RANDOM = I18n.getI18nMessage("HARD_RANDOM");
    
    public static final String HARD_RANDOM_DES = I18n.getI18nMessage("HARD_RANDOM_DES");
    
    public static final String HARD_GETKEYINFO = I18n.getI18nMessage("HARD_GETKEYINFO");
    
    public static final String HARD_GETKEYINFO_DES = I18n.getI18nMessage("HARD_GETKEYINFO_DES");
    
    /**
     * Standalone heading with no partner; the ENCRYPT to VERIFY_SIGN pairs that follow are each
     * loaded under their own names.
     */
    public static final String JSOFTLIB = I18n.getI18nMessage("JSOFTLIB");
    
    public static final String ENCRYPT = I18n.getI18nMessage("ENCRYPT");
    
    public static final String ENCRYPT_DES = I18n.getI18nMessage("ENCRYPT_DES");
    
    public static final String DECRYPT = I18n.getI18nMessage("DECRYPT");
    
    public static final String DECRYPT_DES = I18n.getI18nMessage("DECRYPT_DES");
    
    public static final String DIGEST = I18n.getI18nMessage("DIGEST");
    
    public static final String DIGEST_DES = I18n.getI18nMessage("DIGEST_DES");
    
    public static final String MAC = I18n.getI18nMessage("MAC");
    
    public static final String MAC_DES = I18n.getI18nMessage("MAC_DES");
    
    public static final String VERIFY_MAC = I18n.getI18nMessage("VERIFY_MAC");
    
    public static final String VERIFY_MAC_DES = I18n.getI18nMessage("VERIFY_MAC_DES");
    
    public static final String SIGN = I18n.getI18nMessage("SIGN");
    
    public static final String SIGN_DES = I18n.getI18nMessage("SIGN_DES");
    
    public static final String VERIFY_SIGN = I18n.getI18nMessage("VERIFY_SIGN");
    
    public static final String VERIFY_SIGN_DES = I18n.getI18nMessage("VERIFY_SIGN_DES");
    
    /**
     * Exists only in the _DES form with no base partner, like ERR_KEY_TYPE_DES and ERR_KEY_LEN_DES
     * further down.
     */
    public static final String NOT_SUP_DES = I18n.getI18nMessage("NOT_SUP_DES");
    
    /**
     * Same five-item layout as the HARD_ group above, loaded under the BC_ prefix; adding an item
     * to one prefix does not add it to the others.
     */
    public static final String BC_SYM_KEY = I18n.getI18nMessage("BC_SYM_KEY");
    
    public static final String BC_SYM_KEY_DES = I18n.getI18nMessage("BC_SYM_KEY_DES");
    
    public static final String BC_KEY_PAIR = I18n.getI18nMessage("BC_KEY_PAIR");
    
    public static final String BC_KEY_PAIR_DES = I18n.getI18nMessage("BC_KEY_PAIR_DES");
    
    public static final String BC_PBE_KEY = I18n.getI18nMessage("BC_PBE_KEY");
    
    public static final String BC_PBE_KEY_DES = I18n.getI18nMessage("BC_PBE_KEY_DES");
    
    public static final String BC_RANDOM = I18n.getI18nMessage("BC_RANDOM");
    
    public static final String BC_RANDOM_DES = I18n.getI18nMessage("BC_RANDOM_DES");
    
    public static final String BC_GETKEYINFO = I18n.getI18nMessage("BC_GETKEYINFO");
    
    public static final String BC_GETKEYINFO_DES = I18n.getI18nMessage("BC_GETKEYINFO_DES");
    
    /**
     * Third copy of the five-item layout, under the JNI_ prefix, again with independent keys.
     */
    public static final String JNI_SYM_KEY = I18n.getI18nMessage("JNI_SYM_KEY");
    
    public static final String JNI_SYM_KEY_DES = I18n.getI18nMessage("JNI_SYM_KEY_DES");
    
    public static final String JNI_KEY_PAIR = I18n.getI18nMessage("JNI_KEY_PAIR");
    
    public static final String JNI_KEY_PAIR_DES = I18n.getI18nMessage("JNI_KEY_PAIR_DES");
    
    public static final String JNI_PBE_KEY = I18n.getI18nMessage("JNI_PBE_KEY");
    
    public static final String JNI_PBE_KEY_DES = I18n.getI18nMessage("JNI_PBE_KEY_DES");
    
    public static final String JNI_RANDOM = I18n.getI18nMessage("JNI_RANDOM");
    
    public static final String JNI_RANDOM_DES = I18n.getI18nMessage("JNI_RANDOM_DES");
    
    public static final String JNI_GETKEYINFO = I18n.getI18nMessage("JNI_GETKEYINFO");
    
    public static final String JNI_GETKEYINFO_DES = I18n.getI18nMessage("JNI_GETKEYINFO_DES");
    
    /**
     * Standalone heading; the COV_, KEY_SPKI, SPKI_KEY, DEROBJ and BYTES_DEROBJ pairs below follow
     * the base/_DES pattern.
     */
    public static final String PARSER = I18n.getI18nMessage("PARSER");
    
    public static final String COV_KEY = I18n.getI18nMessage("COV_KEY");
    
    public static final String COV_KEY_DES = I18n.getI18nMessage("COV_KEY_DES");
    
    public static final String COV_SYM_KEY = I18n.getI18nMessage("COV_SYM_KEY");
    
    public static final String COV_SYM_KEY_DES = I18n.getI18nMessage("COV_SYM_KEY_DES");
    
    public static final String COV_PRV_KEY = I18n.getI18nMessage("COV_PRV_KEY");
    
    public static final String COV_PRV_KEY_DES = I18n.getI18nMessage("COV_PRV_KEY_DES");
    
    public static final String COV_PUB_KEY = I18n.getI18nMessage("COV_PUB_KEY");
    
    public static final String COV_PUB_KEY_DES = I18n.getI18nMessage("COV_PUB_KEY_DES");
    
    public static final String KEY_SPKI = I18n.getI18nMessage("KEY_SPKI");
    
    public static final String KEY_SPKI_DES = I18n.getI18nMessage("KEY_SPKI_DES");
    
    public static final String SPKI_KEY = I18n.getI18nMessage("SPKI_KEY");
    
    public static final String SPKI_KEY_DES = I18n.getI18nMessage("SPKI_KEY_DES");
    
    public static final String DEROBJ_BYTES = I18n.getI18nMessage("DEROBJ_BYTES");
    
    public static final String DEROBJ_BYTES_DES = I18n.getI18nMessage("DEROBJ_BYTES_DES");
    
    public static final String BYTES_DEROBJ = I18n.getI18nMessage("BYTES_DEROBJ");
    
    public static final String BYTES_DEROBJ_DES = I18n.getI18nMessage("BYTES_DEROBJ_DES");
    
    /**
     * Another description-only entry with no base partner, like NOT_SUP_DES.
     */
    public static final String ERR_KEY_TYPE_DES = I18n.getI18nMessage("ERR_KEY_TYPE_DES");
    
    public static final String COV_HARD_SOFT_KEY = I18n.getI18nMessage("COV_HARD_SOFT_KEY");
    
    public static final String COV_HARD_SOFT_KEY_DES = I18n.getI18nMessage("COV_HARD_SOFT_KEY_DES");
    
    public static final String COV_SOFT_HARD_KEY = I18n.getI18nMessage("COV_SOFT_HARD_KEY");
    
    public static final String COV_SOFT_HARD_KEY_DES = I18n.getI18nMessage("COV_SOFT_HARD_KEY_DES");
    
    public static final String ADD_ENTER_ERR = I18n.getI18nMessage("ADD_ENTER_ERR");
    
    public static final String ADD_ENTER_ERR_DES = I18n.getI18nMessage("ADD_ENTER_ERR_DES");
    
    public static final String COV_CERT_ERR = I18n.getI18nMessage("COV_CERT_ERR");
    
    public static final String COV_CERT_ERR_DES = I18n.getI18nMessage("COV_CERT_ERR_DES");
    
    /**
     * The spelling OCTECT is part of the key and must stay as written for the lookup to find the
     * same entry.
     */
    public static final String OCTECT_DER_ERR = I18n.getI18nMessage("OCTECT_DER_ERR");
    
    public static final String OCTECT_DER_ERR_DES = I18n.getI18nMessage("OCTECT_DER_ERR_DES");
    
    /**
     * Description-only entry without a base partner, placed between the OCTECT_DER_ERR and
     * COV_ECC_KEY_ERR pairs.
     */
    public static final String ERR_KEY_LEN_DES = I18n.getI18nMessage("ERR_KEY_LEN_DES");
    
    public static final String COV_ECC_KEY_ERR = I18n.getI18nMessage("COV_ECC_KEY_ERR");
    
    public static final String COV_ECC_KEY_ERR_DES = I18n.getI18nMessage("COV_ECC_KEY_ERR_DES");
    
    public static final String COV_ECC_P10_ERR = I18n.getI18nMessage("COV_ECC_P10_ERR");
    
    public static final String COV_ECC_P10_ERR_DES = I18n.getI18nMessage("COV_ECC_P10_ERR_DES");
    
    /**
     * Standalone heading; the NONSUPPORT_SIGALG pair and the *_NULL pairs that follow are loaded
     * under their own names.
     */
    public static final String X509 = I18n.getI18nMessage("X509");
    
    public static final String NONSUPPORT_SIGALG = I18n.getI18nMessage("NONSUPPORT_SIGALG");
    
    public static final String NONSUPPORT_SIGALG_DES = I18n.getI18nMessage("NONSUPPORT_SIGALG_DES");
    
    /**
     * The *_NULL pairs from here through PUB_KEY_NULL_DES are ordinary base/_DES pairs, each
     * resolved independently at class initialization.
     */
    public static final String SUBJECT_NULL = I18n.getI18nMessage("SUBJECT_NULL");
    
    public static final String SUBJECT_NULL_DES = I18n.getI18nMessage("SUBJECT_NULL_DES");
    
    public static final String SN_NULL = I18n.getI18nMessage("SN_NULL");
    
    public static final String SN_NULL_DES = I18n.getI18nMessage("SN_NULL_DES");
    
    public static final String ISSUER_NULL = I18n.getI18nMessage("ISSUER_NULL");
    
    public static final String ISSUER_NULL_DES = I18n.getI18nMessage("ISSUER_NULL_DES");
    
    public static final String SIG_ALG_NULL = I18n.getI18nMessage("SIG_ALG_NULL");
    
    public static final String SIG_ALG_NULL_DES = I18n.getI18nMessage("SIG_ALG_NULL_DES");
    
    public static final String NOT_AFTER_NULL = I18n.getI18nMessage("NOT_AFTER_NULL");
    
    public static final String NOT_AFTER_NULL_DES = I18n.getI18nMessage("NOT_AFTER_NULL_DES");
    
    public static final String NOT_BEFORE_NULL = I18n.getI18nMessage("NOT_BEFORE_NULL");
    
    public static final String NOT_BEFORE_NULL_DES = I18n.getI18nMessage("NOT_BEFORE_NULL_DES");
    
    public static final String PUB_KEY_NULL = I18n.getI18nMessage("PUB_KEY_NULL");
    
    public static final String PUB_KEY_NULL_DES = I18n.getI18nMessage("PUB_KEY_NULL_DES");
    
    public static final String CERT_BYTES = I18n.getI18nMessage("CERT_BYTES");
    
    public static final String CERT_BYTES_DES = I18n.getI18nMessage("CERT_BYTES_DES");
    
    public static final String TBSCERT_BYTES = I18n.getI18nMessage("TBSCERT_BYTES");
    
    public static final String TBSCERT_BYTES_DES = I18n.getI18nMessage("TBSCERT_BYTES_DES");
    
    public static final String EXTENSION_ENCODE = I18n.getI18nMessage("EXTENSION_ENCODE");
    
    public static final String EXTENSION_ENCODE_DES = I18n.getI18nMessage("EXTENSION_ENCODE_DES");
    
    public static final String INIT_CERT = I18n.getI18nMessage("INIT_CERT");
    
    public static final String INIT_CERT_DES = I18n.getI18nMessage("INIT_CERT_DES");
    
    public static final String ENCODED_CERT = I18n.getI18nMessage("ENCODED_CERT");
    
    public static final String ENCODED_CERT_DES = I18n.getI18nMessage("ENCODED_CERT_DES");
    
    /**
     * THIS_UPDATE_NULL and the CRL_* pairs that follow mirror the certificate entries above under
     * different keys, so the two sets of texts can differ.
     */
    public static final String THIS_UPDATE_NULL = I18n.getI18nMessage("THIS_UPDATE_NULL");
    
    public static final String THIS_UPDATE_NULL_DES = I18n.getI18nMessage("THIS_UPDATE_NULL_DES");
    
    public static final String CRL_BYTES = I18n.getI18nMessage("CRL_BYTES");
    
    public static final String CRL_BYTES_DES = I18n.getI18nMessage("CRL_BYTES_DES");
    
    public static final String TBSCRL_BYTES = I18n.getI18nMessage("TBSCRL_BYTES");
    
    public static final String TBSCRL_BYTES_DES = I18n.getI18nMessage("TBSCRL_BYTES_DES");
    
    public static final String INIT_CRL = I18n.getI18nMessage("INIT_CRL");
    
    public static final String INIT_CRL_DES = I18n.getI18nMessage("INIT_CRL_DES");
    
    public static final String ENCODED_CRL = I18n.getI18nMessage("ENCODED_CRL");
    
    public static final String ENCODED_CRL_DES = I18n.getI18nMessage("ENCODED_CRL_DES");
    
    /**
     * Standalone heading; the SELF_EXT_ENCODING, EXT_ENCODING and CONSTRUCT_ pairs below use the
     * base/_DES pattern.
     */
    public static final String EXTENSION = I18n.getI18nMessage("EXTENSION");
    
    public static final String SELF_EXT_ENCODING_NULL = I18n.getI18nMessage("SELF_EXT_ENCODING_NULL");
    
    public static final String SELF_EXT_ENCODING_NULL_DES = I18n.getI18nMessage("SELF_EXT_ENCODING_NULL_DES");
    
    public static final String SELF_EXT_ENCODING_UNSUP = I18n.getI18nMessage("SELF_EXT_ENCODING_UNSUP");
    
    public static final String SELF_EXT_ENCODING_UNSUP_DES = I18n.getI18nMessage("SELF_EXT_ENCODING_UNSUP_DES");
    
    public static final String EXT_ENCODING_CRLNUMBER_NULL = I18n.getI18nMessage("EXT_ENCODING_CRLNUMBER_NULL");
    
    public static final String EXT_ENCODING_CRLNUMBER_NULL_DES = I18n.getI18nMessage("EXT_ENCODING_CRLNUMBER_NULL_DES");
    
    public static final String EXT_ENCODING_DATA_NULL = I18n.getI18nMessage("EXT_ENCODING_DATA_NULL");
    
    public static final String EXT_ENCODING_DATA_NULL_DES = I18n.getI18nMessage("EXT_ENCODING_DATA_NULL_DES");
    
    public static final String EXT_ENCODING_DATATYPE_NOT = I18n.getI18nMessage("EXT_ENCODING_DATATYPE_NOT");
    
    public static final String EXT_ENCODING_DATATYPE_NOT_DES = I18n.getI18nMessage("EXT_ENCODING_DATATYPE_NOT_DES");
    
    public static final String EXT_ENCODE_GENERALNAMES_ERR = I18n.getI18nMessage("EXT_ENCODE_GENERALNAMES_ERR");
    
    public static final String EXT_ENCODE_GENERALNAMES_ERR_DES = I18n.getI18nMessage("EXT_ENCODE_GENERALNAMES_ERR_DES");
    
    public static final String CONSTRUCT_KEY_USAGE_ERR = I18n.getI18nMessage("CONSTRUCT_KEY_USAGE_ERR");
    
    public static final String CONSTRUCT_KEY_USAGE_ERR_DES = I18n.getI18nMessage("CONSTRUCT_KEY_USAGE_ERR_DES");
    
    public static final String CONSTRUCT_INSURANCE_NUMBER_ERR = I18n.getI18nMessage("CONSTRUCT_INSURANCE_NUMBER_ERR");
    
    public static final String CONSTRUCT_INSURANCE_NUMBER_ERR_DES = I18n.getI18nMessage("CONSTRUCT_INSURANCE_NUMBER_ERR_DES");
    
    public static final String CONSTRUCT_ICREGISTRATION_NUMBER_ERR = I18n.getI18nMessage("CONSTRUCT_ICREGISTRATION_NUMBER_ERR");
    
    public static final String CONSTRUCT_ICREGISTRATION_NUMBER_ERR_DES = I18n.getI18nMessage("CONSTRUCT_ICREGISTRATION_NUMBER_ERR_DES");
    
    public static final String CONSTRUCT_ORGANIZATION_CODE_ERR = I18n.getI18nMessage("CONSTRUCT_ORGANIZATION_CODE_ERR");
    
    public static final String CONSTRUCT_ORGANIZATION_CODE_ERR_DES = I18n.getI18nMessage("CONSTRUCT_ORGANIZATION_CODE_ERR_DES");
    
    public static final String CONSTRUCT_TAXATION_NUMBER_ERR = I18n.getI18nMessage("CONSTRUCT_TAXATION_NUMBER_ERR");
    
    public static final String CONSTRUCT_TAXATION_NUMBER_ERR_DES = I18n.getI18nMessage("CONSTRUCT_TAXATION_NUMBER_ERR_DES");
    
    public static final String CONSTRUCT_IDENTIFY_CODE_ERR = I18n.getI18nMessage("CONSTRUCT_IDENTIFY_CODE_ERR");
    
    public static final String CONSTRUCT_IDENTIFY_CODE_ERR_DES = I18n.getI18nMessage("CONSTRUCT_IDENTIFY_CODE_ERR_DES");
    
    /**
     * The CONSTRUCT_SELFDEF_EXTENSION family has four separate pairs here and below (OIDERR,
     * STRINGERR, EXTENSIONERR, ERR), each with its own key, so they are distinct messages and not
     * aliases.
     */
    public static final String CONSTRUCT_SELFDEF_EXTENSION_OIDERR = I18n.getI18nMessage("CONSTRUCT_SELFDEF_EXTENSION_OIDERR");
    
    public static final String CONSTRUCT_SELFDEF_EXTENSION_OIDERR_DES = I18n.getI18nMessage("CONSTRUCT_SELFDEF_EXTENSION_OIDERR_DES");
    
    public static final String CONSTRUCT_SUBJECT_KEY_IDENTIFIER_ERR = I18n.getI18nMessage("CONSTRUCT_SUBJECT_KEY_IDENTIFIER_ERR");
    
    public static final String CONSTRUCT_SUBJECT_KEY_IDENTIFIER_ERR_DES = I18n.getI18nMessage("CONSTRUCT_SUBJECT_KEY_IDENTIFIER_ERR_DES");
    
    public static final String CONSTRUCT_CERTIFICATE_POLICIES_ERR = I18n.getI18nMessage("CONSTRUCT_CERTIFICATE_POLICIES_ERR");
    
    public static final String CONSTRUCT_CERTIFICATE_POLICIES_ERR_DES = I18n.getI18nMessage("CONSTRUCT_CERTIFICATE_POLICIES_ERR_DES");
    
    public static final String CONSTRUCT_BASIC_CONSTRAINTS_ERR = I18n.getI18nMessage("CONSTRUCT_BASIC_CONSTRAINTS_ERR");
    
    public static final String CONSTRUCT_BASIC_CONSTRAINTS_ERR_DES = I18n.getI18nMessage("CONSTRUCT_BASIC_CONSTRAINTS_ERR_DES");
    
    public static final String CONSTRUCT_POLICY_CONSTRAINTS_ERR = I18n.getI18nMessage("CONSTRUCT_POLICY_CONSTRAINTS_ERR");
    
    public static final String CONSTRUCT_POLICY_CONSTRAINTS_ERR_DES = I18n.getI18nMessage("CONSTRUCT_POLICY_CONSTRAINTS_ERR_DES");
    
    public static final String CONSTRUCT_POLICY_MAPPINGS_ERR = I18n.getI18nMessage("CONSTRUCT_POLICY_MAPPINGS_ERR");
    
    public static final String CONSTRUCT_POLICY_MAPPINGS_ERR_DES = I18n.getI18nMessage("CONSTRUCT_POLICY_MAPPINGS_ERR_DES");
    
    public static final String CONSTRUCT_EXTENDED_KEY_USAGE_ERR = I18n.getI18nMessage("CONSTRUCT_EXTENDED_KEY_USAGE_ERR");
    
    public static final String CONSTRUCT_EXTENDED_KEY_USAGE_ERR_DES = I18n.getI18nMessage("CONSTRUCT_EXTENDED_KEY_USAGE_ERR_DES");
    
    public static final String CONSTRUCT_NAME_CONSTRAINTS_ERR = I18n.getI18nMessage("CONSTRUCT_NAME_CONSTRAINTS_ERR");
    
    public static final String CONSTRUCT_NAME_CONSTRAINTS_ERR_DES = I18n.getI18nMessage("CONSTRUCT_NAME_CONSTRAINTS_ERR_DES");
    
    public static final String CONSTRUCT_CRL_DIST_POINT_ERR = I18n.getI18nMessage("CONSTRUCT_CRL_DIST_POINT_ERR");
    
    public static final String CONSTRUCT_CRL_DIST_POINT_ERR_DES = I18n.getI18nMessage("CONSTRUCT_CRL_DIST_POINT_ERR_DES");
    
    public static final String CONSTRUCT_SUBJECT_ALT_NAME_ERR = I18n.getI18nMessage("CONSTRUCT_SUBJECT_ALT_NAME_ERR");
    
    public static final String CONSTRUCT_SUBJECT_ALT_NAME_ERR_DES = I18n.getI18nMessage("CONSTRUCT_SUBJECT_ALT_NAME_ERR_DES");
    
    public static final String CONSTRUCT_ISSUER_ALTERNATIVE_NAMES_ERR = I18n.getI18nMessage("CONSTRUCT_ISSUER_ALTERNATIVE_NAMES_ERR");
    
    public static final String CONSTRUCT_ISSUER_ALTERNATIVE_NAMES_ERR_DES = I18n.getI18nMessage("CONSTRUCT_ISSUER_ALTERNATIVE_NAMES_ERR_DES");
    
    public static final String CONSTRUCT_SELFDEF_EXTENSION_STRINGERR = I18n.getI18nMessage("CONSTRUCT_SELFDEF_EXTENSION_STRINGERR");
    
    public static final String CONSTRUCT_SELFDEF_EXTENSION_STRINGERR_DES = I18n.getI18nMessage("CONSTRUCT_SELFDEF_EXTENSION_STRINGERR_DES");
    
    public static final String CONSTRUCT_SELFDEF_EXTENSION_EXTENSIONERR = I18n.getI18nMessage("CONSTRUCT_SELFDEF_EXTENSION_EXTENSIONERR");
    
    public static final String CONSTRUCT_SELFDEF_EXTENSION_EXTENSIONERR_DES = I18n.getI18nMessage("CONSTRUCT_SELFDEF_EXTENSION_EXTENSIONERR_DES");
    
    public static final String CONSTRUCT_SELFDEF_EXTENSION_ERR = I18n.getI18nMessage("CONSTRUCT_SELFDEF_EXTENSION_ERR");
    
    public static final String CONSTRUCT_SELFDEF_EXTENSION_ERR_DES = I18n.getI18nMessage("CONSTRUCT_SELFDEF_EXTENSION_ERR_DES");
    
    public static final String CONSTRUCT_AUTHORITY_KEY_IDENTIFIER_ERR = I18n.getI18nMessage("CONSTRUCT_AUTHORITY_KEY_IDENTIFIER_ERR");
    
    public static final String CONSTRUCT_AUTHORITY_KEY_IDENTIFIER_ERR_DES = I18n.getI18nMessage("CONSTRUCT_AUTHORITY_KEY_IDENTIFIER_ERR_DES");
    
    /**
     * The spelling INFOMATION is part of the lookup key and is kept as written.
     */
    public static final String CONSTRUCT_AUTHORITY_INFOMATION_ACCESS_ERR = I18n.getI18nMessage("CONSTRUCT_AUTHORITY_INFOMATION_ACCESS_ERR");
    
    public static final String CONSTRUCT_AUTHORITY_INFOMATION_ACCESS_ERR_DES = I18n.getI18nMessage("CONSTRUCT_AUTHORITY_INFOMATION_ACCESS_ERR_DES");
    
    /**
     * Standalone heading; the P7B, P10, P7, SM2 and P12 entries below mostly follow the base/_DES
     * pattern, with some extra variants.
     */
    public static final String PKCS = I18n.getI18nMessage("PKCS");
    
    public static final String GEN_P7B_ERR = I18n.getI18nMessage("GEN_P7B_ERR");
    
    public static final String GEN_P7B_ERR_DES = I18n.getI18nMessage("GEN_P7B_ERR_DES");
    
    public static final String PARSE_P7B_ERR = I18n.getI18nMessage("PARSE_P7B_ERR");
    
    public static final String PARSE_P7B_ERR_DES = I18n.getI18nMessage("PARSE_P7B_ERR_DES");
    
    /**
     * A third entry for the PARSE_P7B_ERR group, alongside PARSE_P7B_ERR_DES, with its own key.
     */
    public static final String PARSE_P7B_ERR_FORMAT_DES = I18n.getI18nMessage("PARSE_P7B_ERR_FORMAT_DES");
    
    public static final String GEN_P10_ERR = I18n.getI18nMessage("GEN_P10_ERR");
    
    public static final String GEN_P10_ERR_DES = I18n.getI18nMessage("GEN_P10_ERR_DES");
    
    /**
     * GEN_P10_ERR has three extra description variants, GEN_P10_NO_SUBJECT_DES,
     * GEN_P10_NO_PUBKEY_DES and GEN_P10_NO_SIGNKEY_DES, each with its own key; none has a separate
     * base entry.
     */
    public static final String GEN_P10_NO_SUBJECT_DES = I18n.getI18nMessage("GEN_P10_NO_SUBJECT_DES");
    
    public static final String GEN_P10_NO_PUBKEY_DES = I18n.getI18nMessage("GEN_P10_NO_PUBKEY_DES");
    
    public static final String GEN_P10_NO_SIGNKEY_DES = I18n.getI18nMessage("GEN_P10_NO_SIGNKEY_DES");
    
    public static final String PARSE_P10_ERR = I18n.getI18nMessage("PARSE_P10_ERR");
    
    public static final String PARSE_P10_ERR_DES = I18n.getI18nMessage("PARSE_P10_ERR_DES");
    
    /**
     * Extra description variant for the PARSE_P10_ERR group, loaded independently of
     * PARSE_P10_ERR_DES.
     */
    public static final String PARSE_P10_ERR_VERIFY_SIG_DES = I18n.getI18nMessage("PARSE_P10_ERR_VERIFY_SIG_DES");
    
    /**
     * Has no _DES partner; like every entry, its key is the exact field name.
     */
    public static final String PARSE_P10_ERR_ATTRI_ID = I18n.getI18nMessage("PARSE_P10_ERR_ATTRI_ID");
    
    
    public static final String PARSE_P7_SIGNEDDATA_ERR = I18n.getI18nMessage("PARSE_P7_SIGNEDDATA_ERR");
    
    public static final String PARSE_P7_SIGNEDDATA_ERR_DES = I18n.getI18nMessage("PARSE_P7_SIGNEDDATA_ERR_DES");
    
    /**
     * Description-only variant next to the PARSE_P7_SIGNEDDATA_ERR pair;
     * VERIFY_SM2_SIGNEDDATA_ERR_DES below has the same shape for the SM2 entries.
     */
    public static final String VERIFY_P7_SIGNEDDATA_ERR_DES = I18n.getI18nMessage("VERIFY_P7_SIGNEDDATA_ERR_DES");
      
    public static final String PARSE_SM2_SIGNEDDATA_ERR = I18n.getI18nMessage("PARSE_SM2_SIGNEDDATA_ERR");
    
    public static final String PARSE_SM2_SIGNEDDATA_ERR_DES = I18n.getI18nMessage("PARSE_SM2_SIGNEDDATA_ERR_DES");
    
    public static final String VERIFY_SM2_SIGNEDDATA_ERR_DES = I18n.getI18nMessage("VERIFY_SM2_SIGNEDDATA_ERR_DES");
    
    public static final String LOAD_P12_ERR = I18n.getI18nMessage("LOAD_P12_ERR");
    
    public static final String LOAD_P12_ERR_DES = I18n.getI18nMessage("LOAD_P12_ERR_DES");
    
    public static final String DECRYPT_P12_ERR = I18n.getI18nMessage("DECRYPT_P12_ERR");
    
    public static final String DECRYPT_P12_ERR_DES = I18n.getI18nMessage("DECRYPT_P12_ERR_DES");
    
    public static final String P12_GETPRVKEY_ERR = I18n.getI18nMessage("P12_GETPRVKEY_ERR");
    
    public static final String P12_GETPRVKEY_ERR_DES = I18n.getI18nMessage("P12_GETPRVKEY_ERR_DES");
    
    public static final String P12_GETPUBCERT_ERR = I18n.getI18nMessage("P12_GETPUBCERT_ERR");
    
    public static final String P12_GETPUBCERT_ERR_DES = I18n.getI18nMessage("P12_GETPUBCERT_ERR_DES");
    
    public static final String P12_GENERATE_ERR = I18n.getI18nMessage("P12_GENERATE_ERR");
    
    public static final String P12_GENERATE_ERR_DES = I18n.getI18nMessage("P12_GENERATE_ERR_DES");
    
    public static final String UNSUPPORT_ENCRYPT_MECH_ERR = I18n.getI18nMessage("UNSUPPORT_ENCRYPT_MECH_ERR");
    
    public static final String UNSUPPORT_ENCRYPT_MECH_ERR_DES = I18n.getI18nMessage("UNSUPPORT_ENCRYPT_MECH_ERR_DES");
    
    public static final String NULL_CBC_PARAM_ERR = I18n.getI18nMessage("NULL_CBC_PARAM_ERR");
    
    public static final String NULL_CBC_PARAM_ERR_DES = I18n.getI18nMessage("NULL_CBC_PARAM_ERR_DES");
    
    public static final String UNSUPPORT_KEY_TYPE_ERR = I18n.getI18nMessage("UNSUPPORT_KEY_TYPE_ERR");
    
    public static final String UNSUPPORT_KEY_TYPE_ERR_DES = I18n.getI18nMessage("UNSUPPORT_KEY_TYPE_ERR_DES");
    
    public static final String UNSUPPORT_DECRYPT_ALG_ERR = I18n.getI18nMessage("UNSUPPORT_DECRYPT_ALG_ERR");
    
    public static final String UNSUPPORT_DECRYPT_ALG_ERR_DES = I18n.getI18nMessage("UNSUPPORT_DECRYPT_ALG_ERR_DES");
    
    public static final String PARSE_P7_GENERATESIGNEDDATA_ERR = I18n.getI18nMessage("PARSE_P7_GENERATESIGNEDDATA_ERR");
    
    public static final String PARSE_P7_GENERATESIGNEDDATA_ERR_DES = I18n.getI18nMessage("PARSE_P7_GENERATESIGNEDDATA_ERR_DES");
    
    
    public static final String NULL_ENCRYPT_CERTS_ERR = I18n.getI18nMessage("NULL_ENCRYPT_CERTS_ERR");
    
    public static final String NULL_ENCRYPT_CERTS_ERR_DES = I18n.getI18nMessage("NULL_ENCRYPT_CERTS_ERR_DES");
    
    public static final String UNSUPPORT_ENCRYPT_TYPE_ERR = I18n.getI18nMessage("UNSUPPORT_ENCRYPT_TYPE_ERR");
    
    public static final String UNSUPPORT_ENCRYPT_TYPE_ERR_DES = I18n.getI18nMessage("UNSUPPORT_ENCRYPT_TYPE_ERR_DES");
    
    public static final String NULL_ENCRYPT_CONTENT_ERR = I18n.getI18nMessage("NULL_ENCRYPT_CONTENT_ERR");
    
    public static final String NULL_ENCRYPT_CONTENT_ERR_DES = I18n.getI18nMessage("NULL_ENCRYPT_CONTENT_ERR_DES");

    /**
     * Ordinary base/_DES pair; the blank lines between the two members carry no meaning.
     */
    public static final String NULL_PBE_PARAM_ERR = I18n.getI18nMessage("NULL_PBE_PARAM_ERR");
    
    
    public static final String NULL_PBE_PARAM_ERR_DES = I18n.getI18nMessage("NULL_PBE_PARAM_ERR_DES");
    
    public static final String PARSE_P7_ENCRYPTDATA_ERR = I18n.getI18nMessage("PARSE_P7_ENCRYPTDATA_ERR");
    
    public static final String PARSE_P7_ENCRYPTDATA_ERR_DES = I18n.getI18nMessage("PARSE_P7_ENCRYPTDATA_ERR_DES");
    
    public static final String NULL_P7_RECIPIENTCERT_ERR = I18n.getI18nMessage("NULL_P7_RECIPIENTCERT_ERR");
    
    public static final String NULL_P7_RECIPIENTCERT_ERR_DES = I18n.getI18nMessage("NULL_P7_RECIPIENTCERT_ERR_DES");
    
    public static final String FAIL_P7_GENERATEKEY_ERR = I18n.getI18nMessage("FAIL_P7_GENERATEKEY_ERR");
    
    public static final String FAIL_P7_GENERATEKEY_ERR_DES = I18n.getI18nMessage("FAIL_P7_GENERATEKEY_ERR_DES");
    
    public static final String UNSUPPORT_ENCRYPT_ALG_ERR = I18n.getI18nMessage("UNSUPPORT_ENCRYPT_ALG_ERR");
    
    public static final String UNSUPPORT_ENCRYPT_ALG_ERR_DES = I18n.getI18nMessage("UNSUPPORT_ENCRYPT_ALG_ERR_DES");
    
    public static final String NULL_P7_ENVELOP_CBC_ERR = I18n.getI18nMessage("NULL_P7_ENVELOP_CBC_ERR");
    
    public static final String NULL_P7_ENVELOP_CBC_ERR_DES = I18n.getI18nMessage("NULL_P7_ENVELOP_CBC_ERR_DES");
    
    public static final String FAIL_P7_ENVELOP_GENERATE_ERR = I18n.getI18nMessage("FAIL_P7_ENVELOP_GENERATE_ERR");
    
    public static final String FAIL_P7_ENVELOP_GENERATE_ERR_DES = I18n.getI18nMessage("FAIL_P7_ENVELOP_GENERATE_ERR_DES");
    
    public static final String FAIL_P7_ENVELOP_PARSE_ERR = I18n.getI18nMessage("FAIL_P7_ENVELOP_PARSE_ERR");
    
    public static final String FAIL_P7_ENVELOP_PARSE_ERR_DES = I18n.getI18nMessage("FAIL_P7_ENVELOP_PARSE_ERR_DES");
    
    public static final String NULL_P7_ENVELOP_PARSE_ERR = I18n.getI18nMessage("NULL_P7_ENVELOP_PARSE_ERR");
    
    public static final String NULL_P7_ENVELOP_PARSE_ERR_DES = I18n.getI18nMessage("NULL_P7_ENVELOP_PARSE_ERR_DES");
    
    public static final String NULL_P7_SIGNANDENVELOP_CERT_ERR = I18n.getI18nMessage("NULL_P7_SIGNANDENVELOP_CERT_ERR");
    
    public static final String NULL_P7_SIGNANDENVELOP_CERT_ERR_DES = I18n.getI18nMessage("NULL_P7_SIGNANDENVELOP_CERT_ERR_DES");
    
    /**
     * Extra description variant for the NULL_P7_SIGNANDENVELOP_CERT_ERR group, alongside
     * NULL_P7_SIGNANDENVELOP_CERT_ERR_DES, with its own key.
     */
    public static final String NULL_P7_SIGNANDENVELOP_CERT_PARSER_ERR_DES = I18n.getI18nMessage("NULL_P7_SIGNANDENVELOP_CERT_PARSER_ERR_DES");
    
    public static final String FAIL_P7_SIGNANDENVELOP_PARSE_ERR = I18n.getI18nMessage("FAIL_P7_SIGNANDENVELOP_PARSE_ERR");
    
    public static final String FAIL_P7_SIGNANDENVELOP_PARSE_ERR_DES = I18n.getI18nMessage("FAIL_P7_SIGNANDENVELOP_PARSE_ERR_DES");
    
    public static final String FAIL_P7_SIGNANDENVELOP_GENERATE_ERR = I18n.getI18nMessage("FAIL_P7_SIGNANDENVELOP_GENERATE_ERR");
    
    public static final String FAIL_P7_SIGNANDENVELOP_GENERATE_ERR_DES = I18n.getI18nMessage("FAIL_P7_SIGNANDENVELOP_GENERATE_ERR_DES");
    
    public static final String UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR = I18n.getI18nMessage("UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR");
    
    public static final String UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR_DES = I18n.getI18nMessage("UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR_DES");
    
    /**
     * Third, description-only variant for the UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR group.
     */
    public static final String UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_PARSER_ERR_DES = I18n.getI18nMessage("UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_PARSER_ERR_DES");
    
    public static final String NULL_P7_SIGNANDENVELOP_DATA_ERR = I18n.getI18nMessage("NULL_P7_SIGNANDENVELOP_DATA_ERR");
    
    public static final String NULL_P7_SIGNANDENVELOP_DATA_ERR_DES = I18n.getI18nMessage("NULL_P7_SIGNANDENVELOP_DATA_ERR_DES");
    
    public static final String NOT_SIGNED_DATA_TYPE_ERR = I18n.getI18nMessage("NOT_SIGNED_DATA_TYPE_ERR");
    
    public static final String NOT_SIGNED_DATA_TYPE_ERR_DES = I18n.getI18nMessage("NOT_SIGNED_DATA_TYPE_ERR_DES");
    
    public static final String NOT_ENVELOPED_DATA_TYPE_ERR = I18n.getI18nMessage("NOT_ENVELOPED_DATA_TYPE_ERR");
    
    public static final String NOT_ENVELOPED_DATA_TYPE_ERR_DES = I18n.getI18nMessage("NOT_ENVELOPED_DATA_TYPE_ERR_DES");
    
    public static final String NOT_SIGN_ENV_DATA_TYPE_ERR = I18n.getI18nMessage("NOT_SIGN_ENV_DATA_TYPE_ERR");
    
    public static final String NOT_SIGN_ENV_DATA_TYPE_ERR_DES = I18n.getI18nMessage("NOT_SIGN_ENV_DATA_TYPE_ERR_DES");
    
    public static final String ENVELOP_CERTIFICATE_NOT_MATCH_ERR = I18n.getI18nMessage("ENVELOP_CERTIFICATE_NOT_MATCH_ERR");
    
    public static final String ENVELOP_CERTIFICATE_NOT_MATCH_ERR_DES = I18n.getI18nMessage("ENVELOP_CERTIFICATE_NOT_MATCH_ERR_DES");
    
    public static final String SIGNEDDATA_CERTIFICATE_NOT_MATCH_ERR = I18n.getI18nMessage("SIGNEDDATA_CERTIFICATE_NOT_MATCH_ERR");
    
    public static final String SIGNEDDATA_CERTIFICATE_NOT_MATCH_ERR_DES = I18n.getI18nMessage("SIGNEDDATA_CERTIFICATE_NOT_MATCH_ERR_DES");
    
    /**
     * Description-only entry with no base partner.
     */
    public static final String UNSUPPORT_SIGNED_ALG_SIGNANDENVELOP_ERR_DES = I18n.getI18nMessage("UNSUPPORT_SIGNED_ALG_SIGNANDENVELOP_ERR_DES");
    
    public static final String SIGNEDANDENVELOP_CERTIFICATE_NOT_MATCH_ERR = I18n.getI18nMessage("SIGNEDANDENVELOP_CERTIFICATE_NOT_MATCH_ERR");
    
    public static final String SIGNEDANDENVELOP_CERTIFICATE_NOT_MATCH_ERR_DES = I18n.getI18nMessage("SIGNEDANDENVELOP_CERTIFICATE_NOT_MATCH_ERR_DES");
    
    public static final String FAIL_CRYPTO_API_SIGNED_AND_ENVELOP_PARSE_ERR = I18n.getI18nMessage("FAIL_CRYPTO_API_SIGNED_AND_ENVELOP_PARSE_ERR");
    
    public static final String FAIL_CRYPTO_API_SIGNED_AND_ENVELOP_PARSE_ERR_DES = I18n.getI18nMessage("FAIL_CRYPTO_API_SIGNED_AND_ENVELOP_PARSE_ERR_DES");
    
    public static final String NULL_CRYPTO_API_SIGNED_AND_ENVELOP_PARSE_ERR = I18n.getI18nMessage("NULL_CRYPTO_API_SIGNED_AND_ENVELOP_PARSE_ERR");
    
    public static final String NULL_CRYPTO_API_SIGNED_AND_ENVELOP_PARSE_ERR_DES = I18n.getI18nMessage("NULL_CRYPTO_API_SIGNED_AND_ENVELOP_PARSE_ERR_DES");
    
    public static final String CRYPTO_API_SIGNED_AND_ENVELOP_CERTIFICATE_NOT_MATCH_ERR = I18n.getI18nMessage("CRYPTO_API_SIGNED_AND_ENVELOP_CERTIFICATE_NOT_MATCH_ERR");
    
    public static final String CRYPTO_API_SIGNED_AND_ENVELOP_CERTIFICATE_NOT_MATCH_ERR_DES = I18n.getI18nMessage("CRYPTO_API_SIGNED_AND_ENVELOP_CERTIFICATE_NOT_MATCH_ERR_DES");
    
    public static final String CRYPTO_API_SIGNED_AND_ENVELOP_UNSUPPORT_ENCRYPT_ALG_ERR = I18n.getI18nMessage("CRYPTO_API_SIGNED_AND_ENVELOP_UNSUPPORT_ENCRYPT_ALG_ERR");
    
    public static final String CRYPTO_API_SIGNED_AND_ENVELOP_UNSUPPORT_ENCRYPT_ALG_ERR_DES = I18n.getI18nMessage("CRYPTO_API_SIGNED_AND_ENVELOP_UNSUPPORT_ENCRYPT_ALG_ERR_DES");
    
    public static final String CRYPTO_API_SIGNED_AND_ENVELOP_VERIFY_SIGN_ERR = I18n.getI18nMessage("CRYPTO_API_SIGNED_AND_ENVELOP_VERIFY_SIGN_ERR");
    
    public static final String CRYPTO_API_SIGNED_AND_ENVELOP_VERIFY_SIGN_ERR_DES = I18n.getI18nMessage("CRYPTO_API_SIGNED_AND_ENVELOP_VERIFY_SIGN_ERR_DES");
    
    public static final String GEN_CRYPTO_API_SIGNED_AND_ENVELOP_ERR = I18n.getI18nMessage("GEN_CRYPTO_API_SIGNED_AND_ENVELOP_ERR");
    
    public static final String GEN_CRYPTO_API_SIGNED_AND_ENVELOP_ERR_DES = I18n.getI18nMessage("GEN_CRYPTO_API_SIGNED_AND_ENVELOP_ERR_DES");
    
    public static final String GEN_CRYPTO_API_SIGNED_AND_ENVELOP_NULL_RECIPIENTCERT_ERR = I18n.getI18nMessage("GEN_CRYPTO_API_SIGNED_AND_ENVELOP_NULL_RECIPIENTCERT_ERR");
    
    public static final String GEN_CRYPTO_API_SIGNED_AND_ENVELOP_NULL_RECIPIENTCERT_ERR_DES = I18n.getI18nMessage("GEN_CRYPTO_API_SIGNED_AND_ENVELOP_NULL_RECIPIENTCERT_ERR_DES");
    
    public static final String LOAD_CMS_ENVELOP_ERR = I18n.getI18nMessage("LOAD_CMS_ENVELOP_ERR");
    
    public static final String LOAD_CMS_ENVELOP_ERR_DES = I18n.getI18nMessage("LOAD_CMS_ENVELOP_ERR_DES");
    
    public static final String PARSER_CMS_ENVELOP_ERR = I18n.getI18nMessage("PARSER_CMS_ENVELOP_ERR");
    
    public static final String PARSER_CMS_ENVELOP_ERR_DES = I18n.getI18nMessage("PARSER_CMS_ENVELOP_ERR_DES");
    
    public static final String PARSER_CMS_ENVELOP_NULL_SRC_ERR = I18n.getI18nMessage("PARSER_CMS_ENVELOP_NULL_SRC_ERR");
    
    public static final String PARSER_CMS_ENVELOP_NULL_SRC_ERR_DES = I18n.getI18nMessage("PARSER_CMS_ENVELOP_NULL_SRC_ERR_DES");
    
    public static final String RE_SIGN_NULL_SRC_ERR = I18n.getI18nMessage("RE_SIGN_NULL_SRC_ERR");
    
    public static final String RE_SIGN_NULL_SRC_ERR_DES = I18n.getI18nMessage("RE_SIGN_NULL_SRC_ERR_DES");
    
    public static final String RE_SIGN_NULL_SIGN_ERR = I18n.getI18nMessage("RE_SIGN_NULL_SIGN_ERR");
    
    public static final String RE_SIGN_NULL_SIGN_ERR_DES = I18n.getI18nMessage("RE_SIGN_NULL_SIGN_ERR_DES");
    
    /**
     * The spelling NOTFUND is part of both the field name and the lookup key.
     */
    public static final String VERIFY_P7_SIGNEDDATA_CERT_NOTFUND_ERR = I18n.getI18nMessage("VERIFY_P7_SIGNEDDATA_CERT_NOTFUND_ERR");
    
    public static final String VERIFY_P7_SIGNEDDATA_CERT_NOTFUND_ERR_DES = I18n.getI18nMessage("VERIFY_P7_SIGNEDDATA_CERT_NOTFUND_ERR_DES");
    
    public static final String VERIFY_P7_SIGNEDDATA_READ_SRC_ERR = I18n.getI18nMessage("VERIFY_P7_SIGNEDDATA_READ_SRC_ERR");
    
    public static final String VERIFY_P7_SIGNEDDATA_READ_SRC_ERR_DES = I18n.getI18nMessage("VERIFY_P7_SIGNEDDATA_READ_SRC_ERR_DES");
    
    public static final String GEN_RECIPIENT_ERR = I18n.getI18nMessage("GEN_RECIPIENT_ERR");
    
    public static final String GEN_RECIPIENT_ERR_DES = I18n.getI18nMessage("GEN_RECIPIENT_ERR_DES");
    
    public static final String HASH_ALG_NOTMATCH_ERR = I18n.getI18nMessage("HASH_ALG_NOTMATCH_ERR");
    
    public static final String HASH_ALG_NOTMATCH_ERR_DES = I18n.getI18nMessage("HASH_ALG_NOTMATCH_ERR_DES");
    
    public static final String GEN_SIGN_PRIKEY_TYPE_ERR = I18n.getI18nMessage("GEN_SIGN_PRIKEY_TYPE_ERR");
    
    public static final String GEN_SIGN_PRIKEY_TYPE_ERR_DES = I18n.getI18nMessage("GEN_SIGN_PRIKEY_TYPE_ERR_DES");
    
    /**
     * Standalone heading; the CERT_PAIR_BYTES_ERR and INIT_CERT_PAIR_ERR pairs follow.
     */
    public static final String CERT_PAIR = I18n.getI18nMessage("CERT_PAIR");
    
    public static final String CERT_PAIR_BYTES_ERR = I18n.getI18nMessage("CERT_PAIR_BYTES_ERR");
    
    public static final String CERT_PAIR_BYTES_ERR_DES = I18n.getI18nMessage("CERT_PAIR_BYTES_ERR_DES");
    
    public static final String INIT_CERT_PAIR_ERR = I18n.getI18nMessage("INIT_CERT_PAIR_ERR");
    
    public static final String INIT_CERT_PAIR_ERR_DES = I18n.getI18nMessage("INIT_CERT_PAIR_ERR_DES");
    
    /**
     * Standalone heading; the OCSP request and response pairs from here to the end of the table
     * follow the base/_DES pattern.
     */
    public static final String OCSP = I18n.getI18nMessage("OCSP");
    
    public static final String GEN_OCSP_REQLIST_ERR = I18n.getI18nMessage("GEN_OCSP_REQLIST_ERR");
    
    public static final String GEN_OCSP_REQLIST_ERR_DES =  I18n.getI18nMessage("GEN_OCSP_REQLIST_ERR_DES");
    
    public static final String INIT_OCSP_REQ_ERR = I18n.getI18nMessage("INIT_OCSP_REQ_ERR");
    
    public static final String INIT_OCSP_REQ_ERR_DES = I18n.getI18nMessage("INIT_OCSP_REQ_ERR_DES");
    
    public static final String GET_CERT_FROM_REQ_ERR = I18n.getI18nMessage("GET_CERT_FROM_REQ_ERR");
    
    public static final String GET_CERT_FROM_REQ_ERR_DES =  I18n.getI18nMessage("GET_CERT_FROM_REQ_ERR_DES");
    
    public static final String VERIFY_OCSP_REQ_SIGN_ERR = I18n.getI18nMessage("VERIFY_OCSP_REQ_SIGN_ERR");
    
    public static final String VERIFY_OCSP_REQ_SIGN_ERR_DES = I18n.getI18nMessage("VERIFY_OCSP_REQ_SIGN_ERR_DES");
    
    public static final String GET_OCSP_REQ_ENCODE_ERR = I18n.getI18nMessage("GET_OCSP_REQ_ENCODE_ERR");
    
    public static final String GET_OCSP_REQ_ENCODE_ERR_DES =  I18n.getI18nMessage("GET_OCSP_REQ_ENCODE_ERR_DES");
    
    public static final String GET_BASIC_OCSP_RESP_ENCODE_ERR = I18n.getI18nMessage("GET_BASIC_OCSP_RESP_ENCODE_ERR");
    
    public static final String GET_BASIC_OCSP_RESP_ENCODE_ERR_DES =  I18n.getI18nMessage("GET_BASIC_OCSP_RESP_ENCODE_ERR_DES");
    
    public static final String VERIFY_OCSP_RESP_SIGN_ERR = I18n.getI18nMessage("VERIFY_OCSP_RESP_SIGN_ERR");
    
    public static final String VERIFY_OCSP_RESP_SIGN_ERR_DES =  I18n.getI18nMessage("VERIFY_OCSP_RESP_SIGN_ERR_DES");
    
    public static final String GET_CERT_FROM_RESP_ERR = I18n.getI18nMessage("GET_CERT_FROM_RESP_ERR");
    
    public static final String GET_CERT_FROM_RESP_ERR_DES =  I18n.getI18nMessage("GET_CERT_FROM_RESP_ERR_DES");
    
    public static final String SIGN_RESP_ERR = I18n.getI18nMessage("SIGN_RESP_ERR");
    
    public static final String SIGN_RESP_ERR_DES = I18n.getI18nMessage("SIGN_RESP_ERR_DES");
    
    public static final String GEN_OCSP_RESPLIST_ERR = I18n.getI18nMessage("GEN_OCSP_RESPLIST_ERR");
    
    public static final String GEN_OCSP_RESPLIST_ERR_DES = I18n.getI18nMessage("GEN_OCSP_RESPLIST_ERR_DES");
    
    public static final String GEN_CERT_ID_ERR = I18n.getI18nMessage("GEN_CERT_ID_ERR");
    
    public static final String GEN_CERT_ID_ERR_DES = I18n.getI18nMessage("GEN_CERT_ID_ERR_DES");
    
    public static final String GEN_RESP_ID_ERR = I18n.getI18nMessage("GEN_RESP_ID_ERR");
    
    public static final String GEN_RESP_ID_ERR_DES = I18n.getI18nMessage("GEN_RESP_ID_ERR_DES");
    
    public static final String GEN_OCSP_TBSREQ_ERR = I18n.getI18nMessage("GEN_OCSP_TBSREQ_ERR");
    
    public static final String GEN_OCSP_TBSREQ_ERR_DES = I18n.getI18nMessage("GEN_OCSP_TBSREQ_ERR_DES");
    
    public static final String GET_OCSP_RESP_ENCODE_ERR = I18n.getI18nMessage("GET_OCSP_RESP_ENCODE_ERR");
    
    public static final String GET_OCSP_RESP_ENCODE_ERR_DES = I18n.getI18nMessage("GET_OCSP_RESP_ENCODE_ERR_DES");
    
    public static final String GET_BASIC_OCSP_RESP_FROM_RESP_ERR = I18n.getI18nMessage("GET_BASIC_OCSP_RESP_FROM_RESP_ERR");
    
    public static final String GET_BASIC_OCSP_RESP_FROM_RESP_ERR_DES = I18n.getI18nMessage("GET_BASIC_OCSP_RESP_FROM_RESP_ERR_DES");
    
    /**
     * The mixed-case key GET_TBS_ResponseData_ERR is used exactly as written, as is
     * GET_TBSRequest_ERR below.
     */
    public static final String GET_TBS_ResponseData_ERR = I18n.getI18nMessage("GET_TBS_ResponseData_ERR");
    
    public static final String GET_TBS_ResponseData_ERR_DES = I18n.getI18nMessage("GET_TBS_ResponseData_ERR_DES");
    
    public static final String GET_PRODUCEDAT_ERR = I18n.getI18nMessage("GET_PRODUCEDAT_ERR");
    
    public static final String GET_PRODUCEDAT_ERR_DES = I18n.getI18nMessage("GET_PRODUCEDAT_ERR_DES");
    
    public static final String GET_TBSRequest_ERR = I18n.getI18nMessage("GET_TBSRequest_ERR");
    
    public static final String GET_TBSRequest_ERR_DES = I18n.getI18nMessage("GET_TBSRequest_ERR_DES");
    
    public static final String GET_EXT_VALUE_ERR = I18n.getI18nMessage("GET_EXT_VALUE_ERR");
    
    public static final String GET_EXT_VALUE_ERR_DES = I18n.getI18nMessage("GET_EXT_VALUE_ERR_DES");
    
    public static final String INIT_OCSP_RESP_ERR = I18n.getI18nMessage("INIT_OCSP_RESP_ERR");
    
    public static final String INIT_OCSP_RESP_ERR_DES = I18n.getI18nMessage("INIT_OCSP_RESP_ERR_DES");
    
    public static final String GET_REVOKE_TIME_ERR = I18n.getI18nMessage("GET_REVOKE_TIME_ERR");
    
    public static final String GET_REVOKE_TIME_ERR_DES = I18n.getI18nMessage("GET_REVOKE_TIME_ERR_DES");
    
    public static final String GET_THIS_UPDATE_ERR = I18n.getI18nMessage("GET_THIS_UPDATE_ERR");
    
    public static final String GET_THIS_UPDATE_ERR_DES = I18n.getI18nMessage("GET_THIS_UPDATE_ERR_DES");
    
    public static final String GET_NEXT_UPDATE_ERR = I18n.getI18nMessage("GET_NEXT_UPDATE_ERR");
    
    /**
     * Last entry of the table. Static fields are initialized in textual order, so this is the
     * final lookup before the class is ready for use.
     */
    public static final String GET_NEXT_UPDATE_ERR_DES = I18n.getI18nMessage("GET_NEXT_UPDATE_ERR_DES");;
    /**
     * constructor
     * 
     * @param errDesc
     *            Error description
     */
    public PKIExceptionKit(String errDesc)
    {
        // Throwable's own message becomes errDesc, but getMessage is overridden below, so callers
        // see the formatted text built there and not this raw string.
        super(errDesc);
        // errCode keeps its default here because this constructor takes no code.
        this.errDesc = errDesc;
    }
    
    /**
     * constructor
     * 
     * @param errDesc
     *            Error description
     * @param history
     *            Error object
     */
    public PKIExceptionKit(String errDesc, Exception history)
    {
        // Passing history as the Throwable cause lets stack traces print it under "Caused by", in
        // addition to the copy kept in the history field.
        super(errDesc, history);
        this.errDesc = errDesc;
        // Kept in sync with the cause so getHistory and getCause return the same object.
        this.history = history;
    }
    
    /**
     * constructor
     * 
     * @param errCode
     *            Error code
     * @param errDesc
     *            Error description
     */
    public PKIExceptionKit(String errCode, String errDesc)
    {
        // No cause is given, so getCause and getHistory both return null for this instance.
        super(errDesc);
        // Replaces the default code; nothing here checks the format or validates the value, so any
        // string, including null, is accepted.
        this.errCode = errCode;
        this.errDesc = errDesc;
    }
    
    /**
     * constructor
     * 
     * @param errCode
     *            Error code
     * @param errDesc
     *            Error description
     * @param history
     *            Error object
     */
    public PKIExceptionKit(String errCode, String errDesc, Exception history)
    {
        // Most complete form: code, description and cause are all set, and the cause is passed to
        // Throwable as well.
        super(errDesc, history);
        this.errCode = errCode;
        this.errDesc = errDesc;
        // The same reference is stored, not a copy, so later changes to that exception object are
        // visible through getHistory.
        this.history = history;
    }
    
    /**
     * Get error code.
     * 
     * @return Error code
     */
    public String getErrCode()
    {
        // Returns the default code unless one of the two errCode constructors, a subclass or code
        // in this package has replaced it.
        return this.errCode;
    }
    
    /**
     * Get error description.
     * 
     * @return Error description
     */
    public String getErrDesc()
    {
        // Returns the description exactly as passed in. It can be null, and toString then omits
        // the description and its newline.
        return this.errDesc;
    }
    
    /**
     * Get error object.
     * 
     * @return Error object
     */
    public Exception getHistory()
    {
        // Returns the stored underlying exception, or null for the two constructors without one.
        return this.history;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Throwable#toString()
     */
    public String toString()
    {
        // Builds the text used by string conversion and by Throwable.printStackTrace for the
        // header line, in place of the default class-name-plus-message form.
        StringBuffer buffer = new StringBuffer();
        // The code is always printed first, even when null (it appears as "null: "). For example,
        // code "851001", description "bad input" and no history give "851001: bad input" followed
        // by a newline.
        buffer.append(this.errCode + ": ");
        
        // The null test reads the field, while the appended text comes from getErrDesc(). A
        // subclass that overrides getErrDesc therefore changes what is printed here, but not
        // whether it is printed.
        if (this.errDesc != null)
        {
            // The newline is added only with a description. With a null description and a history,
            // the history text follows the colon and space directly on the same line.
            buffer.append(getErrDesc() + "\n");
        }
        
        if (this.history != null)
        {
            // Appends the full toString of the underlying exception, usually its class name and
            // message, as the last part of the text with no trailing newline.
            buffer.append(this.history.toString());
        }
        
        // Example with a history: "851001: bad input" plus a newline plus "java.io.IOException:
        // eof" for an IOException whose message is "eof".
        return buffer.toString();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Throwable#getMessage()
     */
    public String getMessage()
    {
        // The initial capacity of 4 is only a starting size; StringBuffer grows as needed, so the
        // text is never cut off.
        StringBuffer buffer = new StringBuffer(4);
        // The message begins with a fixed Chinese-language label for the error code, and a second
        // label below introduces the description. Both labels are hard-coded, unlike the localized
        // table above.
        buffer.append("错误码：");
        buffer.append(this.errCode);
        // Two leading spaces separate the code from the second label, for example a code "851001"
        // followed by the label and then "bad input".
        buffer.append("  错误信息：");
        // StringBuffer.append writes the four characters "null" for a null String, so a null
        // description shows as "null" here instead of being skipped as in toString.
        buffer.append(this.errDesc);
        
        // Only the message of the underlying exception is added, not its class name, which keeps
        // this text shorter than toString.
        if (this.history != null)
        {
            // A history whose getMessage returns null produces "(null)". A history with message
            // "eof" produces "(eof)" immediately after the description, with no space before it.
            buffer.append("(" + this.history.getMessage() + ")");
        }
        
        // Throwable.getLocalizedMessage returns getMessage by default, so loggers calling either
        // method see this labeled form, while toString and stack-trace headers use the colon form
        // built above.
        return buffer.toString();
    }
}
