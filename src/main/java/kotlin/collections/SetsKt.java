/*
 * Provides static set helpers that forward unchanged to three classes. SetsKt__SetsJVMKt takes the
 * builders and the single-element setOf. SetsKt___SetsKt, with three underscores, takes plus and
 * minus. SetsKt__SetsKt takes the rest. The private constructor blocks instantiation.
 */
package kotlin.collections;

import androidx.annotation.NonNull;

import java.util.Set;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;

public final class SetsKt
{
  @NonNull
  @PublishedApi
  @SinceKotlin(version = "1.3")
  public static Set build(@NonNull Set set) {
    return SetsKt__SetsJVMKt.build(set);
  }
  

  @NonNull
  @PublishedApi
  @SinceKotlin(version = "1.3")
  public static Set createSetBuilder()
  {
    return SetsKt__SetsJVMKt.createSetBuilder();
  }
  
  @NonNull
  @PublishedApi
  @SinceKotlin(version = "1.3")
  public static Set createSetBuilder(int capacity) {
    return SetsKt__SetsJVMKt.createSetBuilder(capacity);
  }
  


  @NonNull
  public static Set emptySet()
  {
    return SetsKt__SetsKt.emptySet();
  }
  
  @NonNull
  public static Set mutableSetOf(@NonNull Object... elements) {
    return SetsKt__SetsKt.mutableSetOf(elements);
  }
  
  @NonNull
  public static Set plus(@NonNull Set set, @NonNull Iterable iterable) {
    return SetsKt___SetsKt.plus(set, iterable);
  }

  /**
   * The parts call these back on this facade, so they stand here too.
   */
  @NonNull
  public static Set plus(@NonNull Set set, Object element) {
    return SetsKt___SetsKt.plus(set, element);
  }

  /**
   * minus and the element overload of plus take Object, so any type compiles, and a null element
   * is passed straight through.
   */
  @NonNull
  public static Set minus(@NonNull Set set, Object element) {
    return SetsKt___SetsKt.minus(set, element);
  }

  @NonNull
  public static Set optimizeReadOnlySet(@NonNull Set set) {
    return SetsKt__SetsKt.optimizeReadOnlySet(set);
  }
  








  private SetsKt() {}
  








  /**
   * A single element goes to the JVM-specific class, while the vararg overload below goes to
   * SetsKt__SetsKt.
   */
  @NonNull
  public static Set setOf(Object element)
  {
    return SetsKt__SetsJVMKt.setOf(element);
  }
  
  @NonNull
  public static Set setOf(@NonNull Object... elements) {
    return SetsKt__SetsKt.setOf(elements);
  }
}
