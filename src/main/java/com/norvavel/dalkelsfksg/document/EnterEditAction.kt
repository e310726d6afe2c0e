/*
 * Calls the activity's setUiState with an explicit true argument.
 */
package com.norvavel.dalkelsfksg.document

class EnterEditAction(
    private val activity: MediaManagerActivity
) : () -> Unit {
    override fun invoke() {
        activity.setUiState(true)
    }
}
