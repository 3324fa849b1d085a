package kotlin.collections.unsigned;

/**
 * Stand-in for the kotlin-stdlib part of the same name, whose methods carry names that Java
 * cannot call: only the eight that UArraysKt hands on to. Unsigned arrays arrive as the signed
 * primitive arrays that hold them.
 */
public class UArraysKt___UArraysKt {

    /** Element-wise equality; two nulls are equal. */
    public static boolean contentEquals_FGO6Aew(short[] array, short[] other) {
        return java.util.Arrays.equals(array, other);
    }

    /** Element-wise equality; two nulls are equal. */
    public static boolean contentEquals_KJPZfPQ(int[] array, int[] other) {
        return java.util.Arrays.equals(array, other);
    }

    /** Element-wise equality; two nulls are equal. */
    public static boolean contentEquals_kV0jMPg(byte[] array, byte[] other) {
        return java.util.Arrays.equals(array, other);
    }

    /** Element-wise equality; two nulls are equal. */
    public static boolean contentEquals_lec5QzE(long[] array, long[] other) {
        return java.util.Arrays.equals(array, other);
    }

    /** The bytes printed as unsigned values, "[1, 255]"; "null" for null. */
    public static String contentToString_2csIQuQ(byte[] array) {
        if (array == null) {
            return "null";
        }
        long[] values = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            values[i] = array[i] & 0xFFL;
        }
        return java.util.Arrays.toString(values);
    }

    /** The ints printed as unsigned values; "null" for null. */
    public static String contentToString_XUkPCBk(int[] array) {
        if (array == null) {
            return "null";
        }
        long[] values = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            values[i] = array[i] & 0xFFFFFFFFL;
        }
        return java.util.Arrays.toString(values);
    }

    /** The shorts printed as unsigned values; "null" for null. */
    public static String contentToString_d_6D3K8(short[] array) {
        if (array == null) {
            return "null";
        }
        long[] values = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            values[i] = array[i] & 0xFFFFL;
        }
        return java.util.Arrays.toString(values);
    }

    /** The longs printed as unsigned values; "null" for null. */
    public static String contentToString_uLth9ew(long[] array) {
        if (array == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < array.length; i++) {
            text.append(i == 0 ? "" : ", ").append(Long.toUnsignedString(array[i]));
        }
        return text.append(']').toString();
    }
}
