/*
 * Outside edit mode, shows a sort dialog created once and kept on the activity, attaching a new
 * SortTypeListener after each show; in edit mode it calls setUiState instead.
 */
package com.norvavel.dalkelsfksg.document

import com.app.dialog.SortFileDialog

class SortAction(
    private val activity: MediaManagerActivity
) : () -> Unit {
    override fun invoke() {
        if (activity.isEdit) {
            activity.setUiState()
        } else {
            if (activity.sortFileDialog == null) {
                activity.sortFileDialog = SortFileDialog(activity)
            }
            activity.sortFileDialog!!.show()
            activity.sortFileDialog!!.setOnSelectorSortListen(
                SortTypeListener(activity)
            )
        }
    }
}
