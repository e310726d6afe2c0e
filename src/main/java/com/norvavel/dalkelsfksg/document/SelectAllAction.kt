/*
 * In edit mode, sets every item of the current list to the opposite of isAllSelect, so all become
 * selected or all unselected, then redraws the list and refreshes the count; outside edit mode it
 * calls setUiState instead.
 */
package com.norvavel.dalkelsfksg.document

class SelectAllAction(
    private val activity: MediaManagerActivity
) : () -> Unit {
    override fun invoke() {
        if (activity.isEdit) {
            if (activity.mediaType == 1) {
                activity.totsAudio.forEach {
                    it.isSelect = !activity.isAllSelect
                }
                activity.mAudioAdapter?.notifyDataSetChanged()
            } else {
                activity.totsVideoPhoto.forEach {
                    it.isSelect = !activity.isAllSelect
                }
                activity.mVideoPhotoAdapter?.notifyDataSetChanged()
            }
            activity.refreshCount()
        } else {
            activity.setUiState()
        }
    }
}
