/*
 * One shared repository that scans shared external storage. Every query walks the whole tree
 * top-down again, with no caching, and skips dot-named directories and files. Documents are
 * matched through FileTimeUtils.DOCUMENT_TYPES; audio, video and images are matched through
 * FileTypeDetector. Each delete method removes the file at the item's path and returns
 * File.delete's result, without touching earlier lists.
 */
package com.melnolix.mediatype

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 扫描设备共享存储中的文档、音频、视频和图片；每次调用都返回新的可变列表
 */
class DocumentRepository private constructor() {

    companion object {
        /**
         * Created eagerly, once, when the companion is first used.
         */
        private val instance = DocumentRepository()

        fun getInstance(context: Context): DocumentRepository = instance
    }

    // 跳过隐藏文件和隐藏目录
    private fun files(): Sequence<File> =
        Environment.getExternalStorageDirectory().walkTopDown()
            .onEnter { !it.name.startsWith(".") }
            .filter { it.isFile && !it.name.startsWith(".") }

    /**
     * type 0 全部文档, 1 DOC, 2 XLS, 3 PPT, 4 PDF, 5 TXT, 6 ZIP；名称不含扩展名
     */
    fun documents(type: Int): MutableList<DocumentBean> = files().mapNotNull { file ->
        val modeType = FileTimeUtils.DOCUMENT_TYPES[file.extension.lowercase()]
        // Type 0 keeps any mapped extension; other types keep exact matches only. With type 4,
        // "a.pdf" is kept, "a.docx" (mapped to 1) is dropped, and "a.mp3" (unmapped) is skipped.
        if (modeType == null || (type != 0 && type != modeType)) null
        else DocumentBean(file.nameWithoutExtension, file.absolutePath, file.length(), modeType)
    }.toMutableList()

    /**
     * This getter rescans storage on every read, so read it into a local variable rather than
     * repeatedly.
     */
    val musics: MutableList<AudioItem>
        get() = files().filter { FileTypeDetector.getFileType(it.name) == FileType.AUDIO }
            .map { AudioItem(it.nameWithoutExtension, it.absolutePath, it.length(), it.lastModified()) }
            .toMutableList()

    val videos: MutableList<VideoPhotoItem>
        get() = videoPhotos(FileType.VIDEO, 2)

    /**
     * Photos get mode_type 1 and videos 2, matching VideoPhotoItem's documented codes.
     */
    val photos: MutableList<VideoPhotoItem>
        get() = videoPhotos(FileType.IMAGE, 1)

    private fun videoPhotos(fileType: FileType, modeType: Int): MutableList<VideoPhotoItem> =
        files().filter { FileTypeDetector.getFileType(it.name) == fileType }
            .map { VideoPhotoItem(it.nameWithoutExtension, it.absolutePath, it.length(), it.lastModified(), modeType) }
            .toMutableList()

    /**
     * Returns false when the file is missing or cannot be deleted.
     */
    fun deleteDocuments(bean: DocumentBean): Boolean = File(bean.path).delete()

    fun deleteAudio(item: AudioItem): Boolean = File(item.path).delete()

    fun deleteVideo(item: VideoPhotoItem): Boolean = File(item.path).delete()

    fun deletePhoto(item: VideoPhotoItem): Boolean = File(item.path).delete()
}
