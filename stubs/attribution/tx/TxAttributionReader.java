/*
 * Answers an empty id for any context.
 */
package attribution.tx;

import android.content.Context;

/**
 * Stand-in for an ad platform's attribution-id reader, which no registry serves. Without that
 * ad platform in the app there is no id, so it answers "" and the SDK leaves the id out.
 */
public final class TxAttributionReader {
    private TxAttributionReader() {
    }

    public static String getAttributionId(Context context) {
        return "";
    }
}
