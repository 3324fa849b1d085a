/*
 * Calls the Kotlin standard library's map, set and unsigned-array helpers from Java through
 * MapsKt, SetsKt, CollectionsKt and UArraysKt. Maps are used as raw types, so values compare as
 * boxed Integers and Strings.
 */
package kotlin.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.collections.unsigned.UArraysKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KotlinHelpersTest {

    @Test
    public void mapsBuildAndFailOnMissingKeys() {
        Map map = MapsKt.mapOf(new Pair<>("a", 1), new Pair<>("b", 2));
        // plus returns a map in which the later pair wins, giving 3 for b, while map itself still
        // answers 1 for a below.
        assertEquals(3, MapsKt.plus(map, new Pair<>("b", 3)).get("b"));
        assertEquals(1, MapsKt.getValue(map, "a"));
        try {
            MapsKt.getValue(map, "z");
            throw new AssertionError("missing key accepted");
        } catch (NoSuchElementException expected) {
            // a missing key fails unless withDefault supplies a value
        }
        assertEquals("z!", MapsKt.getValue(MapsKt.withDefault(map, key -> key + "!"), "z"));
        // When withDefaultMutable wraps a map that already has a default, getValue uses the outer
        // default 2.
        Map twice = MapsKt.withDefaultMutable(MapsKt.withDefaultMutable(new HashMap<>(), key -> 1), key -> 2);
        assertEquals(2, MapsKt.getValue(twice, "z"));
    }

    @Test
    public void setsJoin() {
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), SetsKt.plus(SetsKt.setOf(1, 2), Arrays.asList(2, 3)));
        assertTrue(SetsKt.emptySet().isEmpty());
        // toSet takes an Iterable, here a lambda, and drops the repeated 1.
        assertEquals(SetsKt.setOf(1, 2), CollectionsKt.toSet(() -> Arrays.asList(1, 2, 1).iterator()));
        // The Object casts select the single-element plus and minus rather than the collection
        // overloads.
        assertEquals(SetsKt.setOf(1, 2), SetsKt.plus(SetsKt.setOf(1), (Object) 2));
        assertEquals(SetsKt.setOf(1), SetsKt.minus(SetsKt.setOf(1, 2), (Object) 2));
    }

    @Test
    public void unsignedArraysCompareAndPrintUnsigned() {
        // Each signed value prints as unsigned: byte -1 is 255, short -1 is 65535 (2^16 - 1), int
        // -1 is 2^32 - 1 and long -1 is 2^64 - 1.
        assertEquals("[1, 255]", UArraysKt.contentToString_2csIQuQ(new byte[] {1, -1}));
        assertEquals("[65535]", UArraysKt.contentToString_d_6D3K8(new short[] {-1}));
        assertEquals("[4294967295]", UArraysKt.contentToString_XUkPCBk(new int[] {-1}));
        assertEquals("[18446744073709551615]", UArraysKt.contentToString_uLth9ew(new long[] {-1L}));
        // A null array prints as "null", two nulls are equal, and null never equals a non-null
        // array.
        assertEquals("null", UArraysKt.contentToString_2csIQuQ(null));
        assertTrue(UArraysKt.contentEquals_KJPZfPQ(null, null));
        assertFalse(UArraysKt.contentEquals_lec5QzE(new long[] {1}, null));
        assertTrue(UArraysKt.contentEquals_kV0jMPg(new byte[] {1, 2}, new byte[] {1, 2}));
        assertFalse(UArraysKt.contentEquals_FGO6Aew(new short[] {1}, new short[] {2}));
    }
}
