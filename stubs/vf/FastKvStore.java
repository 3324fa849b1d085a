package vf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the key-value store of the same name from an outside library that no registry
 * serves. A typed map kept in memory and written to the file dirPath/name on every change; the
 * file holds a JSON object of [type, value] pairs, so getAll gives back Boolean, Integer, Long,
 * Float and String values as they were put.
 */
public class FastKvStore {
    public final File file;
    public final Map<String, Object> values = new HashMap<>();

    protected FastKvStore(String dirPath, String name) {
        this.file = new File(dirPath, name);
        load();
    }

    public static class Builder {
        public final String dirPath;
        public final String name;

        public Builder(String dirPath, String name) {
            this.dirPath = dirPath;
            this.name = name;
        }

        public FastKvStore build() {
            return new FastKvStore(dirPath, name);
        }
    }

    /**
     * Reads the file if there is one; a file it cannot read leaves the store empty.
     */
    public final synchronized void load() {
        if (!file.isFile()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray pair = json.getJSONArray(key);
                String value = pair.getString(1);
                switch (pair.getString(0)) {
                    case "b": values.put(key, Boolean.valueOf(value)); break;
                    case "i": values.put(key, Integer.valueOf(value)); break;
                    case "l": values.put(key, Long.valueOf(value)); break;
                    case "f": values.put(key, Float.valueOf(value)); break;
                    default: values.put(key, value);
                }
            }
        } catch (Exception e) {
            values.clear();
        }
    }

    /**
     * Writes the whole map to the file.
     */
    public synchronized void flush() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                String type = value instanceof Boolean ? "b" : value instanceof Integer ? "i" : value instanceof Long ? "l" : value instanceof Float ? "f" : "s";
                json.put(entry.getKey(), new JSONArray().put(type).put(String.valueOf(value)));
            }
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    public final synchronized Object get(String key, Class<?> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? value : null;
    }

    public final synchronized void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        flush();
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = get(key, Boolean.class);
        return value == null ? defValue : (Boolean) value;
    }

    public float getFloat(String key, float defValue) {
        Object value = get(key, Float.class);
        return value == null ? defValue : (Float) value;
    }

    public int getInt(String key, int defValue) {
        Object value = get(key, Integer.class);
        return value == null ? defValue : (Integer) value;
    }

    public long getLong(String key, long defValue) {
        Object value = get(key, Long.class);
        return value == null ? defValue : (Long) value;
    }

    public String getString(String key, String defValue) {
        Object value = get(key, String.class);
        return value == null ? defValue : (String) value;
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void remove(String key) {
        put(key, null);
    }

    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(values);
    }

    public synchronized void clear() {
        values.clear();
        flush();
    }
}
