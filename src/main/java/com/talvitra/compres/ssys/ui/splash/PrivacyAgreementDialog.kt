/*
 * Consent dialog that cannot be closed with back or by tapping outside it. It shows text with two
 * clickable links, and each link sets a preference flag and opens a web page. Agree calls the
 * callback and then dismisses; delay only calls the callback. showAgreementDialog sets the
 * callback and owner activity before show, which the button listeners and the back key depend on.
 */
package com.talvitra.compres.ssys.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.norvavel.dalkelsfksg.wsfskjgk.WebHelper
import com.talvitra.compres.ssys.R
import com.common.utils.SpUtils
import com.appcommon.util.SpannableTextBuilder

/**
 * 隐私政策弹窗（不可取消，必须操作）
 */
class PrivacyAgreementDialog : Dialog {
    /**
     * Must be non-null by the time either button is tapped, because both listeners dereference it
     * with !!.
     */
    private var mCallBack: AgreementCallBack? = null

    fun setCallBack(callBack: AgreementCallBack?) { mCallBack = callBack }

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_privacy_agreement)
        // Together with onKeyDown, this leaves the two buttons as the only ways out of the dialog.
        setCanceledOnTouchOutside(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Spans the full width, while the height follows the layout content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_welcome_title).text =
            "\u6B22\u8FCE\u4F7F\u7528" + context.getString(R.string.app_name)
        Glide.with(context).load(R.mipmap.img_agree)
            .into(findViewById<ImageView>(R.id.iv_agree))
        // A zero highlight color stops the tap highlight from flashing over the clickable links.
        findViewById<TextView>(R.id.tv_agreement_content).highlightColor = 0
        SpannableTextBuilder.with(findViewById<TextView>(R.id.tv_agreement_content))
            .append("\u5728\u60A8\u4F7F\u7528\u6211\u4EEC\u4EA7\u54C1\u524D\uFF0C\u8BF7\u4ED4\u7EC6\u9605\u8BFB")
            .append("\u300A\u9690\u79C1\u653F\u7B56\u300B")
            .setForegroundColor(Color.parseColor("#298EE7"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showPrivacy(context)
                }
                // Forces the link color and underline when the span is drawn, on top of the
                // default link styling.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#298EE7")
                    ds.isUnderlineText = true
                }
            })
            .append("\u548C")
            .append("\u300A\u7528\u6237\u670D\u52A1\u534F\u8BAE\u300B")
            .setForegroundColor(Color.parseColor("#298EE7"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showAgreement(context)
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#298EE7")
                    ds.isUnderlineText = true
                }
            })
            .append("\u5168\u90E8\u6761\u6B3E\u3002\u60A8\u540C\u610F\u9690\u79C1\u653F\u7B56\u4EC5\u4EE3\u8868\u60A8\u5DF2\u4E86\u89E3\u5E94\u7528\u63D0\u4F9B\u7684\u529F\u80FD\u3002\u65E0\u987B\u4E2A\u4EBA\u4FE1\u606F\uFF0C\u5373\u53EF\u4F7F\u7528\u57FA\u672C\u529F\u80FD\u670D\u52A1\u3002")
            .create()
        // Only notifies the callback. The dialog stays open unless the callback closes it.
        findViewById<TextView>(R.id.tv_delay).setOnClickListener { mCallBack!!.onDelay() }
        // Notifies the callback before dismissing, so the callback runs while the dialog is still
        // showing.
        findViewById<ImageView>(R.id.iv_agree).setOnClickListener {
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    /**
     * Same behavior as the permission dialog: every key is consumed, and back finishes the owner
     * activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    object Helper {
        /**
         * Both helpers store "agreementDialogIsClick" as true before opening the page, so merely
         * opening a link is recorded.
         */
        fun showAgreement(context: Context) {
            SpUtils.set("agreementDialogIsClick", true)
            WebHelper.showWeb1(context, "user_agreement", "\u7528\u6237\u534F\u8BAE", 1)
        }

        fun showPrivacy(context: Context) {
            SpUtils.set("agreementDialogIsClick", true)
            WebHelper.showWeb1(context, "privacy_agreement", "\u9690\u79C1\u534F\u8BAE", 1)
        }
    }

    companion object {
        /**
         * 显示隐私政策弹框（通用调用方法）
         */
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?) {
            // A null activity shows nothing and leaves the callback unused.
            val agreement: PrivacyAgreementDialog? =
                if (activity == null) null else PrivacyAgreementDialog(activity)
            if (agreement != null) {
                agreement.setCallBack(callBack)
                // Setting the owner is what lets the back key finish this activity.
                agreement.ownerActivity = activity!!
                agreement.show()
            }
        }
    }
}
