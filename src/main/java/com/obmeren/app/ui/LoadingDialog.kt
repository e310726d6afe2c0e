/*
 * A blocking progress dialog. Because isCancelable is false, back and outside taps do not close
 * it, so the caller must dismiss it.
 */
package com.obmeren.app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.talvitra.compres.ssys.R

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
        val view = inflater.inflate(R.layout.dialog_loading, container, false)
        progressText = view.findViewById(R.id.tv_loading_progress)
        return view
    }

    /**
     * Before onCreateView runs, progressText is null and nothing happens. After it, (3, 10) shows
     * 3/10.
     */
    fun updateProgress(index: Int, total: Int) {
        progressText?.text = "$index/$total"
    }
}
