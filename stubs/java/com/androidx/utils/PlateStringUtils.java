// Stand-in for the ad/config SDK's string helper (not served): reads a string resource.
package com.androidx.utils;

import android.app.ActivityThread;

public final class PlateStringUtils {
    private PlateStringUtils() {
    }

    public static String getString(int resId) {
        return ActivityThread.currentApplication().getString(resId);
    }
}
