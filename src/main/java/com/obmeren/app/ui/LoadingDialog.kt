package com.obmeren.app.ui

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * 加载中弹框, 可显示进度 index/total
 */
class LoadingDialog(context: Context, type: Int = 0) : DialogFragment() {

    private var progressText: TextView? = null

    init {
        isCancelable = false
    }

    fun showDialog(fm: FragmentManager) {
        if (!isAdded) {
            show(fm, "LoadingDialog")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setPadding(48, 48, 48, 48)
        layout.addView(ProgressBar(requireContext()))
        progressText = TextView(requireContext())
        layout.addView(progressText)
        return layout
    }

    fun updateProgress(index: Int, total: Int) {
        progressText?.text = "$index/$total"
    }
}
