/*
 * Holder of an APK's icon, path, name, size and selection flag. The fields are private with
 * getters only, and this class declares no setter or constructor that fills them.
 */
package com.melnolix.mediatype;

import android.graphics.drawable.Drawable;

public class ApkItem {
    private Drawable drawable;
    private String path;
    private String name;
    private long size;
    private boolean isSelect;

    public Drawable getDrawable() { return drawable; }

    public String getPath() { return path; }

    public String getName() { return name; }

    public long getSize() { return size; }

    public boolean isSelect() { return isSelect; }
}
