/*
 * Keeps DES/3DES and SM4 keys in a Java properties file and uses them for PIN blocks, long-PIN
 * blocks, bulk encryption and DES MACs. Keys come in as two hex components that are XORed
 * together, or as ciphertext. They are wrapped under the MD5 digest of the password, under the ZMK
 * of the same algorithm, or under a key made from tmpFile, and then written through
 * writeProperties. Most operations unwrap their key lazily through getWorkkeyPainData and cache
 * the hex plaintext in one of six per-instance fields, so imports and later calls on the same
 * instance share that state. Overloads without an algorithm read ALG_KEY from the file and fall
 * back to DES when it is absent.
 */
package com.lanvelix.baselib.crypto.processor;

import com.lanvelix.baselib.crypto.algorithm.DESede;
import com.lanvelix.baselib.crypto.algorithm.SM4;
import com.lanvelix.baselib.crypto.exception.CSMPCryptoProcessorException;
import com.lanvelix.baselib.crypto.util.CryptUtil;
import com.lanvelix.baselib.crypto.util.HexUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

/**
 * <p>
 * 密码设备业务操作处理类
 * </p>
 * 
 */
public class CSMPCryptoProcessor {

    /**
     * 算法标识：DES
     */
    public final static String ALG_DES = "DES";

    /**
     * 算法标识：SM4
     */
    public final static String ALG_SM4 = "SM4";

    /**
     * DES算法IV缺省值
     */
    public final static String IV_DES = "0000000000000000";

    /**
     * SM4算法IV缺省值
     */
    public final static String IV_SM4 = "00000000000000000000000000000000";

    /**
     * MAC计算模式：ANSI 9.9 单倍长密钥
     */
    public final static String MAC_ANSI99 = "ANSI9.9";

    /**
     * MAC计算模式：ANSI 9.19 双倍长或三倍长密钥
     */
    public final static String MAC_ANSI919 = "ANSI9.19";

    /**
     * MAC计算模式：CBC 80填充 单倍长密钥
     */
    public final static String MAC_CBC80PADDING = "CBC80PADDING";

    /**
     * MAC计算模式：CBC 00填充 单倍长密钥
     */
    public final static String MAC_CBC00PADDING = "CBC00PADDING";

    /**
     * MAC计算模式：CBC 不填充 单倍长密钥
     */
    public final static String MAC_CBCNOPADDING = "CBCNOPADDING";

    /** 密钥存储文件 */
    private String keyFile = "store.key";
    /** 密钥密文口令 */
    private String password = String.valueOf(
        CSMPCryptoProcessor.class.getName().hashCode());

    /** PIK明文数据 */
    private String desPikPlainData = null;

    /**
     * Hex plaintext caches, filled by the import methods or lazily on first use. A non-null value
     * is used without reading the file again, and the setters for key file and password do not
     * clear these fields.
     */
    private String sm4PikPlainData = null;

    /** ZMK明文数据 */
    private String desZmkPlainData = null;

    private String sm4ZmkPlainData = null;

    /** MAK明文数据 */
    private String desMakPlainData = null;

    private String sm4MakPlainData = null;

    /** tmpFile 用于存放固定16位临时值 */
    private String tmpFile = "1234567890123456";

    /** PWD_PRO_STR 口令解封固定字符串 */
    private String PWD_PRO_STR = "038CDA33DB36FF1E";

    /**
     * 构造方法
     */
    public CSMPCryptoProcessor() {
    }

    /**
     * 构造方法
     * @param keyFile 密钥存储文件
     * @param password 密钥加密口令
     */
    public CSMPCryptoProcessor(String keyFile, String password) {
        // A null argument keeps the field default, so passing null for both behaves like the
        // no-argument constructor.
        if (keyFile != null) {
            this.keyFile = keyFile;
        }
        if (password != null) {
            this.password = password;
        }
    }

    /**
     * 获取密钥文件路径
     * @return
     */
    public String getKeyFile() {
        return this.keyFile;
    }

    /**
     * 获取密钥密文口令
     * @return
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * 设置密钥文件路径
     * @param pkeyFile
     */
    public void setKeyFile(String pkeyFile) {
        // Only the path changes. Key plaintexts already cached on this instance stay in use, and
        // the next uncached lookup reads the new file.
        this.keyFile = pkeyFile;
    }

    /**
     * 设置密钥密文口令
     * @param password
     */
    public void setPassword(String password) {
        // The MD5 digest of this value is the 3DES key for entries wrapped under the password.
        // Entries written under an earlier password are then unwrapped with a different key, and
        // cached plaintexts are not cleared.
        this.password = password;
    }

    /**
     * 合并密钥分量：密钥长度为16/32/48字节的十六进制字符形式，密钥分量长度必须相等
     * @param part1 密钥分量1（十六进制）
     * @param part2 密钥分量2（十六进制）
     * @return 组合密钥值（十六进制）
     * @throws CSMPCryptoProcessorException
     */
    private String merge(String part1, String part2) throws CSMPCryptoProcessorException {
        // Null components are rejected before any hex decoding. The method is also used to XOR
        // PIN-block halves, where both arguments are built internally.
        if (part1 == null || part2 == null) {
            throw new CSMPCryptoProcessorException("密钥分量不能为空");
        }
        // Equal hex length gives byte arrays of equal length, so the loop below can index key2 at
        // every index of key1.
        if (part1.length() != part2.length()) {
            throw new CSMPCryptoProcessorException("密钥分量长度不一致");
        }
        // Each output byte is the XOR of the two input bytes: components 0F0F and FF00 give bytes
        // F0 0F. XORing the result with either component gives back the other.
        byte[] key1 = HexUtil.hex2binary(part1);
        byte[] key2 = HexUtil.hex2binary(part2);
        byte[] result = new byte[key1.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (key1[i] ^ key2[i]);
        }
        return HexUtil.binary2hex(result);
    }

    /**
     * 导入ZMK/PIK/MAK明文密钥：由两段明文密钥合成导入（十六进制），密钥长度为16/32/48字节三种形式
     * @param keyName
     *            密钥名称（ZMK_DES/PIK_DES/MAK_DES或ZMK_SM4/PIK_SM4/MAK_SM4）
     * @param part1
     *            密钥分量1（十六进制）
     * @param part2
     *            密钥分量2（十六进制）
     * @param comment
     *            说明
     * @throws CSMPCryptoProcessorException
     */
    public void importPlainKey(String keyName, String part1, String part2, String comment)
        throws CSMPCryptoProcessorException {
        try {
            String plain = merge(part1, part2);
            // 16, 32 or 48 hex digits are 8, 16 or 24 bytes, the single, double and triple key
            // lengths. They are also whole 8-byte blocks, which the NoPadding encryption below
            // needs.
            if (plain.length() != 16 && plain.length() != 32 && plain.length() != 48) {
                throw new CSMPCryptoProcessorException("合成密钥长度错误");
            }
            // 内部3DES加密存放密钥，已存有同算法ZMK时PIK/MAK由ZMK加密存放（与读取一致）
            byte[] cipher = DESede.encrypt(HexUtil.hex2binary(plain),
                CryptUtil.digest(password.getBytes(), "MD5"), "DESede/ECB/NoPadding", null);
            // The first ciphertext uses the 16-byte MD5 digest of the password as a double-length
            // 3DES key. zmkName picks the ZMK of the same algorithm from the case-sensitive _SM4
            // suffix; any other name maps to ZMK_DES.
            String zmkName = keyName.endsWith("_SM4") ? ZMK_SM4 : ZMK_DES;
            // Only upper-case PIK_DES, PIK_SM4, MAK_DES or MAK_SM4 can be rewrapped under a ZMK.
            // The file test comes first because readValue throws when the file cannot be opened,
            // so the first import into a new file keeps the password wrapping.
            if (keyName.matches("(PIK|MAK)_(DES|SM4)") && new File(keyFile).exists()
                && readValue(keyFile, zmkName) != null) {
                // The ZMK plaintext is read from the file, not the cache, and getWorkkeyPainData
                // unwraps it under the password digest.
                byte[] zmkPlain = HexUtil.hex2binary(getWorkkeyPainData(zmkName));
                // An SM4 work key is wrapped with SM4 under the SM4 ZMK, and a DES work key with
                // 3DES under the DES ZMK. getWorkkeyPainData reverses this choice when the same
                // ZMK entry is present at read time.
                cipher = ZMK_SM4.equals(zmkName)
                    ? SM4.encrypt(HexUtil.hex2binary(plain), zmkPlain, "SM4/ECB/NOPadding", null)
                    : DESede.encrypt(HexUtil.hex2binary(plain), zmkPlain, "DESede/ECB/NoPadding", null);
            }
            // The stored value is hex ciphertext; comment becomes the header comment that
            // Properties.store writes.
            writeProperties(keyName, HexUtil.binary2hex(cipher), comment);
            // Caching the merged plaintext lets later operations on this instance skip the file.
            // Names are matched ignoring case here, unlike the rewrap test above.
            if (ZMK_DES.equalsIgnoreCase(keyName)) {
                desZmkPlainData = plain;
            } else if (PIK_DES.equalsIgnoreCase(keyName)) {
                desPikPlainData = plain;
            } else if (MAK_DES.equalsIgnoreCase(keyName)) {
                desMakPlainData = plain;
            } else if (ZMK_SM4.equalsIgnoreCase(keyName)) {
                sm4ZmkPlainData = plain;
            } else if (PIK_SM4.equalsIgnoreCase(keyName)) {
                sm4PikPlainData = plain;
            } else if (MAK_SM4.equalsIgnoreCase(keyName)) {
                sm4MakPlainData = plain;
            }
        } catch (Exception e) {
            // Every failure, including merge and length errors, is rethrown with the key name and
            // the original exception as cause.
            throw new CSMPCryptoProcessorException("导入" + keyName + "失败", e);
        }
    }

    /**
     * 导入明文密钥：由两段明文密钥合成导入（十六进制）
     * @param algFlag 密码算法DES/SM4
     * @param keyName 密钥名称（ZMK_DES/PIK_DES/MAK_DES或ZMK_SM4/PIK_SM4/MAK_SM4，不区分大小写）
     * @param part1 密钥分量1（十六进制）
     * @param part2 密钥分量2（十六进制）
     * @param checkValue 密钥校验值（十六进制）
     * @param comment 说明
     * @throws CSMPCryptoProcessorException
     */
    public void importPlainKeyWithLMK(String algFlag, String keyName, String part1, String part2,
                                      String checkValue, String comment)
        throws CSMPCryptoProcessorException {
        try {
            // Same component merge and length rule as importPlainKey.
            String plain = merge(part1, part2);
            if (plain.length() != 16 && plain.length() != 32 && plain.length() != 48) {
                throw new CSMPCryptoProcessorException("合成密钥长度错误");
            }
            byte[] cipher;
            // algFlag alone picks the algorithm for both the check value and the wrapping; nothing
            // ties it to the suffix of keyName. A null algFlag fails here and is wrapped by the
            // catch below.
            if (algFlag.equalsIgnoreCase("DES")) {
                if (checkValue != null && checkValue.length() != 0) {
                    // The DES check value is the 3DES encryption of one 8-byte block of zeros
                    // under the merged key. Its 16 hex digits are compared in full, ignoring case.
                    // A null or empty checkValue skips the check.
                    String calCheckValue = HexUtil.binary2hex(
                        DESede.encrypt(HexUtil.hex2binary(CSMPCryptoProcessor.IV_DES),
                            HexUtil.hex2binary(plain), "DESede/ECB/NoPadding", null));
                    if (!calCheckValue.equalsIgnoreCase(checkValue))
                        throw new CSMPCryptoProcessorException("校验密钥校验值失败！输入的密钥校验值:"
                                                               + checkValue + ",计算出来的密钥校验值:"
                                                               + calCheckValue);
                }
                // The merged key is wrapped under a 16-byte 3DES key made from the bytes of
                // tmpFile, not under the password. encryptLongpinWithLMK unwraps its cipherKey
                // with that same derived key.
                cipher = DESede.encrypt(HexUtil.hex2binary(plain),
                    HexUtil.hex2binary(HexUtil.bytes2hexStr(tmpFile.getBytes())),
                    "DESede/ECB/NoPadding", null);

            } else if (algFlag.equalsIgnoreCase("SM4")) {
                if (checkValue != null && checkValue.length() != 0) {
                    String calCheckValue = HexUtil.binary2hex(SM4.encrypt(
                        HexUtil.hex2binary(CSMPCryptoProcessor.IV_SM4),
                        HexUtil.hex2binary(plain), "SM4/ECB/NOPadding", null));
                    // The SM4 check value is the SM4 encryption of a 16-byte block of zeros, 32
                    // hex digits, but only as many leading digits as checkValue has are compared:
                    // an 8-digit checkValue is matched against the first 8. A checkValue longer
                    // than 32 digits makes substring throw, which the catch reports as a failed
                    // import.
                    if (!calCheckValue.substring(0, checkValue.length())
                        .equalsIgnoreCase(checkValue)) {
                        throw new CSMPCryptoProcessorException("校验密钥校验值失败！输入的密钥校验值:"
                                                               + checkValue + ",计算出来的密钥校验值:"
                                                               + calCheckValue);
                    }
                }
                // Wrapped with SM4 under the same key made from tmpFile.
                cipher = SM4.encrypt(HexUtil.hex2binary(plain),
                    HexUtil.hex2binary(HexUtil.bytes2hexStr(tmpFile.getBytes())),
                    "SM4/ECB/NOPadding", null);
            } else {
                throw new CSMPCryptoProcessorException("importPlainKey：parameter algFlag is invalid");
            }

            // The file gets the hex ciphertext under the tmpFile key, while the cache gets the
            // plaintext, so this instance can use the key without reading the file.
            writeProperties(keyName, HexUtil.binary2hex(cipher), comment);
            if (ZMK_DES.equalsIgnoreCase(keyName)) {
                desZmkPlainData = plain;
            } else if (PIK_DES.equalsIgnoreCase(keyName)) {
                desPikPlainData = plain;
            } else if (MAK_DES.equalsIgnoreCase(keyName)) {
                desMakPlainData = plain;
            } else if (ZMK_SM4.equalsIgnoreCase(keyName)) {
                sm4ZmkPlainData = plain;
            } else if (PIK_SM4.equalsIgnoreCase(keyName)) {
                sm4PikPlainData = plain;
            } else if (MAK_SM4.equalsIgnoreCase(keyName)) {
                sm4MakPlainData = plain;
            }
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("导入" + keyName + "失败!"
                                                   + e.getMessage(), e);
        }
    }

    /**
     * 导入密文密钥：导入PIK/MAK密文密钥
     * @param keyName 密钥名称（PIK_DES/MAK_DES或PIK_SM4/MAK_SM4）
     * @param encryptedKey 密钥密文（32位/48位/16位）
     * @param checkValue 密钥校验值
     * @param comment 说明
     * @throws CSMPCryptoProcessorException
     */
    public void importEncryptedKey(String keyName, String encryptedKey, String checkValue,
                                   String comment)
        throws CSMPCryptoProcessorException {
        try {
            // The ciphertext is written before any check because getWorkkeyPainData reads the
            // entry back from the file. A key name outside the four handled below is stored as
            // given, with no check and no cache update.
            writeProperties(keyName, encryptedKey, comment);
            if (PIK_DES.equalsIgnoreCase(keyName)) {
                // getWorkkeyPainData unwraps under ZMK_DES when that entry exists, otherwise under
                // the password digest.
                desPikPlainData = getWorkkeyPainData(PIK_DES);
                // A null checkValue skips verification. An empty string is still compared and
                // fails, since the computed value has 16 digits.
                if (checkValue != null) {
                    // The unwrapped key encrypts one 8-byte block of zeros with 3DES, and the 16
                    // hex digits must equal checkValue, ignoring case.
                    String tmpCheckValue = HexUtil.binary2hex(
                        DESede.encrypt(HexUtil.hex2binary(CSMPCryptoProcessor.IV_DES),
                            HexUtil.hex2binary(desPikPlainData), "DESede/ECB/NoPadding", null));
                    if (!checkValue.equalsIgnoreCase(tmpCheckValue)) {
                        desPikPlainData = null;
                        // The entry is overwritten with an empty value and the cache cleared, so a
                        // failed check leaves no usable key in the file or on the instance.
                        writeProperties(keyName, "", comment);
                        throw new CSMPCryptoProcessorException("PIK密钥检验值验证失败");
                    }
                }
            } else if (MAK_DES.equalsIgnoreCase(keyName)) {
                desMakPlainData = getWorkkeyPainData(MAK_DES);
                if (checkValue != null) {
                    String tmpCheckValue = HexUtil.binary2hex(
                        DESede.encrypt(HexUtil.hex2binary(CSMPCryptoProcessor.IV_DES),
                            HexUtil.hex2binary(desMakPlainData), "DESede/ECB/NoPadding", null));
                    if (!checkValue.equalsIgnoreCase(tmpCheckValue)) {
                        desMakPlainData = null;
                        writeProperties(keyName, "", comment);
                        throw new CSMPCryptoProcessorException("MAK密钥检验值验证失败");
                    }
                }
            }
            // This is a separate if chain, but a name matches at most one branch across both
            // chains.
            if (PIK_SM4.equalsIgnoreCase(keyName)) {
                // The SM4 key is unwrapped with SM4 under ZMK_SM4 when that entry exists,
                // otherwise with 3DES under the password digest.
                sm4PikPlainData = getWorkkeyPainData(PIK_SM4);
                if (checkValue != null) {
                    // SM4 check value: one 16-byte block of zeros encrypted under the key, 32 hex
                    // digits, compared in full, ignoring case.
                    String tmpCheckValue = HexUtil.binary2hex(SM4.encrypt(
                        HexUtil.hex2binary(CSMPCryptoProcessor.IV_SM4),
                        HexUtil.hex2binary(sm4PikPlainData), "SM4/ECB/NOPadding", null));
                    if (!checkValue.equalsIgnoreCase(tmpCheckValue)) {
                        sm4PikPlainData = null;
                        writeProperties(keyName, "", comment);
                        throw new CSMPCryptoProcessorException("PIK密钥检验值验证失败");
                    }
                }
            } else if (MAK_SM4.equalsIgnoreCase(keyName)) {
                sm4MakPlainData = getWorkkeyPainData(MAK_SM4);
                if (checkValue != null) {
                    String tmpCheckValue = HexUtil.binary2hex(SM4.encrypt(
                        HexUtil.hex2binary(CSMPCryptoProcessor.IV_SM4),
                        HexUtil.hex2binary(sm4MakPlainData), "SM4/ECB/NOPadding", null));
                    if (!checkValue.equalsIgnoreCase(tmpCheckValue)) {
                        sm4MakPlainData = null;
                        writeProperties(keyName, "", comment);
                        throw new CSMPCryptoProcessorException("MAK密钥检验值验证失败");
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including the check-value failures thrown above, blanks the entry
            // again before the exception is wrapped with the key name.
            writeProperties(keyName, "", comment);
            throw new CSMPCryptoProcessorException("导入" + keyName + "失败：" + e.getMessage(), e);
        }
    }

    /**
     * 加密PINBLOCK：缺省使用PIK_DES加密，账号为空时取缺省值13个‘0’
     * @param pin PIN
     * @param account 账号
     * @return PINBLOCK
     * @throws CSMPCryptoProcessorException
     */
    public String encryptPinblock(String pin, String account) throws CSMPCryptoProcessorException {
        try {
            // ALG_KEY in the key file decides the algorithm, DES when absent. readValue throws if
            // the file cannot be opened, so this overload needs an existing key file even when the
            // PIK is already cached.
            String alg = getDefaultKeyAlgorithm();
            return encryptPinblock(pin, account, (alg == null) ? ALG_DES : alg);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("encryptPinblock：" + e.getMessage(), e);
        }
    }

    /**
     * 加密PINBLOCK：账号为卡号主账号的倒12位’不包括校验位‘
     * @param pin PIN
     * @param account 主账号
     * @param keyAlg 密码算法DES/SM4
     * @return 加密后的PINBLOCK
     * @throws CSMPCryptoProcessorException
     */
    public String encryptPinblock(String pin, String account, String keyAlg)
        throws CSMPCryptoProcessorException {
        // 参数校验和处理
        if (keyAlg == null
            || (!CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg) && !CSMPCryptoProcessor.ALG_SM4
                .equalsIgnoreCase(keyAlg))) {
            throw new CSMPCryptoProcessorException("parameter keyAlg=" + keyAlg + " is invalid");
        }

        // keyAlg is validated before the try, so an invalid algorithm is reported without the
        // PINBLOCK failure prefix.
        try {
            byte[] cipherResult;
            // DES方式加密
            if (ALG_DES.equalsIgnoreCase(keyAlg)) {
                // The PIK is unwrapped from the file only on first use; afterwards the cached hex
                // plaintext is reused.
                if (desPikPlainData == null) {
                    desPikPlainData = getWorkkeyPainData(PIK_DES);
                }

                // The clear DES block is 16 hex digits, one 8-byte block, so ECB without padding
                // gives a 16-digit hex PINBLOCK.
                cipherResult = DESede.encrypt(HexUtil.hex2binary(generatePinblock(pin, account)),
                    HexUtil.hex2binary(desPikPlainData), "DESede/ECB/NoPadding", null);

            } else {
                // SM4方式加密
                if (sm4PikPlainData == null) {
                    sm4PikPlainData = getWorkkeyPainData(PIK_SM4);
                }
                // The SM4 clear block is 32 hex digits, one 16-byte SM4 block, giving a 32-digit
                // hex result.
                cipherResult = SM4.encrypt(HexUtil.hex2binary(generateSM4Pinblock(pin, account)),
                    HexUtil.hex2binary(sm4PikPlainData), "SM4/ECB/NOPadding", null);
            }
            return HexUtil.binary2hex(cipherResult);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("加密PINBLOCK失败->" + e.getMessage(), e);
        }
    }

    /**
     * 解密PINBLOCK：缺省使用PIK_DES解密，账号为空时取缺省值13个‘0’
     * @param cipherPin PINBLOCK
     * @param account 账号
     * @return PIN
     * @throws CSMPCryptoProcessorException
     */
    public String decryptPinblock(String cipherPin, String account)
        throws CSMPCryptoProcessorException {
        try {
            // Same ALG_KEY lookup and DES fallback as the encrypting overload.
            String alg = getDefaultKeyAlgorithm();
            return decryptPinblock(cipherPin, account, (alg == null) ? ALG_DES : alg);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("decryptPinblock:" + e.getMessage(), e);
        }
    }

    /**
     * 解密PINBLOCK：
     * @param cipherPin PINBLOCK
     * @param account 账号
     * @param keyAlg 密码算法DES/SM4
     * @return PIN
     * @throws CSMPCryptoProcessorException
     */
    public String decryptPinblock(String cipherPin, String account, String keyAlg)
        throws CSMPCryptoProcessorException {
        // 参数校验和处理
        if (keyAlg == null
            || (!CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg) && !CSMPCryptoProcessor.ALG_SM4
                .equalsIgnoreCase(keyAlg))) {
            throw new CSMPCryptoProcessorException("decryptPinblock：parameter keyAlg is invalid");
        }

        try {
            String pinResult = null;
            if (ALG_DES.equalsIgnoreCase(keyAlg)) {
                if (desPikPlainData == null) {
                    desPikPlainData = getWorkkeyPainData(PIK_DES);
                }
                // parsePinblock needs 16 hex digits, so cipherPin must be exactly one 8-byte 3DES
                // block. The same account must be given as at encryption, because parsing XORs the
                // account block back out.
                pinResult = parsePinblock(
                    HexUtil.binary2hex(DESede.decrypt(HexUtil.hex2binary(cipherPin),
                        HexUtil.hex2binary(desPikPlainData), "DESede/ECB/NoPadding", null)),
                    account);
            } else {
                if (sm4PikPlainData == null) {
                    sm4PikPlainData = getWorkkeyPainData(PIK_SM4);
                }

                // For SM4, cipherPin must decrypt to one 16-byte block, 32 hex digits, for
                // parseSM4Pinblock.
                pinResult = parseSM4Pinblock(
                    HexUtil.binary2hex(SM4.decrypt(HexUtil.hex2binary(cipherPin),
                        HexUtil.hex2binary(sm4PikPlainData), "SM4/ECB/NOPadding", null)),
                    account);
            }
            return pinResult;
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("解密PINBLOCK失败->" + e.getMessage(), e);
        }
    }

    /**
     * 加密数据：使用ZMK密钥加密指定明文数据，用ZMK加密会话密钥
     * @param message 明文数据
     * @param keyAlg 密码算法DES/SM4
     * @return 加密后的密文数据
     * @throws CSMPCryptoProcessorException
     */
    public byte[] CSSS_EncryptData(byte[] message, String keyAlg)
        throws CSMPCryptoProcessorException {
        // 参数校验和处理
        if (message == null) {
            // The message must be whole 8-byte blocks because the ciphers below run without
            // padding: 24 bytes pass and 20 bytes are rejected.
            throw new CSMPCryptoProcessorException("parameter message=" + message + " is not null");
        } else if (message.length % 8 != 0) {
            throw new CSMPCryptoProcessorException("parameter message length is must 8 doubles");
        }

        if (keyAlg == null
            || (!CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg) && !CSMPCryptoProcessor.ALG_SM4
                .equalsIgnoreCase(keyAlg))) {
            throw new CSMPCryptoProcessorException("parameter keyAlg=" + keyAlg + " is invalid");
        }

        try {
            byte[] result = null;
            if (ALG_DES.equalsIgnoreCase(keyAlg)) {
                // Bulk data uses the ZMK, loaded once and cached in the same way as the PIK.
                if (desZmkPlainData == null) {
                    desZmkPlainData = getWorkkeyPainData(ZMK_DES);
                }

                // ECB encrypts each block on its own, so equal plaintext blocks give equal
                // ciphertext blocks and the output is as long as the input.
                result = DESede.encrypt(message, HexUtil.hex2binary(desZmkPlainData),
                    "DESede/ECB/NoPadding", null);

            } else {
                // SM4方式加密
                if (sm4ZmkPlainData == null) {
                    sm4ZmkPlainData = getWorkkeyPainData(ZMK_SM4);
                }

                result = SM4.encrypt(message, HexUtil.hex2binary(sm4ZmkPlainData),
                    "SM4/ECB/NOPadding", null);

            }

            return result;
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("加密数据失败->" + e.getMessage(), e);
        }
    }

    /**
     * 解密数据：使用ZMK密钥解密指定的密文数据，用ZMK解密会话密钥
     * @param message 密文数据
     * @param keyAlg 密码算法DES/SM4
     * @return 解密后明文数据
     * @throws CSMPCryptoProcessorException
     */
    public byte[] CSSS_DecryptData(byte[] message, String keyAlg)
        throws CSMPCryptoProcessorException {
        // 参数校验和处理
        if (message == null || message.length % 8 != 0) {
            // Same null and 8-byte-multiple rule as CSSS_EncryptData, whose output this reverses
            // under the same ZMK and mode.
            throw new CSMPCryptoProcessorException(
                "parameter message=" + message + " is not null "
                                                   + " or message length is must 8 doubles");
        }

        if (keyAlg == null
            || (!CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg) && !CSMPCryptoProcessor.ALG_SM4
                .equalsIgnoreCase(keyAlg))) {
            throw new CSMPCryptoProcessorException("parameter keyAlg=" + keyAlg + " is invalid");
        }

        try {
            byte[] result = null;
            if (ALG_DES.equalsIgnoreCase(keyAlg)) {
                if (desZmkPlainData == null) {
                    desZmkPlainData = getWorkkeyPainData(ZMK_DES);
                }

                result = DESede.decrypt(message, HexUtil.hex2binary(desZmkPlainData),
                    "DESede/ECB/NoPadding", null);

            } else {
                // SM4方式解密
                if (sm4ZmkPlainData == null) {
                    sm4ZmkPlainData = getWorkkeyPainData(ZMK_SM4);
                }

                result = SM4.decrypt(message, HexUtil.hex2binary(sm4ZmkPlainData),
                    "SM4/ECB/NOPadding", null);

            }

            return result;
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("解密数据失败->" + e.getMessage(), e);
        }
    }

    /**
     * 加密LONG PIN：DES模式,缺省主账号为缺省值12个‘0’
     * @param longPin LONG PIN
     * @param keyAlg 密码算法DES/SM4
     * @return 加密后的PINBLOCK
     * @throws CSMPCryptoProcessorException
     */
    public String encryptLongpin(String longPin, String keyAlg)
        throws CSMPCryptoProcessorException {
        // 参数校验和处理
        if (keyAlg == null
            || (!CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg) && !CSMPCryptoProcessor.ALG_SM4
                .equalsIgnoreCase(keyAlg))) {
            throw new CSMPCryptoProcessorException("encryptLongpin：parameter keyAlg is invalid");
        }

        // Length is checked in characters before any key is read; the content is not limited to
        // digits.
        if (longPin == null || longPin.length() < 6 || longPin.length() > 20) {
            throw new CSMPCryptoProcessorException("encryptLongpin：LONG PIN须为6~20位可见字符");
        }

        try {
            byte[] cipherResult = null;
            // DES方式加密
            if (ALG_DES.equalsIgnoreCase(keyAlg)) {
                if (desPikPlainData == null) {
                    desPikPlainData = getWorkkeyPainData(PIK_DES);
                }

                // The DES long-PIN block is 24 bytes, three 3DES blocks, so the hex result is 48
                // digits. The block is built with the default account of zeros.
                cipherResult = DESede.encrypt(
                    HexUtil.hex2binary(generate3DesLongpinblock(longPin, null)),
                    HexUtil.hex2binary(desPikPlainData), "DESede/ECB/NoPadding", null);

            } else {
                // SM4方式加密
                if (sm4PikPlainData == null) {
                    sm4PikPlainData = getWorkkeyPainData(PIK_SM4);
                }
            }
            return HexUtil.binary2hex(cipherResult);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("加密PINBLOCK失败->" + e.getMessage(), e);
        }
    }

    /**
     * 加密LONG PIN：DES和SM4区分模式，如果是SM4模式 account须为64位十六进制
     * @param longPin LONG PIN
     * @param keyAlg 密码算法DES/SM4
     * @param account 账号
     * @return 加密后的PINBLOCK
     * @throws CSMPCryptoProcessorException
     */
    public String encryptLongpin(String longPin, String keyAlg, String account)
        throws CSMPCryptoProcessorException {
        // 参数校验和处理
        if (keyAlg == null
            || (!CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg) && !CSMPCryptoProcessor.ALG_SM4
                .equalsIgnoreCase(keyAlg))) {
            throw new CSMPCryptoProcessorException("encryptLongpin：parameter keyAlg is invalid");
        }

        // Length limits depend on the algorithm. DES allows 6 to 20 characters, since the 2-digit
        // length plus the PIN must fit in 24 bytes. SM4 allows 6 to 28, to fit in 32 bytes.
        if (ALG_DES.equalsIgnoreCase(keyAlg) && (longPin == null || longPin.length() < 6
                                                 || longPin.length() > 20)) {
            throw new CSMPCryptoProcessorException("encryptLongpin：LONG PIN须为6~20位可见字符");
        }

        if (ALG_SM4.equalsIgnoreCase(keyAlg) && (longPin == null || longPin.length() < 6
                                                 || longPin.length() > 28)) {
            throw new CSMPCryptoProcessorException("encryptLongpin SM4：LONG PIN须为6~28位可见字符");

        }

        try {
            byte[] cipherResult = null;
            // DES方式加密
            if (ALG_DES.equalsIgnoreCase(keyAlg)) {
                if (desPikPlainData == null) {
                    desPikPlainData = getWorkkeyPainData(PIK_DES);
                }

                // account is not used on the DES path; the block is always XORed with the account
                // block of zeros.
                cipherResult = DESede.encrypt(
                    HexUtil.hex2binary(generate3DesLongpinblock(longPin, null)),
                    HexUtil.hex2binary(desPikPlainData), "DESede/ECB/NoPadding", null);

            } else {
                // SM4方式加密
                if (sm4PikPlainData == null) {
                    sm4PikPlainData = getWorkkeyPainData(PIK_SM4);
                }
                // The SM4 block is 32 bytes, two SM4 blocks, giving 64 hex digits. account must be
                // 64 hex digits, as generateSM4Longpinblock checks.
                cipherResult = SM4.encrypt(
                    HexUtil.hex2binary(generateSM4Longpinblock(longPin, account).trim()),
                    HexUtil.hex2binary(sm4PikPlainData), "SM4/ECB/NOPadding", null);
            }
            return HexUtil.binary2hex(cipherResult);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("加密PINBLOCK失败->" + e.getMessage(), e);
        }
    }

    /**
     * 加密LONG PIN：DES/SM4模式，传入密文工作密钥
     * @param longPin LONG PIN
     * @param keyAlg 密码算法DES/SM4
     * @param account 账号
     * @param cipherKey 密文工作密钥
     * @return 加密后的PINBLOCK
     * @throws CSMPCryptoProcessorException
     */
    public String encryptLongpinWithLMK(String longPin, String keyAlg, String account,
                                        String cipherKey)
        throws CSMPCryptoProcessorException {
        // 参数校验和处理
        if (keyAlg == null
            || (!CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg) && !CSMPCryptoProcessor.ALG_SM4
                .equalsIgnoreCase(keyAlg))) {
            throw new CSMPCryptoProcessorException("encryptLongpin：parameter keyAlg is invalid");
        }

        if (ALG_DES.equalsIgnoreCase(keyAlg) && (longPin == null || longPin.length() < 6
                                                 || longPin.length() > 20)) {
            throw new CSMPCryptoProcessorException("encryptLongpin DES：LONG PIN须为6~20位可见字符");
        }

        if (ALG_SM4.equalsIgnoreCase(keyAlg) && (longPin == null || longPin.length() < 6
                                                 || longPin.length() > 28)) {
            throw new CSMPCryptoProcessorException("encryptLongpin SM4：LONG PIN须为6~28位可见字符");

        }

        // The work key comes as ciphertext in the call and is never read from the file or cached.
        if (cipherKey == null || cipherKey.length() == 0) {
            throw new CSMPCryptoProcessorException("encryptLongpin：parameter cipherKey in invalid");
        }

        try {
            byte[] cipherResult = null;
            // DES方式加密
            if (ALG_DES.equalsIgnoreCase(keyAlg)) {
                // cipherKey is unwrapped under the same tmpFile 3DES key that
                // importPlainKeyWithLMK uses to wrap, so a value written by that method can be
                // passed here.
                String desPikData = HexUtil.binary2hex(DESede.decrypt(
                    HexUtil.hex2binary(cipherKey),
                    HexUtil.hex2binary(HexUtil.bytes2hexStr(tmpFile.getBytes())),
                    "DESede/ECB/NoPadding", null));
                cipherResult = DESede.encrypt(
                    HexUtil.hex2binary(generate3DesLongpinblock(longPin, null)),
                    HexUtil.hex2binary(desPikData), "DESede/ECB/NoPadding", null);

            } else {
                // SM4方式加密
                String sm4PikData = HexUtil.binary2hex(SM4.decrypt(HexUtil.hex2binary(cipherKey),
                    HexUtil.hex2binary(HexUtil.bytes2hexStr(tmpFile.getBytes())),
                    "SM4/ECB/NOPadding", null));
                // The SM4 work key, unwrapped with SM4 under the tmpFile key, encrypts the 32-byte
                // long-PIN block.
                cipherResult = SM4.encrypt(
                    HexUtil.hex2binary(generateSM4Longpinblock(longPin, account).trim()),
                    HexUtil.hex2binary(sm4PikData), "SM4/ECB/NOPadding", null);
            }
            return HexUtil.binary2hex(cipherResult);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("加密PINBLOCK失败->" + e.getMessage(), e);
        }
    }

    /**
     * 解密LONG PIN：DES模式使用PIK_DES解密
     * @param cipherPin LONG PIN
     * @param keyAlg 密码算法DES/SM4
     * @return PIN
     * @throws CSMPCryptoProcessorException
     */
    public String decryptLongpin(String cipherPin, String keyAlg)
        throws CSMPCryptoProcessorException {
        // 参数校验和处理
        if (keyAlg == null
            || (!CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg) && !CSMPCryptoProcessor.ALG_SM4
                .equalsIgnoreCase(keyAlg))) {
            throw new CSMPCryptoProcessorException("decryptLongpin：parameter keyAlg is invalid");
        }

        try {
            String clearPin = null;
            if (ALG_DES.equalsIgnoreCase(keyAlg)) {
                if (desPikPlainData == null) {
                    desPikPlainData = getWorkkeyPainData(PIK_DES);
                }
                // The decrypted 48 hex digits are parsed against the account of zeros. This
                // matches encryptLongpin's DES path, which also builds its block with a null
                // account.
                clearPin = parse3DesLongpinblock(
                    HexUtil.binary2hex(DESede.decrypt(HexUtil.hex2binary(cipherPin),
                        HexUtil.hex2binary(desPikPlainData), "DESede/ECB/NoPadding", null)),
                    null);
            } else {
                if (sm4PikPlainData == null) {
                    sm4PikPlainData = getWorkkeyPainData(PIK_SM4);
                }

            }
            return clearPin;
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("解密PINBLOCK失败->" + e.getMessage(), e);
        }

    }

    /**
     * 请求计算MAC：使用缺省密钥算法DES
     * @param sourceData 待计算的源数据
     * @param macMode MAC计算算法(<br/>支持ANSI9.9:单倍长,ANSI9.19:单双倍长)
     * @param iv 初始块数据，为空时取全0
     * @return MAC
     * @throws CSMPCryptoProcessorException
     */
    public String generateMac(byte[] sourceData, String macMode, byte[] iv)
        throws CSMPCryptoProcessorException {
        try {
            // The default algorithm comes from ALG_KEY with DES as fallback. Any exception,
            // including a missing key file, is wrapped with its cause.
            String alg = getDefaultKeyAlgorithm();
            return generateMac(sourceData, macMode, iv,
                (alg == null) ? CSMPCryptoProcessor.ALG_DES : alg);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("generateMac调用失败", e);
        }
    }

    /**
     * 计算MAC：
     * @param sourceData 待计算的源数据
     * @param macMode MAC计算算法(<br/>
     *        支持ANSI9.9:单倍长,ANSI9.19:单双倍长)
     * @param iv 初始块数据，为空时取全0
     * @param keyAlg 密码算法DES/SM4
     * @return MAC(十六进制表示)
     * @throws CSMPCryptoProcessorException
     */
    public String generateMac(byte[] sourceData, String macMode, byte[] iv, String keyAlg)
        throws CSMPCryptoProcessorException {
        // 参数校验和处理
        if (sourceData == null) {
            throw new CSMPCryptoProcessorException("generateMac：参数sourceData不能为空");
        }
        if (macMode == null) {
            throw new CSMPCryptoProcessorException("generateMac：参数macMode不能为空");
        }

        // Here iv may be null, 8 or 16 bytes. The DES path accepts only null or 8 bytes, so a
        // 16-byte iv is rejected later.
        if (iv != null && iv.length != 8
            && iv.length
               != 16) {
            throw new CSMPCryptoProcessorException("generateMac：参数iv长度错误");
        }

        if (keyAlg == null || (!CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg)
            && !CSMPCryptoProcessor.ALG_SM4
                .equalsIgnoreCase(keyAlg))) {
            throw new CSMPCryptoProcessorException("generateMac：parameter keyAlg is invalid");
        }

        // The mode name is validated in the algorithm-specific method, not here.
        return CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg)
               ? generateDESMac(sourceData, macMode, iv)
               : generateSM4Mac(sourceData, macMode, iv);
    }

    /**
     * 校验MAC：
     * @param sourceData 待计算的源数据
     * @param macMode MAC计算算法(<br/>
     *        支持ANSI9.9:单倍长,ANSI9.19:单双倍长)
     * @param iv 初始块数据，为空时取全0
     * @param hexMac 待校验MAC
     * @return true/false
     * @throws CSMPCryptoProcessorException
     */
    public boolean verifyMac(byte[] sourceData, String macMode, byte[] iv, String hexMac)
        throws CSMPCryptoProcessorException {
        try {
            // Same ALG_KEY default as generateMac.
            String alg = getDefaultKeyAlgorithm();
            return verifyMac(sourceData, macMode, iv, hexMac,
                (alg == null) ? CSMPCryptoProcessor.ALG_DES : alg);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("verifyMac失败:" + e.getMessage(), e);
        }
    }

    /**
     * 校验MAC：
     * @param sourceData 待计算的源数据
     * @param macMode MAC计算算法(<br/>
     *        支持ANSI9.9:单倍长,ANSI9.19:单双倍长)
     * @param iv 初始块数据，为空时取全0
     * @param hexMac 待校验MAC
     * @param keyAlg 密码算法DES/SM4
     * @return true/false
     * @throws CSMPCryptoProcessorException
     */
    public boolean verifyMac(byte[] sourceData, String macMode, byte[] iv, String hexMac,
                             String keyAlg)
        throws CSMPCryptoProcessorException {
        // 参数校验和处理
        if (hexMac == null) {
            throw new CSMPCryptoProcessorException("verifyMac：参数hexMac不能为空");
        }

        if (keyAlg == null
            || (!CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg) && !CSMPCryptoProcessor.ALG_SM4
                .equalsIgnoreCase(keyAlg))) {
            throw new CSMPCryptoProcessorException("verifyMac：parameter keyAlg is invalid");
        }

        // Only hexMac is checked here. sourceData, macMode and iv are validated when the MAC is
        // generated again.
        return CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg)
               ? verifyDESMac(sourceData, macMode, iv, hexMac)
               : verifySM4Mac(sourceData, macMode, iv, hexMac);
    }

    /**
     * 校验DES MAC：
     * @param sourceData 待计算的源数据
     * @param macMode MAC计算算法(<br/>
     *        支持ANSI9.9:单倍长,ANSI9.19:单双倍长)
     * @param iv 初始块数据，为空时取全0
     * @param hexMac 待校验MAC
     * @return true/false
     * @throws CSMPCryptoProcessorException
     */
    private boolean verifyDESMac(byte[] sourceData, String macMode, byte[] iv, String hexMac)
        throws CSMPCryptoProcessorException {
        // 参数校验和处理
        if (hexMac == null) {
            throw new CSMPCryptoProcessorException("verifyDESMac：参数hexMac不能为空");
        }

        try {
            // The MAC is computed again through the public generateMac, so the same argument
            // checks and key loading apply.
            String realMac = generateMac(sourceData, macMode, iv, ALG_DES);
            // The comparison is exact and case-sensitive, so hexMac must use the same letter case
            // as the hex that generateMac returns.
            return hexMac.equals(realMac);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("verifyDESMac失败:" + e.getMessage(), e);
        }
    }

    /**
     * 获取工作密钥明文数据
     * @param keyType 工作密钥类型：ZMK_DES/PIK_DES/MAK_DES或ZMK_SM4/PIK_SM4/MAK_SM4
     * @return 工作密钥明文数据
     * @throws CSMPCryptoProcessorException
     */
    private String getWorkkeyPainData(String keyType) throws CSMPCryptoProcessorException {
        if (keyType == null) {
            throw new CSMPCryptoProcessorException("getWorkkeyPainData：parameter keyType cannt be null");
        }

        try {
            String result = null;
            // The suffix picks the algorithm family, and the result is the key plaintext as hex.
            if (keyType.endsWith("_DES")) {
                String zmkCipher = readValue(keyFile, CSMPCryptoProcessor.ZMK_DES);
                // A DES work key is unwrapped under the DES ZMK whenever a ZMK_DES entry is in the
                // file at read time. This matches importPlainKey's choice only if the ZMK entry
                // has not been added or changed since the work key was written.
                if (zmkCipher != null && !CSMPCryptoProcessor.ZMK_DES.equals(keyType)) {
                    // The ZMK is always read from the file here, ignoring the cached
                    // desZmkPlainData.
                    byte[] zmkPlain = DESede.decrypt(
                        HexUtil.hex2binary(zmkCipher),
                        CryptUtil.digest(password.getBytes(), "MD5"), "DESede/ECB/NoPadding", null);
                    result = HexUtil.binary2hex(DESede.decrypt(
                        HexUtil.hex2binary(readValue(keyFile, keyType)), zmkPlain,
                        "DESede/ECB/NoPadding", null));
                } else {
                    // ZMK_DES, or any DES key when no ZMK exists, is unwrapped with 3DES under the
                    // MD5 digest of the password.
                    result = HexUtil.binary2hex(DESede.decrypt(
                        HexUtil.hex2binary(readValue(keyFile, keyType)),
                        CryptUtil.digest(password.getBytes(), "MD5"), "DESede/ECB/NoPadding", null));
                }
            } else if (keyType.endsWith("_SM4")) {
                // SM4 工作密钥
                String zmkCipher = readValue(keyFile, CSMPCryptoProcessor.ZMK_SM4);
                // For SM4, the ZMK is itself wrapped with 3DES under the password digest, but work
                // keys are unwrapped with SM4 under the ZMK plaintext.
                if (zmkCipher != null && !CSMPCryptoProcessor.ZMK_SM4.equals(keyType)) {
                    byte[] zmkPlain = DESede.decrypt(
                        HexUtil.hex2binary(zmkCipher),
                        CryptUtil.digest(password.getBytes(), "MD5"), "DESede/ECB/NoPadding", null);
                    result = HexUtil.binary2hex(SM4.decrypt(
                        HexUtil.hex2binary(readValue(keyFile, keyType)), zmkPlain,
                        "SM4/ECB/NOPadding", null));
                } else {
                    // ZMK_SM4, or an SM4 work key when no SM4 ZMK is stored, is unwrapped with
                    // 3DES under the password digest, matching importPlainKey's first wrapping.
                    result = HexUtil.binary2hex(DESede.decrypt(
                        HexUtil.hex2binary(readValue(keyFile, keyType)),
                        CryptUtil.digest(password.getBytes(), "MD5"), "DESede/ECB/NoPadding", null));
                }
            } else {
                throw new CSMPCryptoProcessorException("getWorkkeyPainData：parameter keyType is invalid");
            }

            return result;
        } catch (Exception e) {
            // Read and decrypt errors are reported with the key file path and the key type.
            throw new CSMPCryptoProcessorException("从文件" + this.keyFile + "获取" + keyType + "失败:" + e.getMessage(), e);
        }
    }

    /**
     * 获取缺省密码算法
     * @return
     */
    private String getDefaultKeyAlgorithm() throws CSMPCryptoProcessorException {
        try {
            // A missing ALG_KEY gives null, which each caller turns into DES. Any other value must
            // be DES or SM4, in any letter case.
            String key = readValue(keyFile, ALG_KEY);
            if (key != null && (!ALG_DES.equalsIgnoreCase(key) && !ALG_SM4.equalsIgnoreCase(key))) {
                throw new CSMPCryptoProcessorException("ALG_KEY键值无效，必须为DES或SM4");
            }
            // The value is returned as written in the file, so callers compare it ignoring case.
            return key;
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("从文件" + this.keyFile + "获取默认密钥算法失败:" + e.getMessage(), e);
        }
    }

    /**
     * 从属性文件读取指定键值项
     * @param fileName 属性文件路径
     * @param key 键名
     * @return 键值 or null if not exists
     * @throws CSMPCryptoProcessorException
     */
    private String readValue(String fileName, String key) throws CSMPCryptoProcessorException {
        Properties p = new Properties();
        InputStream is = null;
        FileInputStream fis = null;

        try {

            // The file is opened and parsed on every call, so each lookup sees the current
            // contents. A missing file makes FileInputStream throw, and that exception is wrapped.
            fis = new FileInputStream(fileName);
            is = new BufferedInputStream(fis);
            p.load(is);
            // getProperty returns null for an absent key, and callers use that null to mean "not
            // stored".
            return p.getProperty(key);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("从" + fileName + "中读取" + key + "失败", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * 向密钥文件写入指定键值项
     * @param key 键名
     * @param value 键值
     * @param comments 说明
     * @throws CSMPCryptoProcessorException
     */
    private void writeProperties(String key, String value, String comments)
        throws CSMPCryptoProcessorException {
        Properties p = new Properties();
        InputStream is = null;
        OutputStream os = null;

        try {
            // 判断路径是否存在，不存在则创建
            if (this.keyFile.lastIndexOf(File.separator) > 0) {
                // The parent directory is created only when the path has a separator after its
                // first character. A bare file name such as the default store.key is created in
                // the working directory.
                String path = this.keyFile.substring(0, this.keyFile.lastIndexOf(File.separator));
                File file = new File(path);
                if (!file.exists() && !file.isDirectory()) {
                    file.mkdirs();
                }
            }
            // An empty file is created first so that the load below has a file to open.
            File f = new File(this.keyFile);
            if (!f.exists()) {
                f.createNewFile();
            }

            is = new FileInputStream(f);
            // All existing entries are loaded before the output stream is opened, because opening
            // FileOutputStream empties the file. Reversing the order would lose every other key.
            p.load(is);
            os = new FileOutputStream(f);
            p.setProperty(key, value);
            // store rewrites the whole file with the comment, a date line and every entry, so one
            // call changes a single key and keeps the rest.
            p.store(os, comments);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("往" + this.keyFile +
                                                   "写入" + key + "=" + value + "失败", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * 生成PINBLOCK：
     * @param pin PIN(4~12 digital)
     * @param account 账号(13~19 digital)
     * @return 形成后的字符串,hex string
     */
    private String generatePinblock(String pin, String account) throws CSMPCryptoProcessorException {
        // The PIN must be 4 to 12 decimal digits; its length becomes one hex digit in the block.
        if (pin == null || pin.length() < 4 || pin.length() > 12 || digitCheck(pin) == false) {
            throw new CSMPCryptoProcessorException("无效PIN码:" + pin);
        }
        // A null account is replaced by 13 zeros, so the substring below gives twelve zeros. The
        // account block is then all zero and the XOR leaves the PIN block unchanged.
        if (account == null) {
            account = "0000000000000";
        } else {
            if (account.length() < 13 || account.length() > 19 || digitCheck(account) == false) {
                throw new CSMPCryptoProcessorException("无效账号:" + account);
            }
        }
        try {
            // Example: PIN 123456 gives 0, pinblockBuf's character at index 6, the PIN, and 14 - 6
            // = 8 fill digits: 06123456FFFFFFFF, always 16 hex digits. A 12-digit PIN gets C as
            // its length digit.
            String block1 = "0" + pinblockBuf.charAt(pin.length()) + pin +
                            fillbuf16.substring(0, 14 - pin.length());
            // The account block takes the 12 digits before the last one: account
            // 1234567890123456789 gives 0000789012345678.
            String block2 = "0000" + account.substring(account.length() - 13, account.length() - 1);

            // The PINBLOCK is the XOR of the two 16-digit blocks, so the same account must be
            // given when parsing.
            return merge(block1, block2);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("生成PINBLOCK失败", e);
        }
    }

    /**
     * SM4：生成PINBLOCK：
     * @param pin PIN(4~12 digital)
     * @param account 账号(13~19 digital)
     * @return 形成后的字符串,hex string
     */
    private String generateSM4Pinblock(String pin, String account)
        throws CSMPCryptoProcessorException {
        if (pin == null || pin.length() < 4 || pin.length() > 12 || digitCheck(pin) == false) {
            throw new CSMPCryptoProcessorException("无效PIN码:" + pin);
        }
        if (account == null) {
            account = "0000000000000";
        } else {
            if (account.length() < 13 || account.length() > 19 || digitCheck(account) == false) {
                throw new CSMPCryptoProcessorException("无效账号:" + account);
            }
        }

        try {
            // SM4 layout: the same prefix and PIN, filled with F to 32 digits; PIN 1234 leaves 30
            // - 4 = 26 fill digits.
            String block1 =
                    "0" + pinblockBuf.charAt(pin.length()) + pin + fillbuf32.substring(0, 30 - pin.length());
            // 20 zeros plus the same 12 account digits make 32 digits, matching the 16-byte SM4
            // block.
            String block2 = "00000000000000000000" +
                            account.substring(account.length() - 13, account.length() - 1);

            return merge(block1, block2);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("生成PINBLOCK失败", e);
        }
    }

    /**
     * 生成 3DES LONGPINBLOCK：
     * @param longPin LONG PIN( 6~20 digital)
     * @param account 账号(13~19 digital)
     * @return 形成后的字符串,hex string
     */
    private String generate3DesLongpinblock(String longPin, String account)
        throws CSMPCryptoProcessorException {
        // The long PIN is checked only for length, so any characters are accepted.
        if (longPin == null || longPin.length() < 6 || longPin.length() > 20) {
            throw new CSMPCryptoProcessorException("LONG PIN须为6~20位可见字符:" + longPin);
        }
        if (account == null) {
            account = "0000000000000";
        } else {
            if (account.length() < 13 || account.length() > 19 || digitCheck(account) == false) {
                throw new CSMPCryptoProcessorException("无效账号:" + account);
            }
        }

        try {
            String block2;
            // The prefix is the length in two decimal characters: PIN 123456 becomes 06123456, and
            // a 15-character PIN gets prefix 15. The 8 characters then give 16 hex digits,
            // followed by (24 - 8) * 2 = 32 F digits to reach 48.
            if (longPin.length() >= 10) {
                block2 = longPin.length() + longPin;
            } else {
                block2 = "0" + longPin.length() + longPin;
            }
            // 组成一个24字节的分组，左对齐，空白部分填FF，然后使用16进制表示
            block2 = HexUtil.binary2hex(block2.getBytes()) +
                     fillbuf48.substring(0, (24 - block2.length()) * 2);

            // 36 zeros plus 12 account digits give 48 digits to match. All callers pass a null
            // account, so this block is all zeros.
            String block1 = "000000000000000000000000000000000000" +
                            account.substring(account.length() - 13, account.length() - 1);

            // The two 48-digit strings are XORed. If a character encodes to more than one byte,
            // the PIN part grows past 48 digits and merge rejects the unequal lengths.
            return merge(block2, block1);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("生成PINBLOCK失败", e);
        }
    }

    /**
     * SM4：生成 LONGPINBLOCK：
     * @param longPin LONG PIN( 6~28 digital)
     * @param account 账号(64 HEX)
     * @return 形成后的字符串,hex string
     */
    private String generateSM4Longpinblock(String longPin, String account)
        throws CSMPCryptoProcessorException {
        if (longPin == null || longPin.length() < 6 || longPin.length() > 28) {
            throw new CSMPCryptoProcessorException("LONG PIN SM4须为6~28位可见字符:" + longPin);
        }
        // The account here is a 64-hex-digit block XORed in directly, not an account number from
        // which digits are taken.
        if (account == null || account.length() != 64) {
            throw new CSMPCryptoProcessorException("无效账号,LONG PIN SM4的主账号值长度必须为64:" +
                                                   account);
        }

        try {
            // Same two-digit length prefix as the 3DES form: 12 characters give prefix 12.
            String str = longPin.length() >= 10 ? longPin.length() + longPin :
                         "0" + longPin.length() + longPin;
            // 组成一个32字节的分组，左对齐，空白部分填FF，然后使用16进制表示
            str = (HexUtil.binary2hex(str.getBytes()) + fillbuf64).substring(0, 64);
            // The shortest allowed PIN, 6 characters, already gives 16 hex digits, so with the
            // fill the string reaches 64 digits before the cut, and the XOR with the 64-digit
            // account always has equal lengths.
            return merge(str, account);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("生成PINBLOCK失败", e);
        }
    }

    /**
     * 解析PINBLOCK：
     * @param pinBlock PINBLOCK
     * @param account 账号
     * @return PIN
     * @throws CSMPCryptoProcessorException
     */
    private String parsePinblock(String pinBlock, String account)
        throws CSMPCryptoProcessorException {
        // A decrypted DES block must be exactly 16 hex digits; hexCheck accepts either letter
        // case.
        if (pinBlock == null || pinBlock.length() != 16 || hexCheck(pinBlock) == false) {
            throw new CSMPCryptoProcessorException("无效PINBLOCK(" + pinBlock + ")");
        }
        if (account == null) {
            account = "0000000000000";
        } else {
            if (account.length() < 13 || account.length() > 19 || digitCheck(account) == false) {
                throw new CSMPCryptoProcessorException("无效账号(" + account + ")");
            }
        }
        try {
            // The account block is rebuilt exactly as generatePinblock builds it, so the XOR
            // restores the clear block.
            String block2 = "0000" + account.substring(account.length() - 13, account.length() - 1);
            String str = merge(pinBlock, block2);

            // 验证第一个健的值：0
            if (str.charAt(0) != '0') {
                // The first digit must be 0, the marker that generatePinblock writes; anything
                // else is rejected as invalid.
                throw new CSMPCryptoProcessorException("PINBLOCK(" + str.toUpperCase() +
                                                       ")的第一个字符不是数字0");
            }
            // 获取第二个字符的值
            int pinLenght = pinblockBuf0.indexOf(str.toUpperCase().substring(1, 2));
            // pinblockBuf0 ends at E, so a second digit F is rejected. The index of the second
            // digit is the PIN length, 0 to 14.
            if (pinLenght < 0) {
                throw new CSMPCryptoProcessorException("PINBLOCK(" + str.toUpperCase() +
                                                       ")的第二个字符不是0~E");
            }
            // Example: 06123456FFFFFFFF gives length 6, so digits 8 to 15 must all be F, and the
            // PIN is digits 2 to 7, 123456.
            int index1 = 2 + pinLenght; // comp index of block1
            int index2 = index1; // offset of PIN
            // 判断剩余填充位的值
            for (; index1 < 16; index1++) {
                if (str.toUpperCase().charAt(index1) != 'F') {
                    throw new CSMPCryptoProcessorException("PINBLOCK(" + str.toUpperCase() +
                                                           ")的第" + index1 + "填充字符不是F");

                }
            }

            return str.substring(2, index2);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("解析校验PINBLOCK:失败", e);
        }
    }

    /**
     * SM4：解析PINBLOCK：
     * @param pinBlock PINBLOCK
     * @param account 账号
     * @return PIN
     * @throws CSMPCryptoProcessorException
     */
    private String parseSM4Pinblock(String pinBlock, String account)
        throws CSMPCryptoProcessorException {
        // SM4 blocks are 32 hex digits. The rest mirrors parsePinblock, with 20 leading zeros in
        // the account block.
        if (pinBlock == null || pinBlock.length() != 32 || hexCheck(pinBlock) == false) {
            throw new CSMPCryptoProcessorException("无效PINBLOCK(" + pinBlock + ")");
        }
        if (account == null) {
            account = "0000000000000";
        } else {
            if (account.length() < 13 || account.length() > 19 || digitCheck(account) == false) {
                throw new CSMPCryptoProcessorException("无效账号(" + account + ")");
            }
        }
        try {
            String block2 = "00000000000000000000" +
                            account.substring(account.length() - 13, account.length() - 1);
            String str = merge(pinBlock, block2);

            // 验证第一个健的值：0
            if (str.charAt(0) != '0') {
                throw new CSMPCryptoProcessorException("PINBLOCK(" + str.toUpperCase() +
                                                       ")的第一个字符不是数字0");
            }
            // 获取第二个字符的值
            int pinLenght = pinblockBuf0.indexOf(str.toUpperCase().substring(1, 2));
            if (pinLenght < 0) {
                throw new CSMPCryptoProcessorException("PINBLOCK(" + str.toUpperCase() +
                                                       ")的第二个字符不是0~E");
            }
            // The fill is checked up to digit 31: a 4-digit PIN needs digits 6 to 31 to be F.
            int index1 = 2 + pinLenght; // comp index of block1
            int index2 = index1; // offset of PIN
            // 判断剩余填充位的值
            for (; index1 < 32; index1++) {
                if (str.toUpperCase().charAt(index1) != 'F') {
                    throw new CSMPCryptoProcessorException("PINBLOCK(" + str.toUpperCase() +
                                                           ")的第" + index1 + "填充字符不是F");

                }
            }

            return str.substring(2, index2);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("解析校验PINBLOCK:失败", e);
        }
    }

    /**
     * 解析3DES 的LONGPINBLOCK：
     * @param block LONGPINBLOCK
     * @param account 账号
     * @return LONG PIN
     * @throws CSMPCryptoProcessorException
     */
    private String parse3DesLongpinblock(String block, String account)
        throws CSMPCryptoProcessorException {
        // A decrypted DES long-PIN block is 48 hex digits, three 8-byte blocks.
        if (block == null || block.length() != 48 || hexCheck(block) == false) {
            throw new CSMPCryptoProcessorException("无效LONGPINBLOCK(" + block + ")");
        }
        if (account == null) {
            account = "0000000000000";
        } else {
            if (account.length() < 13 || account.length() > 19 || digitCheck(account) == false) {
                throw new CSMPCryptoProcessorException("无效账号(" + account + ")");
            }
        }

        try {
            // The same account block as generate3DesLongpinblock. The caller passes null, so the
            // XOR with zeros leaves the block as decrypted.
            String block1 =
                    "000000000000000000000000000000000000" +
                    account.substring(account.length() - 13, account.length() - 1);
            String str = merge(block, block1);

            // The first four hex digits are two bytes holding the decimal length as text. For
            // prefix 06 the length is 6; each character takes two hex digits and the prefix four,
            // so the PIN ends at 6 * 2 + 4 = 16. A prefix that is not a number makes valueOf
            // throw.
            int index1 = Integer.valueOf(new String(HexUtil.hex2binary(str.substring(0, 4))))
                                .intValue() * 2 +
                         4;
            // A length above 22 puts the end past the 48 digits, so substring throws and the catch
            // reports the block as invalid.
            String strResult = str.substring(4, index1);
            // 判断剩余填充位的值
            for (; index1 < 48; index1++) {
                if (str.toUpperCase().charAt(index1) != 'F') {
                    throw new CSMPCryptoProcessorException("LONGPINBLOCK(" + str.toUpperCase() +
                                                           ")的第" + index1 + "填充字符不是F");
                }
            }

            // The PIN bytes are turned back into text with the platform default charset, the same
            // one getBytes used when the block was built.
            return new String(HexUtil.hex2binary(strResult));
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("解析校验3DES LONGPINBLOCK:" + block + "失败", e);
        }
    }

    /**
     * 检查参数串是否全部由数字组成
     * @param s
     *            被检查的字符串
     */
    private boolean digitCheck(String s) {
        if (s == null) {
            return false;
        }
        // Only ASCII 0 to 9 pass, and lower-casing has no effect on that test. An empty string
        // returns true, so callers check length separately.
        s = s.toLowerCase();
        for (int i = 0; i < s.length(); i++) {
            if (!(s.charAt(i) <= '9' && s.charAt(i) >= '0')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查参数串是否16进制字符串
     * @param s
     *            被检查的字符串
     */
    private boolean hexCheck(String s) {
        if (s == null) {
            return false;
        }
        // Upper-casing first lets lowercase hex pass against the upper-case alphabet in hexBuf.
        s = s.toUpperCase();
        for (int i = 0; i < s.length(); i++) {
            if (hexBuf.indexOf(s.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 计算DES MAC：
     * @param message 待计算的源数据
     * @param macMode MAC计算算法
     *            (支持ANSI9.9:单倍长,ANSI9.19:单双倍长)
     * @param iv 初始块数据（8字节），为空时取全0
     * @return String MAC(十六进制表示)
     * @throws CSMPCryptoProcessorException
     */
    private String generateDESMac(byte[] message, String macMode, byte[] iv)
        throws CSMPCryptoProcessorException {

        // 参数校验和处理
        final int MAC_ANSI99 = 1;
        final int MAC_ANSI919 = 2;
        final int MAC_CBC80PADDING = 3;
        final int MAC_CBC00PADDING = 4;
        final int MAC_CBCNOPADDING = 5;

        // The map turns the public mode names into switch labels. A name not in the map is
        // rejected before any key is loaded.
        Map<String, Integer> macModeMap = new HashMap<String, Integer>();
        macModeMap.put(CSMPCryptoProcessor.MAC_ANSI99, MAC_ANSI99);
        macModeMap.put(CSMPCryptoProcessor.MAC_ANSI919, MAC_ANSI919);
        macModeMap.put(CSMPCryptoProcessor.MAC_CBC80PADDING, MAC_CBC80PADDING);
        macModeMap.put(CSMPCryptoProcessor.MAC_CBC00PADDING, MAC_CBC00PADDING);
        macModeMap.put(CSMPCryptoProcessor.MAC_CBCNOPADDING, MAC_CBCNOPADDING);

        if (message == null) {
            throw new CSMPCryptoProcessorException("generateDESMac：参数sourceData不能为空");
        }
        if (macModeMap.get(macMode) == null) {
            throw new CSMPCryptoProcessorException("generateDESMac：参数macMode无效");
        }

        // A null iv becomes eight zero bytes from IV_DES. A non-null iv must be exactly one 8-byte
        // DES block.
        if (iv == null) {
            iv = HexUtil.hex2binary(CSMPCryptoProcessor.IV_DES);
        } else if (iv.length != 8) {
            throw new CSMPCryptoProcessorException("generateDESMac：参数iv长度错误");
        }

        ByteArrayOutputStream baos = null;
        try {
            String mac = null;
            // The switch handles ANSI9.9 and ANSI9.19; any other mode reaches the default branch
            // and is rejected.
            switch (macModeMap.get(macMode)) {
            case MAC_ANSI99:
                if (desMakPlainData == null) {
                    desMakPlainData = getWorkkeyPainData(CSMPCryptoProcessor.MAK_DES);
                }

                // The message is copied and zero-padded to a multiple of 8 bytes, and an aligned
                // message gets no extra block: 10 bytes get 6 zeros, 16 bytes get none.
                baos = new ByteArrayOutputStream();
                baos.write(message);
                int remainder = baos.size() % 8;
                if (remainder > 0) {
                    for (int i = 0; i < 8 - remainder; i++) {
                        baos.write(0);
                    }
                }
                // CBC chains every block under the full MAK with 3DES, so the final ciphertext
                // block depends on the whole message and the iv.
                byte[] result = DESede.encrypt(baos.toByteArray(),
                    HexUtil.hex2binary(desMakPlainData), "DESede/CBC/NoPadding", iv);
                byte[] temp = new byte[8];
                // The MAC is that last 8-byte block, 16 hex digits.
                System.arraycopy(result, result.length - 8, temp, 0, 8);
                mac = new String(HexUtil.binary2hex(temp));
                break;

            // Same zero padding as ANSI9.9.
            case MAC_ANSI919:
                baos = new ByteArrayOutputStream();
                baos.write(message);
                // 填充0X00
                remainder = baos.size() % 8;
                if (remainder > 0) {
                    for (int i = 0; i < 8 - remainder; i++) {
                        baos.write(0);
                    }
                }

                if (desMakPlainData == null) {
                    desMakPlainData = getWorkkeyPainData(CSMPCryptoProcessor.MAK_DES);
                }
                // 密钥扩展为三段（K1|K2|K3）
                byte[] key = HexUtil.hex2binary(desMakPlainData);
                // The MAK is spread over three 8-byte parts: 8 bytes become K|K|K, 16 bytes become
                // K1|K2|K1, and 24 bytes are used as given.
                byte[] zmkKey3 = new byte[24];
                byte[] zmkKey1 = new byte[8];
                if (key.length == 8) {
                    System.arraycopy(key, 0, zmkKey3, 0, 8);
                    System.arraycopy(key, 0, zmkKey3, 8, 8);
                    System.arraycopy(key, 0, zmkKey3, 16, 8);
                } else if (key.length == 16) {
                    System.arraycopy(key, 0, zmkKey3, 0, 16);
                    System.arraycopy(key, 0, zmkKey3, 16, 8);
                } else if (key.length == 24) {
                    System.arraycopy(key, 0, zmkKey3, 0, 24);

                } else {
                    throw new CSMPCryptoProcessorException("generateMac：ANSI9.19模式MAK密钥长度须为24字节");
                }
                // K1 alone runs the CBC chain over the padded message.
                System.arraycopy(zmkKey3, 0, zmkKey1, 0, 8);
                byte[] temp1 = DESede.encrypt(baos.toByteArray(), zmkKey1, "DESede/CBC/NoPadding",
                    iv);
                // The buffer zmkKey1 is reused: it now holds K2 and later K3, so these copies must
                // stay in this order.
                System.arraycopy(zmkKey3, 8, zmkKey1, 0, 8);
                byte[] temp3 = new byte[8];
                System.arraycopy(temp1, temp1.length - 8, temp3, 0, 8);
                // The final CBC block is decrypted with K2 and then encrypted with K3. With a
                // 16-byte MAK, K3 equals K1.
                byte[] temp2 = DESede.decrypt(temp3, zmkKey1, "DESede/ECB/NoPadding", null);
                System.arraycopy(zmkKey3, 16, zmkKey1, 0, 8);
                // The result is one 8-byte block, 16 hex digits, like the ANSI9.9 MAC.
                mac = HexUtil.binary2hex(DESede.encrypt(temp2, zmkKey1, "DESede/ECB/NoPadding",
                    null));

                break;

            default:
                throw new CSMPCryptoProcessorException("generateMac：参数macMode无效");
            }
            return mac;
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("generateMac调用失败", e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 计算SM4 MAC：尚未实现，返回null
     * @param sourceData 待计算的源数据
     * @param macMode MAC计算算法
     * @param iv 初始块数据
     * @return null
     * @throws CSMPCryptoProcessorException
     */
    private String generateSM4Mac(byte[] sourceData, String macMode, byte[] iv)
        throws CSMPCryptoProcessorException {

        return null;
    }

    /**
     * 校验SM4 MAC：尚未实现，返回false
     * @param message 待计算的源数据
     * @param macMode MAC计算算法
     * @param iv 初始块数据
     * @param hexMac 待校验MAC
     * @return false
     * @throws CSMPCryptoProcessorException
     */
    private boolean verifySM4Mac(byte[] message, String macMode, byte[] iv, String hexMac)
        throws CSMPCryptoProcessorException {
        return false;
    }

    /** 密钥文件中的键名 */
    private final static String ALG_KEY                    = "ALG_KEY";
    /**
     * These are the entry names in the key file. Property keys are case-sensitive, so entries
     * stored under other letter cases are not found by these lookups.
     */
    private final static String ZMK_DES                    = "ZMK_DES";
    private final static String PIK_DES                    = "PIK_DES";
    private final static String MAK_DES                    = "MAK_DES";
    private final static String ZMK_SM4                    = "ZMK_SM4";
    private final static String PIK_SM4                    = "PIK_SM4";
    private final static String MAK_SM4                    = "MAK_SM4";
    /** PIN BLOCK前辍缓冲区 */
    private final static String pinblockBuf                = "0123456789ABCDEF";
    /** PIN BLOCK前辍检验缓冲区 */
    private final static String pinblockBuf0               = "0123456789ABCDE";
    /** Long PIN BLOCK DES FILL */
    private final static String fillbuf48                  =
            "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
    /** Long PIN BLOCK SM4 FILL */
    private final static String fillbuf64                  =
            "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
    /** PIN BLOCK DES FILL */
    private final static String fillbuf16                  = "FFFFFFFFFFFFFFFF";
    /** PIN BLOCK SM4 FILL */
    private final static String fillbuf32                  =
            "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
    /** 相关16进制字符串缓冲区 */
    private final static String hexBuf                     = "0123456789ABCDEF";

    /**
     * Runs an interactive console loop on a processor with the default key file and password. Each
     * numbered choice reads its answers line by line and prints success or the exception message.
     * The loop ends only through choice 0.
     */
    public static void main(String[] args) throws Exception {
        CSMPCryptoProcessor processor = new CSMPCryptoProcessor();
        String content = "" + "-----功能菜单-----\n" + "" + "1.合并ZMK密钥分量\n"
                         + "" + "2.合并PIK密钥分量\n" + "" + "3.合并MAK密钥分量\n" + ""
                         + "4.导入PIK密钥密文\n" + "" + "5.导入MAK密钥密文\n" + ""
                         + "6.设置密钥文件和口令\n" + "" + "0.退出\n";
        System.out.println(content);

        Scanner scanner = new Scanner(System.in);
        while (true) {
            String strMode = null;
            int mode = 0;
            System.out.print(">>" + "请选择功能：");
            strMode = scanner.nextLine();
            try {
                // Non-numeric input is ignored and the prompt repeats.
                mode = Integer.valueOf(strMode);
            } catch (Exception e1) {
                continue;
            }
            switch (mode) {
                case 0:
                    System.exit(0);
                    break;
                case 1:
                    System.out.print(">>" + "选择密钥算法（1.3DES 2.SM4）：");
                    strMode = scanner.nextLine();
                    String alg = strMode;

                    System.out.print(">>" + "输入ZMK分量1：");

                    strMode = scanner.nextLine();
                    String zmk_key1 = strMode;
                    System.out.print(">>" + "输入ZMK分量2：");

                    strMode = scanner.nextLine();
                    String zmk_key2 = strMode;
                    try {
                        // Algorithm answer 1 means DES and 2 means SM4. Anything else is reported
                        // as an error without touching the file.
                        if ("1".equalsIgnoreCase(alg)) {
                            processor.importPlainKey(ZMK_DES, zmk_key1, zmk_key2, null);
                        } else if ("2".equalsIgnoreCase(alg)) {
                            processor.importPlainKey(ZMK_SM4, zmk_key1, zmk_key2, null);
                        } else {
                            throw new Exception("选择的密钥算法无效");
                        }

                        System.out.println(">>" + "合并ZMK成功，密钥文件路径：" +
                                           processor.getKeyFile());
                    } catch (Exception e) {
                        System.out.println(">>" + "合并ZMK失败，错误信息：" + e.getMessage());
                    }
                    break;
                case 2:
                    System.out.print(">>" + "选择密钥算法（1.3DES 2.SM4）：");
                    strMode = scanner.nextLine();
                    alg = strMode;

                    System.out.print(">>" + "输入PIK分量1：");
                    strMode = scanner.nextLine();
                    zmk_key1 = strMode;
                    System.out.print(">>" + "输入PIK分量2：");

                    strMode = scanner.nextLine();
                    zmk_key2 = strMode;

                    try {
                        if ("1".equalsIgnoreCase(alg)) {
                            processor.importPlainKey(PIK_DES, zmk_key1, zmk_key2, null);
                        } else if ("2".equalsIgnoreCase(alg)) {
                            processor.importPlainKey(PIK_SM4, zmk_key1, zmk_key2, null);
                        } else {
                            throw new Exception("选择的密钥算法无效");
                        }
                        System.out.println(">>" + "合并PIK成功，密钥文件路径：" +
                                           processor.getKeyFile());
                    } catch (Exception e) {
                        System.out.println(">>" + "合并PIK失败，错误信息：" + e.getMessage());
                    }
                    break;
                case 3:
                    System.out.print(">>" + "选择密钥算法（1.3DES 2.SM4）：");
                    strMode = scanner.nextLine();
                    alg = strMode;

                    System.out.print(">>" + "输入MAK分量1：");

                    strMode = scanner.nextLine();
                    zmk_key1 = strMode;
                    System.out.print(">>" + "输入MAK分量2：");

                    strMode = scanner.nextLine();
                    zmk_key2 = strMode;

                    try {
                        if ("1".equalsIgnoreCase(alg)) {
                            processor.importPlainKey(MAK_DES, zmk_key1, zmk_key2, null);
                        } else if ("2".equalsIgnoreCase(alg)) {
                            processor.importPlainKey(MAK_SM4, zmk_key1, zmk_key2, null);
                        } else {
                            throw new Exception("选择的密钥算法无效");
                        }
                        System.out.println(">>" + "合并MAK成功，密钥文件路径：" +
                                           processor.getKeyFile());
                    } catch (Exception e) {
                        System.out.println(">>" + "合并MAK失败，错误信息：" + e.getMessage());
                    }
                    break;
                case 4:
                    System.out.print(">>" + "选择密钥算法（1.3DES 2.SM4）：");
                    strMode = scanner.nextLine();
                    alg = strMode;

                    System.out.print(">>" + "输入PIK密文：");

                    strMode = scanner.nextLine();
                    zmk_key1 = strMode;
                    System.out.print(">>" + "输入PIK校验值：");

                    strMode = scanner.nextLine();
                    String pik_check = strMode;

                    try {
                        if ("1".equalsIgnoreCase(alg)) {
                            // The typed check value is passed as is, so an empty line is compared
                            // as a check value rather than skipped.
                            processor.importEncryptedKey(PIK_DES, zmk_key1, pik_check, null);
                        } else if ("2".equalsIgnoreCase(alg)) {
                            processor.importEncryptedKey(PIK_SM4, zmk_key1, pik_check, null);
                        } else {
                            throw new Exception("选择的密钥算法无效");
                        }

                        System.out.println(">>" + "导入PIK成功，密钥文件路径：" +
                                           processor.getKeyFile());
                    } catch (Exception e) {
                        System.out.println(">>" + "导入PIK失败，错误信息：" + e.getMessage());
                    }
                    break;
                case 5:
                    System.out.print(">>" + "选择密钥算法（1.3DES 2.SM4）：");
                    strMode = scanner.nextLine();
                    alg = strMode;

                    System.out.print(">>" + "输入MAK密文：");

                    strMode = scanner.nextLine();
                    zmk_key1 = strMode;
                    System.out.print(">>" + "输入MAK校验值：");

                    strMode = scanner.nextLine();
                    pik_check = strMode;

                    try {
                        if ("1".equalsIgnoreCase(alg)) {
                            processor.importEncryptedKey(MAK_DES, zmk_key1, pik_check, null);
                        } else if ("2".equalsIgnoreCase(alg)) {
                            processor.importEncryptedKey(MAK_SM4, zmk_key1, pik_check, null);
                        } else {
                            throw new Exception("选择的密钥算法无效");
                        }
                        System.out.println(">>" + "导入MAK成功，密钥文件路径：" +
                                           processor.getKeyFile());
                    } catch (Exception e) {
                        System.out.println(">>" + "导入MAK失败，错误信息：" + e.getMessage());
                    }
                    break;
                case 6:
                    System.out.print(">>" + "请设置密钥存储文件：");
                    strMode = scanner.nextLine();

                    String km_path = strMode;
                    System.out.print(">>" + "请设置密钥加密口令：");
                    strMode = scanner.nextLine();
                    String key_pass = strMode;

                    System.out.print(">>" + "请确认密钥加密口令：");
                    strMode = scanner.nextLine();
                    String Confirmkey_pass = strMode;

                    if (key_pass == null) {
                        System.out.print(">>" + "错误：密钥加密口令为空");
                    } else if (!key_pass.equals(Confirmkey_pass)) {
                        System.out.print(">>" + "错误：密钥加密口令两次输入不一致");
                        break;
                    }

                    // Empty answers keep the current key file and password.
                    if (km_path != null && !"".equals(km_path)) {
                        processor.setKeyFile(km_path);
                    }

                    if (key_pass != null && !"".equals(key_pass)) {
                        processor.setPassword(key_pass);
                    }

                    System.out.println(">>" + "密钥存储文件为:" +
                                       processor.getKeyFile());

                    System.out.println(">>" + "密钥加密口令为:" +
                                       processor.getPassword());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads a small key file, takes its [PWD]PIK and [KEY]PIK entries, picks SM4 or DES from the
     * last three characters of the path and passes everything to encryptPinblock_Pwd.
     */
    public String encryptPinblock_pwd(String pin, String account, String parth)
        throws CSMPCryptoProcessorException {
        if (parth == null || parth == "") {
            throw new CSMPCryptoProcessorException("parth is null");
        }
        try {

            BufferedReader buf = new BufferedReader(new FileReader(parth));

            String line = "";
            String content = "";

            int lineCount = 0;
            // Trimmed lines are joined in pairs, with a comma after every second line, so two
            // consecutive lines form one entry.
            while ((line = buf.readLine()) != null) {
                content += line.trim();
                lineCount++;
                if (lineCount % 2 == 0) {
                    content += ",";
                }
            }
            buf.close();
            // Each entry is split at '='. The first part, trimmed, is the key and the second part
            // the value, so anything after a second '=' is dropped.
            List<String> list = Arrays.asList(content.trim().split(","));
            Map<String, Object> map = new HashMap<String, Object>();
            if (list.size() == 0) {
                throw new CSMPCryptoProcessorException("keystore is null");
            } else {
                for (int i = 0; i < list.size(); i++) {
                    List<String> entry = Arrays.asList(list.get(i).toString().split("="));
                    map.put(entry.get(0).toString().trim(), entry.get(1));

                }
            }

            // 文件后缀为SM4时使用SM4，否则使用DES
            String strSuffix = parth.substring(parth.length() - 3, parth.length());
            // A path ending in SM4, in any letter case, selects SM4; every other ending selects
            // DES.
            if (ALG_SM4.equalsIgnoreCase(strSuffix)) {
                strSuffix = ALG_SM4;
            } else {
                strSuffix = ALG_DES;
            }

            // Only FileNotFoundException and IOException are wrapped here. Other exceptions, such
            // as a missing entry that leaves map.get null, leave this method unwrapped.
            return encryptPinblock_Pwd(pin, account, strSuffix,
                map.get("[PWD]PIK").toString().trim(),
                map.get("[KEY]PIK").toString().trim());
        } catch (FileNotFoundException e) {
            throw new CSMPCryptoProcessorException(
                "parameter parth=" + parth + " is invalid" + e.getMessage(), e);
        } catch (IOException e) {

            throw new CSMPCryptoProcessorException("file read exception" + e.getMessage(), e);
        }

    }

    /**
     * Unwraps the PIK in two stages from keys the caller supplies. pikPwd is decrypted under a
     * fixed key to get a transport key, which then decrypts pikKey to give the PIK. Neither the
     * key file nor the caches are used.
     */
    public String encryptPinblock_Pwd(String pin, String account, String keyAlg, String pikPwd,
                                      String pikKey)
        throws CSMPCryptoProcessorException {
        // 参数校验和处理
        if (keyAlg == null
            || (!CSMPCryptoProcessor.ALG_DES.equalsIgnoreCase(keyAlg) && !CSMPCryptoProcessor.ALG_SM4
                .equalsIgnoreCase(keyAlg))) {
            throw new CSMPCryptoProcessorException("parameter keyAlg=" + keyAlg + " is invalid");
        }

        try {
            // PWD_PRO_STR's 16 characters become 16 bytes, a double-length 3DES key.
            String pwdpro = HexUtil.binary2hex(PWD_PRO_STR.getBytes());
            byte[] pw_pik = DESede.decrypt(HexUtil.hex2binary(pikPwd), HexUtil.hex2binary(pwdpro),
                "DESede/ECB/NoPadding", null);
            byte[] cipherResult;
            // DES方式加密
            if (ALG_DES.equalsIgnoreCase(keyAlg)) {
                // The PIK in pikKey is unwrapped with 3DES on both paths; on the SM4 path the
                // result is then used as an SM4 key.
                cipherResult = DESede.encrypt(HexUtil.hex2binary(generatePinblock(pin, account)),
                    DESede.decrypt(HexUtil.hex2binary(pikKey), pw_pik, "DESede/ECB/NoPadding", null),
                    "DESede/ECB/NoPadding", null);

            } else {
                // SM4方式加密

                cipherResult = SM4.encrypt(HexUtil.hex2binary(generateSM4Pinblock(pin, account)),
                    DESede.decrypt(HexUtil.hex2binary(pikKey), pw_pik, "DESede/ECB/NoPadding", null),
                    "SM4/ECB/NOPadding", null);
            }
            // Output is 16 hex digits for DES or 32 for SM4, as in encryptPinblock.
            return HexUtil.binary2hex(cipherResult);
        } catch (Exception e) {
            throw new CSMPCryptoProcessorException("加密PINBLOCK失败->" + e.getMessage(), e);
        }
    }

}
