/*
 * Lets the user pick any file through the system content picker once storage permission is
 * granted. The pick button goes through ClickUtils.doubleClick. After the permission check passes,
 * an ACTION_GET_CONTENT intent is started and the activity finishes straight away, and request 100
 * is not handled in onActivityResult. That method launches the same intent when request 1001
 * returns and storage permission is now held. A hint view is shown briefly after opening, and each
 * pause writes two preference flags.
 */
package com.norvavel.dalkelsfksg.document

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.soldenor.app.base.BaseActivity
import com.prisator.ext.checkPermisssion
import com.prisator.ext.permissionExternal
import com.prisator.ext.isGetStroPermiss
import com.talvitra.compres.ssys.R
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FilePickActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.gpfac_jpqqkrt
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.pjnqsa_hwsxu_khfsiy))
        findViewById<ImageView>(R.id.ywohl_nuab).setOnClickListener { finish() }
        val pickFileView= findViewById<TextView>(R.id.grvok_axwshao_uhzagw)
        ClickUtils.doubleClick(pickFileView,object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkPermisssion(
                    permissionExternal,
                    0,
                    "stro_permiss"
                ) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    // Any MIME type is accepted, and CATEGORY_OPENABLE limits results to content
                    // that can be opened as a stream.
                    intent.type ="*/*"
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    try {
                        startActivityForResult(intent,100)
                    } catch (ex: ActivityNotFoundException) {
                        Toast.makeText(this@FilePickActivity,
                            "请安装文件管理器", Toast.LENGTH_SHORT).show()
                    }
                    // Runs whether or not the picker launched, so this screen closes as soon as
                    // the request is made.
                    finish()
                }
            }
        })
        showAndHideWithCoroutine(findViewById(R.id.ajxrsrq_iwyt))
    }
    // Shows the view after one second, then hides it again after showDuration
    private fun showAndHideWithCoroutine(view: View, showDuration: Long = 4000L, scope: CoroutineScope = this.lifecycleScope) {
        // lifecycleScope cancels this job when the activity is destroyed, so a closed screen stops
        // toggling the view.
        scope.launch {
            delay(1000)
            view.visibility = View.VISIBLE
            delay(showDuration)
            view.visibility = View.GONE
        }
    }
    override fun onPause() {
        super.onPause()
        // Runs on every pause, including when the picker covers this screen.
        SpUtils.set("isFirst",true)
        SpUtils.set("is_home_native",true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1001 is handled, and if permission is still missing nothing happens and the
        // screen stays open.
        if (requestCode==1001){
            if (isGetStroPermiss(this)){
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                try {
                    startActivityForResult(intent, 100)
                }catch (ex: ActivityNotFoundException) {
                    Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show()
                }
                finish()
            }
        }
    }

    override fun initData() {
    }



}
