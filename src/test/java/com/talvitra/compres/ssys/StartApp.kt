/*
 * Walks the app from SplashActivityZs screen by screen and saves a numbered PNG of each step to
 * target/screens. Each loop idles, takes a shot and clicks iv_agree on any showing dialog. It then
 * either grants the newest permission request and loops again, or builds the activity that was
 * started next. It stops when nothing new is started or the intent names no class. answered holds
 * the last permission list granted, so the same request isn't answered twice.
 */
package com.talvitra.compres.ssys

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.talvitra.compres.ssys.ui.splash.SplashActivityZs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * Starts the app here as the launcher does, with Robolectric as the host: builds SplashActivityZs, lets it run its
 * normal start, answers "allow" where it asks for a permission, follows each screen it opens and writes a PNG of each
 * screen it reaches to target/screens/. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * The path is relative to the working directory the test runs in.
     */
    private val dir = File("target/screens").apply { mkdirs() }
    private var count = 0
    private var answered: Any? = null

    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        while (true) {
            idle()
            shot(activity)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                ?.findViewById<View>(R.id.iv_agree)?.performClick()
            idle()
            val asked = shadowOf(activity).lastRequestedPermission
            // Compared as a List because arrays compare by identity; a request equal to the last
            // one counts as already answered, so the loop moves on.
            if (asked != null && asked.requestedPermissions.toList() != answered) {
                answered = asked.requestedPermissions.toList()
                shot(activity)
                shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
                ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false) // the system's answer ends the request
                // A zero-filled IntArray marks every permission granted, 0 being
                // PERMISSION_GRANTED.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    IntArray(asked.requestedPermissions.size))
                // Loops back to shoot the screen after the answer.
                continue
            }
            val next = shadowOf(activity).nextStartedActivity ?: break
            // Stops when the started intent names no class.
            val type = Class.forName(next.component?.className ?: break).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
    }

    /**
     * Three rounds of a 300 ms real sleep plus 2 s of looper time, giving background work and
     * delayed posts time to land.
     */
    private fun idle() = repeat(3) { Thread.sleep(300); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) }

    private fun shot(activity: Activity) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            // Centres the dialog over the screen: a 900-wide dialog on a 1080-wide screen is moved
            // 90 right.
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        // %02d keeps the files in order, as in 01-SplashActivityZs.png.
        val name = "%02d-%s.png".format(++count, activity.javaClass.simpleName)
        // PNG is lossless, so the quality value of 100 has no effect.
        File(dir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screens/$name")
    }
}
