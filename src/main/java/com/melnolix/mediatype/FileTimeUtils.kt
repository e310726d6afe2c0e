/*
 * File helpers: an extension-to-type table, a sortable modification time string, a document type
 * lookup that defaults to 6, and a size formatter that uses binary units.
 */
package com.melnolix.mediatype

import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileTimeUtils {

    // 文档后缀对应的类型：1 DOC, 2 XLS, 3 PPT, 4 PDF, 5 TXT, 6 ZIP
    internal val DOCUMENT_TYPES = mapOf(
        "doc" to 1, "docx" to 1, "xls" to 2, "xlsx" to 2, "ppt" to 3, "pptx" to 3,
        "pdf" to 4, "txt" to 5, "zip" to 6, "7z" to 6
    )

    /**
     * 文件修改时间，格式 yyyy-MM-dd HH:mm:ss，按字符串排序即按时间排序
     */
    fun getModifiedTime(file: File): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(file.lastModified()))

    /**
     * 1 DOC, 2 XLS, 3 PPT, 4 PDF, 5 TXT, 其他文件 6
     */
    fun getDocumentType(path: String): Int =
        DOCUMENT_TYPES[path.substringAfterLast('.', "").lowercase()] ?: 6

    /**
     * The pattern gives two decimals: 500 gives "500B", 1536 gives "1.50KB", and 5242880 gives
     * "5.00MB".
     */
    fun formetFileSize(size: Long): String {
        val df = DecimalFormat("#.00")
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> df.format(size / 1024.0) + "KB"
            // 1024 * 1024 * 1024 is 1073741824, which still fits in an Int, so this comparison
            // against the Long does not overflow.
            size < 1024 * 1024 * 1024 -> df.format(size / 1048576.0) + "MB"
            else -> df.format(size / 1073741824.0) + "GB"
        }
    }
}
