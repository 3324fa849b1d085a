/*
 * Hands matching to Commons IO's FilenameUtils after turning a Sensitivity into an IOCase.
 */
package fileutil;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

/**
 * Matches names against wildcards: {@code *} stands for any run of characters, {@code ?} for
 * exactly one.
 */
public final class WildcardMatcher {

    private WildcardMatcher() {}

    /**
     * Checks whether the name matches the wildcard under the given case rule. A null name matches
     * only a null wildcard.
     */
    public static boolean matches(final String name, final String wildcard, final Sensitivity sensitivity) {
        // Only INSENSITIVE ignores case; SENSITIVE and null both compare exactly. Example: "a.TXT"
        // matches "*.txt" only under INSENSITIVE.
        final IOCase ioCase = sensitivity == Sensitivity.INSENSITIVE ? IOCase.INSENSITIVE : IOCase.SENSITIVE;
        return FilenameUtils.wildcardMatch(name, wildcard, ioCase);
    }
}
