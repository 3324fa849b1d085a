/*
 * Exposure modes paired with their string names, with lookup from a string and conversion back to
 * one.
 */
package camera.features;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum ExposureMode {
    auto("auto"),
    locked("locked");

    public final String strValue;

    ExposureMode(String strValue) {
        this.strValue = strValue;
    }

    @Nullable
    public static ExposureMode fromString(@NonNull final String mode) {
        for (ExposureMode e : values()) {
            // The match is exact and case-sensitive, so "Auto" matches no constant and the method
            // returns null.
            if (e.strValue.equals(mode)) {
                return e;
            }
        }

        return null;
    }

    public static ExposureMode[] getAll() {
        return new ExposureMode[] {auto, locked};
    }

    @NonNull
    @Override
    public String toString() {
        return strValue;
    }
}
