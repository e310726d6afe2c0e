package com.talvitra.compres.ssys

import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Idles the main looper (600 ms a round, more than the 500 ms debounce of ClickUtils, with short real sleeps for work
 * on other threads) until [until] holds; returns it.
 */
internal fun idle(until: () -> Boolean = { true }): Boolean {
    repeat(600) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        if (until()) return true
        Thread.sleep(50)
    }
    return until()
}

internal fun dialog(): Dialog = ShadowDialog.getLatestDialog()

internal fun dialogText(id: Int) = dialog().findViewById<TextView>(id)?.text?.toString()

internal fun Dialog.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }

internal fun Activity.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }

internal fun View.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }

/** All-files access (the app op Environment.isExternalStorageManager() reads, on the first external volume) allowed or not. */
internal fun grantStorage(allowed: Boolean = true) {
    val app = RuntimeEnvironment.getApplication()
    ShadowEnvironment.addExternalDir("sd")
    shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
        Process.myUid(), app.packageName, if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED)
}

internal fun file(dir: File, name: String, text: String = name, time: Long = 0): File =
    File(dir, name).apply { parentFile!!.mkdirs(); writeText(text); if (time > 0) setLastModified(time) }

internal fun zip(target: File, vararg entries: String): File {
    target.parentFile!!.mkdirs()
    ZipOutputStream(target.outputStream()).use { z ->
        entries.forEach { z.putNextEntry(ZipEntry(it)); z.write(it.toByteArray()); z.closeEntry() }
    }
    return target
}

/** The activity [from] started last, of class [cls], built and idled. */
internal fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
    val next = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, next.component!!.className)
    return Robolectric.buildActivity(cls, next).setup().get().also { idle() }
}

/** The view of adapter row [pos], after laying the list out. */
internal fun RecyclerView.row(pos: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 6000)
    return findViewHolderForAdapterPosition(pos)!!.itemView
}
