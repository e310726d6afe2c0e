/*
 * Turns a tree URI from the external storage documents provider into an existing directory path.
 */
package com.melnolix.mediatype

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import java.io.File

object UriPathResolver {

    /**
     * 把 ACTION_OPEN_DOCUMENT_TREE 返回的目录 Uri 转为文件路径，无法转换时返回 null
     */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        // URIs from any other provider cannot be mapped and give null.
        if (uri.authority != "com.android.externalstorage.documents") return null
        // getTreeDocumentId throws for a URI that is not a tree URI; that case also gives null.
        val docId = try {
            DocumentsContract.getTreeDocumentId(uri)
        } catch (e: IllegalArgumentException) {
            return null
        }
        val volume = docId.substringBefore(':')
        // For example, "primary:Download/x" gives <external storage>/Download/x, and "1234-ABCD:"
        // gives /storage/1234-ABCD.
        val relative = docId.substringAfter(':', "")
        val root = if (volume == "primary") Environment.getExternalStorageDirectory()
        else File("/storage/$volume")
        val dir = if (relative.isEmpty()) root else File(root, relative)
        // A path is returned only when it exists as a directory.
        return if (dir.isDirectory) dir.absolutePath else null
    }
}
