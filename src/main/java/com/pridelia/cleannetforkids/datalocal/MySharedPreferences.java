/*
 * Typed wrapper over one app-private SharedPreferences file. Each put writes one key with apply,
 * so reads see the change at once and the write to disk happens later. Each get returns a fixed
 * default when the key is missing.
 */
package com.pridelia.cleannetforkids.datalocal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores DataLocalManager's values in one private SharedPreferences file.
 */
public class MySharedPreferences {
    private static final String MY_SHARED_PREFERENCES = "MY_SHARED_PREFERENCES";
    private final Context mContext;

    public MySharedPreferences(Context mContext) {
        this.mContext = mContext;
    }

    private SharedPreferences getPreferences() {
        // Looked up on every call; Android caches one instance per file name, so all these calls
        // share it.
        return mContext.getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void putStringValue(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public String getStringValue(String key) {
        // Missing keys read as null, false or 0, so a stored false or 0 can't be told from an
        // absent key.
        return getPreferences().getString(key, null);
    }

    public void putBooleanValue(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void putLongValue(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public long getLongValue(String key) {
        return getPreferences().getLong(key, 0L);
    }
}
