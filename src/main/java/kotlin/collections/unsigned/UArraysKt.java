package kotlin.collections.unsigned;

import annotations.NonNull2;
import annotations.Nullable2;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.SinceKotlin;

/**
 * A static entry point for unsigned array helpers. Each method passes its arguments straight to
 * UArraysKt___UArraysKt and returns that result.
 */
public final class UArraysKt
  extends UArraysKt___UArraysKt
{
  /**
   * Arrays arrive as signed primitive arrays. The annotations allow null for either argument, so
   * null handling is left to the delegate.
   */
  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  public static boolean contentEquals_FGO6Aew(@Nullable2 short[] array, @Nullable2 short[] other)
  {
    return UArraysKt___UArraysKt.contentEquals_FGO6Aew(array, other);
  }
  

  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  public static boolean contentEquals_KJPZfPQ(@Nullable2 int[] array, @Nullable2 int[] other)
  {
    return UArraysKt___UArraysKt.contentEquals_KJPZfPQ(array, other);
  }
  

  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  public static boolean contentEquals_kV0jMPg(@Nullable2 byte[] array, @Nullable2 byte[] other)
  {
    return UArraysKt___UArraysKt.contentEquals_kV0jMPg(array, other);
  }
  
  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  public static boolean contentEquals_lec5QzE(@Nullable2 long[] array, @Nullable2 long[] other) {
    return UArraysKt___UArraysKt.contentEquals_lec5QzE(array, other);
  }
  
  /**
   * Every contentToString variant is declared to return non-null text, even when the array is
   * null.
   */
  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  @NonNull2
  public static String contentToString_2csIQuQ(@Nullable2 byte[] array) {
    return UArraysKt___UArraysKt.contentToString_2csIQuQ(array);
  }
  

  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  @NonNull2
  public static String contentToString_XUkPCBk(@Nullable2 int[] array)
  {
    return UArraysKt___UArraysKt.contentToString_XUkPCBk(array);
  }
  
  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  @NonNull2
  public static String contentToString_d_6D3K8(@Nullable2 short[] array) {
    return UArraysKt___UArraysKt.contentToString_d_6D3K8(array);
  }
  

  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  @NonNull2
  public static String contentToString_uLth9ew(@Nullable2 long[] array)
  {
    return UArraysKt___UArraysKt.contentToString_uLth9ew(array);
  }
  

















  private UArraysKt() {}
}
