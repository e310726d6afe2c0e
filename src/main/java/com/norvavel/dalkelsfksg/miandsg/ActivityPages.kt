package com.norvavel.dalkelsfksg.miandsg

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.iudijkgr.amdskg.AppInfo
import com.talvitra.compres.ssys.R

/**
 * The settings pages: a title (tap to go back) and a short text.
 */
private fun Activity.showPage(title: String, body: String) {
    setContentView(TextView(this).apply {
        text = "〈  $title\n\n$body"
        textSize = 16f
        setPadding(40, 96, 40, 40)
        setOnClickListener { finish() }
    })
}

class ActivityPageOne : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPage("权限设置", "存储权限：用于读取、压缩和解压文件\n相机权限：用于拍照识别文字和翻译图片\n可在系统【设置】>【应用程序】中管理")
    }
}

class ActivityPageTwo : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPage("关于我们", getString(R.string.app_name) + "  V " + AppInfo.getAppVersionName() +
                "\n\n文件压缩、解压，文档与媒体管理，拍照识别文字与图片翻译。")
    }
}

class ActivityPageThree : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPage("意见反馈", "如有问题或建议，请通过应用市场的评论区反馈给我们，感谢您的支持。")
    }
}
