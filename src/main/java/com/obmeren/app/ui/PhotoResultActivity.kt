/*
 * Shows the captured photo paths from the launching Intent in a ViewPager2, then sets the title,
 * labels and button visibility from the integer contentType. Most button clicks are registered
 * through ClickUtils.doubleClick and passed to loadInter or loadFull together with an action
 * object bound to this activity. Those objects can reach the internal fields (photos,
 * croppedPhotos, copyPhotos, identifyText, aginIndex, loadingDialog) that hold the screen's shared
 * state. Several methods dereference photos with !!, so they depend on initView having read a
 * non-null "photos" extra. The save path returns result 1009 or 999, and onActivityResult handles
 * retaken photos (600/601) and closes the screen on 777.
 */
package com.obmeren.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.soldenor.app.base.BaseActivity
import com.welbeno.camera.CommonTipDialog
import com.prisator.ext.loadFull
import com.prisator.ext.loadInter
import com.talvitra.compres.ssys.R
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.nkadjkaef.alekwlesg.CapturedPhotos
import com.nkadjkaef.alekwlesg.WordsResultBean
import kotlinx.android.synthetic.main.vtnqu_zlwskz.*

/**
 * 拍照结果页
 */
class PhotoResultActivity : BaseActivity() {


    private var knowTipDialog: DuoDIKnowTipDialog? = null
    // Built on the first call to showIdentifyTextDialog with the identifyText list, then reused on
    // every later call.
    private var identifyTextDialog: IdentifyTextDialog? = null // 识别文字的弹框

    // Built on the first call to showBackTip and reused after that; internal visibility lets other
    // classes in this module reach it.
    internal var commonTipDialog: CommonTipDialog? = null
    // Set only for contentType 1 with one of three card types, from a new ArrayList that copies
    // photos.paths, so changing this list leaves photos.paths unchanged.
    internal var copyPhotos: CapturedPhotos? = null // 用于保存原始图片数据
    //裁剪后
    internal var croppedPhotos: CapturedPhotos? = null
    // Created on first access; initView attaches it to the pager only when photos is non-null.
    internal val mAdapter: PhotoAdapter by lazy {
        PhotoAdapter(this)
    }

    internal var photos: CapturedPhotos? = null
    // Values 0 to 13 select the title text and which buttons appear, e.g. 7 shows the retake
    // button and labels the main button "立即核验".
    internal var contentType = 0 //0文件，1证件
    internal var cardType: String? = null //证件类型
    // When true, epkgnb_hjjjv is hidden and saving returns result 1009 with the photos instead of
    // 999.
    internal var isEdit = false//是否是修改
    // Handed to IdentifyTextDialog when that dialog is first created.
    internal var identifyText: MutableList<WordsResultBean?> = ArrayList<WordsResultBean?>()

    // Created on the first save in showIdentifyTextDialog; updateProgress does nothing until it
    // exists and its dialog is showing.
    internal var loadingDialog: LoadingDialog? = null // 弹框
    // Index in photos.paths that onActivityResult replaces with a retaken photo; an index outside
    // the list throws inside the try there and the retake is dropped.
    internal var aginIndex = 0//重拍是排找要修改的元素


    override fun setLayoutId(): Int {
        return R.layout.vtnqu_zlwskz
    }



    // Back opens the confirmation dialog, and the activity finishes only if the user confirms
    // there.
    override fun onBackPressed() {
        showBackTip()
    }

    override fun initData() {

    }


    // Reads the extras first because every later contentType branch and the pager setup depend on
    // them, then wires every click and page callback.
    override fun initView(savedInstanceState: Bundle?) {

        //设置悬浮状态栏
        StatusBarUtils.setPaddingSmart(this, pjnqsa_hwsxu_khfsiy)
        //获取目标对象
        val intent = intent
        if (intent != null) {
            // If this extra is missing, photos stays null: no adapter is attached and the page
            // counter is left unchanged.
            photos = intent.getParcelableExtra<CapturedPhotos>("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType")
            isEdit = intent.getBooleanExtra("isEdit", false)
            if (isEdit) {
                epkgnb_hjjjv.visibility = View.GONE
            }

        }
        //返回按钮
        ywohl_nuab.setOnClickListener { v ->
            //提示返回需要破坏
            showBackTip()

        }
        //重拍按钮逻辑
        if (contentType == 7 || contentType == 8 ||
                contentType == 9 || contentType == 13
        ) {
            // Only types 7, 8, 9 and 13 get the retake label and handler on this button.
            atotbk_ggco_rkksfh.text = "重拍"
            atotbk_ggco_rkksfh.setOnClickListener { v ->
                //重拍
                loadInter(this@PhotoResultActivity,RetakeDialogAction(this@PhotoResultActivity))

            }
        }
        //类型
        when (contentType) {
            // Values 10, 11 and any unlisted value leave the title text as it was.
            0 -> ktbo_arvy.setText("文件扫描")
            1 -> ktbo_arvy.setText("证件扫描")
            2 -> ktbo_arvy.setText("拍图识字")
            3 -> ktbo_arvy.setText("红酒识别")
            4 -> ktbo_arvy.setText("添加水印")
            5 -> ktbo_arvy.setText("格式转换")
            6 -> ktbo_arvy.setText("拍照翻译")
            7 -> ktbo_arvy.setText("营业执照核验")
            8 -> ktbo_arvy.setText("地标识别")
            9 -> ktbo_arvy.setText("车型识别")
            12 -> ktbo_arvy.setText("试卷分析")
            13 -> ktbo_arvy.setText("印章识别")
        }
        //设置三页
        hixvn_szkxcc.setOffscreenPageLimit(1)
        // The counter starts at the first page, e.g. three paths show "1/3".
        if (photos != null) {
            hixvn_szkxcc.setAdapter(mAdapter)
            mAdapter.setNewInstance(photos!!.paths)
            //页码计数
            ercass_dhdaoxo.text = "1/" + photos!!.paths!!.size

        }



        // This branch requires photos to be non-null. It copies the paths, fills the front/back
        // preview and then points the adapter at the copy's list, so the pager shows
        // copyPhotos.paths from then on.
        if (contentType == 1) {
            if (cardType.equals("身份证", ignoreCase = false) || cardType.equals("户口本(双拼)", ignoreCase = false) || cardType.equals("卡证(双拼)", ignoreCase = false)) {
                //显示证件识别
                //复制数据
                val listStr = ArrayList<String>()
                listStr.addAll(photos!!.paths!!)
                copyPhotos = CapturedPhotos(listStr, photos!!.type, photos!!.title, cardType
                        ?: "", 0, photos!!.creatTime)
                // Must run after copyPhotos is set up; it reads paths 0 and 1 from photos.
                showCardTwo()
                //使用新数据设置
                if (copyPhotos != null) {
                    mAdapter.setNewInstance(copyPhotos!!.paths)
                }
            }
        } else if (contentType == 2) {
            // Type 2 shows the extra tool button, relabels the crop button and hides the
            // correction button.
            ivluxs_tlod.visibility = View.VISIBLE
            ubwxru_fqxsr.setText("裁剪图片")
            usgesr_mlkuzg_cyouzbg.visibility = View.GONE
            lbfbx_jxxbfa.visibility = View.VISIBLE
        } else if (contentType == 3 //设置按钮为识别字,隐藏其他按钮,
                || contentType == 8
                || contentType == 9
                || contentType == 10
                || contentType == 13) {
            // Types 3, 8, 9, 10 and 13 keep only the main action button, labelled "立即识别"; 8, 9 and
            // 13 also have the retake button set above.
            ubwxru_fqxsr.visibility = View.GONE
            usgesr_mlkuzg_cyouzbg.visibility = View.GONE
            pdueqxy_bkqpf_uwbaxrh.visibility = View.GONE
            qmxvqlj_lous.visibility = View.VISIBLE
            qmxvqlj_lous.text = "立即识别"
        } else if (contentType == 7) { //营业执照核验
            //设置按钮为核验,隐藏其他按钮,
            ubwxru_fqxsr.visibility = View.GONE
            usgesr_mlkuzg_cyouzbg.visibility = View.GONE
            pdueqxy_bkqpf_uwbaxrh.visibility = View.GONE
            qmxvqlj_lous.visibility = View.VISIBLE
            qmxvqlj_lous.text = "立即核验"
        } else if (contentType == 12) { //试卷分析
            // Type 12 is like type 2 but keeps the correction button visible.
            ivluxs_tlod.visibility = View.VISIBLE
            ubwxru_fqxsr.setText("裁剪图片")
            usgesr_mlkuzg_cyouzbg.visibility = View.VISIBLE
            lbfbx_jxxbfa.visibility = View.VISIBLE
        }


        //左右分页事件
        hixvn_szkxcc.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Selecting any page except the first calls loadInter with NoOpAction. The counter
            // shows position plus one over the path count, e.g. position 1 of 3 shows "2/3". With
            // one page both arrows are disabled. On the first page odmyena_ffxf_rcjcqc is disabled
            // and hpfg_ycdaapx is enabled, and the last page reverses this.
            override fun onPageSelected(position: Int) {
                if (position != 0) {
                    loadInter(this@PhotoResultActivity, NoOpAction)
                }
                if (photos != null) {
                    val positionStr = position + 1
                    ercass_dhdaoxo.text = positionStr.toString() + "/" + photos!!.paths!!.size
                    if (photos!!.paths!!.size == 1) {
                        hpfg_ycdaapx.setEnabled(false)
                        hpfg_ycdaapx.setImageResource(R.mipmap.rkww_lybbr_hmvj)
                        odmyena_ffxf_rcjcqc.setEnabled(false)
                        odmyena_ffxf_rcjcqc.setImageResource(R.mipmap.josndts_zgwlt)
                    } else {
                        if (positionStr == 1) {
                            odmyena_ffxf_rcjcqc.setEnabled(false)
                            odmyena_ffxf_rcjcqc.setImageResource(R.mipmap.josndts_zgwlt)
                            hpfg_ycdaapx.setEnabled(true)
                            hpfg_ycdaapx.setImageResource(R.mipmap.kzui_nxvcj)
                        } else if (positionStr == photos!!.paths!!.size) {
                            //最后一页
                            hpfg_ycdaapx.setEnabled(false)
                            hpfg_ycdaapx.setImageResource(R.mipmap.rkww_lybbr_hmvj)
                            odmyena_ffxf_rcjcqc.setEnabled(true)
                            odmyena_ffxf_rcjcqc.setImageResource(R.mipmap.stfi_vfus)
                        } else {
                            //按钮可用
                            hpfg_ycdaapx.setEnabled(true)
                            hpfg_ycdaapx.setImageResource(R.mipmap.kzui_nxvcj)
                            //按钮可用
                            odmyena_ffxf_rcjcqc.setEnabled(true)
                            odmyena_ffxf_rcjcqc.setImageResource(R.mipmap.stfi_vfus)
                        }
                    }
                }

            }
        })
        //图片左滑
        odmyena_ffxf_rcjcqc.setOnClickListener {
            // Steps back one page; the page callback disables this button on the first page.
            hixvn_szkxcc.setCurrentItem(hixvn_szkxcc.getCurrentItem() - 1)

        }
        // Steps forward one page; the page callback disables this button on the last page.
        hpfg_ycdaapx.setOnClickListener {
            hixvn_szkxcc.setCurrentItem(hixvn_szkxcc.getCurrentItem() + 1)

        }



        // This button is hidden in edit mode, so this handler only runs for new captures.
        epkgnb_hjjjv.setOnClickListener {
            loadInter(this@PhotoResultActivity, ContinueShootAction(this@PhotoResultActivity))

        }

        // Each handler from here on creates a new action object bound to this activity and passes
        // it to loadInter or loadFull.
        ClickUtils.doubleClick(usgesr_mlkuzg_cyouzbg, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoResultActivity, CorrectPhotoAction(this@PhotoResultActivity))

            }
        })

        ClickUtils.doubleClick(vnnuri_lpefzj_hqrkdrt, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoResultActivity, TextButtonAction(this@PhotoResultActivity))
            }
        })

        ClickUtils.doubleClick(ubwxru_fqxsr, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoResultActivity, CropPhotoAction(this@PhotoResultActivity))

            }
        })

        // Cancelling the crop restores the toolbars and clears the crop view's file path through
        // showCorp(false).
        ClickUtils.doubleClick(pcsmlq_mdtvtmr, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                showCorp(false)
            }
        })

        // Confirming a crop goes through loadFull rather than loadInter, as the main action button
        // below does.
        ClickUtils.doubleClick(fdtv_xhlld, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull(this@PhotoResultActivity, ConfirmCropAction(this@PhotoResultActivity))
            }
        })

        ClickUtils.doubleClick(ivluxs_tlod, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoResultActivity, ExtraToolAction(this@PhotoResultActivity))

            }
        })


        ClickUtils.doubleClick(bdcqd_juwet_cazzam, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoResultActivity, CardIdentifyAction(this@PhotoResultActivity))

            }
        })

        // Closes the two-sided card panel; ConfirmLeftTwoAction below is the confirming path.
        ClickUtils.doubleClick(kqqs_nkfy, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                closeLeftTwo()
            }
        })

        ClickUtils.doubleClick(kxpv_mgowylg, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoResultActivity, ConfirmLeftTwoAction(this@PhotoResultActivity))

            }
        })

        ClickUtils.doubleClick(knusz_xtwgvu, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoResultActivity, RotatePhotoAction(this@PhotoResultActivity))

            }
        })


        // Main action button, labelled "立即识别" or "立即核验" in initView depending on contentType.
        ClickUtils.doubleClick(qmxvqlj_lous, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull(this@PhotoResultActivity, ContentTypeAction(this@PhotoResultActivity))

            }
        })

        ClickUtils.doubleClick(pdueqxy_bkqpf_uwbaxrh, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoResultActivity, OcrOrFinishAction(this@PhotoResultActivity))

            }
        })
    }


    /**
     * 更新进度
     */
    internal fun updateProgress(index: Int) {
        // Forwards only when the loading dialog, its inner Dialog and its showing state all check
        // out. The total is the photo count, e.g. index 0 with four photos sends (0, 4). It
        // requires photos to be non-null.
        if (loadingDialog != null) {
            if (loadingDialog!!.getDialog() != null) {
                //判断弹框具体显示出来了才允许显示圆圈
                if (loadingDialog!!.getDialog()!!.isShowing()) {
                    loadingDialog!!.updateProgress(index, photos!!.paths!!.size)
                }
            }
        }

    }

    //关闭左连二
    internal fun closeLeftTwo() {
        // Sets the same five views to the opposite states from showLeftTwo; the two methods must
        // stay mirrored.
        wyqcej_hbsrg.visibility = View.GONE
        vaxu_jkfkfqs_ttfqccl.visibility = View.VISIBLE
        ddsvr_yioipk.visibility = View.GONE
        eulc_anvawx.visibility = View.VISIBLE
        bcwc_yblxosb_icpzsg.visibility = View.GONE
    }

    //显示左连二
    internal fun showLeftTwo() {
        wyqcej_hbsrg.visibility = View.VISIBLE
        vaxu_jkfkfqs_ttfqccl.visibility = View.GONE
        ddsvr_yioipk.visibility = View.VISIBLE
        eulc_anvawx.visibility = View.GONE
        bcwc_yblxosb_icpzsg.visibility = View.VISIBLE
    }

    /**
     * 证件识别的显示正反面,并隐藏其他按钮
     */
    private fun showCardTwo() {
        // Throws if photos has no paths. Path 0 goes to xzygzt_ordv, and path 1 goes to
        // sgknrz_hxkf only when there are at least two paths, so with one photo the second view is
        // not loaded.
        vaxu_jkfkfqs_ttfqccl.visibility = View.VISIBLE
        wyqcej_hbsrg.visibility = View.GONE
        //根据图片数量设置图片
        Glide.with(this).load(photos!!.paths!!.get(0)).into(xzygzt_ordv)
        if (photos!!.paths!!.size >= 2) {
            Glide.with(this).load(photos!!.paths!!.get(1)).into(sgknrz_hxkf)
        }
        //隐藏裁剪按钮和矫正按钮
        ubwxru_fqxsr.visibility = View.GONE
        usgesr_mlkuzg_cyouzbg.visibility = View.GONE
        bdcqd_juwet_cazzam.visibility = View.VISIBLE
        bcwc_yblxosb_icpzsg.visibility = View.GONE
    }

    /**
     * 显示识别到的文字弹框
     */
    internal fun showIdentifyTextDialog(currentType: Int) {
        // Each call replaces the listener set on the shared dialog instance, so only the latest
        // listener receives clicks.
        if (identifyTextDialog == null) {
            identifyTextDialog = IdentifyTextDialog(this@PhotoResultActivity, identifyText)

        }
        identifyTextDialog!!.showDialog(this@PhotoResultActivity.supportFragmentManager)
        identifyTextDialog!!.setOnSelectButtonListener(object :IdentifyTextDialog.OnSelectActionListener{
            // Type 0 asks to confirm leaving, 1 saves, 3 moves back one page, and 7, 8, 9 and 12
            // move forward one page; any other type is ignored.
            override fun sure(type: Int) {
                when (type) {
                    0 -> {
                        //用户点击取消,提示
                        showBackTip()
                    }
                    1 -> {
                        //用户点击保存
                        if (photos != null) {
                            // Saving is skipped entirely when photos is null.
                            if (loadingDialog == null) {

                                loadingDialog = LoadingDialog(this@PhotoResultActivity)

                            }
                            loadingDialog!!.showDialog(this@PhotoResultActivity.supportFragmentManager)


                            // Edit mode returns code 1009 and prefers croppedPhotos, so after a
                            // crop the caller receives the cropped set.
                            if (isEdit) {
                                //进度关闭
                                loadingDialog?.dismiss()
                                //通知文档页刷新
                                SpUtils.set("isrefresh", true)
                                //编辑状态,则返回编辑的数据给编辑
                                val intent = Intent()
                                if (croppedPhotos != null) {
                                    intent.putExtra("photos", croppedPhotos)
                                } else {
                                    intent.putExtra("photos", photos)
                                }
                                // Result code 1009 carries the new Intent that holds the chosen
                                // photos.
                                setResult(1009, intent)
                                finish()
                            } else {
                                // The Intent passed with 999 here is the activity's own launching
                                // Intent, because the local val intent exists only inside
                                // initView.
                                updateProgress(0)

                                //进度关闭
                                loadingDialog?.dismiss()

                                //通知文档页刷新
                                SpUtils.set("isrefresh", true)

                                setResult(999, intent)
                                finish()
                            }

                        }
                    }
                    3 -> {
                        // Same step back as the left arrow, started from the dialog.
                        hixvn_szkxcc.setCurrentItem(hixvn_szkxcc.getCurrentItem() - 1)
                    }
                    7, 8, 9, 12 -> {
                        //继续右
                        hixvn_szkxcc.setCurrentItem(hixvn_szkxcc.getCurrentItem() + 1)
                    }
                }
            }

        })
    }

    /**
     * 显示隐藏裁剪对象
     *
     * @param ishowCorp
     */
    internal fun showCorp(ishowCorp: Boolean) {
        // True hides the toolbars, shows the crop views and loads the current page's path,
        // preferring croppedPhotos. The size check skips loading when the current item is past the
        // list, e.g. item 2 with two paths. False restores the toolbars and clears the path with
        // null.
        if (ishowCorp) {
            wyqcej_hbsrg.visibility = View.GONE
            bcwc_yblxosb_icpzsg.visibility = View.GONE
            eulc_anvawx.visibility = View.GONE
            dkyeikk_eglcdcj_jkls.visibility = View.VISIBLE
            zatst_rmypgrw.visibility = View.VISIBLE
            if (croppedPhotos != null) {
                if (croppedPhotos!!.paths!!.size > hixvn_szkxcc.getCurrentItem()) {
                    fhfbqx_zuscnqr_fghx.setFilePath(croppedPhotos!!.paths!!.get(hixvn_szkxcc.getCurrentItem()))
                }
            } else {
                if (photos!!.paths!!.size > hixvn_szkxcc.getCurrentItem()) {
                    fhfbqx_zuscnqr_fghx.setFilePath(photos!!.paths!!.get(hixvn_szkxcc.getCurrentItem()))
                }
            }
        } else {
            wyqcej_hbsrg.visibility = View.VISIBLE
            bcwc_yblxosb_icpzsg.visibility = View.VISIBLE
            eulc_anvawx.visibility = View.VISIBLE
            dkyeikk_eglcdcj_jkls.visibility = View.GONE
            zatst_rmypgrw.visibility = View.GONE
            fhfbqx_zuscnqr_fghx.setFilePath(null)
        }
    }

    //视图回掉
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The whole body is inside a try, and any exception, such as an out-of-range aginIndex, is
        // discarded without a result.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            //重拍回调
            if (requestCode == 600 && resultCode == 601) {
                if (data != null) {
                    val retakenPhotos = data.getParcelableExtra<CapturedPhotos?>("photos")
                    if (retakenPhotos != null && retakenPhotos.paths != null) {
                        if (retakenPhotos.paths!!.size > 0) {

                            if (photos != null) {
                                photos!!.paths!!.set(aginIndex, retakenPhotos.paths!!.get(0))
                                //如果裁剪了,也更新裁剪图
                                if (croppedPhotos != null) {
                                    croppedPhotos!!.paths!!.set(aginIndex, retakenPhotos.paths!!.get(0))
                                }
                                //指定刷新
                                mAdapter.notifyItemChanged(aginIndex)
                            }
                        }

                    }

                }


            }
            // Result codes 778 and 779 for request 777 both return 999 to the caller and close
            // this screen.
            if (requestCode == 777 && resultCode == 778) {
                setResult(999)
                finish()
            }
            if (requestCode == 777 && resultCode == 779) {
                setResult(999)
                finish()
            }
        } catch (e: Exception) {
        }


    }

    // Returns without finishing; only the confirm button calls finish. The confirm listener is set
    // again on each call, and the title and message are set again after show.
    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = CommonTipDialog(

                    this@PhotoResultActivity, "提示", "返回将放弃已拍摄页面，确认返回吗？")


        }
        commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        commonTipDialog!!.show()

        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")

    }
}
