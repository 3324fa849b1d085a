package kotlin.collections;

import annotations.NonNull2;

import java.util.Set;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;

/**
 * A static entry point that passes each call unchanged to the SetsKt__ classes. The private
 * constructor prevents instances.
 */
public final class SetsKt
{
  @NonNull2
  @PublishedApi
  @SinceKotlin(version = "1.3")
  public static Set build(@NonNull2 Set set) {
    return SetsKt__SetsJVMKt.build(set);
  }
  

  @NonNull2
  @PublishedApi
  @SinceKotlin(version = "1.3")
  public static Set createSetBuilder()
  {
    return SetsKt__SetsJVMKt.createSetBuilder();
  }
  
  @NonNull2
  @PublishedApi
  @SinceKotlin(version = "1.3")
  public static Set createSetBuilder(int capacity) {
    return SetsKt__SetsJVMKt.createSetBuilder(capacity);
  }
  


  @NonNull2
  public static Set emptySet()
  {
    return SetsKt__SetsKt.emptySet();
  }
  
  @NonNull2
  public static Set mutableSetOf(@NonNull2 Object... elements) {
    return SetsKt__SetsKt.mutableSetOf(elements);
  }
  
  @NonNull2
  public static Set plus(@NonNull2 Set set, @NonNull2 Iterable iterable) {
    return SetsKt___SetsKt.plus(set, iterable);
  }

  /**
   * The parts call these back on this facade, so they stand here too.
   */
  @NonNull2
  public static Set plus(@NonNull2 Set set, Object element) {
    return SetsKt___SetsKt.plus(set, element);
  }

  @NonNull2
  public static Set minus(@NonNull2 Set set, Object element) {
    return SetsKt___SetsKt.minus(set, element);
  }

  @NonNull2
  public static Set optimizeReadOnlySet(@NonNull2 Set set) {
    return SetsKt__SetsKt.optimizeReadOnlySet(set);
  }
  








  private SetsKt() {}
  








  /**
   * Kept apart from the varargs overload, so a single-element call builds no argument array.
   */
  @NonNull2
  public static Set setOf(Object element)
  {
    return SetsKt__SetsJVMKt.setOf(element);
  }
  
  @NonNull2
  public static Set setOf(@NonNull2 Object... elements) {
    return SetsKt__SetsKt.setOf(elements);
  }
}
