// Stand-in for NoHttp's DBCacheStore (com.yanzhenjie.nohttp.cache), which no registry serves: response bodies are kept in memory by URL.
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

import com.yanzhenjie.nohttp.Headers;

import java.util.HashMap;
import java.util.Map;

public class DBCacheStore {

    private final Map<String, Entry> entries = new HashMap<>();
    private boolean enable = true;

    /**
     * The context is ignored here, whereas NoHttp's DBCacheStore uses it to open its SQLite
     * database.
     */
    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public synchronized Entry get(String key) {
        return enable ? entries.get(key) : null;
    }

    public synchronized void replace(String key, Headers headers, byte[] body) {
        if (enable) {
            entries.put(key, new Entry(headers, body));
        }
    }

    public static class Entry {
        public final Headers headers;
        public final byte[] body;

        Entry(Headers headers, byte[] body) {
            this.headers = headers;
            this.body = body;
        }
    }
}
