/*
 * JUnit 4 tests for SM2CrtUtil's SM2 certificate, PKCS#10 and PFX helpers, used alongside SM2
 * keys, Base64 and CryptUtil. Each test builds or loads keys and calls one helper. It then parses
 * the output again with the imported X509Cert or PKCS10CertificationRequest classes and prints
 * Base64 forms and verification results. Tests fail only through assertNotNull or the Assert.fail
 * in a catch block, so printed verify results are never asserted. The class has no fields, so
 * setUp's root certificate stays in locals and nothing is shared with the tests.
 */
package com.lanvelix.baselib.crypto.util;

import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.org.bouncycastle.pkcs.PKCS10CertificationRequest;
import cfca.sadk.x509.certificate.X509Cert;
import cfca.sadk.x509.certificate.X509CertVerifier;

import com.lanvelix.baselib.crypto.algorithm.SM2;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SM2CrtUtilTest {

	/**
	 * Runs before every test and builds a self-signed root certificate: issuer and subject are
	 * both CN=SAMPLEROOT, it is signed with the key pair whose public key it carries, and its
	 * serial is 0.
	 */
	@Before
	public void setUp() throws Exception {
		// 生成根密钥对
		KeyPair rootKeyPair = SM2.generateKeyPair();
		PublicKey rootPK = rootKeyPair.getPublic();
		PrivateKey rootPRK = rootKeyPair.getPrivate();
		BigInteger rootserial = BigInteger.valueOf(0);
		Date begindate = new Date(System.currentTimeMillis());
		// The L suffix makes the product long: 365 * 86,400,000 = 31,536,000,000 ms, far above
		// Integer.MAX_VALUE (2,147,483,647), so int arithmetic would wrap.
		Date enddate = new Date(System.currentTimeMillis() + Integer.valueOf(365)
		        .intValue() * (24 * 3600 * 1000L));
		try
		{
			byte[] rootCrt = SM2CrtUtil.generateSM2Certificate(
					 "CN=SAMPLEROOT","CN=SAMPLEROOT", rootPK,
					rootPRK, "sm3WithSM2Encryption", rootserial
							.toString(), begindate, enddate);
			

			// Parsing through CryptUtil into a JDK X509Certificate and re-encoding checks that the
			// generated DER bytes are readable by that path too.
			System.out.println("ROOT CRT:["
					+ new String(Base64.encode(CryptUtil.generateX509Certificate(rootCrt).getEncoded()))
					+ "]");
			System.out.println("ROOT PRK:[" + SM2.getPrivateKey(rootKeyPair)
					+ "]");

			X509Cert cert = new X509Cert(rootCrt);
			// Because the certificate is self-signed, its signature is checked against its own
			// public key; the boolean is only printed.
			System.out.println(cert.verify(rootPK));		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Failing here makes setUp throw, so JUnit reports the test that follows as failed
			// instead of running it on a broken root.
			Assert.fail(e.toString());
		}
	}

	@Test
	public void testGenerateSM2Certificate() {
		System.out.println("-----testGenerateSM2Certificate begin-----");
		
		BigInteger serialNumber = BigInteger.valueOf(1);
		Date begindate = new Date(System.currentTimeMillis());
		Date enddate = new Date(System.currentTimeMillis() + Integer.valueOf(365)
		        .intValue() * (24 * 3600 * 1000L));
		try
		{
			// 生成设备密钥对
			KeyPair rootKeyPair = SM2.generateKeyPair();
			// These casts throw ClassCastException unless SM2.generateKeyPair returns the
			// library's SM2 key types; the catch below turns that into a test failure.
			SM2PublicKey rootPK = (SM2PublicKey) rootKeyPair.getPublic();
			SM2PrivateKey rootPRK = (SM2PrivateKey) rootKeyPair.getPrivate();
			// The issuer name says SAMPLEROOT, but the signing key is the new pair whose public
			// key also goes into the certificate, so only that public key can verify it.
			byte[] crt = SM2CrtUtil.generateSM2Certificate(
					"CN=SAMPLEROOT", "CN=SAMPLEUSER, C=CN", rootPK,
					rootPRK, "sm3WithSM2Encryption", serialNumber
							.toString(), begindate, enddate);
			
			Assert.assertNotNull(crt);
			
			System.out.println("USER CRT:["
					+ new String(Base64.encode(CryptUtil.generateX509Certificate(crt).getEncoded()))
					+ "]");
			System.out.println("USER PRK:[" + SM2.getPrivateKey(rootKeyPair)
					+ "]");
			
			// Both the new certificate and a fixed Base64 certificate are registered as trust
			// anchors before validateCertSign is called on each.
			X509CertVerifier.updateTrustCertsMap(new X509Cert(crt));
			X509CertVerifier.updateTrustCertsMap(new X509Cert(Base64.decode("MIICNDCCAdegAwIBAgIFIAAAAAUwDAYIKoEcz1UBg3UFADBGMQswCQYDVQQGEwJDTjEZMBcGA1UECgwQQ0ZDQSBURVNUIFNNMiBDQTEcMBoGA1UEAwwTQ0ZDQSBDUyBURVNUIFNNMiBDQTAeFw0xMjA4MjkwNTQ4NDdaFw0zMjA4MjQwNTQ4NDdaMF0xCzAJBgNVBAYTAkNOMTAwLgYDVQQKDCdDaGluYSBGaW5hbmNpYWwgQ2VydGlmaWNhdGlvbiBBdXRob3JpdHkxHDAaBgNVBAMME0NGQ0EgVEVTVCBTTTIgT0NBMTEwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAAQvWbHjCuJBSiMawiQ0vXiSyW/2fCKqyJWkQs5lq7OCGttxw2U9go1gpk4K9fAgipT1BjTZ3jB6oqqj8kxw2woRo4GYMIGVMB8GA1UdIwQYMBaAFLXYkG9c8Ngz0mO9frLDjcZPEnphMAwGA1UdEwQFMAMBAf8wOAYDVR0fBDEwLzAtoCugKYYnaHR0cDovLzIxMC43NC40MS44Ny9yY2FzbTIvU00yL2NybDEuY3JsMAsGA1UdDwQEAwIB/jAdBgNVHQ4EFgQUvqZ+TT18j6BV5sEvCS4sIEOzQn8wDAYIKoEcz1UBg3UFAANJADBGAiEAtbZOmDrGmk/QrMuo9f82XyCEPNHUIe6KaUZSqHDYytkCIQDWn/5V+MJQ8VA5sAiJB4JC9fWTi5/FBI5XJNJcIN5uwA==".getBytes())));
			System.out.println("XXX:"+X509CertVerifier.validateCertSign(new X509Cert(crt)));
			
			System.out.println("XXX2:"+X509CertVerifier.validateCertSign(new X509Cert(Base64.decode("MIIDRzCCAuqgAwIBAgIFIAMpRAcwDAYIKoEcz1UBg3UFADBdMQswCQYDVQQGEwJDTjEwMC4GA1UECgwnQ2hpbmEgRmluYW5jaWFsIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MRwwGgYDVQQDDBNDRkNBIFRFU1QgU00yIE9DQTExMB4XDTE1MDEwNDAzMTcwNVoXDTE1MDQwNDAzMTcwNVowczELMAkGA1UEBhMCY24xFTATBgNVBAoMDENGQ0EgVEVTVCBDQTENMAsGA1UECwwEVEVTVDEUMBIGA1UECwwLRW50ZXJwcmlzZXMxKDAmBgNVBAMMHzA0MUAzMjAxNTAxMDRAMjAxNTAxMDRAMDAwMDAwMDEwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAASs2HxUE91i1BAv2bk/jbA/bmhbuLzwmoGosCOeUod8ekuYJcJuxfdBf6UcWqxj7GFsCe1nSuhb1HpjoDBMIb+lo4IBfTCCAXkwHwYDVR0jBBgwFoAUvqZ+TT18j6BV5sEvCS4sIEOzQn8wSAYDVR0gBEEwPzA9BghggRyG7yoBAjAxMC8GCCsGAQUFBwIBFiNodHRwOi8vd3d3LmNmY2EuY29tLmNuL3VzL3VzLTE1Lmh0bTCBygYDVR0fBIHCMIG/MIGNoIGKoIGHhoGEbGRhcDovLzIxMC43NC40MS4xODA6Mzg5L2NuPWNybDgyMyxvdT1TTTIsT1U9Q1JMLE89Q0ZDQSBURVNUIENBLEM9Q04/Y2VydGlmaWNhdGVSZXZvY2F0aW9uTGlzdD9iYXNlP29iamVjdGNsYXNzPWNSTERpc3RyaWJ1dGlvblBvaW50MC2gK6AphidodHRwOi8vMjEwLjc0LjQyLjMvT0NBMTEvU00yL2NybDgyMy5jcmwwCwYDVR0PBAQDAgPIMB0GA1UdDgQWBBRowMdheYbWOKvja2dFdiYcCbqGQzATBgNVHSUEDDAKBggrBgEFBQcDAjAMBggqgRzPVQGDdQUAA0kAMEYCIQCj+XTUme1qXr+ih+fmolhg7y6Ra5DZyg98Z96dvssS2gIhAKHXDCjlVHWl6di4JonZq1eL64yrzRvc/a1s9gXTgK64".getBytes()))));
			// Verifies with the same public key placed in the certificate, which matches the key
			// pair used for signing above.
			System.out.println("YYY:"+new X509Cert(crt).verify((SM2PublicKey) rootKeyPair.getPublic()));			
			
			// Reads the subject public key back through the JDK certificate view, so its encoding
			// can be compared by eye with other outputs.
			X509Certificate  ptu=CryptUtil.generateX509Certificate(crt);
			String ppp=new String(Base64.encode(ptu.getPublicKey().getEncoded()));
			System.out.println("---XXX-:"+ppp);
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		System.out.println("-----testGenerateSM2Certificate end-----");
					
	}

	@Test
	public void testSaveToSM2PFX() {
		System.out.println("-----testSaveToSM2PFX begin-----");
		byte[] pfx = null;
		try
		{
			String oldpwd="0szpu2eVceV6mwRl";
			char[] oldpassWord = oldpwd.toCharArray();	
			// The PFX is stored as Base64 text, so the string's bytes are decoded before
			// SM2CrtUtil reads the key and certificate with the given password.
			byte[] oldderSource=Base64.decode("MIIBqQIBATBHBgoqgRzPVQYBBAIBBgcqgRzPVQFoBDDYZYevXcRP6RU3rFFfUYSbBMpZjQcV0cpYBIay3E4xf+fXisWD7MfeSA1IsCXpvmQwggFZBgoqgRzPVQYBBAIBBIIBSTCCAUUwgfGgAwIBAgIBADAMBggqgRzPVQGDdQUAMC0xDzANBgNVBAMMBlNFUlZFUjENMAsGA1UECwwEQ05DQjELMAkGA1UEBhMCQ04wIBcNMTQxMjIxMDkxNzE0WhgPMjExNDExMjcwOTE3MTRaMC0xDzANBgNVBAMMBlNFUlZFUjENMAsGA1UECwwEQ05DQjELMAkGA1UEBhMCQ04wWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAAQ5UuQ6/jsryJna4gEA1TQuBHHaFLLIbuqUuIrHOzBeAJI2jf9G8hD7CV0YsLUIBYwL2FlBLBweac+kjgstktgLMAwGCCqBHM9VAYN1BQADQQAme3TCxmML8CfyaU1cooIrEnquqf/8kq95TJrEh7UGuAzvc2MGb4lgAiOLeX3eNpbDx26B2hlzyqQCgWZyw+u5".getBytes());
				
			PrivateKey prk=SM2CrtUtil.getPrivatekeyFromSM2PFX(oldderSource,oldpassWord);
			byte[] cert=SM2CrtUtil.getCertFromSM2PFX(oldderSource,oldpassWord);	

			// The Base64 text of the extracted certificate is handed to the one-argument
			// generateSM2Certificate, and its result is packaged with the extracted private key.
			String alias = new String(Base64.encode(cert));
			String pwd="0szpu2eVceV6mwRl";

			pfx =SM2CrtUtil.saveToSM2PFX(SM2CrtUtil.generateSM2Certificate(alias),prk,pwd);
			
		}
		catch (Exception e)
		{
			// Exceptions are only printed here; the failure shows up instead at the assertNotNull
			// below because pfx stays null.
			e.printStackTrace();
		}
		Assert.assertNotNull(pfx);
		System.out.println("testSaveToSM2PFX:" + new String(Base64.encode(pfx)));
		System.out.println("-----testSaveToSM2PFX end-----");
	}
		
	@Test
	public void testGetCertFromSM2Pfx() {
		System.out.println("-----testGetCertFromSM2Pfx begin-----");
		
		try
		{
			String ppp="MIICMAIBATBHBgoqgRzPVQYBBAIBBgcqgRzPVQFoBDB0vnnhR0gsAqT4Uieo84OJ0EV76ea/FvatojLQKofjlQkaRn8SKWAgMLI3IOLnXsMwggHgBgoqgRzPVQYBBAIBBIIB0DCCAcwwggFxoAMCAQICBSAAAACSMAwGCCqBHM9VAYN1BQAwITELMAkGA1UEBhMCQ04xEjAQBgNVBAoMCUNGQ0EgT0NBNjAeFw0xMjExMTkwMjE5NDlaFw0xMzAyMjcwMjE5NDlaMGYxCzAJBgNVBAYTAmNuMRswGQYDVQQKDBJDRkNBIE9wZXJhdGlvbiBDQTIxEDAOBgNVBAsMB0JPQy1UUEMxFDASBgNVBAsMC0luZGl2aWR1YWwyMRIwEAYDVQQDDAlyc2FmZjAwMTEwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAAT7sUFLTK4wBDrSnr1q8dwMhr+ws+Lfda9VFNid0J4YYQL0pSikQRPYw+U+/ckrZTe0loRLORr9FAMD9XztA2KGo08wTTAfBgNVHSMEGDAWgBQAkArr76OKEQ0Wwlgl7Q4nkO0YJzALBgNVHQ8EBAMCBsAwHQYDVR0OBBYEFIzMC06btck4k+a3q5jmwdQiohxWMAwGCCqBHM9VAYN1BQADRwAwRAIgF9pesommXwnUg0RCBNQDE9nqdkrVqWd2bBh8wpo+E/kCID5xx7sN61oqaol2T0EvG08U/kPV6QdAws3zWFQmiTw2";				
			byte[] derSource = ppp.getBytes();
			String pfxpwd="12";
			char[] passWord = pfxpwd.toCharArray();		
			
			// The Base64 text is decoded before the PFX is parsed; a wrong password or malformed
			// input throws and ends in Assert.fail.
			byte[] cert = SM2CrtUtil.getCertFromSM2PFX(Base64.decode(derSource),passWord);
			
			Assert.assertNotNull(cert);
			
			System.out.println("证书使用者:" + (new X509Cert(cert).getSubject()));
			System.out.println("证书签发者:" + (new X509Cert(cert).getIssuer()));
			System.out.println("签名算法:" + (new X509Cert(cert).getSignatureAlgName()));
			// Checks the signature against the certificate's own public key; this prints true only
			// when the certificate is self-signed, and nothing asserts it.
			System.out.println("签名有效性:" + (new X509Cert(cert).verify(new X509Cert(cert).getPublicKey())));
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		System.out.println("-----testGetCertFromSM2Pfx end-----");
	}
		
	@Test
	public void testGenerateSM2PKCS10Request() {
		System.out.println("-----testGenerateSM2PKCS10Request begin-----");
		byte[] pkcs10 = null;
		try {
			KeyPair deviceKeyPair = SM2.generateKeyPair();
			pkcs10 = SM2CrtUtil.generateSM2PKCS10Request(deviceKeyPair,
					"CN=0101A0000001,C=CN");
			
		    // generateSM2PKCS10Request returns Base64 text, so it is decoded before being parsed
		    // as a PKCS#10 request.
		    System.out.println(new PKCS10CertificationRequest(Base64.decode(pkcs10)).getSignatureAlgorithm().getAlgorithm().toString());
		    PKCS10CertificationRequest sm2request=new PKCS10CertificationRequest(Base64.decode(pkcs10));
		    System.out.println(sm2request.getSubject().toString());
		    System.out.println(sm2request.getSignatureAlgorithm().getAlgorithm().getId());
		    System.out.println(new String(Base64.encode(sm2request.getSubjectPublicKeyInfo().getEncoded())));		    
		    System.out.println(new String(Base64.encode(deviceKeyPair.getPublic().getEncoded())));
		    
		    // The result is discarded; the call only has to parse the request's full encoded
		    // SubjectPublicKeyInfo without throwing.
		    SM2.generatePublicKey(sm2request.getSubjectPublicKeyInfo().getEncoded());
		    
			Date begindate = new Date(System.currentTimeMillis());
			Date enddate = new Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
			
			// A 17-character timestamp from year to millisecond, used both as the serial-number
			// string and as the UID attribute.
			String UID = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
			
			String subject=sm2request.getSubject().toString();
			String issuer = "CN=CA";
			// Takes the CN value from the request subject. For "CN=0101A0000001,C=CN", the CN
			// index is 0, the value starts at 3 and the next comma is at 15, giving
			// "0101A0000001". If no comma follows CN, indexOf returns -1 and substring throws.
			String gdname = "C=CN,OU=CITICBANK,CN="+subject.substring(subject.indexOf("CN=") + 3, subject.indexOf(",", subject.indexOf("CN=")))+",UID="+UID;
			// Issues a certificate for the request's key but signs it with the device's own
			// private key under issuer CN=CA. The public key is rebuilt from the raw key bits, not
			// the full SubjectPublicKeyInfo, and the private key goes through its Base64 string
			// form and back.
			byte[] crt = SM2CrtUtil.generateSM2Certificate(issuer, gdname,
						SM2.generatePublicKey(sm2request.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()), 
						SM2.generatePrivateKey(Base64.decode(SM2.getPrivateKey(deviceKeyPair).getBytes())),
						"sm3WithSM2Encryption", UID, begindate, enddate);
			
			
			X509Certificate  ptu=CryptUtil.generateX509Certificate(crt);
			String ppp=new String(Base64.encode(ptu.getPublicKey().getEncoded()));
			// Prints the public key in four forms (from the certificate, from the key pair, and
			// the request's full and raw encodings) so the conversions can be compared.
			System.out.println("公钥2:"+ppp);
			System.out.println("公钥3:"+SM2.getPublicKey(deviceKeyPair));
			System.out.println("公钥4:"+new String(Base64.encode(sm2request.getSubjectPublicKeyInfo().getEncoded())));
			System.out.println("公钥5:"+new String(Base64.encode(sm2request.getSubjectPublicKeyInfo().getPublicKeyData().getBytes())));
			
			
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		Assert.assertNotNull(pkcs10);
		// pkcs10 already holds Base64 text bytes, so it prints directly as a String.
		System.out.println("testGenerateSM2PKCS10Request:" + new String(pkcs10));
		System.out.println("-----testGenerateSM2PKCS10Request end-----");
	}

	@Test
	public void testGetPrivatekeyFromSM2PFX()   {
		System.out.println("-----testGetPrivatekeyFromSM2PFX begin-----");
		byte[] privateKey = null;
		try
		{
			String ppp="MIICMAIBATBHBgoqgRzPVQYBBAIBBgcqgRzPVQFoBDB0vnnhR0gsAqT4Uieo84OJ0EV76ea/FvatojLQKofjlQkaRn8SKWAgMLI3IOLnXsMwggHgBgoqgRzPVQYBBAIBBIIB0DCCAcwwggFxoAMCAQICBSAAAACSMAwGCCqBHM9VAYN1BQAwITELMAkGA1UEBhMCQ04xEjAQBgNVBAoMCUNGQ0EgT0NBNjAeFw0xMjExMTkwMjE5NDlaFw0xMzAyMjcwMjE5NDlaMGYxCzAJBgNVBAYTAmNuMRswGQYDVQQKDBJDRkNBIE9wZXJhdGlvbiBDQTIxEDAOBgNVBAsMB0JPQy1UUEMxFDASBgNVBAsMC0luZGl2aWR1YWwyMRIwEAYDVQQDDAlyc2FmZjAwMTEwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAAT7sUFLTK4wBDrSnr1q8dwMhr+ws+Lfda9VFNid0J4YYQL0pSikQRPYw+U+/ckrZTe0loRLORr9FAMD9XztA2KGo08wTTAfBgNVHSMEGDAWgBQAkArr76OKEQ0Wwlgl7Q4nkO0YJzALBgNVHQ8EBAMCBsAwHQYDVR0OBBYEFIzMC06btck4k+a3q5jmwdQiohxWMAwGCCqBHM9VAYN1BQADRwAwRAIgF9pesommXwnUg0RCBNQDE9nqdkrVqWd2bBh8wpo+E/kCID5xx7sN61oqaol2T0EvG08U/kPV6QdAws3zWFQmiTw2";		
			byte[] derSource = ppp.getBytes();
			String pfxpwd="1";
			char[] passWord = pfxpwd.toCharArray();		
			
			// This reads the same Base64 PFX text as testGetCertFromSM2Pfx but with a different
			// password string; a failure leaves privateKey null.
			PrivateKey prk = SM2CrtUtil.getPrivatekeyFromSM2PFX(Base64.decode(derSource),passWord);
			
			
			System.out.println("ALG:" + prk.getAlgorithm());
			
			privateKey = Base64.encode(prk.getEncoded());
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Exceptions above are only printed, so this assertion is what fails the test when the key
		// could not be extracted.
		Assert.assertNotNull(privateKey);
		System.out.println("testGetPrivatekeyFromSM2PFX:" + new String(privateKey));
		System.out.println("-----testGetPrivatekeyFromSM2PFX end-----");
			
	}
		
}
