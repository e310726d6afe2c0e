package com.obmeren.app.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.nkadjkaef.alekwlesg.WordsResultBean

/**
 * 识别文字弹框: 每页的文字, 上一页/下一页, 保存, 取消; 按钮经 sure(type) 回调(0 取消, 1 保存, 3 上一页, 7 下一页)
 */
class IdentifyTextDialog(activity: Activity, private val texts: List<WordsResultBean?>) : DialogFragment() {

    private var listener: OnSelectActionListener? = null
    private var index = 0
    private var pageText: TextView? = null
    private var wordsText: TextView? = null

    interface OnSelectActionListener {
        fun sure(type: Int)
    }

    fun setOnSelectButtonListener(listener: OnSelectActionListener) {
        this.listener = listener
    }

    fun showDialog(fm: FragmentManager) {
        if (!isAdded) {
            show(fm, "IdentifyTextDialog")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        index = 0
        pageText = TextView(ctx)
        wordsText = TextView(ctx)
        val scroll = ScrollView(ctx)
        scroll.addView(wordsText)
        val buttons = LinearLayout(ctx)
        addButton(buttons, "取消") {
            dismiss()
            listener?.sure(0)
        }
        addButton(buttons, "上一页") {
            if (index > 0) {
                index--
                showPage()
                listener?.sure(3)
            }
        }
        addButton(buttons, "下一页") {
            if (index < texts.size - 1) {
                index++
                showPage()
                listener?.sure(7)
            }
        }
        addButton(buttons, "保存") {
            dismiss()
            listener?.sure(1)
        }
        val root = LinearLayout(ctx)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(32, 32, 32, 32)
        root.addView(pageText)
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (300 * resources.displayMetrics.density).toInt()))
        root.addView(buttons)
        showPage()
        return root
    }

    private fun addButton(parent: LinearLayout, text: String, click: () -> Unit) {
        val button = Button(parent.context)
        button.text = text
        button.setOnClickListener { click() }
        parent.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    private fun showPage() {
        pageText?.text = "${index + 1}/${texts.size}"
        wordsText?.text = texts.getOrNull(index)?.words ?: ""
    }
}
