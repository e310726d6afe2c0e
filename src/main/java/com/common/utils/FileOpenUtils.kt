/*
 * Opens a local file in an app the user picks from a chooser. It shares the file as a FileProvider
 * content URI with read permission.
 */
package com.common.utils

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

object FileOpenUtils {
    /**
     * Opens the file in another app. type: 1 audio, 2 video, 3 image, 4 document (MIME from the
     * extension).
     */
    fun openFileByApp(activity: Activity, type: Int, file: File) {
        val mime = when (type) {
            1 -> "audio/*"
            2 -> "video/*"
            3 -> "image/*"
            else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        }
        try {
            // The authority must match a FileProvider declared as packageName + ".fileprovider". A
            // mismatch, or a file outside its paths, throws and leads to the toast.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, mime)
            // This grant lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(intent, "打开方式"))
        } catch (e: Exception) {
            ToastUtils.showShort("没有找到可以打开此类文件的应用")
        }
    }
}
