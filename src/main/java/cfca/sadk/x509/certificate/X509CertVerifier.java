package cfca.sadk.x509.certificate;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.org.bouncycastle.asn1.x509.CRLDistPoint;
import cfca.sadk.org.bouncycastle.asn1.x509.DistributionPoint;
import cfca.sadk.org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.PublicKey;
import java.util.Date;
import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 *X509证书的验证
 */
public final class X509CertVerifier {

    /**
     * Shared by all callers. It maps each trusted certificate's subject string, and the hex of its
     * subject key identifier when present, to its PublicKey. Writers lock on it; lookups rely on
     * Hashtable's own per-call synchronization.
     */
    private static Hashtable trustCerts = new Hashtable();

    /**
     * 根据证书数据更新信任证书列表.
     *
     * @param certData
     *            证书数据.
     *
     * @throws PKIException
     *             如果解析证书错误.
     */
    public static void updateTrustCertsMap(String certData)
            throws PKIException {
        try {
            // A PKIException from parsing passes through unchanged; any other exception is wrapped
            // with the message below.
            updateTrustCertsMap(new X509Cert(certData));
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("CertVerifier update failure", e);
        }
    }

    /**
     * 根据证书对象更新信任证书列表.
     *
     * @param cert
     *            证书.
     *
     * @throws PKIException
     *             X509Cert. 如果解析证书错误.
     */
    public static void updateTrustCertsMap(X509Cert cert) throws PKIException {
        // A null certificate, or one failing isValid, is skipped without error, so the caller
        // cannot tell whether the key was added.
        if (!isValid(cert)) {
            return;
        }

        try {
            synchronized (trustCerts) {
                // The subject entry is written first, and errors while hex-encoding the key
                // identifier are swallowed, so a certificate is still trusted by name. A later
                // certificate with the same subject or identifier replaces the earlier key.
                trustCerts.put(cert.getSubject(), cert.getPublicKey());
                if (cert.getSubjectKeyIdentifier() != null) {
                    try {
                        String SKI = Hex.toHexString(cert
                                .getSubjectKeyIdentifier().getKeyIdentifier());
                        trustCerts.put(SKI, cert.getPublicKey());
                    } catch (Exception e) {
                    }
                }
            }
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("CertVerifier update failure", e);
        }
    }

    /*
     * 判断证书是否有效,主要验证证书的子签名方法和证书使用的公钥方法是否为SM2和RSA,而后者是为了信任CA，因为证书签发者CA证书必须使用SM2或者RSA算法.
     */
    private static boolean isValid(X509Cert cert) {
        // 证书为空
        if (cert == null) {
            return false;
        }
        // 信任签名证书的PublicKey，只认SM2证书和RSA证书
        return "1.2.156.10197.1.501".equals(cert.getCertStructure().getSignatureAlgorithm().getAlgorithm().getId()) || "1.2.840.113549.1.1.1".equals(cert.cert.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm().getId()); 
    }

    /**
     * 根据证书对象数组更新信任证书列表.
     *
     * @param certs
     *            证书对象数组.
     *
     * @throws PKIException
     *             如果解析证书错误.
     */
    public static void updateTrustCertsMap(X509Cert[] certs)
            throws PKIException {
        // A null array is ignored and null elements are skipped. The loop stops at the first
        // exception, leaving earlier certificates already added.
        if (certs == null) {
            return;
        }

        for (int i = 0; i < certs.length; i++) {
            X509CertVerifier.updateTrustCertsMap(certs[i]);
        }
    }

    /**
     * 清空信任证书列表.
     */
    public static void clearTrustCertsMap() {
        // Takes the same lock as the writers, so a clear cannot fall between the two puts for one
        // certificate.
        synchronized (trustCerts) {
            trustCerts.clear();
        }
    }

    /**
     * 验证证书签名.
     *
     * @param cert
     *            待验证的证书.
     *
     * @return true: 验证通过false: 验证失败.
     *
     * @throws PKIException
     *             如果找不到信任的CA证书或者验证证书时发生错误.
     */
    public static boolean validateCertSign(X509Cert cert) throws PKIException {
        if (cert == null) {
            throw new PKIException("null not allowed for parameter@cert");
        }
        PublicKey publicKey = null;
        // The authority key identifier is tried first, hex-encoded the same way as the stored
        // subject key identifiers. If it is absent or fails to read, the issuer name is used.
        if (cert.getAuthorityKeyIdentifier() != null) {
            try {
                String strKeyIdentifier = Hex.toHexString(cert
                        .getAuthorityKeyIdentifier().getKeyIdentifier());
                publicKey = (PublicKey) trustCerts.get(strKeyIdentifier);
            } catch (Exception e) {
            }
        }

        if (publicKey == null) {
            // The issuer string must exactly equal, as a map key, the subject string of a CA added
            // earlier.
            publicKey = (PublicKey) trustCerts.get(cert.getIssuer());
        }
        if (publicKey == null) {
            throw new PKIException("can not get the user issuer's cert");
        }
        return cert.verify(publicKey);
    }

    /**
     * 验证证书有效期.
     *
     * @param cert
     *            待检证书
     *
     * @return true: 有效false: 无效.
     */
    public static boolean verifyCertDate(X509Cert cert) {
        if (cert == null) {
            throw new SecurityException("null not allowed for parameter@cert");
        }
        Date date = new Date();
        // Both bounds are inclusive: at exactly notBefore or notAfter the certificate counts as
        // valid.
        if (date.before(cert.getNotBefore())) {
            return false;
        }
        return !date.after(cert.getNotAfter());
    }

    /**
     * 离线验证证书吊销状态.
     *
     * @param cert
     *            待验证证书对象
     *
     * @param crlPath
     *            CRL文件路径
     *
     * @return true: 有效false: 无效.
     *
     * @throws PKIException
     *             X509CRL. 如果验证证书时发生错误.
     */
    public static boolean verifyCertByCRLOutLine(X509Cert cert, String crlPath)
            throws PKIException {
        File crlfile = new File(crlPath);
        FileInputStream fileinputstream = null;
        try {
            // Only a missing file maps to error code 850906; errors reading or parsing the CRL
            // come from the X509CRL constructor.
            fileinputstream = new FileInputStream(crlfile);
        } catch (FileNotFoundException ex) {
            throw new PKIException("850906", "CRL文件不存在", ex);
        }
        X509CRL crl = new X509CRL(fileinputstream);
        return !crl.isRevoke(cert.getSerialNumber());
    }

    /**
     * 在线验证证书吊销状态
     *
     * @param cert
     *            待验证的证书
     *
     * @return true: 有效false: 无效.
     *
     * @throws PKIException
     *             X509CRL. 如果无法获得用户证书中的CRL分发点信息或者验证证书时发生错误.
     */
    public static boolean verifyCertByLDAP(X509Cert cert) throws PKIException {
        String crlPoint = getCRLPointName(cert);
        if (crlPoint == null) {
            throw new PKIException("850904", "用户证书中没有CRL颁发点信息");
        }
        String point = crlPoint.substring(crlPoint.indexOf("ldap://") + 7,
                crlPoint.length());
        int PosOne = point.indexOf(":");
        String hostName = point.substring(0, PosOne);
        String temp = point.substring(PosOne + 1, point.length());
        PosOne = temp.indexOf("/");
        String portNum = temp.substring(0, PosOne);

        temp = temp.substring(PosOne + 1, temp.length());
        String baseDN = temp.substring(0, temp.indexOf("?"));

        String idp = temp.substring(temp.indexOf("=") + 1, temp.indexOf(","));
        X509CRL crl = null;
        // Connection or search failures and an empty result both map to error code 850905.
        try {
            crl = getCRLFromLDAP(hostName, portNum, baseDN, idp);
        } catch (Exception ex) {
            throw new PKIException("850905", "从目录服务器下载CRL失败", ex);
        }
        if (crl == null) {
            throw new PKIException("850905", "从目录服务器下载CRL失败");
        }
        return !crl.isRevoke(cert.getSerialNumber());
    }

    /**
     * 从指定的目录服务器获取CRL.
     *
     * @param host
     *            目录服务器主机地址
     *
     * @param port
     *            目录服务器端口号
     *
     * @param baseDN
     *            搜索基准DN
     *
     * @param idp
     *            条目通用名称
     *
     * @return X509CRL.
     *
     * @throws Exception
     *             如果出现无法连接目录服务器,搜索条目失败等错误信息.
     */
    private static X509CRL getCRLFromLDAP(String host, String port,
                                          String baseDN, String idp) throws Exception {
        // Uses the standard JNDI LDAP context factory and a URL built from host and port. It also
        // declares the CRL attribute binary, so values come back as byte[], which the cast below
        // depends on.
        Hashtable env = new Hashtable();
        env.put("java.naming.factory.initial",
                "com.sun.jndi.ldap.LdapCtxFactory");
        env.put("java.naming.provider.url", "ldap://" + host + ":" + port);
        env.put("java.naming.ldap.attributes.binary", "certificateRevocationList");
        DirContext ctx;
        try {
            ctx = new InitialDirContext(env);
        } catch (NamingException e) {
            throw e;
        }

        SearchControls ctls = new SearchControls();
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        String[] returnedAtts = {"certificateRevocationList;binary"};
        // The entry name is escaped so characters such as '*' or ')' match literally instead of
        // reshaping the filter. The search covers the whole subtree under baseDN.
        String searchFilter = "(&" + "(objectclass=cRLDistributionPoint)" + "(cn="
                + escapeFilterValue(idp) + ")" + ")";
        X509CRL crl = null;
        try {
            NamingEnumeration namingEnumeration = ctx.search(baseDN,
                    searchFilter, returnedAtts, ctls);
            if (namingEnumeration != null && namingEnumeration.hasMore()) {
                // Every matching entry is parsed and the last one wins. With no match crl stays
                // null, which the caller reports as an error.
                while (namingEnumeration.hasMore()) {
                    SearchResult searchResult = (SearchResult) namingEnumeration.next();
                    byte[] encodeCRL = (byte[]) searchResult.getAttributes()
                            .get("certificateRevocationList;binary").get(0);
                    crl = new X509CRL(encodeCRL);
                }
            }
        } catch (Exception e) {
            throw e;
        }
        ctx.close();
        return crl;
    }

    /*
     * 转义LDAP过滤器中的特殊字符.
     */
    private static String escapeFilterValue(String value) {
        StringBuilder sb = new StringBuilder();
        // Each filter metacharacter becomes a backslash plus two hex digits, so a*b becomes a\2ab;
        // other characters are copied as is.
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 获取CRL目录名称
     *
     * @param cert
     *            待获取CRL目录的证书
     *
     * @return CRL目录名称
     *
     * @throws PKIException
     *             X509Cert. 如果无法获取到CRL信息
     */
    public static String getCRLPointName(X509Cert cert) throws PKIException {
        CRLDistPoint distPts = cert.getCRLDistributionPoints();
        String CRLPtName = null;
        if (distPts == null || distPts.getDistributionPoints() == null) {
            throw new PKIException("850904", "用户证书中没有CRL颁发点信息");
        }
        DistributionPoint[] point = null;
        point = distPts.getDistributionPoints();
        int dpFlag = point.length;
        for (int i = 0; i < dpFlag; i++) {
            String nos = point[i].getDistributionPoint().toString();
            if (nos.indexOf("ldap://") != -1) {
                CRLPtName = nos;
            }
        }

        // Both a missing extension and one without an LDAP point raise error 850904, so callers
        // never receive null.
        if (CRLPtName == null) {
            throw new PKIException("850904", "用户证书中没有CRL的目录信息");
        }
        return CRLPtName;
    }
}
