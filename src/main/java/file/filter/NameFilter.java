package file.filter;

import java.io.File;
import java.io.Serializable;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import fileutil.Sensitivity;
import fileutil.WildcardMatcher;

import builder.AbstractBuilder;

import file.PathUtil;

/**
 * Filters files by matching their names against wildcards.
 *
 * @see AbstractBuilder
 */
public class NameFilter extends AbstractFileFilter implements Serializable {

    /**
     * Mutable builder. Wildcards stay null until set, so get() throws NullPointerException if no
     * wildcards were given.
     */
    public static class WildcardBuilder extends AbstractBuilder<NameFilter, WildcardBuilder> {

        public String[] wildcards;
        public Sensitivity sensitivity = Sensitivity.SENSITIVE;

        @Override
        public NameFilter get() {
            return new NameFilter(sensitivity, wildcards);
        }

        public WildcardBuilder withSensitivity(final Sensitivity sensitivity) {
            // Uses SENSITIVE as the fallback, the same one the constructor applies.
            this.sensitivity = Sensitivity.withDefault(sensitivity, Sensitivity.SENSITIVE);
            return this;
        }

        public WildcardBuilder withWildcardList(final List<String> wildcardList) {
            // toWildcards only null-checks and returns its argument, so the cast gets back the
            // same List. A null list throws before toArray.
            return withWildcards(((List<String>) toWildcards(wildcardList)).toArray(EMPTY_STRINGS));
        }

        public WildcardBuilder withWildcards(final String... wildcards) {
            // The array is stored without copying; the NameFilter constructor clones it when get()
            // runs.
            this.wildcards = (String[]) toWildcards(wildcards);
            return this;
        }

    }

    /**
     * Required for the de-serialize.
     */
    private static final long serialVersionUID = -7426486598995782105L;

    /**
     * Creates a new instance of NameFilter with a list of wildcards to compare against.
     *
     * @param wildcard the list of wildcards to compare against
     * @param sensitivity what case sensitivity rule to use
     * @deprecated Use {@link #builder()}.
     */
    @Deprecated
    public NameFilter(final List<String> wildcard, final Sensitivity sensitivity) {
        // The null check runs before toArray, so a null list fails with the "wildcards" message.
        this(sensitivity, requireWildcards(wildcard).toArray(EMPTY_STRINGS));
    }

    /**
     * Creates a new instance of NameFilter with a list of wildcards to compare against.
     *
     * @param wildcard the list of wildcards to compare against
     * @deprecated Use {@link #builder()}.
     */
    @Deprecated
    public NameFilter(final List<String> wildcard) {
        this(wildcard, Sensitivity.SENSITIVE);
    }

    /**
     * Creates a new instance of NameFilter with a wildcard string to compare against.
     *
     * @param wildcard the wildcard string to compare against
     * @param sensitivity what case sensitivity rule to use
     * @deprecated Use {@link #builder()}.
     */
    @Deprecated
    public NameFilter(final String wildcard, final Sensitivity sensitivity) {
        // Varargs wraps the single wildcard in a one-element array, so a null wildcard passes the
        // null check as an array element.
        this(sensitivity, wildcard);
    }

    /**
     * Creates a new instance of NameFilter with a single wildcard to compare against.
     *
     * @param wildcard the wildcard to compare against
     * @deprecated Use {@link #builder()}.
     */
    @Deprecated
    public NameFilter(final String wildcard) {
        // requireWildcards returns its argument, which lets the check run inside the this(...)
        // call, where no statement may come first.
        this(Sensitivity.SENSITIVE, requireWildcards(wildcard));
    }

    /**
     * Creates a new instance of NameFilter with an array of wildcards to compare against.
     *
     * @param wildcard the array of wildcards to compare against
     * @param sensitivity what case sensitivity rule to use
     * @deprecated Use {@link #builder()}.
     */
    @Deprecated
    public NameFilter(final String[] wildcard, final Sensitivity sensitivity) {
        this(sensitivity, requireWildcards(wildcard));
    }

    /**
     * Creates a new instance of NameFilter with an array of wildcards to compare against.
     *
     * @param wildcards the array of wildcards to compare against
     * @deprecated Use {@link #builder()}.
     */
    @Deprecated
    public NameFilter(final String... wildcards) {
        // Passing Sensitivity as the first argument picks the private constructor, not this one,
        // so there is no recursion.
        this(Sensitivity.SENSITIVE, wildcards);
    }

    public static Object toWildcards(final Object wildcards) {
        // Only a null check: the argument comes back unchanged, whether it is an array or a list.
        return requireWildcards(wildcards);
    }

    /**
     * Constructs a new instance.
     *
     * @param sensitivity what case sensitivity rule to use.
     * @param wildcards the array of wildcards to compare against.
     */
    private NameFilter(final Sensitivity sensitivity, final String... wildcards) {
        // Clone to ensure that later changes to wildcards are not reflected in this object
        this.wildcards = requireWildcards(wildcards).clone();
        this.sensitivity = Sensitivity.withDefault(sensitivity, Sensitivity.SENSITIVE);
    }

    public static WildcardBuilder builder() {
        return new WildcardBuilder();
    }

    /**
     * Checks to see if the name matches.
     *
     * @param dir the File directory (ignored)
     * @param name the file name
     * @return true if the file name matches
     */
    @Override
    public boolean accept(final File dir, final String name) {
        return matchesName(name);
    }

    /**
     * Checks to see if the file name matches.
     *
     * @param file the File to check
     * @return true if the file name matches
     */
    @Override
    public boolean accept(final File file) {
        // A null file throws NullPointerException; this filter does not treat null as a match.
        return matchesName(file.getName());
    }

    /**
     * Checks to see if the name of the path matches.
     *
     * @param path the path to check
     * @return the visit result for whether the file name matches
     */
    @Override
    public FileVisitResult visit(final Path path, final BasicFileAttributes attrs) {
        // Attributes are ignored; the match uses the name that PathUtil.getFileName extracts.
        return visitResult(matchesName(PathUtil.getFileName(path)));
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append("(");
        appendWildcards(wildcards, builder);
        builder.append(")");
        return builder.toString();
    }

    /**
     * The wildcards that will be used to match file names.
     */
    public final String[] wildcards;

    /**
     * Whether the comparison is case sensitive or not.
     */
    public final Sensitivity sensitivity;

    /**
     * Requires that the wildcards are not {@code null}.
     *
     * <p>
     * Behaves as if wrapped in a {@code Objects.requireNonNull(Object)} call.
     * </p>
     *
     * @param wildcards
     *            the wildcards to check
     * @return {@code wildcards}
     * @throws NullPointerException if {@code wildcards} is {@code null}
     */
    public static <T> T requireWildcards(final T wildcards) {
        return Objects.requireNonNull(wildcards, "wildcards");
    }

    /**
     * Checks to see if the name matches.
     *
     * @param name the name to check.
     * @return true if the file name matches.
     */
    public final boolean matchesName(final String name) {
        // True if any wildcard matches; an empty wildcard array never matches any name.
        return Stream.of(wildcards).anyMatch(s -> matchesWildcard(name, s));
    }

    /**
     * Checks if a given string matches a given wildcard.
     *
     * @param string the string to check.
     * @param wildcard the wildcard.
     * @return true if the string matches the wildcard.
     */
    private boolean matchesWildcard(final String string, final String wildcard) {
        return WildcardMatcher.matches(string, wildcard, sensitivity);
    }
}
