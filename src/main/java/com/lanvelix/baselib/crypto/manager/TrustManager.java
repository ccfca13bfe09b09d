/*
 * Keeps one process-wide store of trusted certificates, keyed by subject distinguished name, and
 * checks certificate chains against it, optionally consulting a CRL file. Every way of adding
 * trust (directory, Base64 bytes, boolean helpers) ends in addTrustedChain, and every verify form
 * ends in verify(X509Certificate[]). Both rely on checkValidity for each child-parent pair, which
 * checks the validity period, the signature under the parent's public key and, when a CRL is
 * configured, revocation. The store and CRL live in the singleton, so trust additions and
 * setCrlPath affect every later check by any caller.
 */
package com.lanvelix.baselib.crypto.manager;

import cfca.sadk.x509.certificate.X509CRL;
import cfca.sadk.x509.certificate.X509Cert;

import com.lanvelix.baselib.crypto.exception.TrustCertificateManagerException;
import com.lanvelix.baselib.crypto.exception.TrustManagerException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;

import org.bouncycastle.util.encoders.Base64;

public class TrustManager {
    private static TrustManager trustMan = null;
    /**
     * Maps the subject DN string from getName() to its certificate; a second certificate with the
     * same subject replaces the first, and verify finds an issuer here only by exact string match.
     */
    private HashMap<String, X509Certificate> hmTrustStore = null;
    private X509CRL crl = null;
    /**
     * Once non-null, every checkValidity call enforces the CRL, even while loading it keeps
     * failing.
     */
    private String crlPath = null;

    /**
     * 获取单例实例
     */
    static public synchronized TrustManager getInstance() {
        // Lazy creation under the class lock, so concurrent first calls share one instance.
        if (trustMan == null) {
            trustMan = new TrustManager();
        }
        return trustMan;
    }

    private TrustManager() {
        if (hmTrustStore == null) {
            hmTrustStore = new HashMap<String, X509Certificate>();
        }
    }

    /**
     * 方法说明 : 设置信任证书链
     * 
     * @param cert
     * @throws TrustManagerException
     */
    public void addTrustedChain(X509Certificate[] cert) throws TrustManagerException, CertificateExpiredException,
                    CertificateNotYetValidException {
        // A null array is ignored without error.
        if (cert == null) {
            return;
        }
        // 证书链逐级验证
        for (int i = 0; i < cert.length - 1; i++) {
            // 本级证书使用上级证书验签,验证是否上下级关系
            checkValidity(cert[i], cert[i + 1]);
        }

        // The loop above checked each element against the one after it, so the array must run leaf
        // first and root last; the last element has no parent here and gets only the date check
        // below.
        String subject = cert[cert.length - 1].getSubjectX500Principal().getName();

        // 验证根证书书有效性
        Date date = new Date();
        Date from = cert[cert.length - 1].getNotBefore();
        Date to = cert[cert.length - 1].getNotAfter();
        if (date.before(from)) {
            throw new CertificateNotYetValidException("证书【" + subject + "】尚未生效!");
        }
        if (date.after(to)) {
            throw new CertificateExpiredException("证书【" + subject + "】已经过期!");
        }
        // Every element, not only the root, becomes a trust anchor, so anything issued by any of
        // them will later pass verify.
        for (int i = 0; i < cert.length; i++) {
            hmTrustStore.put(cert[i].getSubjectX500Principal().getName(), cert[i]);
        }
    }

    /**
     * 方法说明 : 设置信任证书链
     * 
     * @param cert
     * @throws TrustManagerException
     */
    public void addTrustPath(X509Certificate[] cert) throws TrustManagerException, CertificateExpiredException,
                    CertificateNotYetValidException {
        addTrustedChain(cert);
    }

    /**
     * 方法说明 : 从目录读取!使用证书链管理器加载信任根证书并初始化
     * 
     * @param path
     * @throws TrustManagerException
     */
    public void addTrustedDirectory(String path) throws TrustManagerException {
        if (path == null) {
            throw new TrustManagerException("设置信任证书链目录失败，无效的参数。");
        }

        ByteArrayOutputStream resultStream = null;
        BufferedReader certBr = null;
        String strBuf = null;
        try {
            // 获取证书
            File[] fs = new File(path).listFiles(new CertFilenameFilter());
            // Each .crt file is added as its own one-element chain, so only its dates are checked;
            // files go in listFiles order and those added before a failing file stay in the store.
            for (int i = 0; i < fs.length; i++) {
                certBr = new BufferedReader(new FileReader(fs[i]));
                resultStream = new ByteArrayOutputStream();
                strBuf = certBr.readLine();
                // A PEM header line is dropped, while a file without one keeps its first line as
                // data; BEGIN, two body lines, END yields the two body lines joined with no
                // separator.
                if (true == strBuf.startsWith("-----BEGIN")) {
                    strBuf = certBr.readLine();
                }
                do {
                    resultStream.write(strBuf.getBytes());
                    strBuf = certBr.readLine();
                } while (strBuf != null && !strBuf.startsWith("-----END"));
                // Closed and nulled here so the finally block only closes a reader left open by a
                // failure.
                certBr.close();
                certBr = null;
                // 取公钥，验证证书合法性,加到信任证书列表
                byte[] baCert = Base64.decode(resultStream.toByteArray());
                X509Cert oCert = new X509Cert(baCert);
                X509Certificate certificate = new com.lanvelix.baselib.crypto.protocol.X509Certificate(oCert);
                addTrustedChain(new X509Certificate[] {certificate});
            }
        } catch (Exception e) {
            // Any failure, including a path that is not a readable directory or an empty file,
            // surfaces as this exception with the cause attached.
            throw new TrustManagerException("设置信任证书链目录失败", e);
        } finally {
            if (resultStream != null) {
                try {
                    resultStream.close();
                } catch (IOException e) {
                }
            }

            if (certBr != null) {
                try {
                    certBr.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns true on success and false on any failure, discarding the cause.
     */
    public boolean addTrustAuthority(String path){
        boolean result = false;
        try {
            addTrustedDirectory(path);
            result = true;
        } catch (TrustManagerException e) {
        }
        return result;
    }
    
    /**
     * 方法说明 : 读取信任根证书并初始化证书链
     * 
     * @param cert
     * @throws TrustManagerException
     */
    public void addTrustedCertificate(byte[] cert) throws TrustManagerException {
        if (cert == null) {
            throw new TrustManagerException("添加信任证书失败，无效的参数。");
        }

        try {
            // 构造证书,并验证
            byte[] baCert = Base64.decode(cert);
            // The input must be Base64 text, decoded on the line above; like directory files, the
            // certificate is added alone and only its dates are checked.
            X509Cert oCert = new X509Cert(baCert);
            X509Certificate certificate = new com.lanvelix.baselib.crypto.protocol.X509Certificate(oCert);
            addTrustedChain(new X509Certificate[] {certificate});
        } catch (Exception e) {
            throw new TrustManagerException("添加信任证书失败", e);
        }
    }

    /**
     * Boolean form of addTrustedCertificate, encoding the string with the platform default
     * charset; false means nothing was added.
     */
    public boolean addTrust(String cert){
        boolean result = false;
        try {
            addTrustedCertificate(cert.getBytes());
            result = true;
        } catch (TrustManagerException e) {
        }
        return result;
    }
    
    /**
     * 方法说明 :设置CRL路径
     * 
     * @param crl
     */
    public void setCrlPath(String crl) {
        // Loads at once; a bad path leaves crl null and, since crlPath is now set, every later
        // check fails until a load succeeds. Passing null makes the load fail and clears the path,
        // turning CRL checks off.
        this.crlPath = crl;
        loadCrl();
    }

    /**
     * 方法说明 : 校验证书链数据
     * 
     * @param cert
     * @throws TrustManagerException
     */
    public void verify(X509Certificate[] cert) throws TrustManagerException, CertificateExpiredException,
                    CertificateNotYetValidException {
        X509Certificate oCert = null;
        if (cert == null || cert.length == 0) {
            throw new TrustManagerException("证书链参数不能为空!");
        }

        // 证书链逐级验证
        for (int i = 0; i < cert.length - 1; i++) {
            // 本级证书使用上级证书验签,验证是否上下级关系
            checkValidity(cert[i], cert[i + 1]);
        }
        // The chain must end at a certificate whose issuer DN is a stored subject; for [user,
        // intermediate] with the root stored, user is checked against intermediate, then
        // intermediate against the root.
        String subject = cert[cert.length - 1].getIssuerX500Principal().getName();
        oCert = hmTrustStore.get(subject);
        if (oCert == null) {
            throw new TrustManagerException("证书【" + subject + "】不可信任!");
        }

        // 使用信任证书验证链末证书
        checkValidity(cert[cert.length - 1], oCert);
    }

    /**
     * 方法说明 : 校验单个证书数据
     * 
     * @param cert
     * @throws TrustCertificateManagerException
     */
    public void verify(byte[] cert) throws TrustCertificateManagerException {
        // 构造证书,并验证
        try {
            byte[] baCert = Base64.decode(cert);
            X509Cert oCert = new X509Cert(baCert);
            X509Certificate certificate = new com.lanvelix.baselib.crypto.protocol.X509Certificate(oCert);
            verify(new X509Certificate[] {certificate});
        } catch (Exception e) {
            // Every failure, expiry included, is wrapped, so callers of this form see only
            // TrustCertificateManagerException.
            throw new TrustCertificateManagerException("verify fail", e);
        }
    }

    /**
     * 方法说明 : 校验单个证书数据
     * 
     * @param cert
     * @throws TrustManagerException
     */
    public void verify(X509Certificate cert) throws TrustManagerException, CertificateExpiredException,
                    CertificateNotYetValidException {
        verify(new X509Certificate[] {cert});
    }

    /**
     * Only cert's dates are checked, not pcert's; the signature check uses pcert's public key.
     */
    private void checkValidity(X509Certificate cert, X509Certificate pcert) throws TrustManagerException,
                    CertificateExpiredException, CertificateNotYetValidException {
        Date date = new Date();
        String subject = cert.getSubjectX500Principal().getName();

        // 验证证书有效性
        Date now = new Date();
        Date from = cert.getNotBefore();
        Date to = cert.getNotAfter();
        if (now.before(from)) {
            throw new CertificateNotYetValidException("证书【" + subject + "】尚未生效!");
        }
        if (now.after(to)) {
            throw new CertificateExpiredException("证书【" + subject + "】已经过期!");
        }
        try {
            cert.verify(pcert.getPublicKey());
        } catch (Exception e) {
            // Any verify failure, such as a wrong key or unsupported algorithm, becomes a
            // TrustManagerException naming the parent.
            throw new TrustManagerException("证书【" + subject + "】不可信任!使用"
                            + pcert.getSubjectX500Principal().getName() + "校验用户证书签名失败", e);
        }
        // 根据CRL判断证书有效性
        if (crl != null || crlPath != null) {
            // CRL未加载或已过期，更新一次
            if (crl == null || crl.getNextUpdate().before(date)) {
                // A missing or stale CRL is reloaded once before the checks below; the same CRL is
                // used for every certificate, whatever its issuer.
                loadCrl();
            }
            if (crl == null) {
                throw new TrustManagerException("证书【" + subject + "】吊销状态无法校验，CRL加载失败!");
            }
            // A reload that still has a past next-update time cannot confirm revocation status, so
            // the check fails instead of passing.
            if (crl.getNextUpdate().before(date)) {
                throw new TrustManagerException("证书【" + subject + "】吊销状态无法校验，CRL已过期!");
            }
            if (crl.isRevoke(cert.getSerialNumber())) {
                throw new TrustManagerException("证书【" + subject + "】已被吊销!");
            }
        }
    }

    private void loadCrl() {
        FileInputStream crlBr = null;

        try {
            crlBr = new FileInputStream(crlPath);
            crl = new X509CRL(crlBr);
        } catch (Exception e) {
            // A failed read discards any previously loaded CRL rather than keeping it.
            crl = null;
        } finally {
            if (crlBr != null) {
                try {
                    crlBr.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private class CertFilenameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // Case-sensitive suffix test, so .CRT or .pem files are skipped.
            return name.endsWith(".crt");
        }
    }
}
