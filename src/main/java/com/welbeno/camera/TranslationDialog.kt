package com.welbeno.camera

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/** Choice of the source and target language of a photo translation, reported through sure(). */
class TranslationDialog() : DialogFragment() {

    constructor(activity: FragmentActivity) : this()

    private val languages = linkedMapOf(
        "auto" to "自动检测", "zh" to "中文", "en" to "英语", "jp" to "日语", "kor" to "韩语", "fra" to "法语"
    )
    private var from = "auto"
    private var to = "en"
    private var listener: OnSelectContentListener? = null

    fun showDialog(fm: FragmentManager) {
        if (!isAdded) show(fm, "TranslationDialog")
    }

    fun setOnSelectButtonListener(listener: OnSelectContentListener) {
        this.listener = listener
    }

    /** The target language checked when the dialog opens. */
    fun setTranslationType(to: String) {
        this.to = to
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val fromGroup = languageGroup(languages.keys.toList(), from)
        val toGroup = languageGroup(languages.keys.filter { it != "auto" }, to)
        val content = LinearLayout(requireContext()).apply {
            addView(column("源语言", fromGroup), LinearLayout.LayoutParams(0, -2, 1f))
            addView(column("目标语言", toGroup), LinearLayout.LayoutParams(0, -2, 1f))
        }
        return AlertDialog.Builder(requireContext())
            .setTitle("选择翻译语言")
            .setView(content)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                from = content.findViewById<View>(fromGroup.checkedRadioButtonId).tag as String
                to = content.findViewById<View>(toGroup.checkedRadioButtonId).tag as String
                listener?.sure(from, to, languages[from]!!, languages[to]!!)
            }
            .create()
    }

    private fun column(title: String, group: RadioGroup) = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(40, 20, 20, 0)
        addView(TextView(context).apply { text = title })
        addView(group)
    }

    private fun languageGroup(codes: List<String>, checked: String) = RadioGroup(requireContext()).apply {
        codes.forEach { code ->
            addView(RadioButton(context).apply {
                id = View.generateViewId()
                tag = code
                text = languages[code]
                isChecked = code == checked
            })
        }
    }

    interface OnSelectContentListener {
        fun sure(from: String, to: String, fromTxt: String, toTxt: String)
    }
}
