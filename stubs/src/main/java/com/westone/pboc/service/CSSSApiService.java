// Stand-in for the Westone hardware security module client (com.westone.pboc.service), a vendor device client
// that no registry serves: the one call the code makes, which encrypts or decrypts data under a key the module
// keeps for the application and node.
package com.westone.pboc.service;

import java.util.List;

public interface CSSSApiService {
    /**
     * Encrypts (encryptFlag "1") or decrypts (anything else) dataLength bytes of hex data under the key
     * (appId, nodeId, keyIndex), in CBC mode from the hex iv. The result is [status, hex data]: status "0" and
     * the result, or a non-zero status and an empty string.
     */
    List<String> CSSS_EncryptDecryptData(String serviceType, String encryptFlag, String appId, String nodeId,
                                         String keyIndex, String algorithm, String iv, String dataLength,
                                         String data, String keyCheck);
}
