package cfca.sadk.system.global;

/**
 * Whether SM2 signatures hash the signer's Z value before the message (default: yes).
 */
public final class SM2ContextConfig {

    private static volatile boolean useZValue = true;

    private SM2ContextConfig() {
    }

    public static void setUseZValue(boolean use) {
        useZValue = use;
    }

    public static boolean isUseZValue() {
        return useZValue;
    }
}
