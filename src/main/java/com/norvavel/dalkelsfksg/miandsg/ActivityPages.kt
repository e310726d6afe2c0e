/*
 * Base activity for the settings pages. It shows the title given to its constructor and the text
 * from pageText(), and its back button finishes the page. The three subclasses supply the
 * permissions, about and feedback texts.
 */
package com.norvavel.dalkelsfksg.miandsg

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.common.utils.ClickUtils
import com.iudijkgr.amdskg.AppInfo
import com.soldenor.app.base.BaseActivity
import com.talvitra.compres.ssys.R

/**
 * The settings pages: a title bar with back over a short text.
 */
abstract class SettingsPageActivity(private val pageTitle: String) : BaseActivity() {

    abstract fun pageText(): String

    override fun setLayoutId(): Int = R.layout.activity_page

    override fun initView(savedInstanceState: Bundle?) {
        // ktbo_arvy is the title view and ywohl_nuab the back button in activity_page.
        findViewById<TextView>(R.id.ktbo_arvy).text = pageTitle
        findViewById<TextView>(R.id.tv_page_text).text = pageText()
        // Back goes through ClickUtils.doubleClick, so taps within 500 ms are dropped.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.ywohl_nuab), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
    }

    /**
     * These pages show only fixed text, so there is nothing to load.
     */
    override fun initData() {
    }
}

class ActivityPageOne : SettingsPageActivity("权限设置") {
    /**
     * The \n breaks show each permission on its own line.
     */
    override fun pageText() = "存储权限：用于读取、压缩和解压文件\n相机权限：用于拍照识别文字和翻译图片\n可在系统【设置】>【应用程序】中管理"
}

class ActivityPageTwo : SettingsPageActivity("关于我们") {
    /**
     * The text is the app name, two spaces, "V " and the versionName, then a blank line and the
     * description.
     */
    override fun pageText() = getString(R.string.app_name) + "  V " + AppInfo.getAppVersionName() +
            "\n\n文件压缩、解压，文档与媒体管理，拍照识别文字与图片翻译。"
}

class ActivityPageThree : SettingsPageActivity("意见反馈") {
    override fun pageText() = "如有问题或建议，请通过应用市场的评论区反馈给我们，感谢您的支持。"
}
