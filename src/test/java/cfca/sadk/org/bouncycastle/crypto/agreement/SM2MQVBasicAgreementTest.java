/*
 * Runs SM2 MQV agreement for two parties on the example curve parameters. Each party starts with
 * its own static and ephemeral private keys and its ephemeral public point. It then computes the
 * agreement from the other party's static and ephemeral public points. Both results must equal the
 * example's shared point, and the BigInteger form of the agreement must not be zero.
 */
package cfca.sadk.org.bouncycastle.crypto.agreement;

import cfca.sadk.org.bouncycastle.crypto.params.ECDomainParameters;
import cfca.sadk.org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import cfca.sadk.org.bouncycastle.crypto.params.ECPublicKeyParameters;
import cfca.sadk.org.bouncycastle.crypto.params.MQVPrivateParameters;
import cfca.sadk.org.bouncycastle.crypto.params.MQVPublicParameters;
import cfca.sadk.org.bouncycastle.jcajce.provider.asymmetric.sm.SM2Params;
import cfca.sadk.org.bouncycastle.jce.spec.ECParameterSpec;
import cfca.sadk.org.bouncycastle.math.ec.ECPoint;

import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** SM2 MQV key agreement on the key exchange example of GM/T 0003.5: both parties reach its shared point. */
public class SM2MQVBasicAgreementTest {

    private static final ECParameterSpec SPEC = SM2Params.sm2dhtest;
    /**
     * The domain is built from the spec's curve, generator, order and cofactor, and every key
     * parameter below shares it.
     */
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(SPEC.getCurve(), SPEC.getG(), SPEC.getN(), SPEC.getH());

    private static ECPoint point(String x, String y) {
        // Each coordinate is given as space-grouped hex and parsed by SM2Params.fromHex.
        return SPEC.getCurve().createPoint(SM2Params.fromHex(x), SM2Params.fromHex(y));
    }

    /**
     * A party's private side is its static key, its ephemeral key and the public point of that
     * ephemeral key.
     */
    private static MQVPrivateParameters own(String staticKey, String ephemeralKey, ECPoint ephemeralPoint) {
        return new MQVPrivateParameters(new ECPrivateKeyParameters(SM2Params.fromHex(staticKey), DOMAIN),
                new ECPrivateKeyParameters(SM2Params.fromHex(ephemeralKey), DOMAIN), new ECPublicKeyParameters(ephemeralPoint, DOMAIN));
    }

    @Test
    public void bothPartiesReachTheExamplePoint() {
        ECPoint staticA = point("3099093B F3C137D8 FCBBCDF4 A2AE50F3 B0F216C3 122D7942 5FE03A45 DBFE1655",
                "3DF79E8D AC1CF0EC BAA2F2B4 9D51A4B3 87F2EFAF 48233908 6A27A8E0 5BAED98B");
        ECPoint ephemA = point("6CB56338 16F4DD56 0B1DEC45 8310CBCC 6856C095 05324A6D 23150C40 8F162BF0",
                "0D6FCF62 F1036C0A 1B6DACCF 57399223 A65F7D7B F2D9637E 5BBBEB85 7961BF1A");
        ECPoint staticB = point("245493D4 46C38D8C C0F11837 4690E7DF 633A8A4B FB3329B5 ECE604B2 B4F37F43",
                "53C0869F 4B9E1777 3DE68FEC 45E14904 E0DEA45B F6CECF99 18C85EA0 47C60A4C");
        ECPoint ephemB = point("1799B2A2 C7782953 00D9A232 5C686129 B8F2B533 7B3DCF45 14E8BBC1 9D900EE5",
                "54C9288C 82733EFD F7808AE7 F27D0E73 2F7C73A7 D9AC98B7 D8740A91 D0DB3CF4");
        ECPoint expected = point("47C82653 4DC2F6F1 FBF28728 DD658F21 E174F481 79ACEF29 00F8B7F5 66E40905",
                "2AF86EFE 732CF12A D0E09A1F 2556CC65 0D9CCCE3 E249866B BB5C6846 A4C4A295");

        SM2MQVBasicAgreement a = new SM2MQVBasicAgreement();
        a.init(own("6FCBA2EF 9AE0AB90 2BC3BDE3 FF915D44 BA4CC78F 88E2F8E7 F8996D3B 8CCEEDEE",
                "83A2C9C8 B96E5AF7 0BD480B4 72409A9A 327257F1 EBB73F5B 073354B2 48668563", ephemA));
        SM2MQVBasicAgreement b = new SM2MQVBasicAgreement();
        b.init(own("5E35D7D3 F3C54DBA C72E6181 9E730B01 9A84208C A3A35E4C 2E353DFC CB2A3B53",
                "33FE2194 0342161C 55619C4A 0C060293 D543C80A F19748CE 176D8347 7DE71C80", ephemB));

        // Each party passes in the other party's static and ephemeral public points, never its
        // own.
        ECPoint va = a.calculateMqvAgreement(new MQVPublicParameters(new ECPublicKeyParameters(staticB, DOMAIN), new ECPublicKeyParameters(ephemB, DOMAIN)));
        ECPoint vb = b.calculateMqvAgreement(new MQVPublicParameters(new ECPublicKeyParameters(staticA, DOMAIN), new ECPublicKeyParameters(ephemA, DOMAIN)));
        // The results are normalized before comparison because the computed points need not be in
        // affine form, while the expected point is built from affine coordinates.
        assertEquals(expected, va.normalize());
        assertEquals(expected, vb.normalize());
        // The same inputs given to calculateAgreement return a BigInteger, and the test checks
        // only that it is not zero.
        BigInteger agreed = a.calculateAgreement(new MQVPublicParameters(new ECPublicKeyParameters(staticB, DOMAIN), new ECPublicKeyParameters(ephemB, DOMAIN)));
        assertNotEquals(BigInteger.ZERO, agreed);
    }
}
