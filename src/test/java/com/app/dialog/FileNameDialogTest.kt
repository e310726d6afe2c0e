/*
 * Drives FileNameDialog on a running FilePickActivity. Blank and invalid names are refused with a
 * toast. A valid name is trimmed, delivered once, and closes the dialog.
 */
package com.app.dialog

import android.widget.EditText
import com.norvavel.dalkelsfksg.document.FilePickActivity
import com.talvitra.compres.ssys.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FileNameDialogTest {
    @Test
    fun refusesEmptyAndInvalidNamesAndHandsOnAValidOne() {
        val dialog = FileNameDialog(Robolectric.buildActivity(FilePickActivity::class.java).setup().get())
        val names = mutableListOf<String>()
        dialog.show()
        // The listener is attached after show, so the dialog must read it at click time.
        dialog.setOnSelectorListen(object : FileNameDialog.OnSelectorListen {
            override fun onSortType(content: String) { names += content }
        })
        val field = dialog.findViewById<EditText>(R.id.qyzjdj_lppps_weykqt)
        for ((text, toast) in listOf("   " to "请输入文件名", "a:b" to "文件名不合法")) {
            field.setText(text)
            dialog.tap(R.id.hcpjamp_rzdaa_pcds)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            // A refused name stays in the field and the dialog stays open.
            assertEquals(text, field.text.toString())
            assertTrue(dialog.isShowing)
        }
        field.setText(" 归档 ")
        dialog.tap(R.id.hcpjamp_rzdaa_pcds)
        // The main looper is run before checking what was delivered.
        idle()
        assertEquals(listOf("归档"), names)
        // The field is emptied once a valid name is accepted.
        assertEquals("", field.text.toString())
        assertFalse(dialog.isShowing)
    }
}
