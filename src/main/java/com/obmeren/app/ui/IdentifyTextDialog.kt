/*
 * Shows recognized text one page at a time and reports each button to the listener. onCreateView
 * wires the buttons and sets index back to 0, so each newly built view starts on page 1. showPage
 * fills both text views from index and texts. Clicks read the listener when tapped, so it may be
 * set after showDialog.
 */
package com.obmeren.app.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.nkadjkaef.alekwlesg.WordsResultBean
import com.talvitra.compres.ssys.R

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
        // Skips show while the fragment is already added, so repeated calls add it only once.
        if (!isAdded) {
            show(fm, "IdentifyTextDialog")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_identify_text, container, false)
        index = 0
        pageText = view.findViewById(R.id.tv_identify_page)
        wordsText = view.findViewById(R.id.tv_identify_words)
        view.findViewById<View>(R.id.tv_identify_cancel).setOnClickListener {
            // Cancel and Save both dismiss first, then report 0 or 1.
            dismiss()
            listener?.sure(0)
        }
        view.findViewById<View>(R.id.tv_identify_previous).setOnClickListener {
            // On the first page the tap does nothing and 3 is not sent.
            if (index > 0) {
                index--
                showPage()
                listener?.sure(3)
            }
        }
        view.findViewById<View>(R.id.tv_identify_next).setOnClickListener {
            // The upper bound is the last index: with 4 pages, index stops at 3 and 7 is not sent.
            if (index < texts.size - 1) {
                index++
                showPage()
                listener?.sure(7)
            }
        }
        view.findViewById<View>(R.id.tv_identify_save).setOnClickListener {
            dismiss()
            listener?.sure(1)
        }
        showPage()
        return view
    }

    private fun showPage() {
        // An empty list shows 1/0 and empty words, since getOrNull gives null.
        pageText?.text = "${index + 1}/${texts.size}"
        wordsText?.text = texts.getOrNull(index)?.words ?: ""
    }
}
