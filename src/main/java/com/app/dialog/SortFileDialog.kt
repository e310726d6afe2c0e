/*
 * Sort picker dialog that closes on back or an outside touch. Each of the three options reports a
 * sort type and then dismisses. Taps go through ClickUtils.doubleClick, so quick repeats are
 * dropped.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.common.utils.ClickUtils
import com.talvitra.compres.ssys.R

class SortFileDialog(context: Context) : BaseDialog(context) {

    private var onSelectorSortListen: OnSelectorSortListen? = null

    override fun getContentViewId(): Int = R.layout.dialog_sort_file

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun init() {
        // The dialog can be cancelled without choosing, in which case the listener is not called.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // 1 名称, 2 大小, 3 时间
        listOf(R.id.tv_sort_name, R.id.tv_sort_size, R.id.tv_sort_time).forEachIndexed { index, id ->
            ClickUtils.doubleClick(findViewById<TextView>(id), object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    // The list position becomes the type: name gives 1, size 2 and time 3,
                    // matching the comment above the list.
                    onSelectorSortListen?.onSortType(index + 1)
                    dismiss()
                }
            })
        }
    }

    fun setOnSelectorSortListen(onSelectorSortListen: OnSelectorSortListen) {
        this.onSelectorSortListen = onSelectorSortListen
    }

    interface OnSelectorSortListen {
        fun onSortType(type: Int)
    }
}
