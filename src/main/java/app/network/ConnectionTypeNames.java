package app.network;

import com.netease.lava.nertc.impl.RtcConnectionType;

/**
 * Helper class that converts numeric connection type values to human readable names.
 */
public final class ConnectionTypeNames {
    /**
     * Not referenced by the lookup below; any value that is not listed there still maps to
     * "Unknown:<n>".
     */
    private static final int INTERNAL_CONNECTION_UNKNOWN = RtcConnectionType.CONNECTION_UNKNOWN;

    /**
     * Returns a string representation of the given connection type.
     *
     * @param connectionType Engine connection type integer
     * @return Human readable connection type name
     */
    public static String getConnectionTypeName(int connectionType) {
        // This is the default for any value that matches no branch, e.g. 99 gives "Unknown:99". If
        // two engine constants ever share a value, the earlier branch wins.
        String typeName = "Unknown:" + connectionType;
        if (connectionType == RtcConnectionType.CONNECTION_ETHERNET) {
            typeName = "ETHERNET";
        } else if (connectionType == RtcConnectionType.CONNECTION_WIFI) {
            typeName = "WIFI";
        } else if (connectionType == RtcConnectionType.CONNECTION_4G) {
            typeName = "4G";
        } else if (connectionType == RtcConnectionType.CONNECTION_3G) {
            typeName = "3G";
        } else if (connectionType == RtcConnectionType.CONNECTION_2G) {
            typeName = "2G";
        } else if (connectionType == RtcConnectionType.CONNECTION_BLUETOOTH) {
            typeName = "BLUETOOTH";
        } else if (connectionType == RtcConnectionType.CONNECTION_5G) {
            typeName = "5G";
        } else if (connectionType == RtcConnectionType.CONNECTION_NONE) {
            typeName = "NONE";
        } else if (connectionType == RtcConnectionType.CONNECTION_UNKNOWN_CELLULAR) {
            typeName = "UNKNOWN_CELLULAR";
        } else if (connectionType == RtcConnectionType.CONNECTION_VPN) {
            typeName = "VPN";
        }
        return typeName;
    }
}
