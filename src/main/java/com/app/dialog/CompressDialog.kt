/*
 * Shows a progress dialog while ArchiveHelper compresses or extracts the given paths, then hands
 * off to a CompressResultDialog with a status code. init picks the branch from targeType and sets
 * the title. The work runs on the IO dispatcher of the host's lifecycleScope, and progress, errors
 * and completion are passed to views on the main dispatcher. Finished output is handed to
 * MediaScannerConnection so it appears in MediaStore. The status codes are 1 for extraction done,
 * 2 for an extraction error, 3 for compression done and 4 for a compression error.
 */
package com.app.dialog

import android.content.Context
import android.media.MediaScannerConnection
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melnolix.mediatype.ArchiveHelper
import com.talvitra.compres.ssys.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CompressDialog(
        context: Context, var targetPaths: List<String>? = null,
        //待压缩或待解压的路径
        var targetPath:String? = "",
        var targeType: Int, //1：解压，其他：压缩
        var type: Int, //1：压缩zip，其他：压缩7z
        var destPath: String? = "", //解压路径
        var fifleName: String? = ""
): BaseDialog(context) {

    override fun getContentViewId(): Int {
        return R.layout.esqw_vtzh_mzmeur
    }

    private var mCompressStatusDialog:CompressResultDialog? = null

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {

        // Only 1 means extract, and any other value compresses. Both branches dereference
        // targetPaths with !! before any work, so it must be non-null.
        if (targeType == 1) {
            findViewById<TextView>(R.id.ktbo_arvy).setText("解压中")
            deCompressFile(targetPaths!!, type)
        } else {
            findViewById<TextView>(R.id.ktbo_arvy).setText("压缩中")
            compressFile(targetPaths, type,fifleName)
        }
    }

    private fun compressFile(targetPath: List<String>? = null, //待压缩的路径
                             type: Int, //1：压缩zip，其他：压缩7z
                             fifleName: String? = ""//压缩文件名，为空时使用时间戳
    ) {
        //目标压缩路径
        var timestamp = System.currentTimeMillis()
        // The name is appended to compressFilePath with no separator added. With fifleName
        // "photos" and type 1, the result is compressFilePath + "photos.zip". With a null or empty
        // name and type 2, it is compressFilePath + the current epoch milliseconds + ".7z".
        val zipPath = ArchiveHelper.compressFilePath +
                (if (!fifleName.isNullOrEmpty()) fifleName else timestamp.toString()) + "." +
                (if (type == 1) "zip" else "7z")
        // Work runs off the main thread, so callbacks touch views only on the main dispatcher;
        // mcontext must be an activity with a lifecycle or the cast throws. Its lifecycleScope
        // cancels the job when it is destroyed, so no view or dialog is touched after that.
        (mcontext as LifecycleOwner).lifecycleScope.launch(Dispatchers.IO) {
            ArchiveHelper.compress(
                targetPath!!,
                zipPath,
                if (type == 1) ArchiveHelper.CompressFormat.ZIP else ArchiveHelper.CompressFormat.SEVEN_ZIP,
                    object : ArchiveHelper.CompressProgressCallback {
                        // Inside the callback, launch resolves to the outer IO coroutine's scope,
                        // so each main-thread update is a child job and is cancelled along with
                        // it.
                        override fun onProgress(percent: Int) {
                            // 更新UI，如ProgressBar
                            launch(Dispatchers.Main) {
                                findViewById<ProgressBar>(R.id.oibakt_aelgqtz).progress = percent
                            }
                            println("压缩进度: $percent%")
                        }

                        override fun onError(message: String) {
                            println("压缩错误: $message")
                            launch(Dispatchers.Main) {
                                // Status 4 tells the result dialog that compression failed, and
                                // this dialog then closes.
                                showCompressStatus(4)
                            }
                        }

                        override fun onComplete() {
                            println("压缩完成")
                            try {
                                // Only the new archive is scanned. Any scan exception is
                                // swallowed, so a failed scan still reaches the result dialog.
                                MediaScannerConnection.scanFile(mcontext, arrayOf(zipPath), null, null)
                            } catch (e: Exception) {
                            }
                            launch(Dispatchers.Main) {
                                // The bar is forced to 100 so it reads complete even if the last
                                // reported percent was lower.
                                findViewById<ProgressBar>(R.id.oibakt_aelgqtz).progress = 100
                                showCompressStatus(3)
                            }

                        }
                    }
            )
        }
    }

    private fun deCompressFile(targetPaths: List<String>? = null, //待解压的路径
                               type: Int
) {
        (mcontext as LifecycleOwner).lifecycleScope.launch(Dispatchers.IO) {

            ArchiveHelper.decompress(
                targetPaths!!,
                    (if (destPath.isNullOrEmpty()) ArchiveHelper.deCompressFilePath else destPath).toString(),
                    object : ArchiveHelper.CompressProgressCallback {
                        override fun onProgress(percent: Int) {
                            // 更新UI，如ProgressBar
                            launch(Dispatchers.Main) {
                                findViewById<ProgressBar>(R.id.oibakt_aelgqtz).progress = percent
                            }
                            println("压缩进度: $percent%")
                        }

                        override fun onError(message: String) {
                            println("压缩错误: $message")
                            launch(Dispatchers.Main) {
                                // Status 2 marks an extraction failure.
                                showCompressStatus(2)
                            }
                        }

                        override fun onComplete() {
                            println("压缩完成")
                            try {
                                // walk yields the root folder and everything beneath it, top-down.
                                // Files that were already in that folder are therefore scanned
                                // again along with the new ones.
                                MediaScannerConnection.scanFile(
                                    mcontext,
                                    // A folder scan indexes no files in it, so each file under the folder is named.
                                    File((if (destPath.isNullOrEmpty()) {ArchiveHelper.deCompressFilePath} else destPath).toString()).walk().map { it.path }.toList().toTypedArray(),
                                    null,
                                    null
                                )
                            } catch (e: Exception) {
                            }
                            launch(Dispatchers.Main) {
                                findViewById<ProgressBar>(R.id.oibakt_aelgqtz).progress = 100
                                // Status 1 marks a finished extraction.
                                showCompressStatus(1)
                            }

                        }
                    }
            )
        }
    }

        /**
         * The result dialog is built only on the first call and reused afterwards, so only the
         * first status value is passed to it. This dialog is dismissed right after showing it, so
         * the result dialog takes its place.
         */
        fun showCompressStatus(startus: Int) {
            if (mCompressStatusDialog == null) {
                // targetPath is dereferenced with !!, so it must be non-null here. It defaults to
                // "", which passes.
                mCompressStatusDialog = mcontext ?.let { CompressResultDialog(it, targetPaths, targetPath!!, targeType, type, startus, destPath, fifleName) }
            }
            mCompressStatusDialog?.show()
            dismiss()
        }
    }
