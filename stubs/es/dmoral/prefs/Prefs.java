// Stand-in for the Prefs library (es.dmoral.prefs), which no registry serves: only the members this app calls.
package es.dmoral.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static Prefs sInstance;

    private final Context context;
    private final SharedPreferences preferences;

    private Prefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static Prefs with(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            if (sInstance == null || sInstance.context != app) {
                sInstance = new Prefs(app);
            }
        }
        return sInstance;
    }

    public String read(String key) {
        return preferences.getString(key, "");
    }

    public void write(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long readLong(String key) {
        return preferences.getLong(key, -1);
    }

    public void writeLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
