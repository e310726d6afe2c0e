/*
 * Offers four actions for one list entry and reports the chosen one to OnSelectorListen as a
 * numeric code plus the entry's index. Each handler reads the listener and positon at click time,
 * so the caller should set both with setOnSelectorListen and setPosition before any tap. With a
 * null listener, a tap only closes the dialog. setisZipList changes only the label of the second
 * item.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context

import com.prisator.ext.loadGGNative
import com.common.utils.ClickUtils
import com.talvitra.compres.ssys.R
import kotlinx.android.synthetic.main.dialog_file_option.*

class FileOptionDialog(private val mContext: Context) : BaseDialog(mContext) {
    private var onSelectorListen: OnSelectorListen?=null
    public var positon = 0
    override fun setWidthScale(): Float {
        return 0.8F
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        loadGGNative((mContext as Activity), rlt_news_flow_ad_container,1)
        view_enter_cancel.setOnClickListener {
            dismiss()
        }
        // Taps on the four items go through ClickUtils.doubleClick. By code, view_item_detail
        // sends 1, view_item_unzip sends 2, view_item_copy sends 3 and view_item_delete sends 4,
        // each with positon, and then the dialog closes.
        ClickUtils.doubleClick(view_item_detail,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                onSelectorListen?.onItemTodoType(1, positon)
                dismiss()
            }
        })
        ClickUtils.doubleClick(view_item_unzip,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                onSelectorListen?.onItemTodoType(2, positon)
                dismiss()
            }
        })
        ClickUtils.doubleClick(view_item_copy,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                onSelectorListen?.onItemTodoType(3, positon)
                dismiss()
            }
        })
        ClickUtils.doubleClick(view_item_delete,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                onSelectorListen?.onItemTodoType(4, positon)
                dismiss()
            }
        })
    }

    fun setPosition(position: Int) {
        this.positon = position
    }

    // True labels the second item 解压 (unzip) and false labels it 压缩 (compress). The code it sends
    // stays 2 either way, so the listener must know which kind of list it serves.
    fun setisZipList(isZipList:Boolean){
        if (isZipList){
            view_item_unzip.text = "解压"
        }else{
            view_item_unzip.text = "压缩"
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_file_option
    }

    fun setOnSelectorListen(onSelectorListen: OnSelectorListen){
        this.onSelectorListen = onSelectorListen
    }

    // The type codes follow the items: 1 rename, 2 unzip or compress, 3 delete, 4 open with another app.
    interface OnSelectorListen{
        fun onItemTodoType(type:Int,position: Int)
    }
}
