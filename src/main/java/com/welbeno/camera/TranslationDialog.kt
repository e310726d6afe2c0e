/*
 * Picks the languages through radio buttons whose tags hold language codes. from and to start as
 * auto and en. setTranslationType before showing changes the preselected target. A confirmed
 * choice is written back, so reopening this instance preselects it.
 */
package com.welbeno.camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.talvitra.compres.ssys.R

/** Choice of the source and target language of a photo translation, reported through sure(). */
class TranslationDialog() : DialogFragment() {

    constructor(activity: FragmentActivity) : this()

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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_translation, container, false)
        val fromGroup = view.findViewById<RadioGroup>(R.id.rg_translation_from)
        val toGroup = view.findViewById<RadioGroup>(R.id.rg_translation_to)
        // findViewWithTag matches the string tag. If none matches, nothing is checked.
        fromGroup.findViewWithTag<RadioButton>(from)?.isChecked = true
        toGroup.findViewWithTag<RadioButton>(to)?.isChecked = true
        // Cancel only dismisses and leaves from and to unchanged.
        view.findViewById<View>(R.id.tv_translation_cancel).setOnClickListener { dismiss() }
        // The checked buttons give both the codes, from their tags, and the names shown, from
        // their text.
        view.findViewById<View>(R.id.tv_translation_sure).setOnClickListener {
            val fromButton = view.findViewById<RadioButton>(fromGroup.checkedRadioButtonId)
            val toButton = view.findViewById<RadioButton>(toGroup.checkedRadioButtonId)
            from = fromButton.tag as String
            to = toButton.tag as String
            dismiss()
            // The listener gets the two codes and the two button labels, e.g. auto and en.
            listener?.sure(from, to, fromButton.text.toString(), toButton.text.toString())
        }
        return view
    }

    interface OnSelectContentListener {
        fun sure(from: String, to: String, fromTxt: String, toTxt: String)
    }
}
