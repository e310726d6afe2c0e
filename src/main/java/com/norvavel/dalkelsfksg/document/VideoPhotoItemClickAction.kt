/*
 * Handles a click on a child view of a video or photo list row: one view id opens the item dialog
 * for that position, another toggles the row's selection and refreshes the selected count.
 */
package com.norvavel.dalkelsfksg.document

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melnolix.mediatype.VideoPhotoItem
import com.talvitra.compres.ssys.R

class VideoPhotoItemClickAction(
    private val view: View,
    private val activity: MediaManagerActivity,
    private val position: Int,
    private val adapter: BaseQuickAdapter<*, *>
) : () -> Unit {
    override fun invoke() {
        if (view.id == R.id.cpnnj_myvu_nwyoouy) {
            activity.showItemDialog(position)
        } else if (view.id == R.id.myckc_upxhctg) {
            // The cast assumes the adapter holds VideoPhotoItem rows.
            val it = adapter.data[position] as VideoPhotoItem
            it.isSelect = !it.isSelect
            adapter.notifyItemChanged(position)
            activity.refreshCount()
        }
    }
}
