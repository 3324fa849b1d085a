/*
 * Checks that ConnectionTypeNames.getConnectionTypeName gives each known RtcConnectionType
 * constant its fixed name, and that CONNECTION_UNKNOWN and an unlisted number both fall back to
 * "Unknown:" plus the number.
 */
package app.network;

import static org.junit.Assert.assertEquals;

import com.netease.lava.nertc.impl.RtcConnectionType;

import org.junit.Test;

public class ConnectionTypeNamesTest {

    @Test
    public void namesEachConnectionType() {
        // Parallel to names: entry i of types must map to entry i of names.
        int[] types = {RtcConnectionType.CONNECTION_ETHERNET, RtcConnectionType.CONNECTION_WIFI,
                RtcConnectionType.CONNECTION_4G, RtcConnectionType.CONNECTION_3G, RtcConnectionType.CONNECTION_2G,
                RtcConnectionType.CONNECTION_BLUETOOTH, RtcConnectionType.CONNECTION_5G,
                RtcConnectionType.CONNECTION_NONE, RtcConnectionType.CONNECTION_UNKNOWN_CELLULAR,
                RtcConnectionType.CONNECTION_VPN};
        String[] names = {"ETHERNET", "WIFI", "4G", "3G", "2G", "BLUETOOTH", "5G", "NONE", "UNKNOWN_CELLULAR", "VPN"};
        for (int i = 0; i < types.length; i++) {
            assertEquals(names[i], ConnectionTypeNames.getConnectionTypeName(types[i]));
        }
        // CONNECTION_UNKNOWN has no name of its own and takes the same fallback as any unlisted
        // value.
        assertEquals("Unknown:" + RtcConnectionType.CONNECTION_UNKNOWN,
                ConnectionTypeNames.getConnectionTypeName(RtcConnectionType.CONNECTION_UNKNOWN));
        // 99 is just a value outside the list, giving "Unknown:99".
        assertEquals("Unknown:99", ConnectionTypeNames.getConnectionTypeName(99));
    }
}
