// Stand-in for the ad/config SDK's key-value store (not served): keeps its values in the
// SharedPreferences file "plate_mmkv".
package com.androidx.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

public final class PlateMmkvUtils {
    private PlateMmkvUtils() {
    }

    private static SharedPreferences store() {
        return ActivityThread.currentApplication().getSharedPreferences("plate_mmkv", Context.MODE_PRIVATE);
    }

    public static void set(String key, Object value) {
        SharedPreferences.Editor editor = store().edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return store().getBoolean(key, defValue);
    }
}
