/*
 * Builds the settings screen. initView wires each row to its action, and every row except the
 * filing-record link runs its action only from the callback it hands to loadInter. initView also
 * sets a flag that onResume reads once to fill a container through loadGGNative. The update row
 * calls checkupdate, which fetches a config value in a coroutine, parses it into VersionInfo and
 * opens VersionUpdateDialog only when VersionChecker reports a newer version. The two
 * account-ending confirmations both post exitTask on exitHandler with a three-second delay.
 * Dialogs are created on first use and then kept in fields, so repeated taps reuse one instance.
 */
package com.norvavel.dalkelsfksg.miandsg

import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.selsaza.ajkesg.AgreementManager
import com.selsaza.ajkesg.PushConfig
import com.app.dialog.DeleteUserDialog
import com.app.dialog.LogoutDialog
import com.app.dialog.VersionUpdateDialog
import com.norvavel.dalkelsfksg.abadkjeksfg.BaseFragment
import com.norvavel.dalkelsfksg.wsfskjgk.WebHelper
import com.prisator.ext.click
import com.prisator.ext.loadGGNative
import com.prisator.ext.loadInter
import com.google.gson.Gson
import com.talvitra.compres.ssys.R
import com.iudijkgr.amdskg.AppInfo
import com.common.util.ChannelUtil
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.iudijkgr.amdskg.VersionChecker
import com.network.api.ApiClient
import com.nkadjkaef.alekwlesg.UpdateRequest
import com.nkadjkaef.alekwlesg.VersionInfo
import com.umeng.analytics.MobclickAgent
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.jetbrains.anko.internals.AnkoInternals

class SettingsFragment : BaseFragment() {
  private val mHandler = Handler(Looper.getMainLooper())

  override fun setLayoutResId() = R.layout.awqvsd_zzcui

  override fun initView() {
    // Underline is added to the TextView's other paint flags, such as anti-aliasing.
    requireView().findViewById<TextView>(R.id.urxl_oeewrtq).paint.apply { flags = flags or Paint.UNDERLINE_TEXT_FLAG }
    // This row opens the web page straight from the doubleClick event, with no loadInter step
    // before it.
    ClickUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.goapwd_uippa), object : ClickUtils.OnEvent {
      override fun onEventClick() {
        WebHelper.showWeb1(
          requireActivity(), "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1
        )
      }
    })
    // onResume reads this flag and then clears it, so the container load happens once after each
    // initView, not on every resume.
    SpUtils.set("is_setting_native", true)
    StatusBarUtils.darkMode(requireActivity(), false)
    // With a version name of 1.2.3 the label reads "V 1.2.3".
    requireView().findViewById<TextView>(R.id.vdoer_hekdypu).text =
      "V ${AppInfo.getAppVersionName()}"
    // Both branches set visibility, so the row always matches the current BasisTask result rather
    // than whatever the layout declared.
    if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
      requireView().findViewById<RelativeLayout>(R.id.ewkemd_bdnv_ikzdr).visibility = View.VISIBLE
    } else {
      requireView().findViewById<RelativeLayout>(R.id.ewkemd_bdnv_ikzdr).visibility = View.GONE
    }
    // The button's selected state starts as the stored push setting, so the toggle below can flip
    // isSelected and write that same value back as the new setting.
    requireView().findViewById<ImageButton>(R.id.rzvoe_puzexjb).isSelected =
      PushConfig.getInstance().push
    requireView().findViewById<ImageButton>(R.id.rzvoe_puzexjb).click {
      loadInter(requireActivity()) {
        requireView().findViewById<ImageButton>(R.id.rzvoe_puzexjb).apply {
          // The flip happens only when loadInter invokes its callback, so the button and
          // PushConfig change together or not at all.
          isSelected = !isSelected
          PushConfig.getInstance().push = isSelected
        }
      }
    }
    ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.ewkemd_bdnv_ikzdr), object : ClickUtils.OnEvent {
      override fun onEventClick() {
        loadInter(requireActivity()) {
          AnkoInternals.internalStartActivity(requireActivity(), ActivityPageOne::class.java, arrayOf())
        }
      }
    })
    ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.jslw_amqcvpc_hslvcu), object : ClickUtils.OnEvent {
      override fun onEventClick() {
        // The analytics event is sent before loadInter, so it is recorded on every tap even if the
        // callback never runs the update check.
        MobclickAgent.onEvent(requireActivity(), "jcgx")
        loadInter(requireActivity()) {checkupdate()}
      }
    })
    ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.wnpjhtg_bsuz), object : ClickUtils.OnEvent {
      override fun onEventClick() {
        MobclickAgent.onEvent(requireActivity(), "yhxy")
        loadInter(requireActivity()) {WebHelper.showWeb1(
          requireActivity(), "user_agreement", "用户协议"
        )}
      }
    })
    ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.jefyg_wthllf_qrhjq), object : ClickUtils.OnEvent {
      override fun onEventClick() {
        MobclickAgent.onEvent(requireActivity(), "gywm")
        loadInter(requireActivity()) {
          AnkoInternals.internalStartActivity(requireActivity(), ActivityPageTwo::class.java, arrayOf())
        }
      }
    })
    ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.xamm_bupuau_ptnwsog), object : ClickUtils.OnEvent {
      override fun onEventClick() {
        MobclickAgent.onEvent(requireActivity(), "yjfk")
        loadInter(requireActivity()) {
          AnkoInternals.internalStartActivity(requireActivity(), ActivityPageThree::class.java, arrayOf())
        }
      }
    })
    ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.uvhfv_uucp), object : ClickUtils.OnEvent {
      override fun onEventClick() {
        MobclickAgent.onEvent(requireActivity(), "ysxy")
        loadInter(requireActivity()) {WebHelper.showWeb1(
          requireActivity(), "privacy_agreement", "隐私协议"
        )}
      }
    })
    ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.iraci_rbutxp_hvug), object : ClickUtils.OnEvent {
      override fun onEventClick() {
        MobclickAgent.onEvent(requireActivity(), "zhzx")
        loadInter(requireActivity()) {
          // The dialog is built once, but its listener is set again before each show. Agreeing
          // leads on to the second confirmation in showUnRegistAccoutTwo rather than exiting
          // directly.
          if (unRegistAccountDialog == null) {
            unRegistAccountDialog = LogoutDialog(requireActivity(), 0)
          }
          unRegistAccountDialog!!.setSurekListen(object : LogoutDialog.OnClickListen {
            override fun onClickAgree() {
              showUnRegistAccoutTwo()
            }
          })
          unRegistAccountDialog!!.show()
        }
      }
    })
    ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.gtbvpg_lbsy), object : ClickUtils.OnEvent {
      override fun onEventClick() {
        loadInter(requireActivity()) {WebHelper.showWeb1(
          requireActivity(), "sdk_list_agreement", "第三方SDK列表"
        )}
      }
    })
    ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.lbdrl_mpcoki_ggqw), object : ClickUtils.OnEvent {
      override fun onEventClick() {
        loadInter(requireActivity()) {WebHelper.showWeb1(
          requireActivity(), "detailed_list_agreement", "收集个人信息明示清单"
        )}
      }
    })
    ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.cfjd_tbws_rkpjds), object : ClickUtils.OnEvent {
      override fun onEventClick() {
        MobclickAgent.onEvent(requireActivity(), "cxxy")
        loadInter(requireActivity()) {
          // Confirming here takes the same exit path as closing the account: a toast, then
          // exitTask posted after 3000 ms.
          if (deleteUserDialog == null) {
            deleteUserDialog = DeleteUserDialog(requireActivity())
          }
          deleteUserDialog!!.setSureListen(object : DeleteUserDialog.OnClickListen {
            override fun onClickSure() {//点击确定
              Toast.makeText(requireActivity(), "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
              exitHandler.postDelayed(exitTask, 3000)
            }
          })
          deleteUserDialog!!.show()
        }
      }
    })
  }

  override fun initData() {
  }

  /**
   * Each dialog field stays null until its first use and then holds one instance for the rest of
   * the fragment's life.
   */
  internal var deleteUserDialog: DeleteUserDialog? = null
  internal var unRegistAccountDialog: LogoutDialog? = null
  private var unRegistAccountDialogTwo: LogoutDialog? = null
  private var versionDialog: VersionUpdateDialog? = null
  /**
   * A new tap reassigns this reference without cancelling an earlier job, which may still be
   * running.
   */
  private var checkUpdateJob: Job? = null

  internal fun checkupdate() {
    // Every request field is a fixed value except channelName, which is read from ChannelUtil for
    // the current activity.
    val bean = UpdateRequest()
    bean.appSource = "ssys"
    bean.channelName = ChannelUtil.getChannel(requireActivity())
    bean.configKey = "version_message_info"
    // Tied to this fragment's lifecycle, so leaving the screen cancels the check.
    checkUpdateJob = lifecycleScope.launch {
      try {
        val response = ApiClient(2).service.getUpdate(bean)
        // Only one path opens the dialog: a newer versionId. A non-200 code, null data, empty
        // configValue or status other than 1 end in the same up-to-date toast; a thrown exception
        // ends in the failure toast.
        if (response.code == 200 && response.data != null) {
          val it = response.data
          if (it.configValue.isNullOrEmpty()) {
            ToastUtils.showShort("您已是最新版本")
            return@launch
          }
          // Gson runs only after the empty check, so it never gets an empty string. If it throws,
          // the catch shows the failure toast. If it returns null, or versionId is null, the let
          // blocks skip and the check ends with no toast at all.
          val versionInfo = Gson().fromJson(it.configValue, VersionInfo::class.java)
          if (it.status == 1) {
            versionInfo?.let {
              versionInfo.versionId?.let {
                // The server's versionId is compared against the installed version name, and the
                // same versionId becomes the dialog's first argument.
                if (VersionChecker.isUpdata(AppInfo.getAppVersionName(), it)) {
                  // The non-null assertions throw inside the try if a field is missing. The catch
                  // below then turns that into the failure toast.
                  versionDialog = VersionUpdateDialog(
                    requireActivity(),
                    it,
                    versionInfo.versionBody!!,
                    versionInfo.downloadUrl!!,
                    versionInfo.mustUpdate!!
                  )
                  // Each positive check builds a fresh dialog and overwrites versionDialog rather
                  // than reusing the previous one.
                  versionDialog!!.show()
                } else {
                  ToastUtils.showShort("您已是最新版本")
                }
              }
            }
          } else {
            ToastUtils.showShort("您已是最新版本")
          }
        } else {
          ToastUtils.showShort("您已是最新版本")
        }
      } catch (e: Exception) {
        // A cancelled check (the screen left) shows nothing.
        if (isActive) ToastUtils.showShort("检查更新失败，请重新再试")
      }
    }

  }

  /**
   * This is the second confirmation step. Agreeing shows a toast and posts exitTask 3000 ms later,
   * so the message is on screen before the activities close.
   */
  fun showUnRegistAccoutTwo() {
    if (unRegistAccountDialogTwo == null) {
      unRegistAccountDialogTwo = LogoutDialog(requireActivity(), 1)
    }
    unRegistAccountDialogTwo!!.setSurekListen(object : LogoutDialog.OnClickListen {
      override fun onClickAgree() {//点击确定
        Toast.makeText(requireActivity(), "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
        exitHandler.postDelayed(exitTask, 3000)
      }
    })
    unRegistAccountDialogTwo!!.show()
  }

  /**
   * Built on the main looper, so exitTask, including its popAllActivity call, runs on the UI
   * thread.
   */
  internal val exitHandler = Handler(Looper.getMainLooper())
  /**
   * Runs at most once per post: it first drops every pending message on exitHandler, including a
   * second copy queued by the other dialog. It then turns push off, clears the saved agreement and
   * pops every activity.
   */
  val exitTask = Runnable {
    exitHandler.removeCallbacksAndMessages(null)
    // Push and the agreement flag are written before popAllActivity, so both are stored before the
    // screens close.
    PushConfig.getInstance().push = false
    AgreementManager.saveAgreement(false)
    PlateInsideActivityUtil.getInstance().popAllActivity()
  }

  override fun onResume() {
    super.onResume()
    // Because the flag is cleared right away, coming back from a page opened from this screen
    // resumes the fragment without loading the container again.
    if (SpUtils.getBoolean("is_setting_native")){
      SpUtils.set("is_setting_native", false)
      requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.pugl_iczly))
    }

  }


  override fun onDestroy() {
    super.onDestroy()
    // This clears only mHandler. exitHandler is a separate handler, so an exit task already posted
    // there is not removed here.
    mHandler.removeCallbacksAndMessages(null)
  }
}
