/*
 * Packs files and folders into ZIP or 7z archives and unpacks archives into a folder, using Apache
 * Commons Compress and reporting to an optional progress callback. The public compress and
 * decompress calls pick a format and hand off to private writers or extractors. Exceptions that
 * reach them end in onError, and onComplete is called only when none escaped. Writers first check
 * that every source exists and sum its byte size, then walk folders recursively, streaming each
 * file through an 8192-byte buffer and turning bytes written over that total into a percentage.
 * Extractors skip entries whose resolved path would land outside the target folder, and a failure
 * while writing one entry is reported without stopping the rest.
 */
package com.melnolix.mediatype

import android.os.Build
import android.os.Environment
import com.application.core.AppContext
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import org.apache.commons.compress.archivers.sevenz.SevenZFile
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile
import org.apache.commons.compress.archivers.zip.Zip64Mode
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream
import org.apache.commons.compress.archivers.zip.ZipFile

/**
 * Holds no mutable fields, so each call works only on its own arguments and separate calls share
 * no progress state.
 */
object ArchiveHelper {

    private const val BUFFER_SIZE = 8192
    private const val ONE_MB = 1000

    /**
     * Folder suffix such as "/unzipHelper/compress/" on Android, where the separator is '/',
     * appended to a storage root by compressFilePath.
     */
    val COMPRESS_SAVE_PATH =
        File.separator + "unzipHelper" + File.separator + "compress" + File.separator

    /**
     * Same layout with "decompress", appended to a storage root by deCompressFilePath.
     */
    val DECOMPRESS_SAVE_PATH =
        File.separator + "unzipHelper" + File.separator + "decompress" + File.separator

    // 압축 관련 타입 정의
    enum class CompressFormat {
        ZIP, SEVEN_ZIP
    }

    /**
     * Every call site clamps the value passed to onProgress to 0..100. One failure can raise
     * onError several times, because inner helpers report and rethrow and the public call then
     * reports again. During extraction a failed entry raises onError and may still be followed by
     * onComplete.
     */
    interface CompressProgressCallback {
        fun onProgress(percent: Int)
        fun onComplete()
        fun onError(message: String)
    }

    /**
     * Writes every path in sourcePaths as a top-level item of one archive at destPath. Exceptions
     * do not reach the caller: they go to printStackTrace and onError, with a fixed message when
     * the exception has none.
     */
    fun compress(
        sourcePaths: List<String>,
        destPath: String,
        format: CompressFormat,
        callback: CompressProgressCallback? = null
    ) {
        try {
            when (format) {
                CompressFormat.ZIP -> zipFiles(sourcePaths, destPath, callback)
                CompressFormat.SEVEN_ZIP -> sevenZipFiles(sourcePaths, destPath, callback)
            }
            // Reached only if the writer returned normally.
            callback?.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError(e.message ?: "Compression failed")
        }
    }

    /**
     * Each source becomes a root entry named by its own file name, so two sources with the same
     * name give entries with the same name.
     */
    private fun zipFiles(
        sourcePaths: List<String>,
        zipFilePath: String,
        callback: CompressProgressCallback?
    ) {
        // 모든 소스 파일/폴더 존재 여부 확인
        val sourceFiles = sourcePaths.map { File(it) }
        // All sources are checked before the output file is opened, so a missing path leaves no
        // archive file behind.
        for (sourceFile in sourceFiles) {
            if (!sourceFile.exists()) {
                // compress reports this through its own onError, and not as complete.
                throw FileNotFoundException("Source file/folder does not exist: ${sourceFile.path}")
            }
        }

        // A file counts its length and a folder the sum of all files under it. For example, a 3
        // 000-byte file plus a folder holding 2 000 and 5 000 bytes gives 10 000.
        val totalSize = sourceFiles.sumOf { calculateTotalSize(it) }

        try {
            FileOutputStream(zipFilePath).use { fos ->
                ZipArchiveOutputStream(
                    BufferedOutputStream(
                        fos,
                        DEFAULT_BUFFER_SIZE
                    )
                ).use { zos ->
                    zos.setLevel(9) // 최대 압축 레벨
                    // Zip64 extensions are written for every entry, so sizes past 4 GB and more
                    // than 65 535 entries still fit.
                    zos.setUseZip64(Zip64Mode.Always)

                    // Bytes of sources already handled before the current one; each helper starts
                    // its own count from this value.
                    var processedSize = 0L

                    // 모든 파일/폴더 처리
                    for (sourceFile in sourceFiles) {
                        if (sourceFile.isDirectory) {
                            compressDirectory(
                                sourceFile,
                                sourceFile.name,
                                zos,
                                totalSize,
                                processedSize,
                                callback
                            )
                        } else if (sourceFile.isFile) {
                            compressFile(
                                sourceFile,
                                sourceFile.name,
                                zos,
                                totalSize,
                                processedSize,
                                callback
                            )
                        }
                        // Advanced by the source's whole size once it is written, so the next
                        // source's percentage starts where this one's should end.
                        processedSize += calculateTotalSize(sourceFile)
                    }

                    // finish writes the central directory that readers use to list the entries.
                    zos.finish()
                    zos.flush()
                }
            }
        } catch (e: Exception) {
            // 실패한 zip 파일 삭제
            File(zipFilePath).delete()
            // The use blocks have already closed the output file here, so the partial archive can
            // be deleted before the exception goes back to compress.
            throw e
        }
    }

    /**
     * Adds a folder's children under basePath with forward-slash entry names, recursing
     * depth-first into subfolders in listFiles order.
     */
    private fun compressDirectory(
        directory: File,
        basePath: String,
        zos: ZipArchiveOutputStream,
        totalSize: Long,
        currentSize: Long,
        callback: CompressProgressCallback?
    ) {
        // 디렉토리 entry 추가
        if (basePath.isNotEmpty() && '/' !in basePath) {
            // A trailing slash marks a directory entry in ZIP, which keeps empty folders. An empty
            // basePath puts children at the archive root with no directory entry. A subfolder's
            // entry is already written by its parent's loop below, so only a top folder adds it here.
            zos.putArchiveEntry(ZipArchiveEntry("$basePath/"))
            zos.closeArchiveEntry()
        }

        try {
            var currentProcessedSize = currentSize
            // listFiles returns null when the folder can't be read; the ?. then adds no children
            // instead of throwing.
            directory.listFiles()?.forEach { file ->
                val zipEntryPath = if (basePath.isEmpty()) {
                    // An empty basePath puts the child at the archive root. Otherwise backslashes
                    // become slashes, so basePath "docs\a" with "b.txt" gives "docs/a/b.txt".
                    file.name
                } else {
                    "$basePath/${file.name}".replace("\\", "/")
                }

                if (file.isDirectory) {
                    // Subfolder entries are written here, before recursing, so each folder entry
                    // comes before its children in the archive.
                    val entry = ZipArchiveEntry("$zipEntryPath/")
                    try {
                        zos.putArchiveEntry(entry)
                        zos.closeArchiveEntry()
                    } catch (e: Exception) {
                        // A failed folder entry is reported, but the recursion below still runs,
                        // so its files may still be added.
                        callback?.onError("Failed to create directory entry: $zipEntryPath")
                    }

                    compressDirectory(
                        file,
                        zipEntryPath,
                        zos,
                        totalSize,
                        currentProcessedSize,
                        callback
                    )
                } else {
                    compressFile(
                        file,
                        zipEntryPath,
                        zos,
                        totalSize,
                        currentProcessedSize,
                        callback
                    )
                    // The running count advances only for plain files; nothing is added here for a
                    // subfolder.
                    currentProcessedSize += file.length()
                }
            }
        } catch (e: Exception) {
            // Reported at each folder level on the way out, then rethrown so zipFiles removes the
            // archive.
            callback?.onError("Failed to process directory: ${directory.name}")
            throw e
        }
    }

    /**
     * Streams one file into a new entry; currentSize is the byte count already done, so
     * percentages continue on from earlier files.
     */
    private fun compressFile(
        file: File,
        zipEntryPath: String,
        zos: ZipArchiveOutputStream,
        totalSize: Long,
        currentSize: Long,
        callback: CompressProgressCallback?
    ) {
        try {
            val entry = ZipArchiveEntry(zipEntryPath)
            // Gives the stream the uncompressed size before any data is written.
            entry.size = file.length()
            zos.putArchiveEntry(entry)

            var processedSize = currentSize
            FileInputStream(file).use { fis ->
                BufferedInputStream(fis, DEFAULT_BUFFER_SIZE).use { bis ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var length: Int

                    // read returns -1 at end of file; also stores each chunk length before the
                    // comparison.
                    while (bis.read(buffer).also { length = it } != -1) {
                        zos.write(buffer, 0, length)
                        processedSize += length

                        // Progress is sent only when the running count is an exact multiple of
                        // 1000. With full 8192-byte reads starting from zero, that first happens
                        // after 125 reads, at 1 024 000 bytes.
                        if (processedSize % 1000 == 0L) {
                            // For example, 250 000 of 1 000 000 bytes gives 25; coerceIn keeps the
                            // result within 0..100.
                            val progress = ((processedSize.toDouble() / totalSize) * 100).toInt()
                            callback?.onProgress(progress.coerceIn(0, 100))
                        }
                    }
                }
            }
            // Closing the entry completes its compressed data before the next putArchiveEntry.
            zos.closeArchiveEntry()
        } catch (e: Exception) {
            // Reports the file name, then rethrows so the callers' handlers run as well.
            callback?.onError("Failed to compress file: ${file.name}")
            throw e
        }
    }



    /**
     * The 7z counterpart of zipFiles, with the same existence check, total size and per-source
     * progress, but writing through a SevenZOutputFile that works directly on the destination
     * File.
     */
    private fun sevenZipFiles(
        sourcePaths: List<String>,
        destPath: String,
        callback: CompressProgressCallback?
    ) {
        val sourceFiles = sourcePaths.map { File(it) }
        for (sourceFile in sourceFiles) {
            if (!sourceFile.exists()) {
                // compress reports this through its own onError, and not as complete.
                throw FileNotFoundException("Source file/folder does not exist: ${sourceFile.path}")
            }
        }

        val totalSize = sourceFiles.sumOf { calculateTotalSize(it) }

        try {
            SevenZOutputFile(File(destPath)).use { sevenZOutput ->
                var processedSize = 0L

                for (sourceFile in sourceFiles) {
                    if (sourceFile.isDirectory) {
                        compressDirectory7z(
                            sourceFile, sourceFile.name,
                            sevenZOutput, totalSize, processedSize, callback
                        )
                    } else if (sourceFile.isFile) {
                        compressFile7z(
                            sourceFile, sourceFile.name,
                            sevenZOutput, totalSize, processedSize, callback
                        )
                    }
                    processedSize += calculateTotalSize(sourceFile)
                }

                // finish writes the 7z header that describes all entries written so far.
                sevenZOutput.finish()
            }
        } catch (e: Exception) {
            // The use block has already closed the output before the partial file is deleted.
            File(destPath).delete()
            throw e
        }
    }

    /**
     * Unlike the ZIP walk, every call with a non-empty basePath writes its own folder entry, so
     * each subfolder gets its entry when the recursion enters it.
     */
    private fun compressDirectory7z(
        directory: File,
        basePath: String,
        sevenZOutput: SevenZOutputFile,
        totalSize: Long,
        currentSize: Long,
        callback: CompressProgressCallback?
    ) {
        try {
            if (basePath.isNotEmpty()) {
                // createArchiveEntry takes the directory flag and modification time from the File;
                // the name ends in '/'.
                val entry = sevenZOutput.createArchiveEntry(directory, "$basePath/")
                sevenZOutput.putArchiveEntry(entry)
                sevenZOutput.closeArchiveEntry()
            }

            var currentProcessedSize = currentSize
            directory.listFiles()?.forEach { file ->
                val entryPath = if (basePath.isEmpty()) {
                    file.name
                } else {
                    "$basePath/${file.name}".replace("\\", "/")
                }

                if (file.isDirectory) {
                    // No entry is written here, because the recursive call writes the subfolder
                    // entry itself.
                    compressDirectory7z(
                        file, entryPath, sevenZOutput,
                        totalSize, currentProcessedSize, callback
                    )
                } else {
                    compressFile7z(
                        file, entryPath, sevenZOutput,
                        totalSize, currentProcessedSize, callback
                    )
                    currentProcessedSize += file.length()
                }
            }
        } catch (e: Exception) {
            // Rethrown after reporting, so sevenZipFiles deletes the partial archive.
            callback?.onError("Failed to process directory: ${directory.name}")
            throw e
        }
    }

    /**
     * Same copy and progress loop as compressFile, writing into the current 7z entry.
     */
    private fun compressFile7z(
        file: File,
        entryPath: String,
        sevenZOutput: SevenZOutputFile,
        totalSize: Long,
        currentSize: Long,
        callback: CompressProgressCallback?
    ) {
        try {
            // The entry's metadata comes from the file; its data is added by the write calls
            // below.
            val entry = sevenZOutput.createArchiveEntry(file, entryPath)
            sevenZOutput.putArchiveEntry(entry)

            var processedSize = currentSize
            FileInputStream(file).use { fis ->
                BufferedInputStream(fis, DEFAULT_BUFFER_SIZE).use { bis ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var length: Int

                    while (bis.read(buffer).also { length = it } != -1) {
                        sevenZOutput.write(buffer, 0, length)
                        processedSize += length

                        if (processedSize % 1000 == 0L) {
                            val progress = ((processedSize.toDouble() / totalSize) * 100).toInt()
                            callback?.onProgress(progress.coerceIn(0, 100))
                        }
                    }
                }
            }
            // Closes the current entry so that the next putArchiveEntry starts a new one.
            sevenZOutput.closeArchiveEntry()
        } catch (e: Exception) {
            callback?.onError("Failed to compress file: ${file.name}")
            throw e
        }
    }

    /**
     * Extracts each archive in order into destPath. The text after the last dot picks the format,
     * and only an exact lowercase "zip" selects ZIP, so "a.ZIP" or "a.rar" go to the 7z reader.
     */
    fun decompress(
        sourcePaths: List<String>,
        destPath: String,
        callback: CompressProgressCallback? = null
    ) {
        try {

            sourcePaths.forEach {
                when (it.substringAfterLast(".")) {
                    "zip" -> unzipFile(it, destPath, callback)
                    else -> unSevenZip(it, destPath, callback)
                }

            }

            // Reached after all archives, even if single entries failed and were already reported
            // through onError.
            callback?.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError(e.message ?: "Decompression failed")
        }
    }

    /**
     * Reads entries in sequence. SevenZFile.read returns bytes of the current entry until -1, so
     * each entry is read fully before nextEntry moves on.
     */
    private fun unSevenZip(sourcePath: String, destinationPath: String, callback: CompressProgressCallback?){
        val destDir = File(destinationPath)
        if (!destDir.exists()) destDir.mkdirs()

        val sevenZFile = SevenZFile(File(sourcePath))
        // Progress compares extracted bytes with the archive's length on disk. Compressed data can
        // push the ratio past 100, and the value is then clamped.
        val totalSize = File(sourcePath).length()

        try {
            var processedSize = 0L
            // nextEntry is null once every entry has been read, which ends the loop.
            var entry = sevenZFile.nextEntry

            while (entry != null) {
                // Appending the separator to destDir's canonical path stops a sibling folder such
                // as "out2" from passing the check for "out". It also skips an entry that resolves
                // to destDir itself.
                val destFile = File(destDir, entry.name)

                // 대상 폴더 밖을 가리키는 항목은 건너뜀
                if (!destFile.canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                    // The entry must be advanced before continue, because the advance at the
                    // bottom of the loop is skipped.
                    entry = sevenZFile.nextEntry
                    continue
                }

                if (entry.isDirectory) {
                    destFile.mkdirs()
                } else {
                    // Parents are created for file entries, since an archive may list a file
                    // before its folder entry or without one.
                    destFile.parentFile?.mkdirs()

                    try {
                        FileOutputStream(destFile).use { fos ->
                            BufferedOutputStream(fos, DEFAULT_BUFFER_SIZE).use { out ->
                                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                                var length: Int
                                while (sevenZFile.read(buffer, 0, buffer.size).also {
                                        length = it
                                    } != -1) {
                                    out.write(buffer, 0, length)
                                    processedSize += length
                                    if (processedSize % 1000 == 0L) {
                                        val progress = ((processedSize.toDouble() / totalSize) * 100).toInt()
                                        callback?.onProgress(progress.coerceIn(0, 100))
                                    }
                                }
                                out.flush()
                            }
                        }
                    } catch (e: Exception) {
                        // The partly written file is removed, and the loop goes on to the next
                        // entry.
                        destFile.delete()
                        callback?.onError("Failed to extract: ${entry.name}")
                    }
                }

                entry = sevenZFile.nextEntry
            }
            sevenZFile.close()
        } catch (e: Exception) {
            // The archive is closed on this path as well before the exception is rethrown to
            // decompress.
            sevenZFile.close()
            callback?.onError("Failed to compress file: ${e.message}")
            throw e
        }
    }

    /**
     * Extracts using the ZIP central directory; ZipFile opens a stream for each entry, and entries
     * are handled in the order they are listed.
     */
    private fun unzipFile(
        zipFilePath: String,
        destPath: String,
        callback: CompressProgressCallback?
    ) {
        val destDir = File(destPath)
        // mkdirs does nothing when the folder already exists.
        destDir.mkdirs()

        // 압축 파일 사이즈 계산
        val zipFile = File(zipFilePath)
        // The archive's byte length on disk is the denominator for extraction progress.
        val totalSize = zipFile.length()

        try {
            ZipFile(zipFile).use { zip ->
                val entries = zip.entries

                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    // Uses the same containment check as unSevenZip; here continue is enough,
                    // because the enumeration advances at the top of the loop.
                    val destFile = File(destDir, entry.name)

                    // 대상 폴더 밖을 가리키는 항목은 건너뜀
                    if (!destFile.canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                        continue
                    }

                    if (entry.isDirectory) {
                        destFile.mkdirs()
                        // Folder entries carry no data, so nothing is copied.
                        continue
                    }

                    destFile.parentFile?.mkdirs()

                    try {
                        // copyStream starts counting from 0 for every entry, so each percentage
                        // reflects the current entry's bytes against the archive length.
                        zip.getInputStream(entry).use { input ->
                            destFile.outputStream().use { output ->
                                input.buffered().use { bufferedInput ->
                                    output.buffered().use { bufferedOutput ->
                                        copyStream(
                                            bufferedInput,
                                            bufferedOutput,
                                            totalSize,
                                            0L,
                                            callback
                                        )
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // The partial file is removed, and extraction continues with the next
                        // entry.
                        destFile.delete()
                        callback?.onError("Failed to extract: ${entry.name}")
                    }
                }
                zip.close()
            }
        } catch (e: Exception) {
            // Reports and rethrows, so decompress also calls onError and does not process the
            // archives that follow.
            callback?.onError("Failed to compress file: ${e.message}")
            throw e
        }
    }

    /**
     * Returns a file's length or, for a folder, the sum over every file beneath it at any depth;
     * an empty folder gives 0.
     */
    private fun calculateTotalSize(file: File): Long =
        if (file.isFile) file.length()
        else file.walkTopDown().filter { it.isFile }.map { it.length() }.sum()

    /**
     * Wraps both streams in 8192-byte buffers, passes them to block and closes both when block
     * returns or throws.
     */
    private inline fun <T> useBufferedStreams(
        input: InputStream,
        output: OutputStream,
        totalSize: Long,
        currentSize: Long,
        callback: CompressProgressCallback?,
        block: (BufferedInputStream, BufferedOutputStream) -> T
    ): T {
        return BufferedInputStream(input, DEFAULT_BUFFER_SIZE).use { bis ->
            BufferedOutputStream(output, DEFAULT_BUFFER_SIZE).use { bos ->
                block(bis, bos)
            }
        }
    }

    /**
     * Copies input to output chunk by chunk and reports a percentage of currentSize plus bytes
     * copied over totalSize, then closes both streams.
     */
    private fun copyStream(
        input: InputStream,
        output: OutputStream,
        totalSize: Long,
        currentSize: Long,
        callback: CompressProgressCallback?
    ) {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var processedSize = currentSize
        var length: Int

        while (input.read(buffer).also { length = it } != -1) {
            output.write(buffer, 0, length)
            processedSize += length
            // Same multiple-of-1000 rule as the writers use.
            if (processedSize % 1000 == 0L) {
                val progress = ((processedSize.toDouble() / totalSize) * 100).toInt()
                callback?.onProgress(progress.coerceIn(0, 100))
            }
        }
        input.close()
        output.close()
        output.flush()
    }

    /**
     * Recomputed on every read as a fixed shared Download folder plus COMPRESS_SAVE_PATH, and
     * created if missing.
     */
    val compressFilePath: String
        get() {
            return ("/storage/emulated/0/Download" + COMPRESS_SAVE_PATH).also {
                File(it).apply { if (!exists()) mkdirs() }
            }
        }

    val deCompressFilePath: String
        get(){
            // Above Q (API 29) the app-specific external files folder is used; Q and below use the
            // root of shared external storage.
            return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                AppContext.CONTEXT.getExternalFilesDir(null)?.absolutePath + DECOMPRESS_SAVE_PATH
            } else {
                Environment.getExternalStorageDirectory().path + DECOMPRESS_SAVE_PATH
            }.also {
                // Created on each read when absent, so callers can write into it directly.
                File(it).apply { if (!exists()) mkdirs() }
            }
        }
}
