package cfca.sadk.util;

import cfca.sadk.org.bouncycastle.util.encoders.Base64Kit;

/**
 * Base64工具
 *
 *
 * @see Base64Kit
 */
public final class Base64 extends Base64Kit {
}
