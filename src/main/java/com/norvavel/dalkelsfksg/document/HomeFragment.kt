/*
 * Builds the home screen, where each tile opens a different picker, camera, media list, document
 * list or web page. initView stores a shared-preferences flag and wires every tile through
 * ClickUtils.doubleClick, and each tile's action runs only inside the block handed to loadInter.
 * The media and document lists are started with request code 999, and the system file picker with
 * request code 100. onResume reads the flag that initView set, clears it and then calls
 * loadGGNative, so that call happens on the first resume after the view is built.
 */
package com.norvavel.dalkelsfksg.document

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView

import com.norvavel.dalkelsfksg.abadkjeksfg.BaseFragment
import com.obmeren.app.ui.CameraCaptureActivity
import com.welbeno.camera.ComicCameraActivity
import com.norvavel.dalkelsfksg.wsfskjgk.WebHelper
import com.prisator.ext.checkPermisssion
import com.prisator.ext.isGetStroPermiss
import com.prisator.ext.loadGGNative
import com.prisator.ext.loadInter
import com.prisator.ext.permissionExternal
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.talvitra.compres.ssys.R

import org.jetbrains.anko.internals.AnkoInternals

class HomeFragment : BaseFragment() {

    override fun setLayoutResId(): Int = R.layout.uohv_fqmp_jmajkt

    override fun initData() {

    }

    /**
     * Every listener here is attached through ClickUtils.doubleClick, and each body defers its
     * navigation into the loadInter block instead of starting it directly.
     */
    override fun initView() {
        // onResume reads and clears this flag, so setting it here lets a freshly built view get
        // one loadGGNative call on its next resume.
        SpUtils.set("is_home_native", true)
        val requiredAct = requireActivity()
        // Passes the top RelativeLayout to StatusBarUtils, which adjusts its padding for the
        // status bar.
        StatusBarUtils.setPaddingSmart(
            requiredAct,
            requireView().findViewById<RelativeLayout>(R.id.hzow_uvesqms_knum)
        )
        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.zkjugw_rtffyp_lhmv), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {

                    // Chooses between two routes: if isGetStroPermiss returns true, the system
                    // content picker opens; otherwise the app's own FilePickActivity opens.
                    if (isGetStroPermiss(requireActivity())) {
                        SpUtils.set("isFirst", true)
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "*/*"//设置类型，我这里是任意类型，任意后缀的可以这样写。
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        try {
                            // The picked file comes back to this fragment's result callback under
                            // request code 100, unlike the 999 used by the list screens.
                            startActivityForResult(intent, 100)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(activity, "请安装文件管理器", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Starts FilePickActivity with no extras and without asking for a result,
                        // so nothing comes back under code 100 on this route.
                        AnkoInternals.internalStartActivity(
                            requireActivity(),
                            FilePickActivity::class.java,
                            arrayOf()
                        )
                    }
                }
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<AppCompatImageView>(R.id.syaoskq_flho), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    // Opens CameraCaptureActivity with contentType 2 as its only extra.
                    AnkoInternals.internalStartActivity(
                        requireActivity(),
                        CameraCaptureActivity::class.java,
                        arrayOf("contentType" to 2)
                    )
                }
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.tlemywx_lpawkc_fsspq), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    gotoImage()
                }
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.dgel_zdeesdg), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    gotoVideo()
                }
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.rfqy_ijjpo_nqwreh), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    gotoDocument()
                }
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<AppCompatImageView>(R.id.onsigw_bpio), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    gotoZip()
                }
            }
        })

        ClickUtils.doubleClick(requireView().findViewById<AppCompatImageView>(R.id.mttkdml_zkiiwuy_dygk), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    AnkoInternals.internalStartActivity(
                        requireActivity(),
                        ComicCameraActivity::class.java,
                        arrayOf()
                    )
                }
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ddhckpb_tpsfdz), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    // This tile checks permissionExternal with the same arguments as the goto
                    // helpers, then opens MediaManagerActivity with mediaType 1. The image helper
                    // passes 3 and the video helper passes 2.
                    requireActivity().checkPermisssion(permissionExternal, 0, "isHomeAudio") {
                        startActivityForResult(AnkoInternals.createIntent(
                            requireActivity(),
                            MediaManagerActivity::class.java,
                            arrayOf(
                                "mediaType" to 1
                            )
                        )
                            , 999)
                    }
                }
            }
        })
        // Assigning the flags field sets the link text's paint flags to exactly
        // UNDERLINE_TEXT_FLAG.
        requireView().findViewById<TextView>(R.id.urxl_oeewrtq).paint.flags =
            Paint.UNDERLINE_TEXT_FLAG
        ClickUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.goapwd_uippa), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    // Opens the fixed record-query URL through WebHelper.showWeb1 with a short
                    // title and the value 1.
                    WebHelper.showWeb1(
                        requireActivity(),
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "备案", 1
                    )
                }
            }
        })


    }


    /**
     * Each goto helper shares the same checkPermisssion call, and its block starts a list activity
     * under request code 999. Only the target class and its extra differ between them.
     */
    fun gotoImage() {
        requireActivity().checkPermisssion(permissionExternal, 0, "isHomeAudio") {
            startActivityForResult(AnkoInternals.createIntent(
                requireActivity(),
                MediaManagerActivity::class.java,
                arrayOf(
                    "mediaType" to 3
                )
            )
                , 999)
        }
    }

    fun gotoVideo() {
        requireActivity().checkPermisssion(permissionExternal, 0, "isHomeAudio") {
            startActivityForResult(AnkoInternals.createIntent(
                requireActivity(),
                MediaManagerActivity::class.java,
                arrayOf(
                    "mediaType" to 2
                )
            )
                , 999)
        }
    }

    /**
     * Unlike gotoZip, this helper opens DocumentListActivity2 and passes no extras.
     */
    fun gotoDocument() {
        requireActivity().checkPermisssion(permissionExternal, 0, "isHomeAudio") {
            startActivityForResult(AnkoInternals.createIntent(
                requireActivity(),
                DocumentListActivity2::class.java,
                arrayOf()
            ),
                999)
        }
    }

    /**
     * Opens DocumentListActivity with file_type 6.
     */
    fun gotoZip() {
        requireActivity().checkPermisssion(permissionExternal, 0, "isHomeAudio") {
            startActivityForResult(AnkoInternals.createIntent(
                requireActivity(),
                DocumentListActivity::class.java,
                arrayOf(
                    "file_type" to 6
                )
            )
                , 999)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The check-and-clear guard means later resumes skip loadGGNative until initView sets the
        // flag again. For example, initView sets it to true, the first onResume loads into the
        // FrameLayout with argument 1, and a resume after leaving and returning finds false.
        if (SpUtils.getBoolean("is_home_native")) {
            SpUtils.set("is_home_native", false)
            requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.wdqx_wpbklg), 1)
        }
    }
}
