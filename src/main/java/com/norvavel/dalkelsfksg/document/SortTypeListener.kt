/*
 * Maps sort codes 1, 2 and 3 to sorting by name, size and time; other codes are ignored.
 */
package com.norvavel.dalkelsfksg.document

import com.app.dialog.SortFileDialog

class SortTypeListener(
    private val activity: MediaManagerActivity
) : SortFileDialog.OnSelectorSortListen {
    override fun onSortType(type: Int) {
        when(type) {
            1 -> activity.sortName()
            2 -> activity.sortSize()
            3 -> activity.sortTime()
        }
    }
}
