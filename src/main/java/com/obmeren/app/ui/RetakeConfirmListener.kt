/*
 * Runs when the retake dialog is confirmed. If photos exist, it stores the pager's current page in
 * aginIndex. It then opens CameraCaptureActivity with request code 600, passing contentType,
 * cardType, and isagin and isSelectorqNumber both set to 1.
 */
package com.obmeren.app.ui

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.talvitra.compres.ssys.R
import com.welbeno.camera.CommonTipDialog

internal class RetakeConfirmListener(private val activity: PhotoResultActivity) :
    CommonTipDialog.OnClickListen {
    override fun onClickConfrim() {
        // Without photos, aginIndex keeps its previous value.
        if (activity.photos != null) {
            activity.aginIndex = activity.findViewById<ViewPager2>(R.id.hixvn_szkxcc)
                .currentItem
        }
        val intent: Intent = Intent(
            activity,
            CameraCaptureActivity::class.java
        )
            .putExtra("contentType", activity.contentType)
            .putExtra("isagin", 1)
            .putExtra("isSelectorqNumber", 1)
            .putExtra("cardType", activity.cardType)
        activity.startActivityForResult(
            intent,
            600
        )
    }
}
