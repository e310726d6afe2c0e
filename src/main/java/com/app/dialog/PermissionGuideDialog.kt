/*
 * Tells the user that a permission is unavailable and where in system settings to turn it on,
 * inserting the app's name from the app_name string resource into the settings path. The
 * constructor's code chooses the text shown in init. setPermisstip can later rewrite the same two
 * views using a separate numbering. Both buttons call the listener, sure or cancel, and then
 * dismiss.
 */
package com.app.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.prisator.ext.loadGGNative
import com.talvitra.compres.ssys.R

class PermissionGuideDialog(context: Context, var code: Int) : BaseDialog(context) {

    var tcontext: Context? = context

    var listener: OnSelectQuitListener? = null

    override fun getContentViewId(): Int = R.layout.tfpfqrz_fsez

    override fun init() {

        // tcontext is cast to Activity, so a context that is not an Activity makes this cast
        // throw.
        loadGGNative(tcontext as Activity, findViewById<FrameLayout>(R.id.pugl_iczly), 1)

        // 0:存储权限   1:相机权限
        when (code) {
            0 -> {
                findViewById<TextView>(R.id.xgeua_scjbiz).text = "无法使用存储权限"
                findViewById<TextView>(R.id.znkyu_fbubmod_kvgaue).setText("在【设置】>【应用程序】>【" + tcontext?.resources?.getString(com.qq.e.R.string.app_name) + "】>【权限】>【存储】中启用照片存储权限")
            }
            1 -> {
                findViewById<TextView>(R.id.xgeua_scjbiz).text = "无法使用相机"
                findViewById<TextView>(R.id.znkyu_fbubmod_kvgaue).setText("在【设置】>【应用程序】>【" + tcontext?.resources?.getString(com.qq.e.R.string.app_name) + "】>【权限】>【相机】中启用照相机")
            }
        }

        findViewById<TextView>(R.id.uxdxrdd_ywwfsid_uyvu).setOnClickListener {
            listener?.sure()
            dismiss()
        }

        findViewById<TextView>(R.id.manzm_yelmcu).setOnClickListener {
            listener?.cancel()
            dismiss()
        }
    }

    // 1:相机权限   2:存储权限   3:位置权限
    fun setPermisstip(type: Int) {
        code = type
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.xgeua_scjbiz)?.text = "无法使用相机"
                findViewById<TextView>(R.id.znkyu_fbubmod_kvgaue)?.setText("在【设置】>【应用程序】>【" + tcontext?.resources?.getString(com.qq.e.R.string.app_name) + "】>【权限】>【相机】中启用照相机")
            }
            2 -> {
                findViewById<TextView>(R.id.xgeua_scjbiz)?.text = "无法使用存储权限"
                findViewById<TextView>(R.id.znkyu_fbubmod_kvgaue)?.setText("在【设置】>【应用程序】>【" + tcontext?.resources?.getString(com.qq.e.R.string.app_name) + "】>【权限】>【存储】中启用照片存储权限")
            }
            3 -> {
                findViewById<TextView>(R.id.xgeua_scjbiz)?.text = "无法使用位置权限"
                findViewById<TextView>(R.id.znkyu_fbubmod_kvgaue)?.setText("在【设置】>【应用程序】>【" + tcontext?.resources?.getString(com.qq.e.R.string.app_name) + "】>【权限】>【位置】中启用位置权限")
            }
        }
    }

    /**
     * Replaces any earlier listener. With null, both buttons only dismiss.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    override fun setWidthScale(): Float {
        return 0.8F
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    interface OnSelectQuitListener {
        // 确定
        fun sure()

        // 返回退出
        fun cancel()
    }
}
