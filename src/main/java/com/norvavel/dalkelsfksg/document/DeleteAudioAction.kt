/*
 * Passes the activity's totsAudioTemp list to its deleteAudio method.
 */
package com.norvavel.dalkelsfksg.document

class DeleteAudioAction(
    private val activity: MediaManagerActivity
) : () -> Unit {
    override fun invoke() {
        activity.deleteAudio(activity.totsAudioTemp)
    }
}
