/*
 * Hands the activity's totsVideoPhotoTemp list to its deleteVideoPhoto method.
 */
package com.norvavel.dalkelsfksg.document

class DeleteVideoPhotoAction(
    private val activity: MediaManagerActivity
) : () -> Unit {
    override fun invoke() {
        activity.deleteVideoPhoto(activity.totsVideoPhotoTemp)
    }
}
