/*
 * Renames a file inside its own directory, keeping the original extension, after checking the
 * inputs, the characters in the name and that the target is free. Each failure shows a short toast
 * and returns false with two nulls. Success asks the media scanner to index the new path and
 * returns the new name and absolute path.
 */
package unnamed

import android.content.Context
import android.media.MediaScannerConnection
import com.common.utils.ToastUtils
import java.io.File

object FileRenamer {

    /**
     * 重命名文件
     * @param context 上下文
     * @param filePath 原始文件路径
     * @param newName 新文件名（不含扩展名）
     * @return 三元组（是否成功，新文件名，新文件路径）
     */
    fun renameFile(context: Context, filePath: String, newName: String): Triple<Boolean, String?, String?> {
        if (filePath.isBlank() || newName.isBlank()) {
            ToastUtils.showShort("路径或新文件名为空")
            return Triple(false, null, null)
        }

        val originalFile = File(filePath)

        if (!originalFile.exists()) {
            ToastUtils.showShort("文件不存在")
            return Triple(false, null, null)
        }

        // A file path with no parent directory, such as a bare name, fails here without a toast.
        val parentDir = originalFile.parent ?: return Triple(false, null, null)
        val originalName = originalFile.name
        val finalNewName = newName

        // 获取原始文件扩展名
        val extension = getFileExtension(originalName)

        // Only the text after the last dot is kept, so "a.tar.gz" renamed to "b" becomes "b.gz". A
        // name ending in a dot gives an empty extension, so no dot is added.
        val newFileName = if (extension.isNotEmpty()) {
            "$finalNewName.$extension"
        } else {
            finalNewName
        }

        val newFile = File(parentDir, newFileName)

        // 检查新文件名是否包含非法字符
        if (!isValidFileName(newFileName)) {
            ToastUtils.showShort("文件名不合法")
            return Triple(false, null, null)
        }

        // 检查目标文件是否已存在
        if (newFile.exists()) {
            ToastUtils.showShort("新文件已存在")
            return Triple(false, null, null)
        }

        // 执行重命名操作
        val success = originalFile.renameTo(newFile)

        if (success) {
            // 通知媒体扫描器更新文件
            MediaScannerConnection.scanFile(
                context,
                arrayOf(newFile.absolutePath),
                null,
                null
            )
            return Triple(true, newFileName, newFile.absolutePath)
        }

        return Triple(false, null, null)
    }

    /**
     * 获取文件扩展名
     */
    private fun getFileExtension(fileName: String): String {
        val lastDotIndex = fileName.lastIndexOf('.')
        return if (lastDotIndex >= 0) {
            fileName.substring(lastDotIndex + 1)
        } else {
            ""
        }
    }

    /**
     * 验证文件名是否合法
     */
    fun isValidFileName(fileName: String): Boolean {
        if (fileName.isBlank()) return false

        // 检查非法字符
        val invalidChars = "[\\\\/:*?\"<>|]".toRegex()
        // The name is rejected if it contains a backslash, slash, colon, asterisk, question mark,
        // double quote, angle bracket or pipe anywhere.
        if (invalidChars.containsMatchIn(fileName)) {
            return false
        }
        return true
    }

    /**
     * 去除文件名中的扩展名
     */
    fun removeFileExtension(fileName: String): String {
        if (fileName.isBlank()) return fileName

        val lastSlashIndex = fileName.lastIndexOf('/')
        val lastDotIndex = fileName.lastIndexOf('.')

        // A dot before the last slash belongs to a directory, so "dir.v1/readme" is returned
        // unchanged, while "dir/readme.txt" becomes "dir/readme".
        return if (lastDotIndex != -1 && (lastSlashIndex == -1 || lastDotIndex >= lastSlashIndex)) {
            fileName.substring(0, lastDotIndex)
        } else {
            fileName
        }
    }
}
