/*
 * Collects the paths of selected items, from totsAudio when mediaType is 1 and from totsVideoPhoto
 * for any other value, then passes them to the compress type dialog, or shows a short toast if
 * none are selected.
 */
package com.norvavel.dalkelsfksg.document

import com.common.utils.ToastUtils

class CompressAction(
    private val activity: MediaManagerActivity
) : () -> Unit {
    override fun invoke() {
        val selectList = arrayListOf<String>()
        if (activity.mediaType == 1) {
            activity.totsAudio.forEach {
                if (it.isSelect) {
                    selectList.add(it.path)
                }
            }
        } else {
            activity.totsVideoPhoto.forEach {
                if (it.isSelect) {
                    selectList.add(it.path)
                }
            }
        }
        if (selectList.size == 0) {
            ToastUtils.showShort("请先选择文件")
        } else {
            activity.showCompressTypeDialog(selectList)
        }
    }
}
