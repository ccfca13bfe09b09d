/*
 * Issues a user certificate from a Base64-encoded PKCS#10 request. The request is parsed, then a
 * fresh 512-bit RSA key pair and a self-signed root certificate are made. The root's private key
 * signs a certificate built from the request, which is printed as Base64 DER.
 */
package com.lanvelix.baselib.crypto.demo;

import com.lanvelix.baselib.crypto.util.CryptUtil;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;

public class CrtTest {

	public static void main(String[] args) throws Exception {
		// StringTokenizer with default delimiters splits on whitespace, so joining its tokens
		// strips any spaces or line breaks from the Base64 text before decoding.
		StringTokenizer st = new StringTokenizer("MIICsDCCAhkCAQAwDTELMAkGA1UEBhMCQ04wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAKnJtAlg6lPuRer2RATWJWmPdHM+PrRTeMZOOKxZfiSmsGEXBTWfsQCwWtEGETcidE30YL7Ju35xRUEosUE3VU3KSN+dQGBMxiGwOFvxv6L5ih9j76ONIyveHgaLOuoaDzQIHALrJIaX/RR8SHq184OBuBqP5eJOE3FEgrFLHAONAgMBAAGgggFhMBoGCisGAQQBgjcNAgMxDBYKNS4xLjI2MDAuMjB7BgorBgEEAYI3AgEOMW0wazAOBgNVHQ8BAf8EBAMCBPAwRAYJKoZIhvcNAQkPBDcwNTAOBggqhkiG9w0DAgICBAAwDgYIKoZIhvcNAwQCAggAMAcGBSsOAwIHMAoGCCqGSIb3DQMHMBMGA1UdJQQMMAoGCCsGAQUFBwMCMIHFBgorBgEEAYI3DQICMYG2MIGzAgEBHiIAQwBJAFQASQBDACAAQwBTAFAAIABGAEUASQBUAEkAQQBOA4GJAH1Zk1WY/xnmDlkvSDZwPNNnt8Iw+t7jCqbrmXyS39RLdfnEck1yZmZ0k11SvdgYBl8lix06RoR0ncpKe4J8PwwIoybFkinDLxs2mJo65HDgHudzwsORSakVsiHm9SNU4BQwS1HyuCj5yYZ5c2p8kGiJVr1RSUHK6RgXVTeH5SSIAAAAAAAAAAAwDQYJKoZIhvcNAQEEBQADgYEALu6htYDdkydnGBl6i+EDik7neIWnobtNzBDDnbGA5lGOCLwVQvtvi84sTUik1nh9e/YiDupwarf1fFbL61zzb6PBn8Zq2/QAdNm0BiR2QPTbbAwppv778USg5ieu6X4LqT2XGze/E/KMp3oxGsnNK2nKjxmukwtOfRTQXUw7pc4=");
		StringBuffer strbuf = new StringBuffer();
		while(st.hasMoreElements())
			strbuf.append(st.nextElement());
		PKCS10CertificationRequest pkcs10req = CryptUtil.generatePKCS10CertificateRequest(Base64.decode(strbuf.toString()));
		KeyPair keyPair = CryptUtil.generateKeyPair("RSA","512","BC");
		X509Certificate rootCa = CryptUtil.generateSelfSignedCertificate(keyPair,"E=TESTUSER@MAIL.EXAMPLE,cn=\u5f20\u4e09","0".getBytes(),"SHA1WithRSAEncryption","512","BC");
		CryptUtil.generateKeyPair("RSA","512","BC");
		// The key pair that self-signed the root also signs here, so the user certificate is
		// issued under rootCa; serial "1" and 365 are passed as given.
		X509Certificate userCert = CryptUtil.generateX509Certificate("cn=testuser, c=CN",pkcs10req,rootCa, keyPair.getPrivate(),"1",365,"BC");
		System.out.println(new String(Base64.encode(userCert.getEncoded())));
	}
}
