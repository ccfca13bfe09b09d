/*
 * Computes an MQV-style elliptic-curve key agreement on SM2 domain parameters from one party's
 * static and ephemeral private keys and the peer's static and ephemeral public keys. init stores
 * the private side. calculateMqvAgreement then combines those keys with the peer's public keys
 * into a scalar and a point, and returns the affine, non-infinite result. calculateAgreement and
 * getAgreementBytes pack a point's X and Y into fixed-width halves sized by getFieldSize. Every
 * instance method reads what init stored, so init must come first.
 */
package cfca.sadk.org.bouncycastle.crypto.agreement;

import cfca.sadk.org.bouncycastle.crypto.BasicAgreement;
import cfca.sadk.org.bouncycastle.crypto.CipherParameters;
import cfca.sadk.org.bouncycastle.crypto.params.ECDomainParameters;
import cfca.sadk.org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import cfca.sadk.org.bouncycastle.crypto.params.ECPublicKeyParameters;
import cfca.sadk.org.bouncycastle.crypto.params.MQVPrivateParameters;
import cfca.sadk.org.bouncycastle.crypto.params.MQVPublicParameters;
import cfca.sadk.org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import cfca.sadk.org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import cfca.sadk.org.bouncycastle.jcajce.provider.asymmetric.sm.SM2Params;
import cfca.sadk.org.bouncycastle.jcajce.provider.config.ProviderConfiguration;
import cfca.sadk.org.bouncycastle.jce.provider.BouncyCastleProvider;
import cfca.sadk.org.bouncycastle.jce.spec.ECParameterSpec;
import cfca.sadk.org.bouncycastle.jce.spec.MQVPrivateKeySpec;
import cfca.sadk.org.bouncycastle.jce.spec.MQVPublicKeySpec;
import cfca.sadk.org.bouncycastle.math.ec.ECAlgorithms;
import cfca.sadk.org.bouncycastle.math.ec.ECConstants;
import cfca.sadk.org.bouncycastle.math.ec.ECPoint;
import cfca.sadk.org.bouncycastle.math.ec.FixedPointCombMultiplier;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;

public final class SM2MQVBasicAgreement implements BasicAgreement
{
    /**
     * Private side of the exchange. Only init sets it, and every other instance method reads it.
     * It stays null until init runs, and each later init replaces it.
     */
    MQVPrivateParameters privParams;

    public SM2MQVBasicAgreement()
    {
    }

    /**
     * The cast throws ClassCastException for any other parameter type. The reference is stored as
     * given, with no validation.
     */
    public void init(CipherParameters key)
    {
        this.privParams = (MQVPrivateParameters)key;
    }

    /**
     * Byte length of one field element, taken from the static private key's curve and rounded up:
     * a 256-bit field gives (256+7)/8 = 32, and a 521-bit field gives 66.
     */
    public int getFieldSize()
    {
        return (privParams.getStaticPrivateKey().getParameters().getCurve().getFieldSize() + 7) / 8;
    }

    /**
     * Returns X||Y as a non-negative integer, with each coordinate left-padded to getFieldSize
     * bytes. The signum 1 stops a set top bit from making it negative, but leading zero bytes of X
     * are not kept in the integer.
     */
    public BigInteger calculateAgreement(CipherParameters pubKey)
    {
        int fieldSize = getFieldSize();
        ECPoint p = calculateMqvAgreement(pubKey);
        int xLen = fieldSize*2;
        byte[] xVal = new byte[xLen];
        // toByteArray gives minimal two's-complement bytes, so the length can differ from
        // fieldSize. It is one byte longer when the top bit is set, and shorter when X has leading
        // zero bytes.
        byte[] xEnc = p.getXCoord().toBigInteger().toByteArray();
        if(xEnc.length == fieldSize)
        {
            System.arraycopy(xEnc, 0, xVal, 0, xEnc.length);
        } else
        {
            // 去掉符号补零字节后右对齐
            int offset = xEnc[0] == 0 ? 1 : 0;
            // Example with fieldSize 32: a 33-byte encoding starting with 0 gives offset 1 and len
            // 32, and is copied to index 0. A 31-byte encoding gives offset 0 and len 31, and
            // lands at index 1, leaving one zero pad byte.
            int len = xEnc.length - offset;
            // A value that still needs more than fieldSize bytes after the sign byte is dropped
            // cannot fit its half. It is rejected, not truncated.
            if(len > fieldSize)
                throw new IllegalArgumentException("standard length exceeded for value");
            System.arraycopy(xEnc, offset, xVal, fieldSize - len, len);
        }
        byte[] yVal = p.getYCoord().toBigInteger().toByteArray();
        if(yVal.length == fieldSize)
        {
            System.arraycopy(yVal, 0, xVal, fieldSize, yVal.length);
        } else
        {
            // Y follows the same alignment but is right-aligned to end at xLen, so each coordinate
            // fills exactly fieldSize bytes.
            int offset = yVal[0] == 0 ? 1 : 0;
            int len = yVal.length - offset;
            if(len > fieldSize)
                throw new IllegalArgumentException("standard length exceeded for value");
            System.arraycopy(yVal, offset, xVal, xLen - len, len);
        }
        return new BigInteger(1, xVal);
    }

    /**
     * 将协商点编码为定长的 X||Y
     * @param p 协商点
     * @return 协商点编码
     */
    public final byte[] getAgreementBytes(ECPoint p)
    {
        // The packing matches calculateAgreement, but the raw 2*fieldSize array is returned, so
        // leading zeros are kept. fieldSize comes from the stored private key, so init must
        // precede this call even though the point is passed in.
        int fieldSize = getFieldSize();
        int xLen = fieldSize*2;
        byte[] xVal = new byte[xLen];
        byte[] xEnc = p.getXCoord().toBigInteger().toByteArray();
        if(xEnc.length == fieldSize)
        {
            System.arraycopy(xEnc, 0, xVal, 0, xEnc.length);
        } else
        {
            // 去掉符号补零字节后右对齐
            int offset = xEnc[0] == 0 ? 1 : 0;
            int len = xEnc.length - offset;
            if(len > fieldSize)
                throw new IllegalArgumentException("standard length exceeded for value");
            System.arraycopy(xEnc, offset, xVal, fieldSize - len, len);
        }
        byte[] yVal = p.getYCoord().toBigInteger().toByteArray();
        if(yVal.length == fieldSize)
        {
            System.arraycopy(yVal, 0, xVal, fieldSize, yVal.length);
        } else
        {
            int offset = yVal[0] == 0 ? 1 : 0;
            int len = yVal.length - offset;
            if(len > fieldSize)
                throw new IllegalArgumentException("standard length exceeded for value");
            System.arraycopy(yVal, offset, xVal, xLen - len, len);
        }
        return xVal;
    }

    /**
     * Passes the stored keys and the peer's static and ephemeral public keys to the private
     * overload. It then normalizes the result so callers can read affine X and Y directly, and
     * rejects the point at infinity with IllegalStateException.
     */
    public ECPoint calculateMqvAgreement(CipherParameters pubKey)
    {
        MQVPublicParameters pub = (MQVPublicParameters)pubKey;
        ECPrivateKeyParameters staticPrivateKey = privParams.getStaticPrivateKey();

        ECPoint agreement = calculateMqvAgreement(staticPrivateKey.getParameters(), staticPrivateKey,
            privParams.getEphemeralPrivateKey(), privParams.getEphemeralPublicKey(),
            pub.getStaticPublicKey(), pub.getEphemeralPublicKey());

        ECPoint k1 = agreement.normalize();
        if(k1.isInfinity())
            throw new IllegalStateException("Infinity is not a valid agreement value for MQV");
        else
            return k1;
    }

    /**
     * d1U and d2U are the own static and ephemeral private keys, and e1U is the own ephemeral
     * public key. q1V and e2V are the peer's static and ephemeral public keys. The result is
     * [h*s](Q1 + [exp2]E2), where s = d1U + exp1*d2U mod n.
     */
    private ECPoint calculateMqvAgreement(ECDomainParameters parameters,
                                          ECPrivateKeyParameters d1U, ECPrivateKeyParameters d2U, ECPublicKeyParameters e1U,
                                          ECPublicKeyParameters q1V, ECPublicKeyParameters e2V)
    {
        BigInteger n = parameters.getN();

        // When no own ephemeral public key is given, it is recomputed as G times the ephemeral
        // private scalar. Only its X coordinate is used below.
        ECPoint e1 = e1U == null ? parameters.getG().multiply(d2U.getD()) : e1U.getQ();
        // Importing onto the domain curve lets points from another curve instance be combined.
        // normalizeAll then makes all three affine in one batch, so getXCoord returns affine X.
        ECPoint[] tempPublicPoints = {ECAlgorithms.importPoint(parameters.getCurve(), e1),
                                      ECAlgorithms.importPoint(parameters.getCurve(), q1V.getQ()),
                                      ECAlgorithms.importPoint(parameters.getCurve(), e2V.getQ())
                                      };
        parameters.getCurve().normalizeAll(tempPublicPoints);

        ECPoint ePrime = tempPublicPoints[0];
        ECPoint q1Prime = tempPublicPoints[1];
        ECPoint e2Prime = tempPublicPoints[2];
        
        // e is ceil(bitLength(n)/2) - 1. For a 256-bit n, (256+1)/2 - 1 = 127, so pow2e is 2^127.
        int e = (n.bitLength() + 1) / 2 - 1;
		BigInteger pow2e = ECConstants.ONE.shiftLeft(e);
		// exp1 is 2^e plus the low e bits of the own ephemeral X, with pow2e minus one as the
		// mask. Since X is non-negative, exp1 always lies in [2^e, 2^(e+1)).
		BigInteger exp1 = pow2e.add(ePrime.getXCoord().toBigInteger().and(pow2e.subtract(SM2Params.ONE)));
		// Reducing mod n keeps s in [0, n).
		BigInteger s = d1U.getD().add(exp1.multiply(d2U.getD())).mod(n);
		// exp2 applies the same truncation to the peer's ephemeral X. The peer's ephemeral point
		// scaled by exp2 is added to its static point, and that sum is multiplied by the cofactor
		// times s.
		BigInteger exp2 = pow2e.add(e2Prime.getXCoord().toBigInteger().and(pow2e.subtract(SM2Params.ONE)));
		// [h*s](Q1 + [exp2]E2)
		return new FixedPointCombMultiplier().multiply(q1Prime.add(e2Prime.multiply(exp2)), parameters.getH().multiply(s));
    }
    
    /**
     * Builds parties A and B from fixed hex values on SM2Params.sm2dhtest and lets each compute
     * the agreement against the other's public parameters. It prints both points and whether each
     * equals the expected point. It then runs A's side through a JCA KeyAgreement named SM2 and
     * prints the generated secret.
     */
    public static void testParams() throws Exception {
		ECParameterSpec ecParameterSpec = SM2Params.sm2dhtest;
		// Converts the JCE spec into the domain parameters shared by every key below.
		ECDomainParameters parameters = new ECDomainParameters(ecParameterSpec.getCurve(), ecParameterSpec.getG(), ecParameterSpec.getN(), ecParameterSpec.getH());
		
		BigInteger staticPrivA = SM2Params.fromHex("6FCBA2EF 9AE0AB90 2BC3BDE3 FF915D44 BA4CC78F 88E2F8E7 F8996D3B 8CCEEDEE");
		BigInteger staticPubAx = SM2Params.fromHex("3099093B F3C137D8 FCBBCDF4 A2AE50F3 B0F216C3 122D7942 5FE03A45 DBFE1655");
		BigInteger staticPubAy = SM2Params.fromHex("3DF79E8D AC1CF0EC BAA2F2B4 9D51A4B3 87F2EFAF 48233908 6A27A8E0 5BAED98B");
		ECPoint staticPubA = ecParameterSpec.getCurve().createPoint(staticPubAx, staticPubAy);
		
		BigInteger ephemPrivA = SM2Params.fromHex("83A2C9C8 B96E5AF7 0BD480B4 72409A9A 327257F1 EBB73F5B 073354B2 48668563");
		BigInteger ephemPubAx = SM2Params.fromHex("6CB56338 16F4DD56 0B1DEC45 8310CBCC 6856C095 05324A6D 23150C40 8F162BF0");
		BigInteger ephemPubAy = SM2Params.fromHex("0D6FCF62 F1036C0A 1B6DACCF 57399223 A65F7D7B F2D9637E 5BBBEB85 7961BF1A");
		ECPoint ephemPubA = ecParameterSpec.getCurve().createPoint(ephemPubAx, ephemPubAy);
		
		
		BigInteger staticPrivB = SM2Params.fromHex("5E35D7D3 F3C54DBA C72E6181 9E730B01 9A84208C A3A35E4C 2E353DFC CB2A3B53");
		BigInteger staticPubBx = SM2Params.fromHex("245493D4 46C38D8C C0F11837 4690E7DF 633A8A4B FB3329B5 ECE604B2 B4F37F43");
		BigInteger staticPubBy = SM2Params.fromHex("53C0869F 4B9E1777 3DE68FEC 45E14904 E0DEA45B F6CECF99 18C85EA0 47C60A4C");
		ECPoint staticPubB = ecParameterSpec.getCurve().createPoint(staticPubBx, staticPubBy);
        
		BigInteger ephemPrivB = SM2Params.fromHex("33FE2194 0342161C 55619C4A 0C060293 D543C80A F19748CE 176D8347 7DE71C80");
		BigInteger ephemPubBx = SM2Params.fromHex("1799B2A2 C7782953 00D9A232 5C686129 B8F2B533 7B3DCF45 14E8BBC1 9D900EE5");
		BigInteger ephemPubBy = SM2Params.fromHex("54C9288C 82733EFD F7808AE7 F27D0E73 2F7C73A7 D9AC98B7 D8740A91 D0DB3CF4");
		ECPoint ephemPubB = ecParameterSpec.getCurve().createPoint(ephemPubBx, ephemPubBy);
        
		BigInteger agreementX = SM2Params.fromHex("47C82653 4DC2F6F1 FBF28728 DD658F21 E174F481 79ACEF29 00F8B7F5 66E40905");
		BigInteger agreementY = SM2Params.fromHex("2AF86EFE 732CF12A D0E09A1F 2556CC65 0D9CCCE3 E249866B BB5C6846 A4C4A295");
		ECPoint agreementPoint = ecParameterSpec.getCurve().createPoint(agreementX, agreementY);

		ECPrivateKeyParameters staticPrivateKeyA  = new ECPrivateKeyParameters(staticPrivA,  parameters);
		ECPublicKeyParameters staticPublicKeyA = new ECPublicKeyParameters(staticPubA, parameters);

        ECPrivateKeyParameters ephemPrivKeyA = new ECPrivateKeyParameters(ephemPrivA, parameters);
        ECPublicKeyParameters ephemPublicKeyA = new ECPublicKeyParameters(ephemPubA, parameters);

        
        ECPrivateKeyParameters staticPrivateKeyB  = new ECPrivateKeyParameters(staticPrivB,  parameters);
		ECPublicKeyParameters staticPublicKeyB = new ECPublicKeyParameters(staticPubB, parameters);
        
        ECPrivateKeyParameters ephemPrivKeyB = new ECPrivateKeyParameters(ephemPrivB, parameters);
        ECPublicKeyParameters ephemPublicKeyB = new ECPublicKeyParameters(ephemPubB, parameters);
        
        // Each private set pairs a party's static and ephemeral private keys with its own
        // ephemeral public key, so the private overload does not recompute that point.
        MQVPrivateParameters p1 = new MQVPrivateParameters(staticPrivateKeyA, ephemPrivKeyA, ephemPublicKeyA);
        MQVPrivateParameters p2 = new MQVPrivateParameters(staticPrivateKeyB, ephemPrivKeyB, ephemPublicKeyB);

        // Each public set is what the other party receives: A combines with q2, and B with q1.
        MQVPublicParameters q1 = new MQVPublicParameters(staticPublicKeyA, ephemPublicKeyA);
        MQVPublicParameters q2 = new MQVPublicParameters(staticPublicKeyB, ephemPublicKeyB);
        
        
		SM2MQVBasicAgreement e1 = new SM2MQVBasicAgreement();
		e1.init(p1);
		ECPoint v1 = e1.calculateMqvAgreement(q2);
        
		System.err.println(v1.getXCoord().toBigInteger().toString(16));
		System.err.println(v1.getYCoord().toBigInteger().toString(16));
		
		SM2MQVBasicAgreement e2 = new SM2MQVBasicAgreement();
		e2.init(p2);
		ECPoint v2 = e2.calculateMqvAgreement(q1);
		
		System.err.println(v2.getXCoord().toBigInteger().toString(16));
		System.err.println(v2.getYCoord().toBigInteger().toString(16));
		
		// Prints true for each side whose computed point matches the expected point. Two true
		// lines mean both parties derived the same point.
		System.err.println(agreementPoint.equals(v1));
		System.err.println(agreementPoint.equals(v2));
		
		
		// The A and B keys are wrapped as BCECPrivateKey and BCECPublicKey under the name SM2 so
		// they can go into the MQV key specs.
		ProviderConfiguration CONFIGURATION = BouncyCastleProvider.CONFIGURATION;
		MQVPrivateKeySpec privateKeyA2 = new MQVPrivateKeySpec(new BCECPrivateKey("SM2", staticPrivateKeyA, CONFIGURATION), new BCECPrivateKey("SM2", ephemPrivKeyA, CONFIGURATION), new BCECPublicKey("SM2", ephemPublicKeyA, CONFIGURATION));
		MQVPublicKeySpec publicKeyB2 = new MQVPublicKeySpec(new BCECPublicKey("SM2", staticPublicKeyB, CONFIGURATION), new BCECPublicKey("SM2", ephemPublicKeyB, CONFIGURATION));

		// A's side goes through the JCA: init with the MQV private spec, one final doPhase with
		// B's public spec, then generateSecret for TlsPremasterSecret. Which implementation serves
		// SM2 depends on the registered providers.
		KeyAgreement instance2 = KeyAgreement.getInstance("SM2");
		instance2.init(privateKeyA2, (SecureRandom)null);
		instance2.doPhase(publicKeyB2, true);
		SecretKey secretKey = instance2.generateSecret("TlsPremasterSecret");
		System.err.println(secretKey);
	}
}
