package kotlin.collections;

import annotations.NonNull2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import kotlin.Pair;
import kotlin.PublishedApi;
import kotlin.SinceKotlin;
import kotlin.jvm.JvmName;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * A static entry point that passes every call unchanged to the MapsKt__ classes. It keeps no
 * state, and the private constructor blocks instances.
 */
public final class MapsKt
{
  /**
   * Finishes a builder map made by createMapBuilder.
   */
  @NonNull2
  @PublishedApi
  @SinceKotlin(version = "1.3")
  public static Map build(@NonNull2 Map map) {
    return MapsKt__MapsJVMKt.build(map);
  }
  

  @NonNull2
  @PublishedApi
  @SinceKotlin(version = "1.3")
  public static Map createMapBuilder()
  {
    return MapsKt__MapsJVMKt.createMapBuilder();
  }
  
  @NonNull2
  @PublishedApi
  @SinceKotlin(version = "1.3")
  public static Map createMapBuilder(int capacity) {
    return MapsKt__MapsJVMKt.createMapBuilder(capacity);
  }
  


  @NonNull2
  public static Map emptyMap()
  {
    return MapsKt__MapsKt.emptyMap();
  }
  
  @PublishedApi
  @JvmName(name = "getOrImplicitDefaultNullable")
  public static Object getOrImplicitDefaultNullable(@NonNull2 Map map, Object object) {
    return MapsKt__MapWithDefaultKt.getOrImplicitDefaultNullable(map, object);
  }
  
  /**
   * Unlike Map.get, this fails on a missing key instead of returning null, unless a withDefault
   * wrapper supplies a value.
   */
  @SinceKotlin(version = "1.1")
  public static Object getValue(@NonNull2 Map map, Object object) {
    return MapsKt__MapsKt.getValue(map, object);
  }
  


  /**
   * Turns an expected entry count into an initial hash-table capacity that leaves room for the
   * load factor.
   */
  @PublishedApi
  public static int mapCapacity(int expectedSize)
  {
    return MapsKt__MapsJVMKt.mapCapacity(expectedSize);
  }
  
  @NonNull2
  public static Map mapOf(@NonNull2 Pair pair) {
    return MapsKt__MapsJVMKt.mapOf(pair);
  }
  
  @NonNull2
  public static Map mapOf(@NonNull2 Pair... pairs) {
    return MapsKt__MapsKt.mapOf(pairs);
  }
  
  @NonNull2
  public static Map mutableMapOf(@NonNull2 Pair... pairs) {
    return MapsKt__MapsKt.mutableMapOf(pairs);
  }
  

  @NonNull2
  public static Map plus(@NonNull2 Map map, @NonNull2 Map map2) {
    return MapsKt__MapsKt.plus(map, map2);
  }
  
  @NonNull2
  public static Map plus(@NonNull2 Map map, @NonNull2 Pair pair) {
    return MapsKt__MapsKt.plus(map, pair);
  }
  





  public static void putAll(@NonNull2 Map map, @NonNull2 Pair[] pairs)
  {
    MapsKt__MapsKt.putAll(map, pairs);
  }
  



  @NonNull2
  public static Map toMap(@NonNull2 Iterable iterable)
  {
    return MapsKt__MapsKt.toMap(iterable);
  }
  
  @NonNull2
  @SinceKotlin(version = "1.1")
  public static Map toMap(@NonNull2 Map map) {
    return MapsKt__MapsKt.toMap(map);
  }
  

  @NonNull2
  @SinceKotlin(version = "1.1")
  public static Map toMutableMap(@NonNull2 Map map) {
    return MapsKt__MapsKt.toMutableMap(map);
  }

  /**
   * The parts call these back on this facade while they build maps, so they stand here too.
   */
  @NonNull2
  public static Map toMap(@NonNull2 Pair[] pairs, @NonNull2 Map destination) {
    return MapsKt__MapsKt.toMap(pairs, destination);
  }

  @NonNull2
  public static Map toMap(@NonNull2 Iterable iterable, @NonNull2 Map destination) {
    return MapsKt__MapsKt.toMap(iterable, destination);
  }

  @NonNull2
  public static Map toMap(@NonNull2 Sequence sequence, @NonNull2 Map destination) {
    return MapsKt__MapsKt.toMap(sequence, destination);
  }

  public static void putAll(@NonNull2 Map map, @NonNull2 Iterable pairs) {
    MapsKt__MapsKt.putAll(map, pairs);
  }

  public static void putAll(@NonNull2 Map map, @NonNull2 Sequence pairs) {
    MapsKt__MapsKt.putAll(map, pairs);
  }

  @NonNull2
  public static Map optimizeReadOnlyMap(@NonNull2 Map map) {
    return MapsKt__MapsKt.optimizeReadOnlyMap(map);
  }

  @NonNull2
  public static Map toSingletonMap(@NonNull2 Map map) {
    return MapsKt__MapsJVMKt.toSingletonMap(map);
  }

  @NonNull2
  public static Map toMap(@NonNull2 Pair[] pairs) {
    return MapsKt__MapsKt.toMap(pairs);
  }

  @NonNull2
  public static Map.Entry mapEntryOf(Object key, Object value) {
    return MapsKt__MapsKt.mapEntryOf(key, value);
  }

  public static Object getOrDefaultImpl(@NonNull2 Map map, Object key, Object defaultValue) {
    return MapsKt__MapsJVMKt.getOrDefaultImpl(map, key, defaultValue);
  }

  public static Object getOrPutIfNullImpl(@NonNull2 ConcurrentMap map, Object key, Object value) {
    return MapsKt__MapsJVMKt.getOrPutIfNullImpl(map, key, value);
  }

  @NonNull2
  public static Map withDefaultMutable(@NonNull2 Map map, @NonNull2 Function1 defaultValue) {
    return MapsKt__MapWithDefaultKt.withDefaultMutable(map, defaultValue);
  }
  







  private MapsKt() {}
  







  /**
   * The returned map uses defaultValue only through getValue, so plain get still returns null for
   * absent keys.
   */
  @NonNull2
  public static Map withDefault(@NonNull2 Map map, @NonNull2 Function1 defaultValue)
  {
    return MapsKt__MapWithDefaultKt.withDefault(map, defaultValue);
  }
  
  @NonNull2
  public static HashMap hashMapOf(@NonNull2 Pair... pairs) {
    return MapsKt__MapsKt.hashMapOf(pairs);
  }
}
