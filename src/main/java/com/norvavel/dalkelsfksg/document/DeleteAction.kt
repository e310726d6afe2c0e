/*
 * Delegates a delete request straight to the activity's fileDelete method.
 */
package com.norvavel.dalkelsfksg.document

class DeleteAction(
    private val activity: MediaManagerActivity
) : () -> Unit {
    override fun invoke() {
        activity.fileDelete()
    }
}
