/*
 * Declares a response store keyed by string. RequestQueue.start calls initialize once before
 * starting its dispatchers, and HttpHeaderParser.parseCacheHeaders builds entries from a response.
 */
package app.network;

import java.util.Map;

/**
 * A store of responses keyed by request; the queue initializes it when it starts.
 */
public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();

    /**
     * What a cache keeps of one response.
     */
    class Entry {
        public byte[] data;
        public String etag;
        public Map<String, String> responseHeaders;
    }
}
