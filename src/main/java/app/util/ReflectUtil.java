/*
 * Reflection helpers that find classes, fields and methods by name and read or invoke them,
 * returning null instead of throwing when something is missing. Class lookups share a 64-entry
 * LruCache of loaded classes and a set of names that failed to load, so later calls skip repeated
 * Class.forName attempts; loadClassLogged bypasses both. Field lookups make the field accessible
 * before returning it, so private fields can be read.
 */
package app.util;

import android.annotation.SuppressLint;
import android.util.LruCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import analytics.config.EngineUtils;
import analytics.config.SdkLogger;

public class ReflectUtil {

    public static final String TAG = "ReflectUtil";
    @SuppressLint("NewApi")
    public static final LruCache<String, Class<?>> classCache = new LruCache<>(64);
    /**
     * Names are only ever added here, never removed, so a name that failed once is skipped for the
     * rest of the process.
     */
    public static final Set<String> failedClassNames = new HashSet<>();

    /**
     * Parameter types are each argument's runtime class, matched exactly by getMethod against
     * public methods. A method declared with int or a supertype parameter is therefore not found
     * when given an Integer or a subclass, and null is returned. A null argument throws
     * NullPointerException at getClass.
     */
    public static <T> T invokeMethod(Object target, String methodName, Object... args) {
        Class<?>[] paramTypes = new Class[args.length];
        for (int i = 0; i < args.length; i++) paramTypes[i] = args[i].getClass();
        Method method = findMethod(target.getClass(), methodName, paramTypes);
        if (method == null) return null;
        try { return (T) method.invoke(target, args); }
        catch (Exception e) { return null; }
    }

    /**
     * Reads the first matching field declared on clazz itself; superclasses are not searched.
     * Target may be null for a static field.
     */
    public static <T> T getFieldValue(Class<?> clazz, Object target, String... fieldNames) {
        Field field = findDeclaredField(clazz, fieldNames);
        if (field == null) return null;
        try { return (T) field.get(target); }
        catch (Exception e) { return null; }
    }

    public static <T> T getFieldValueByClassNames(String[] classNames, Object target, String... fieldNames) {
        Class<?> clazz = loadFirstClass(classNames);
        if (clazz == null) return null;
        return getFieldValue(clazz, target, fieldNames);
    }

    /**
     * Tries the names in order and returns the first field declared directly on clazz. Null or
     * empty names, or no match, give null.
     */
    public static Field findDeclaredField(Class<?> clazz, String... fieldNames) {
        try {
            if (fieldNames == null || fieldNames.length == 0) return null;
            Field field = null;
            for (String name : fieldNames) {
                field = null;
                try { field = clazz.getDeclaredField(name); } catch (NoSuchFieldException e) { }
                if (field != null) break;
            }
            if (field == null) return null;
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks up from clazz toward Object, excluding Object itself, and returns the first declared
     * field with that name at any access level.
     */
    public static Field findFieldInHierarchy(Class<?> clazz, String fieldName) {
        Class<?> currentClass = clazz;
        while (currentClass != null && currentClass != Object.class) {
            try {
                Field field = currentClass.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                currentClass = currentClass.getSuperclass();
            }
        }
        return null;
    }

    /**
     * A cache hit is checked before the failure set. Only ClassNotFoundException is recorded as a
     * failure, so other errors, such as linkage errors, are retried on the next call.
     */
    public static Class<?> loadClassCached(String className) {
        try {
            Class<?> clazz = classCache.get(className);
            if (clazz != null) return clazz;
            if (failedClassNames.contains(className)) return null;
            clazz = Class.forName(className);
            classCache.put(className, clazz);
            return clazz;
        } catch (ClassNotFoundException e) {
            failedClassNames.add(className);
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Uncached load that logs each miss. When EngineUtils.isOptedOut() is true, one specific
     * optional class name is logged at debug level instead of error.
     */
    public static Class<?> loadClassLogged(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            if (EngineUtils.isOptedOut()) {
                if (className.equals("com.reyun.plugin.oaid.GetOaidManager")) {
                    SdkLogger.debug(TAG, "Not found: " + className);
                } else {
                    SdkLogger.error(TAG, "Not found: " + className);
                }
            } else {
                SdkLogger.error(TAG, "Not found: " + className);
            }
            return null;
        }
    }

    /**
     * Returns the first name that resolves, using the same cache and failure set as
     * loadClassCached. Unlike that method, any Throwable marks the name as failed.
     */
    public static Class<?> loadFirstClass(String[] classNames) {
        if (classNames == null || classNames.length == 0) return null;
        Class<?> clazz = null;
        for (String className : classNames) {
            try {
                clazz = classCache.get(className);
                if (clazz == null && !failedClassNames.contains(className)) {
                    clazz = Class.forName(className);
                    classCache.put(className, clazz);
                }
            } catch (Throwable e) {
                failedClassNames.add(className);
                clazz = null;
            }
            if (clazz != null) break;
        }
        return clazz;
    }

    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... paramTypes) {
        try {
            return clazz.getMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Returns true as soon as target is an instance of any resolvable name. A null target gives
     * false, because isInstance(null) is false.
     */
    public static boolean isInstanceOfAny(Object target, String... classNames) {
        if (classNames == null || classNames.length == 0) return false;
        boolean detected = false;
        for (String className : classNames) {
            try {
                Class<?> clazz = classCache.get(className);
                if (clazz == null && !failedClassNames.contains(className)) {
                    clazz = Class.forName(className);
                    classCache.put(className, clazz);
                }
                if (clazz != null) detected = clazz.isInstance(target);
            } catch (Throwable e) {
                failedClassNames.add(className);
            }
            if (detected) break;
        }
        return detected;
    }
}
