/*
 * Drives the app's first-run flow in Robolectric: the splash consent dialog with its agree and
 * disagree buttons, the delayed jump to the main screen once consent is stored, the policy links
 * that open a WebView page, and the main screen's pager, badge and double-back exit. Each test
 * builds activities on the main looper and calls idle so the work they post runs before the
 * asserts. Consent lives in MMKV under isAgreeProtocol, so tests that should skip the dialog write
 * it before building the activity.
 */
package com.zaltevex.core.ui.pages

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.chaychan.library.BottomBarItem
import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.TestServer
import com.zaltevex.core.entity.response.ReddotEntity
import com.zaltevex.core.ui.pages.activitys.PrivacyPolicy.PrivacyPolicyActivity
import com.zaltevex.core.ui.pages.activitys.activityMain.MainActivity
import com.zaltevex.core.ui.pages.activitys.splashActivity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J1 first launch and consent, J2 the agreement pages, J4 the main shell. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Reads TestServer.server once before any test in the class runs, so its setup is done
            // before the first activity is built.
            TestServer.server
        }
    }

    /**
     * Moves the main looper's clock forward by millis and runs each task due by then; with the
     * default 0 it runs only tasks already due, which is how the tests let posted clicks and
     * starts finish.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun firstLaunchAgreeStoresConsentAndOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.tvDialogConfirm).performClick()
        // Lets any work the click posted run before the stored flag and the next activity are
        // checked.
        idle()

        assertEquals(true, MMKVUtil.decodeBoolean("isAgreeProtocol"))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstLaunchDisagreeFinishesWithoutMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogCancel).performClick()
        idle()

        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        // Disagreeing leaves the key unset, which decodeBoolean reports as null rather than false.
        assertNull(MMKVUtil.decodeBoolean("isAgreeProtocol"))
    }

    @Test
    fun laterLaunchSkipsDialogAndOpensMainAfterHalfASecond() {
        // Consent written before setup makes the splash show no dialog and start the main screen
        // on a timer instead.
        MMKVUtil.encode("isAgreeProtocol", true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        assertNull(ShadowDialog.getLatestDialog())
        // Nothing has started after 400 ms but MainActivity has by 600 ms, so the splash delay
        // lies between the two.
        idle(400)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(200)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreementLinksOpenPrivacyPolicyThenServiceAgreement() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val links = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvServiceAgreement)
        val spans = (links.text as Spanned).getSpans(0, links.text.length, ClickableSpan::class.java)

        // Clicks one span, takes the intent the splash started (Robolectric removes it from the
        // queue, so the next call sees the next one), opens PrivacyPolicyActivity with it and
        // returns the address its WebView loaded.
        fun loadedUrl(span: ClickableSpan): String {
            span.onClick(links)
            val intent: Intent = shadowOf(splash).nextStartedActivity
            val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, intent).setup().get()
            return shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        }
        // The spans are checked in text order: the first must open the privacy page, the second
        // the agreement page.
        assertTrue(loadedUrl(spans[0]).endsWith("/privacy"))
        assertTrue(loadedUrl(spans[1]).endsWith("/agreement"))
    }

    @Test
    fun mainShowsThreeFixedTabsTheBadgeSumAndExitsOnSecondBack() {
        MMKVUtil.encode("isAgreeProtocol", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()

        val pager = main.findViewById<ViewPager2>(R.id.mainViewPager2)
        assertEquals(3, pager.adapter!!.itemCount)
        assertFalse(pager.isUserInputEnabled)

        MyApplication.INSTANCE.noticeGlobalReddotMessage(ReddotEntity(2, 5, 5, 5, 5, 5, 1, 0))
        idle()
        val badge = main.findViewById<BottomBarItem>(R.id.myBottomBarItem).getChildAt(0) as TextView
        // The badge shows 3 for these eight values, not their total of 28, so only some of them
        // count toward it.
        assertEquals("3", badge.text.toString())

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        idle()
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals(main.getString(R.string.press_again_exit), toast.text.toString())
        assertFalse(main.isFinishing)
        // The first back only warns with the toast; this second one, sent with no clock time
        // passing since, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }
}
