/*
 * Gathers map helpers into one static entry point, and each method forwards its arguments
 * unchanged to one of three classes. MapsKt__MapsKt takes general building, conversion and lookup.
 * MapsKt__MapsJVMKt takes the builders, capacity, singleton and concurrent helpers.
 * MapsKt__MapWithDefaultKt takes the default-value wrappers. No state is kept here, and the
 * private constructor keeps the class from being instantiated, so callers only use the statics.
 */
package kotlin.collections;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import kotlin.Pair;
import kotlin.PublishedApi;
import kotlin.SinceKotlin;
import kotlin.jvm.JvmName;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class MapsKt
{
  /**
   * Like both createMapBuilder overloads, this forwards to MapsKt__MapsJVMKt, so the builder and
   * the call that finishes it come from the same class.
   */
  @NonNull
  @PublishedApi
  @SinceKotlin(version = "1.3")
  public static Map build(@NonNull Map map) {
    return MapsKt__MapsJVMKt.build(map);
  }
  

  @NonNull
  @PublishedApi
  @SinceKotlin(version = "1.3")
  public static Map createMapBuilder()
  {
    return MapsKt__MapsJVMKt.createMapBuilder();
  }
  
  @NonNull
  @PublishedApi
  @SinceKotlin(version = "1.3")
  public static Map createMapBuilder(int capacity) {
    return MapsKt__MapsJVMKt.createMapBuilder(capacity);
  }
  


  @NonNull
  public static Map emptyMap()
  {
    return MapsKt__MapsKt.emptyMap();
  }
  
  @PublishedApi
  @JvmName(name = "getOrImplicitDefaultNullable")
  public static Object getOrImplicitDefaultNullable(@NonNull Map map, Object object) {
    return MapsKt__MapWithDefaultKt.getOrImplicitDefaultNullable(map, object);
  }
  
  @SinceKotlin(version = "1.1")
  public static Object getValue(@NonNull Map map, Object object) {
    return MapsKt__MapsKt.getValue(map, object);
  }
  


  /**
   * Takes an expected entry count and returns the target's capacity figure for it; the int is not
   * checked here, so negative or overflowing input is left to MapsKt__MapsJVMKt.
   */
  @PublishedApi
  public static int mapCapacity(int expectedSize)
  {
    return MapsKt__MapsJVMKt.mapCapacity(expectedSize);
  }
  
  /**
   * The single-pair overload goes to the JVM-specific class, while the vararg overload below goes
   * to MapsKt__MapsKt, so one pair and many pairs take different paths.
   */
  @NonNull
  public static Map mapOf(@NonNull Pair pair) {
    return MapsKt__MapsJVMKt.mapOf(pair);
  }
  
  @NonNull
  public static Map mapOf(@NonNull Pair... pairs) {
    return MapsKt__MapsKt.mapOf(pairs);
  }
  
  @NonNull
  public static Map mutableMapOf(@NonNull Pair... pairs) {
    return MapsKt__MapsKt.mutableMapOf(pairs);
  }
  

  @NonNull
  public static Map plus(@NonNull Map map, @NonNull Map map2) {
    return MapsKt__MapsKt.plus(map, map2);
  }
  
  @NonNull
  public static Map plus(@NonNull Map map, @NonNull Pair pair) {
    return MapsKt__MapsKt.plus(map, pair);
  }
  





  /**
   * putAll has three overloads, for an array, an Iterable and a Sequence of pairs; each returns
   * nothing and writes into the map it is given.
   */
  public static void putAll(@NonNull Map map, @NonNull Pair[] pairs)
  {
    MapsKt__MapsKt.putAll(map, pairs);
  }
  



  @NonNull
  public static Map toMap(@NonNull Iterable iterable)
  {
    return MapsKt__MapsKt.toMap(iterable);
  }
  
  @NonNull
  @SinceKotlin(version = "1.1")
  public static Map toMap(@NonNull Map map) {
    return MapsKt__MapsKt.toMap(map);
  }
  

  @NonNull
  @SinceKotlin(version = "1.1")
  public static Map toMutableMap(@NonNull Map map) {
    return MapsKt__MapsKt.toMutableMap(map);
  }

  /**
   * The parts call these back on this facade while they build maps, so they stand here too.
   */
  @NonNull
  public static Map toMap(@NonNull Pair[] pairs, @NonNull Map destination) {
    return MapsKt__MapsKt.toMap(pairs, destination);
  }

  @NonNull
  public static Map toMap(@NonNull Iterable iterable, @NonNull Map destination) {
    return MapsKt__MapsKt.toMap(iterable, destination);
  }

  @NonNull
  public static Map toMap(@NonNull Sequence sequence, @NonNull Map destination) {
    return MapsKt__MapsKt.toMap(sequence, destination);
  }

  public static void putAll(@NonNull Map map, @NonNull Iterable pairs) {
    MapsKt__MapsKt.putAll(map, pairs);
  }

  public static void putAll(@NonNull Map map, @NonNull Sequence pairs) {
    MapsKt__MapsKt.putAll(map, pairs);
  }

  @NonNull
  public static Map optimizeReadOnlyMap(@NonNull Map map) {
    return MapsKt__MapsKt.optimizeReadOnlyMap(map);
  }

  @NonNull
  public static Map toSingletonMap(@NonNull Map map) {
    return MapsKt__MapsJVMKt.toSingletonMap(map);
  }

  @NonNull
  public static Map toMap(@NonNull Pair[] pairs) {
    return MapsKt__MapsKt.toMap(pairs);
  }

  @NonNull
  public static Map.Entry mapEntryOf(Object key, Object value) {
    return MapsKt__MapsKt.mapEntryOf(key, value);
  }

  /**
   * Both of these forward to the JVM-specific class; the second accepts only a ConcurrentMap, so a
   * plain Map will not compile against it.
   */
  public static Object getOrDefaultImpl(@NonNull Map map, Object key, Object defaultValue) {
    return MapsKt__MapsJVMKt.getOrDefaultImpl(map, key, defaultValue);
  }

  public static Object getOrPutIfNullImpl(@NonNull ConcurrentMap map, Object key, Object value) {
    return MapsKt__MapsJVMKt.getOrPutIfNullImpl(map, key, value);
  }

  @NonNull
  public static Map withDefaultMutable(@NonNull Map map, @NonNull Function1 defaultValue) {
    return MapsKt__MapWithDefaultKt.withDefaultMutable(map, defaultValue);
  }
  







  private MapsKt() {}
  







  /**
   * withDefault and withDefaultMutable both pass the map and the Function1 to
   * MapsKt__MapWithDefaultKt; the function is not called here.
   */
  @NonNull
  public static Map withDefault(@NonNull Map map, @NonNull Function1 defaultValue)
  {
    return MapsKt__MapWithDefaultKt.withDefault(map, defaultValue);
  }
  
  @NonNull
  public static HashMap hashMapOf(@NonNull Pair... pairs) {
    return MapsKt__MapsKt.hashMapOf(pairs);
  }
}
