/*
 * Shows a full-width, top-aligned dialog explaining why storage (code 0) or camera (code 1)
 * permission is requested. onCreate sets the layout and window, and show fills in the title, text
 * and image. Those views are set after super.show() because the first show runs onCreate, and only
 * then does the content view exist.
 */
package com.app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talvitra.compres.ssys.R

class PermissionDialog(private val mContext: Context, var code: Int): Dialog(mContext) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xrrp_rcus_mhth);

        // 设置窗口背景颜色
        getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        // 设置对话框的宽度和高度
        getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 设置对话框的位置
        getWindow()!!.setGravity(Gravity.TOP)

        // Only the last background set takes effect, so the window ends up transparent rather than
        // dimmed.
        getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun show() {
        super.show()
        if (code == 0) {
            findViewById<TextView>(R.id.ktbo_arvy).setText("存储权限使用说明")
            findViewById<TextView>(R.id.ockg_pkuxrx_svjgmn).setText("用于读取和写入相册内容，请开启权限")
            findViewById<ImageView>(R.id.zegq_frsofix).setImageResource(R.mipmap.gqjj_kprk_lfqf)
        } else if (code == 1) {
            findViewById<TextView>(R.id.ktbo_arvy).setText("相机权限使用说明")
            findViewById<TextView>(R.id.ockg_pkuxrx_svjgmn).setText("用于拍摄图片和视频，请开启权限，方便您继续使用功能")
            findViewById<ImageView>(R.id.zegq_frsofix).setImageResource(R.mipmap.hnyrhz_czcii)
        }
    }
}
