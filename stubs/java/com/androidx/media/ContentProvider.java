// Stand-in for the ad/config SDK's time helper (not served): the current time in milliseconds.
package com.androidx.media;

public final class ContentProvider {
    private ContentProvider() {
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }
}
