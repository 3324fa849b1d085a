package cpu.abi;

/**
 * Checks whether the given ABI string names a supported ABI.
 *
 * - x86_64 or arm64-v8a -> supported.
 * - armeabi-v7a, armeabi or anything else -> not supported (return false).
 */
public final class AbiChecker {
    /**
     * Matches by substring, so any string containing x86_64 or arm64-v8a is accepted. A null abi
     * throws NullPointerException.
     */
    public static boolean isSupportedAbi(String abi) {

        if (abi.contains("x86_64")) {
            return true;
        } else if (abi.contains("arm64-v8a")) {
            return true;
        } else if (abi.contains("armeabi-v7a")) {
            return false;
        } else if (abi.contains("armeabi")) {
            return false;
        } else {
            return false;
        }
    }
}
