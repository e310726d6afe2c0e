/*
 * An earlier acceptance skips both the agreement and the permission steps. Otherwise, agreeing
 * saves the flag and walks the permissions in order, and onDelay finishes the activity.
 */
package com.talvitra.compres.ssys.ui.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.selsaza.ajkesg.AgreementManager
import com.soldenor.app.MainActivity

/**
 * Launcher: the privacy agreement until it is accepted; right after accepting, the device and
 * storage permissions, each under its PermissionDialog; then the main screen.
 */
class SplashActivityZs : AppCompatActivity() {
    /**
     * Each pair is a PermissionDialog key and the permission it explains, asked in this order.
     */
    private val permissions = arrayOf(
        "0" to Manifest.permission.READ_PHONE_STATE,
        "1" to Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private var step = 0
    private var permissionDialog: PermissionDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AgreementManager.isAgree()) {
            goMain()
            return
        }
        PrivacyAgreementDialog.showAgreementDialog(this, object : PrivacyAgreementDialog.AgreementCallBack {
            override fun onAgree() {
                AgreementManager.saveAgreement(true)
                requestNext()
            }

            override fun onDelay() {
                finish()
            }
        })
    }

    private fun requestNext() {
        // Granted entries are skipped: if phone state is granted, step moves to 1 and only storage
        // is asked.
        while (step < permissions.size &&
            ContextCompat.checkSelfPermission(this, permissions[step].second) == PackageManager.PERMISSION_GRANTED) {
            step++
        }
        if (step == permissions.size) {
            goMain()
            return
        }
        permissionDialog = PermissionDialog(this, permissions[step].first).apply {
            setOwnerActivity(this@SplashActivityZs)
            show()
        }
        // The dialog stays over the system prompt until the result arrives.
        ActivityCompat.requestPermissions(this, arrayOf(permissions[step].second), 100)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionDialog?.dismiss()
        // Advances whether granted or denied, so a refusal never blocks MainActivity.
        step++
        requestNext()
    }

    private fun goMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing takes the splash off the back stack.
        finish()
    }
}
