package cfca.sadk.system;

/**
 * Compatibility switches: whether an SM2 signature made without the Z value (SM3 over the message alone)
 * is accepted when the Z-value check fails.
 */
public final class CompatibleAlgorithm {

    private static volatile boolean compatibleSM2WithoutZ = false;

    private CompatibleAlgorithm() {
    }

    public static void setCompatibleSM2WithoutZ(boolean compatible) {
        compatibleSM2WithoutZ = compatible;
    }

    public static boolean isCompatibleSM2WithoutZ() {
        return compatibleSM2WithoutZ;
    }
}
