package com.zaltevex.core

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.test.core.app.ApplicationProvider
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app under Robolectric the way Android does (README: "Start the app"): the manifest's Application, then
 * its launcher activity, with the stand-in REST server on 127.0.0.1. The main looper runs for a while so the app goes
 * on by itself; each activity it reaches is printed, and the last screen (with any dialog over it) is saved to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            TestServer.server
        }
    }

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        // Default 5 s: 50 steps of 100 ms of main-looper time per activity.
        val seconds = System.getProperty("start.seconds", "5").toLong()
        var reached = 0
        // reached is compared before it is incremented, so at most 10 activities are followed. An
        // app that keeps starting screens still ends.
        while (intent != null && reached++ < 10) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            println("activity: ${cls.name}")
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            for (i in 0 until seconds * 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Null when the activity started nothing, which ends the loop on the current screen.
            intent = shadowOf(app).nextStartedActivity
        }
        val view = activity!!.window.decorView
        // Bitmap.createBitmap throws for a zero width or height, so an unmeasured decor still
        // yields a 1×1 image.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Every window on screen, drawn where it sits, lowest type first: the activity's, then a dialog over it.
        val global = WindowManagerGlobal.getInstance()
        @Suppress("UNCHECKED_CAST")
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        for (window in windows.filter { it.isShown }.sortedBy { (it.layoutParams as WindowManager.LayoutParams).type }) {
            // Each window is drawn at its screen offset, so a dialog lands where it is shown.
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save(); canvas.translate(at[0].toFloat(), at[1].toFloat()); window.draw(canvas); canvas.restore()
        }
        File("target").mkdirs()
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screen.png")
    }
}
