/*
 * Keeps app key-value data in an in-memory cache in front of four on-disk stores, which are split
 * by store type (FastKvStore or MultiProcessPrefs) and by directory (backed-up or not). Each typed
 * getter checks the cache first and reads storage only on a miss. Each setter updates the cache,
 * then writes to storage at once if init has run, or otherwise queues the write for init to replay
 * in call order. The key lists IDENTITY_KEYS and STATE_KEYS decide which store a key uses.
 * migrateLegacyData copies data from older store locations through the same setters. commit and
 * apply push pending changes to disk.
 */
package analytics.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import vf.FastKvStore;
import vf.MultiProcessPrefs;

/**
 * 带内存缓存的键值存储管理器
 * 初始化前的写操作会加入等待队列，初始化后再执行
 * IDENTITY_KEYS 中的键存于可备份目录，STATE_KEYS 中的键存于多进程存储
 */
@SuppressLint("StaticFieldLeak")
public final class SharedPreferenceManager {

    public final static String TAG = "SharedPreference";
    /**
     * Membership here gives isBackup=true in every typed get, put and remove, so these keys use
     * the stores under getFilesDir(). The two lists share no key, so these keys never reach the
     * backed-up MultiProcessPrefs through those methods.
     */
    public final static List<String> IDENTITY_KEYS = new ArrayList<>();
    /**
     * Membership here gives isMultiProcess=true, which routes the key to MultiProcessPrefs under
     * getNoBackupFilesDir(). A key in neither list uses the FastKvStore under
     * getNoBackupFilesDir().
     */
    public final static List<String> STATE_KEYS = new ArrayList<>();

    static {
        // Routing is looked up in these lists on every call, so a key added to a list later would
        // be read from a different store than the one it was written to before.
        IDENTITY_KEYS.add("distinct_id");
        IDENTITY_KEYS.add("distinct_id_type");
        IDENTITY_KEYS.add("adid");
        IDENTITY_KEYS.add("gaid_limit_solarengine_state");
        IDENTITY_KEYS.add("oaid");
        IDENTITY_KEYS.add("oaid_limit_solarengine_state");
        IDENTITY_KEYS.add("amazonId");

        STATE_KEYS.add("install_state");
        STATE_KEYS.add("install_send");
        STATE_KEYS.add("install_track");
        STATE_KEYS.add("is_frist_day");
        STATE_KEYS.add("is_first_sdk_start");
        STATE_KEYS.add("session_id");
        STATE_KEYS.add("session_id_by_main_process");
    }

    /**
     * volatile lets getInstance's unsynchronized first check see a fully built instance.
     */
    public volatile static SharedPreferenceManager instance;
    public Context appContext;
    public String appKey;
    /**
     * Set once by init and never reset. It decides whether storage operations run now or queue,
     * and whether the read helpers reach storage at all.
     */
    public boolean initialized = false;
    /**
     * Set at the end of migrateLegacyData whether or not the copy succeeded, so migration is tried
     * at most once on this instance.
     */
    public boolean migrated = false;
    /**
     * Holds only values written through the put methods in this process; the get methods never
     * fill it from storage. An entry of a different type from the one requested counts as a miss.
     */
    public final ConcurrentMap<String, TypedEntry<?>> cache = new ConcurrentHashMap<>();
    /**
     * Storage operations made before init, kept in call order. Each task captures its arguments
     * when it is created.
     */
    public final CopyOnWriteArrayList<Runnable> pendingTasks = new CopyOnWriteArrayList<>();
    private SharedPreferenceManager() {
    }

    /**
     * Double-checked locking: only the first caller takes the lock and creates the instance. The
     * instance has no context or appKey until init is called.
     */
    public static SharedPreferenceManager getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceManager.class) {
                if (instance == null) {
                    instance = new SharedPreferenceManager();
                }
            }
        }
        return instance;
    }


    /**
     * The first call with a non-null context wins; later calls are ignored, even if they pass a
     * different appKey. A null context returns without setting initialized, so writes keep queuing
     * and a later call can still complete init.
     */
    public synchronized void init(Context context, String appKey) {
        if (initialized) {
            return;
        }
        if(context == null) {
            return;
        }
        this.appKey = appKey;
        // The application context is kept, not the caller's, because the singleton outlives any
        // Activity passed in.
        this.appContext = context.getApplicationContext();
        // appKey and appContext must be set before the queue drains, because every queued task
        // opens its store with them.
        this.initialized = true;

        SdkLogger.debug(TAG, "SharedPreferenceManager initialized with appKey: " + appKey +
                " waiting tasks: " + pendingTasks.size());

        // Queued writes run here, in the order they were made, so a write made on the caller's
        // thread after init cannot be overwritten by an older queued one.
        for (Runnable task : pendingTasks) {
            task.run();
        }
    }



    /**
     * 从存储读取：多进程键读多进程存储，其余读 FastKvStore；备份键读可备份目录
     */
    public final boolean readBoolean(String key, boolean defValue, boolean isBackup, boolean isMultiProcess) {
        // Returns defValue for an empty key or before init, even if the cache holds a value;
        // getBoolean checks the cache before calling this. isMultiProcess picks MultiProcessPrefs
        // over FastKvStore, and isBackup picks the backed-up directory.
        if (TextUtils.isEmpty(key) || !isInitialized()) {
            return defValue;
        }
        if (isMultiProcess) {
            return StorageHolder.openPrefs(appContext, isBackup, appKey).getBoolean(key, defValue);
        } else {
            return StorageHolder.openKvStore(appContext, isBackup, appKey).getBoolean(key, defValue);
        }
    }

    /**
     * Callers choose the store directly here, whereas getFloat derives both flags from
     * IDENTITY_KEYS and STATE_KEYS.
     */
    public final float readFloat(String key, float defValue, boolean isBackup, boolean isMultiProcess) {
        if (TextUtils.isEmpty(key) || !isInitialized()) {
            return defValue;
        }
        if (isMultiProcess) {
            return StorageHolder.openPrefs(appContext, isBackup, appKey).getFloat(key, defValue);
        } else {
            return StorageHolder.openKvStore(appContext, isBackup, appKey).getFloat(key, defValue);
        }
    }

    /**
     * Public, so any combination of flags can be passed, including isBackup and isMultiProcess
     * both true, which the typed getters never produce.
     */
    public final int readInt(String key, int defValue, boolean isBackup, boolean isMultiProcess) {
        if (TextUtils.isEmpty(key) || !isInitialized()) {
            return defValue;
        }
        if (isMultiProcess) {
            return StorageHolder.openPrefs(appContext, isBackup, appKey).getInt(key, defValue);
        } else {
            return StorageHolder.openKvStore(appContext, isBackup, appKey).getInt(key, defValue);
        }
    }

    public final long readLong(String key, long defValue, boolean isBackup, boolean isMultiProcess) {
        if (TextUtils.isEmpty(key) || !isInitialized()) {
            return defValue;
        }
        if (isMultiProcess) {
            return StorageHolder.openPrefs(appContext, isBackup, appKey).getLong(key, defValue);
        } else {
            return StorageHolder.openKvStore(appContext, isBackup, appKey).getLong(key, defValue);
        }
    }

    /**
     * defValue may be null; it is returned unchanged for an empty key or before init.
     */
    public final String readString(String key, String defValue, boolean isBackup, boolean isMultiProcess) {
        if (TextUtils.isEmpty(key) || !isInitialized()) {
            return defValue;
        }
        if (isMultiProcess) {
            return StorageHolder.openPrefs(appContext, isBackup, appKey).getString(key, defValue);
        } else {
            return StorageHolder.openKvStore(appContext, isBackup, appKey).getString(key, defValue);
        }
    }

    /**
     * Deletes from the one store the flags select. It is reached only through removeOrEnqueue,
     * which runs it after init or from init's queue, so appContext is set by then.
     */
    private void removeEntry(boolean isMultiProcess, boolean isBackup, String key) {
        if (isMultiProcess) {
            StorageHolder.openPrefs(appContext, isBackup, appKey).remove(key);
        } else {
            StorageHolder.openKvStore(appContext, isBackup, appKey).remove(key);
        }
    }

    /**
     * Like every private write helper, it does no init check itself; the *OrEnqueue wrappers
     * ensure appContext is set before it runs.
     */
    private void writeBoolean(boolean isMultiProcess, boolean isBackup, String key, boolean value) {
        if (isMultiProcess) {
            StorageHolder.openPrefs(appContext, isBackup, appKey).putBoolean(key, value);
        } else {
            StorageHolder.openKvStore(appContext, isBackup, appKey).putBoolean(key, value);
        }
    }

    private void writeFloat(boolean isMultiProcess, boolean isBackup, String key, float value) {
        if (isMultiProcess) {
            StorageHolder.openPrefs(appContext, isBackup, appKey).putFloat(key, value);
        } else {
            StorageHolder.openKvStore(appContext, isBackup, appKey).putFloat(key, value);
        }
    }

    private void writeInt(boolean isMultiProcess, boolean isBackup, String key, int value) {
        if (isMultiProcess) {
            StorageHolder.openPrefs(appContext, isBackup, appKey).putInt(key, value);
        } else {
            StorageHolder.openKvStore(appContext, isBackup, appKey).putInt(key, value);
        }
    }

    private void writeLong(boolean isMultiProcess, boolean isBackup, String key, long value) {
        if (isMultiProcess) {
            StorageHolder.openPrefs(appContext, isBackup, appKey).putLong(key, value);
        } else {
            StorageHolder.openKvStore(appContext, isBackup, appKey).putLong(key, value);
        }
    }

    /**
     * When reached through putString, value is never null, because putString turns null into
     * remove.
     */
    private void writeString(boolean isMultiProcess, boolean isBackup, String key, String value) {
        if (isMultiProcess) {
            StorageHolder.openPrefs(appContext, isBackup, appKey).putString(key, value);
        } else {
            StorageHolder.openKvStore(appContext, isBackup, appKey).putString(key, value);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取 Boolean 值（先查缓存，再查存储）
     */
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // 1. 先从缓存查询
        TypedEntry<?> entry = cache.get(key);
        // The entry type must match: a key cached as IntEntry misses here and falls through to
        // storage, where the result depends on how that store handles the type mismatch.
        if (entry instanceof BooleanEntry) {
            return ((BooleanEntry) entry).getValue();
        }
        // 2. 缓存未命中，从存储读取
        return readBoolean(key, defaultValue, IDENTITY_KEYS.contains(key), STATE_KEYS.contains(key));
    }


    /**
     * 写入 Boolean（未初始化时加入等待队列）
     */
    public synchronized void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        boolean isBackup;
        boolean isMultiProcess;
        // 1. 更新缓存
        if(cache.containsKey(key)){
            TypedEntry<?> entry = cache.get(key);
            if(entry instanceof BooleanEntry){
                Boolean cacheValue = ((BooleanEntry) entry).getValue();
                // If the cached entry has the same type and an equal value, the method returns
                // before touching storage. For example, putBoolean("install_send", true) called
                // twice writes only once. The comparison is against this process's cache, not the
                // stored value.
                if(cacheValue == value){
                    return;
                }
                cache.remove(key);
                BooleanEntry newEntry = new BooleanEntry(key, value);
                cache.put(key, newEntry);
                isBackup = IDENTITY_KEYS.contains(key);
                isMultiProcess = STATE_KEYS.contains(key);
            }else{
                // An entry of another type for this key is replaced, and the new typed value is
                // then written over the stored one.
                cache.put(key, new BooleanEntry(key, value));
                isBackup = IDENTITY_KEYS.contains(key);
                isMultiProcess = STATE_KEYS.contains(key);
            }
        }else{
            BooleanEntry newEntry = new BooleanEntry(key, value);
            cache.put(key, newEntry);
            isBackup = IDENTITY_KEYS.contains(key);
            isMultiProcess = STATE_KEYS.contains(key);
        }

        // 2. 写入存储
        writeBooleanOrEnqueue(key, value, isBackup, isMultiProcess);
    }

    /**
     * 已初始化则立即写入，否则加入等待队列
     */
    public final void writeBooleanOrEnqueue(String key, boolean value, boolean isBackup, boolean isMultiProcess) {
        // Public, and writes storage without touching the cache, so a direct call can leave
        // getBoolean returning an older cached value.
        Runnable task = () -> {
            writeBoolean(isMultiProcess, isBackup, key, value);
        };

        if (isInitialized()) {
            task.run();
        } else {
            SdkLogger.debug(TAG, "putBoolean task added to waiting list for key: " + key);
            // Init replays this task later with the values captured here.
            pendingTasks.add(task);
        }
    }


    /**
     * 获取 Float 值（先查缓存，再查存储）
     */
    public synchronized float getFloat(String key, float defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        TypedEntry<?> entry = cache.get(key);
        if (entry instanceof FloatEntry) {
            return ((FloatEntry) entry).getValue();
        }
        // Before init, readFloat returns defaultValue, so until then only cached values are
        // visible through this getter.
        return readFloat(key, defaultValue, IDENTITY_KEYS.contains(key), STATE_KEYS.contains(key));
    }


    /**
     * 写入 Float（未初始化时加入等待队列）
     */
    public synchronized void putFloat(String key, float value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        boolean isBackup;
        boolean isMultiProcess;

        if(cache.containsKey(key)){
            TypedEntry<?> entry = cache.get(key);
            if(entry instanceof FloatEntry){
                Float cacheValue = ((FloatEntry) entry).getValue();
                // The boxed cache value is unboxed and compared numerically. NaN never equals
                // itself, so putFloat with NaN always writes again.
                if(cacheValue == value){
                    return;
                }
                cache.remove(key);
                FloatEntry newEntry = new FloatEntry(key, value);
                cache.put(key, newEntry);
                isBackup = IDENTITY_KEYS.contains(key);
                isMultiProcess = STATE_KEYS.contains(key);
            }else{
                cache.put(key, new FloatEntry(key, value));
                isBackup = IDENTITY_KEYS.contains(key);
                isMultiProcess = STATE_KEYS.contains(key);
            }
        }else{
            FloatEntry newEntry = new FloatEntry(key, value);
            cache.put(key, newEntry);
            isBackup = IDENTITY_KEYS.contains(key);
            isMultiProcess = STATE_KEYS.contains(key);
        }

        writeFloatOrEnqueue(key, value, isBackup, isMultiProcess);
    }

    /**
     * Runs the write now if initialized, otherwise queues it; the cache is left untouched.
     */
    public final void writeFloatOrEnqueue(String key, float value, boolean isBackup, boolean isMultiProcess) {
        Runnable task = () -> {
            writeFloat(isMultiProcess, isBackup, key, value);
        };
        if (isInitialized()) {
            task.run();
        } else {
            SdkLogger.debug(TAG, "putFloat task added to waiting list for key: " + key);
            pendingTasks.add(task);
        }
    }

    /**
     * 获取 Int 值（先查缓存，再查存储）
     */
    public synchronized int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        TypedEntry<?> entry = cache.get(key);
        if (entry instanceof IntEntry) {
            return ((IntEntry) entry).getValue();
        }
        // An empty or uninitialized read returns defaultValue here too, for example getInt("x",
        // -1) before init gives -1 unless the cache holds an IntEntry for "x".
        return readInt(key, defaultValue, IDENTITY_KEYS.contains(key), STATE_KEYS.contains(key));
    }

    /**
     * 写入 Int（未初始化时加入等待队列）
     */
    public synchronized void putInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        boolean isBackup;
        boolean isMultiProcess;
        if(cache.containsKey(key)){
            TypedEntry<?> entry = cache.get(key);
            if(entry instanceof IntEntry){
                Integer cacheValue = ((IntEntry) entry).getValue();
                // Because value is a primitive int, the Integer is unboxed and compared by value,
                // not by reference.
                if(cacheValue == value){
                    return;
                }
                cache.remove(key);
                IntEntry newEntry = new IntEntry(key, value);
                cache.put(key, newEntry);
                isBackup = IDENTITY_KEYS.contains(key);
                isMultiProcess = STATE_KEYS.contains(key);
            }else{
                cache.put(key, new IntEntry(key, value));
                isBackup = IDENTITY_KEYS.contains(key);
                isMultiProcess = STATE_KEYS.contains(key);
            }
        }else{
            IntEntry newEntry = new IntEntry(key, value);
            cache.put(key, newEntry);
            isBackup = IDENTITY_KEYS.contains(key);
            isMultiProcess = STATE_KEYS.contains(key);
        }
        writeIntOrEnqueue(key, value, isBackup, isMultiProcess);
    }

    /**
     * Same pattern as writeFloatOrEnqueue, for int values.
     */
    public final void writeIntOrEnqueue(String key, int value, boolean isBackup, boolean isMultiProcess) {
        Runnable task = () -> {
            writeInt(isMultiProcess, isBackup, key, value);
        };
        if (isInitialized()) {
            task.run();
        } else {
            SdkLogger.debug(TAG, "putInt task added to waiting list for key: " + key);
            pendingTasks.add(task);
        }
    }

    /**
     * 获取 Long 值（先查缓存，再查存储）
     */
    public synchronized long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        TypedEntry<?> entry = cache.get(key);
        if (entry instanceof LongEntry) {
            return ((LongEntry) entry).getValue();
        }
        return readLong(key, defaultValue, IDENTITY_KEYS.contains(key), STATE_KEYS.contains(key));
    }

    /**
     * 写入 Long（未初始化时加入等待队列）
     */
    public synchronized void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Unlike the other setters, this one computes the routing flags at the write call below;
        // the resulting store is the same.
        if(cache.containsKey(key)){
            TypedEntry<?> entry = cache.get(key);
            if(entry instanceof LongEntry){
                Long cacheValue = ((LongEntry) entry).getValue();
                // One operand is a primitive long, so the comparison is numeric, not by object
                // identity.
                if(cacheValue == value){
                    return;
                }
                cache.remove(key);
                LongEntry newEntry = new LongEntry(key, value);
                cache.put(key, newEntry);
            }else{
                cache.put(key, new LongEntry(key, value));
            }
        }else{
            LongEntry newEntry = new LongEntry(key, value);
            cache.put(key, newEntry);
        }
        writeLongOrEnqueue(key, value, IDENTITY_KEYS.contains(key), STATE_KEYS.contains(key));
    }

    /**
     * Same pattern as writeIntOrEnqueue, for long values.
     */
    public final void writeLongOrEnqueue(String key, long value, boolean isBackup, boolean isMultiProcess) {
        Runnable task = () -> {
            writeLong(isMultiProcess, isBackup, key, value);
        };
        if (isInitialized()) {
            task.run();
        } else {
            SdkLogger.debug(TAG, "putLong task added to waiting list for key: " + key);
            pendingTasks.add(task);
        }
    }

    /**
     * 获取 String 值（先查缓存，再查存储）
     */
    public synchronized String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        TypedEntry<?> entry = cache.get(key);
        if (entry instanceof StringEntry) {
            return ((StringEntry) entry).getValue();
        }
        // A cached entry of another type, such as a LongEntry, is ignored here and the stored
        // value is read instead.
        return readString(key, defaultValue, IDENTITY_KEYS.contains(key), STATE_KEYS.contains(key));
    }

    /**
     * 写入 String（未初始化时加入等待队列），null 值等同删除
     */
    public synchronized void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A null value removes the key from both the cache and storage, so a later getString
        // returns its default.
        if (value == null) {
            remove(key);
            return;
        }

        boolean isBackup;
        boolean isMultiProcess;
        if(cache.containsKey(key)){
            TypedEntry<?> entry = cache.get(key);
            if(entry instanceof StringEntry){
                String cacheValue = ((StringEntry) entry).getValue();
                // TextUtils.equals is null-safe; value is non-null at this point, so a match means
                // an identical cached string.
                if(TextUtils.equals(cacheValue, value)){
                    return;
                }
                cache.remove(key);
                StringEntry newEntry = new StringEntry(key, value);
                cache.put(key, newEntry);
                isBackup = IDENTITY_KEYS.contains(key);
                isMultiProcess = STATE_KEYS.contains(key);
            }else{
                cache.put(key, new StringEntry(key, value));
                isBackup = IDENTITY_KEYS.contains(key);
                isMultiProcess = STATE_KEYS.contains(key);
            }
        }else{
            StringEntry newEntry = new StringEntry(key, value);
            cache.put(key, newEntry);
            isBackup = IDENTITY_KEYS.contains(key);
            isMultiProcess = STATE_KEYS.contains(key);
        }
        writeStringOrEnqueue(key, value, isBackup, isMultiProcess);
    }

    /**
     * value is captured as-is; putString never passes null here, but a direct call could.
     */
    public final void writeStringOrEnqueue(String key, String value, boolean isBackup, boolean isMultiProcess) {
        Runnable task = () -> {
            writeString(isMultiProcess, isBackup, key, value);
        };

        if (isInitialized()) {
            task.run();
        } else {
            SdkLogger.debug(TAG, "putString task added to waiting list for key: " + key);
            pendingTasks.add(task);
        }
    }

    /**
     * 删除（未初始化时加入等待队列）
     */
    public synchronized void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The cache entry is dropped at once even when the storage removal is queued, so getters
        // return their defaults until init runs.
        cache.remove(key);

        removeOrEnqueue(key, IDENTITY_KEYS.contains(key), STATE_KEYS.contains(key));
    }

    /**
     * Removes from the one store the flags select; copies of the key in other stores are not
     * touched.
     */
    public final void removeOrEnqueue(String key, boolean isBackup, boolean isMultiProcess) {
        Runnable task = () -> {
            removeEntry(isMultiProcess, isBackup, key);
        };
        if (isInitialized()) {
            task.run();
        } else {
            SdkLogger.debug(TAG, "remove task added to waiting list for key: " + key);
            pendingTasks.add(task);
        }
    }

    /**
     * 清空所有数据（未初始化时加入等待队列）
     */
    public synchronized void clear() {
        // The cache is emptied now; the storage clear runs now or in queue order at init. For
        // example, before init: putInt("a",1), clear(), putInt("b",2) queues [write a, clear,
        // write b], so after init only "b" is stored.
        cache.clear();

        Runnable task = () -> {
            clearStores();
        };
        if (isInitialized()) {
            task.run();
        } else {
            SdkLogger.debug(TAG, "clear task added to waiting list");
            pendingTasks.add(task);
        }
    }

    /**
     * 获取不备份目录存储中的所有数据
     */
    public Map<String, ?> getAll() {
        // Returns null both before init and on error, but an empty map when the stores are empty,
        // so callers must check for null.
        if(!isInitialized()) {
            return null;
        }
        try {
            // Only the non-backup stores are consulted here, so IDENTITY_KEYS values are not
            // included. Both are read: STATE_KEYS from the multi-process store, the rest from
            // FastKvStore.
            Map<String, Object> all = new HashMap<>();
            MultiProcessPrefs prefs = StorageHolder.openPrefs(appContext, false, appKey);
            if(prefs!=null) {
                all.putAll(prefs.getAll());
            }

            FastKvStore store = StorageHolder.openKvStore(appContext, false, appKey);
            if(store != null) {
                // FastKvStore entries are copied last, so a key present in both stores takes its
                // FastKvStore value.
                all.putAll(store.getAll());
            }
            return all;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getAll error", e);
        }
        return null;
    }

    /**
     * 尝试合并旧版本数据
     */
    public synchronized void migrateLegacyData() {
        // Guards against repeat calls; the marker key below guards against repeat runs that use
        // the same storage.
        if(this.migrated) {
            return;
        }
        try {
            // getInstance returns the singleton, which is this object when the method is called on
            // it.
            SharedPreferenceManager manager = SharedPreferenceManager.getInstance();
            // An absent marker reads as true, so a fresh install, or storage cleared by clear(),
            // counts as a first run.
            boolean isFirst = manager.getBoolean("isFirstStartByRefactor", true);
            if (isFirst) {
                // The marker is in neither key list, so putBoolean routes it to the non-backed-up
                // FastKvStore.
                manager.putBoolean("isFirstStartByRefactor", false);
                // 从 FastKv 读取
                migrateFastKv();
                // 从 SharedPreferences 读取
                migrateSharedPrefs();
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("SharedPreferenceManager", "restore error", e);
        }
        // Set even after an exception, so a failed migration is not retried on this instance.
        migrated = true;
    }

    public final void migrateFastKv() {
        // The old store lives under "/solar_engine_cache", apart from the current "/solar_engine"
        // directory, so it is opened separately here. appContext must already be set by init.
        String kvPath = appContext.getFilesDir().getAbsolutePath() + "/solar_engine_cache";
        final String KV_NAME = "se_fk_sp";
        FastKvStore fastKvStore = new FastKvStore.Builder(kvPath, KV_NAME).build();
        Map<String, ?> oldDatas = fastKvStore.getAll();
        for (Map.Entry<String, ?> entry : oldDatas.entrySet()) {
            try {
                // Each entry has its own try, so one failing entry does not stop the rest from
                // being copied.
                restoreEntry(entry);
            } catch (Exception e) {
                SdkLogger.errorWithException("SharedPreferenceManager", "restore fast kv error", e);
            }
        }
        // The old store is cleared after the loop, including any entries that failed to copy.
        fastKvStore.clear();
        SdkLogger.debug("SharedPreferenceManager", "restore fast kv finish by size = " + oldDatas.size());
    }

    public final void migrateSharedPrefs() {
        // 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = appContext.getSharedPreferences("solar_engine_sp", 0);
        Map<String, ?> oldDatas = sp.getAll();
        for (Map.Entry<String, ?> entry : oldDatas.entrySet()) {
            try {
                restoreEntry(entry);
            } catch (Exception e) {
                SdkLogger.errorWithException("SharedPreferenceManager", "restore shared preference error", e);
            }
        }
        // apply() clears the old preferences asynchronously; the copies already made through the
        // setters do not depend on it.
        sp.edit().clear().apply();
        SdkLogger.debug("SharedPreferenceManager", "restore shared preference finish by size = " + oldDatas.size());
    }

    public final void restoreEntry(Map.Entry<String, ?> entry) {
        String key = entry.getKey();
        Object value = entry.getValue();

        // Entries with an empty key or a null value are skipped. Values of other types, such as a
        // Set<String> from SharedPreferences or a Double, fall through every branch and are
        // dropped.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        if (value instanceof Boolean) {
            // Going through the setters means legacy values get the same routing, caching and
            // pre-init queuing as new writes; a value equal to the cached one is skipped.
            putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            putString(key, (String) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Float) {
            putFloat(key, (Float) value);
        }
    }

    /**
     * 提交所有修改并 Flush 到磁盘
     */
    public void commit() {
        // Before init there are no store paths to flush, so it only logs and returns.
        if(!isInitialized()) {
            SdkLogger.warn(TAG, "SharedPreferenceManager not initialized, cannot commit");
            return;
        }
        try {
            // 多进程存储（不备份目录）
            MultiProcessPrefs prefs = StorageHolder.openPrefs(appContext, false, appKey);
            if(prefs !=null) {
                prefs.commit();
            }

            // 多进程存储（备份目录）
            MultiProcessPrefs backupPrefs = StorageHolder.openPrefs(appContext, true, appKey);
            if(backupPrefs != null) {
                backupPrefs.commit();
            }

            // FastKvStore is flushed rather than committed; all four stores are handled in turn,
            // and each is skipped if it is null.
            FastKvStore store = StorageHolder.openKvStore(appContext, false, appKey);
            if(store != null){
                store.flush();
            }

            // FastKvStore（备份目录）
            FastKvStore backupStore = StorageHolder.openKvStore(appContext, true, appKey);
            if (backupStore != null) {
                backupStore.flush();
            }

            SdkLogger.debug(TAG, "commit all data successfully");
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "commit error", e);
        }
    }

    /**
     * 应用多进程存储的修改
     */
    public void apply() {
        // Only the two MultiProcessPrefs stores are applied here; FastKvStore data is flushed only
        // by commit.
        if(!isInitialized()) {
            SdkLogger.warn(TAG, "SharedPreferenceManager not initialized, cannot apply");
            return;
        }
        try {
            MultiProcessPrefs prefs = StorageHolder.openPrefs(appContext, false, appKey);
            if (prefs != null) {
                prefs.apply();
            }

            // 多进程存储（备份目录）
            MultiProcessPrefs backupPrefs = StorageHolder.openPrefs(appContext, true, appKey);
            if (backupPrefs != null) {
                backupPrefs.apply();
            }
            SdkLogger.debug(TAG, "apply all data successfully");
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "apply error", e);
        }
    }

    /**
     * 懒加载的存储实例，按是否备份分别存于 filesDir 或 noBackupFilesDir
     */
    public static final class StorageHolder {
        // FastKvStore（不备份目录）
        public static volatile FastKvStore kvStore;
        // FastKvStore（备份目录）
        public static volatile FastKvStore kvBackupStore;
        // 多进程存储（不备份目录）
        public static volatile MultiProcessPrefs prefs;
        // 多进程存储（备份目录）
        public static volatile MultiProcessPrefs backupPrefs;

        /**
         * Holds only static state, so no instances are created.
         */
        private StorageHolder() {
        }

        /**
         * 打开 FastKvStore
         */
        public static FastKvStore openKvStore(Context context, boolean isBackup, String appKey) {
            // The store instances are static and built on first use, so the context given on that
            // first call fixes the path; later calls return the same instance.
            if (isBackup) {
                if (kvBackupStore == null) {
                    synchronized (StorageHolder.class) {
                        if (kvBackupStore == null) {
                            // Files under getFilesDir() can be included in Android Auto Backup,
                            // while getNoBackupFilesDir() is excluded; this is what separates the
                            // two copies of each store.
                            String kvPath = context.getFilesDir().getAbsolutePath() + "/solar_engine";
                            String kvName = "solar_engine_sp_backup";
                            // 使用 Builder 创建实例
                            kvBackupStore = new FastKvStore.Builder(kvPath, kvName).build();
                        }
                    }
                }
                return kvBackupStore;
            } else {
                if (kvStore == null) {
                    synchronized (StorageHolder.class) {
                        if (kvStore == null) {
                            String kvPath = context.getNoBackupFilesDir().getAbsolutePath() + "/solar_engine";
                            String kvName = "solar_engine_sp";
                            // 使用 Builder 创建实例
                            kvStore = new FastKvStore.Builder(kvPath, kvName).build();
                        }
                    }
                }
                return kvStore;
            }
        }

        /**
         * 打开多进程存储
         */
        public static MultiProcessPrefs openPrefs(Context context, boolean isBackup, String appKey) {
            // Same lazy pattern as openKvStore. The four stores use four distinct directory and
            // name pairs, so no two share files.
            if (isBackup) {
                if (backupPrefs == null) {
                    synchronized (StorageHolder.class) {
                        if (backupPrefs == null) {
                            String kvPath = context.getFilesDir().getAbsolutePath() + "/solar_engine";
                            String kvName = "solar_engine_sp_backup_mp";
                            // 使用 Builder 创建实例
                            backupPrefs = new MultiProcessPrefs.Builder(kvPath, kvName).build();
                        }
                    }
                }
                return backupPrefs;
            } else {
                if (prefs == null) {
                    synchronized (StorageHolder.class) {
                        if (prefs == null) {
                            String kvPath = context.getNoBackupFilesDir().getAbsolutePath() + "/solar_engine";
                            String kvName = "solar_engine_sp_mp";
                            // 使用 Builder 创建实例
                            prefs = new MultiProcessPrefs.Builder(kvPath, kvName).build();
                        }
                    }
                }
                return prefs;
            }
        }

    }

    /**
     * An immutable key and value pair. get* checks the subclass with instanceof, so the subclass
     * records which setter wrote the value.
     */
    public abstract static class TypedEntry<T> implements Serializable {
        public final String key;
        public final T value;

        public TypedEntry(String key, T value) {
            this.key = key;
            this.value = value;
        }

        public T getValue() {
            return this.value;
        }

        public String getKey() {
            return this.key;
        }
    }

    /**
     * The constructor takes a primitive, which is boxed when stored; the same holds for IntEntry,
     * LongEntry and FloatEntry.
     */
    public static final class BooleanEntry extends TypedEntry<Boolean> {
        public BooleanEntry(String key, boolean value) {
            super(key, value);
        }
    }

    public static final class IntEntry extends TypedEntry<Integer> {
        public IntEntry(String key, int value) {
            super(key, value);
        }
    }

    public static final class LongEntry extends TypedEntry<Long> {
        public LongEntry(String key, long value) {
            super(key, value);
        }
    }

    public static final class FloatEntry extends TypedEntry<Float> {
        public FloatEntry(String key, float value) {
            super(key, value);
        }
    }

    /**
     * The only entry type that can hold null, though putString never caches a null value.
     */
    public static final class StringEntry extends TypedEntry<String> {
        public StringEntry(String key, String value) {
            super(key, value);
        }
    }

    /**
     * Clears all four stores, including the backed-up ones, so identity keys are erased as well;
     * only clear() calls this, after init.
     */
    private void clearStores() {
        StorageHolder.openPrefs(appContext, true, appKey).clear();
        StorageHolder.openPrefs(appContext, false, appKey).clear();
        StorageHolder.openKvStore(appContext, true, appKey).clear();
        StorageHolder.openKvStore(appContext, false, appKey).clear();
    }

}
