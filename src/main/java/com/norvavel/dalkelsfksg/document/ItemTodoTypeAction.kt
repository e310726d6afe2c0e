/*
 * Wraps one item action as a no-argument function that reads and changes state on the
 * MediaManagerActivity it holds. invoke branches on type, and for delete and open it also branches
 * on the activity's mediaType: 1 selects the audio list and adapter, 2 or 3 the video/photo ones.
 * itemPosition indexes the full tots lists for compression, while position indexes adapter data
 * for rename, delete and open.
 */
package com.norvavel.dalkelsfksg.document

import com.prisator.ext.deleteFileDialog
import com.app.dialog.FileNameDialog
import com.common.utils.FileOpenUtils
import java.io.File

// Runs the chosen item action: 1 rename, 2 compress, 3 delete, 4 open with another app
class ItemTodoTypeAction(
    private val type: Int,
    private val activity: MediaManagerActivity,
    private val itemPosition: Int,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        when (type) {
            1 -> {
                // The rename dialog is created once and reused, and a new listener bound to this
                // position is set each time it is shown.
                if (activity.reNameDialog == null) {
                    activity.reNameDialog = FileNameDialog(activity)
                }
                activity.reNameDialog!!.show()
                activity.reNameDialog!!.showSoft()
                activity.reNameDialog!!.setOnSelectorListen(
                    RenameListener(activity, position)
                )
            }
            2 -> {
                var path = if (activity.mediaType == 1) {
                    activity.totsAudio[itemPosition].path
                } else {
                    activity.totsVideoPhoto[itemPosition].path
                }
                activity.showCompressTypeDialog(listOf(path))
            }
            3 -> {
                if (activity.mediaType==1) {
                    // The temp list is cleared first so the delete action receives only this one
                    // item.
                    activity.totsAudioTemp.clear()
                    // The !! throws if the adapter is null.
                    activity.totsAudioTemp.add(activity.mAudioAdapter?.data?.get(position)!!)
                    deleteFileDialog(activity, 1, DeleteAudioAction(activity))
                }else if (activity.mediaType==2||activity.mediaType==3) {
                    activity.totsVideoPhotoTemp.clear()
                    activity.totsVideoPhotoTemp.add(activity.mVideoPhotoAdapter?.data?.get(position)!!)
                    deleteFileDialog(activity, 1, DeleteVideoPhotoAction(activity))
                }
            }
            4->{
                // A mediaType other than 1, 2 or 3 opens nothing.
                when(activity.mediaType){
                    1-> FileOpenUtils.openFileByApp(
                        activity,
                        1,
                        File(activity.mAudioAdapter?.data?.get(position)!!.path)
                    )
                    2-> FileOpenUtils.openFileByApp(
                        activity,
                        2,
                        File(activity.mVideoPhotoAdapter?.data?.get(position)!!.path)
                    )
                    3-> FileOpenUtils.openFileByApp(
                        activity,
                        3,
                        File(activity.mVideoPhotoAdapter?.data?.get(position)!!.path)
                    )
                }
            }
        }
    }

}
