/*
 * Implements Cache with no storage: get returns null so every lookup misses, and put, invalidate,
 * remove, clear and initialize do nothing.
 */
package app.network2;

import app.network.Cache;

/**
 * A cache that doesn't.
 */
public class NoOpCache implements Cache {

    @Override
    public Entry get(String key) {
        return null;
    }

    @Override
    public void put(String key, Entry entry) {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void invalidate(String key, boolean fullExpire) {
    }

    @Override
    public void remove(String key) {
    }

    @Override
    public void clear() {
    }
}
