/*
 * Sorts a file name into one of four FileType categories by its lowercased extension and builds a
 * MIME string from that category. getFileType does the work: the is* checks compare its result,
 * and getMimeType branches on it, then takes the extension again to form the subtype.
 */
package com.melnolix.mediatype

/**
 * 文件类型检测工具类，按文件后缀名识别类型。
 */
object FileTypeDetector {

    // 图片文件后缀
    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif")
    // 视频文件后缀
    private val VIDEO_EXTENSIONS = setOf("mp4", "avi", "3gp", "mkv", "wmv", "mov", "flv", "m4v", "webm")
    // 音频文件后缀
    private val AUDIO_EXTENSIONS = setOf("mp3", "wav", "aac", "wma", "ogg", "m4a", "flac", "mid", "amr")

    /**
     * 根据文件名（扩展名）识别文件类型。
     */
    fun getFileType(fileName: String): FileType {
        // Text after the last dot, or empty when there is no dot, so "Photo.JPG" gives "jpg",
        // "a.tar.gz" gives "gz", and "README" gives "", which falls through to OTHER.
        val ext = fileName.substringAfterLast('.', "").lowercase()
        return when {
            ext in IMAGE_EXTENSIONS -> FileType.IMAGE
            ext in VIDEO_EXTENSIONS -> FileType.VIDEO
            ext in AUDIO_EXTENSIONS -> FileType.AUDIO
            else -> FileType.OTHER
        }
    }

    /** 是否为图片 */
    fun isImage(fileName: String): Boolean = getFileType(fileName) == FileType.IMAGE

    /** 是否为视频 */
    fun isVideo(fileName: String): Boolean = getFileType(fileName) == FileType.VIDEO

    /** 是否为音频 */
    fun isAudio(fileName: String): Boolean = getFileType(fileName) == FileType.AUDIO

    /**
     * 根据文件名获取 MIME Type。
     */
    fun getMimeType(fileName: String): String {
        return when (getFileType(fileName)) {
            FileType.IMAGE -> {
                // "a.jpg" becomes "image/jpeg", while "a.png" keeps its extension as "image/png".
                val ext = fileName.substringAfterLast('.', "").lowercase()
                "image/${if (ext == "jpg") "jpeg" else ext}"
            }
            FileType.VIDEO -> {
                val ext = fileName.substringAfterLast('.', "").lowercase()
                "video/$ext"
            }
            FileType.AUDIO -> {
                val ext = fileName.substringAfterLast('.', "").lowercase()
                "audio/${if (ext == "mp3") "mpeg" else ext}"
            }
            // Wildcard type for any name whose extension is in none of the three sets.
            FileType.OTHER -> "*/*"
        }
    }
}
