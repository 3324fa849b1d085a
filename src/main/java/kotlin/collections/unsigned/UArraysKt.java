/*
 * Redeclares eight static array helpers, each forwarding its array arguments unchanged to the
 * same-named method of the superclass UArraysKt___UArraysKt. Four compare two arrays and return a
 * boolean, and four render one array as a String, with one of each for byte, short, int and long
 * storage.
 */
package kotlin.collections.unsigned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.SinceKotlin;

/**
 * These statics share names and parameters with the superclass methods, so they hide them, and
 * calls through UArraysKt resolve here before forwarding.
 */
public final class UArraysKt
  extends UArraysKt___UArraysKt
{
  /**
   * Both arrays are marked Nullable and are passed on without a null check, so null handling is
   * left to the superclass.
   */
  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  public static boolean contentEquals_FGO6Aew(@Nullable short[] array, @Nullable short[] other)
  {
    return UArraysKt___UArraysKt.contentEquals_FGO6Aew(array, other);
  }
  

  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  public static boolean contentEquals_KJPZfPQ(@Nullable int[] array, @Nullable int[] other)
  {
    return UArraysKt___UArraysKt.contentEquals_KJPZfPQ(array, other);
  }
  

  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  public static boolean contentEquals_kV0jMPg(@Nullable byte[] array, @Nullable byte[] other)
  {
    return UArraysKt___UArraysKt.contentEquals_kV0jMPg(array, other);
  }
  
  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  public static boolean contentEquals_lec5QzE(@Nullable long[] array, @Nullable long[] other) {
    return UArraysKt___UArraysKt.contentEquals_lec5QzE(array, other);
  }
  
  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  @NonNull
  public static String contentToString_2csIQuQ(@Nullable byte[] array) {
    return UArraysKt___UArraysKt.contentToString_2csIQuQ(array);
  }
  

  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  @NonNull
  public static String contentToString_XUkPCBk(@Nullable int[] array)
  {
    return UArraysKt___UArraysKt.contentToString_XUkPCBk(array);
  }
  
  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  @NonNull
  public static String contentToString_d_6D3K8(@Nullable short[] array) {
    return UArraysKt___UArraysKt.contentToString_d_6D3K8(array);
  }
  

  @ExperimentalUnsignedTypes
  @SinceKotlin(version="1.4")
  @NonNull
  public static String contentToString_uLth9ew(@Nullable long[] array)
  {
    return UArraysKt___UArraysKt.contentToString_uLth9ew(array);
  }
  

















  /**
   * The private constructor stops instantiation even though the class extends
   * UArraysKt___UArraysKt.
   */
  private UArraysKt() {}
}
