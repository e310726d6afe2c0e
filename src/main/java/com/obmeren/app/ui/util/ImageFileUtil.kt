/*
 * Picks the external Pictures folder, or internal files when external storage is unavailable. It
 * creates the folder, not the file.
 */
package com.obmeren.app.ui.util

import android.content.Context
import android.os.Environment
import java.io.File

object ImageFileUtil {
    /**
     * 应用图片目录下的文件
     */
    fun getSaveFile(context: Context, fileName: String): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        return File(dir, fileName)
    }
}
