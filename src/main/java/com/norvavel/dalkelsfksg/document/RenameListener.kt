/*
 * Renames the file at one list position using text from a file name dialog, then writes the new
 * name and path back into that row and redraws only that row. A mediaType of 1 uses the audio
 * adapter, 2 or 3 uses the video/photo adapter, and any other value does nothing.
 */
package com.norvavel.dalkelsfksg.document

import com.app.dialog.FileNameDialog
import com.common.utils.ToastUtils
import unnamed.FileRenamer

class RenameListener(
    private val activity: MediaManagerActivity,
    private val position: Int
) : FileNameDialog.OnSelectorListen {
    override fun onSortType(content: String) {
        if (activity.mediaType == 1) {
            // The !! throws if the adapter is null.
            val path = activity.mAudioAdapter?.data?.get(position)!!.path
            val file = FileRenamer.renameFile(
                activity,
                path,
                content
            )
            if (file.first) {
                ToastUtils.showShort("重命名成功")
                // A null name or path in the rename result becomes an empty string, and the name
                // is stored without its extension.
                activity.mAudioAdapter?.data?.get(position)!!.name = FileRenamer.removeFileExtension(file.second ?: "")
                activity.mAudioAdapter?.data?.get(position)!!.path = file.third ?: ""
                activity.mAudioAdapter?.notifyItemChanged(position)
            }
        } else if (activity.mediaType == 2 || activity.mediaType == 3) {
            val path = activity.mVideoPhotoAdapter?.data?.get(position)!!.path
            val file = FileRenamer.renameFile(
                activity,
                path,
                content
            )
            if (file.first) {
                ToastUtils.showShort("重命名成功")
                activity.mVideoPhotoAdapter?.data?.get(position)!!.name = FileRenamer.removeFileExtension(file.second ?: "")
                activity.mVideoPhotoAdapter?.data?.get(position)!!.path = file.third ?: ""
                activity.mVideoPhotoAdapter?.notifyItemChanged(position)
            }
        }
    }
}
