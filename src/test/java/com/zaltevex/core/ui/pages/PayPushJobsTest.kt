/*
 * Robolectric tests that drive the main screen, the education fund pay page and dialog, the WeChat
 * pay entry activity, the pay success page and push handling against the shared TestServer. They
 * check toasts, started intents and the server's order records. openPayDialog logs in, opens the
 * My tab through openMyTab, follows the fund entry's intent into a newly built page and taps
 * attend. payWith then picks a pay method and pays. alipayAnswers redefines the Alipay SDK's payV2
 * for the length of a block. Tests that override a server route rely on the @After method to undo
 * it.
 */
package com.zaltevex.core.ui.pages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.alipay.sdk.app.PayTask
import com.chaychan.library.BottomBarItem
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solvevo.architecture_core.util.MMKVUtil
import com.tencent.mm.opensdk.modelpay.PayResp
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import com.zaltevex.cjxxwz.wxapi.WXPayEntryActivity
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.TestServer
import com.zaltevex.core.TestServer.login
import com.zaltevex.core.TestServer.toast
import com.zaltevex.core.TestServer.waitFor
import com.zaltevex.core.entity.response.ReddotEntity
import com.zaltevex.core.entity.response.WEFundPriceInfoEntity
import com.zaltevex.core.helper.sdkInitHelper.SdkInitHelper
import com.zaltevex.core.toplevel.getUserProfile
import com.zaltevex.core.ui.pages.activitys.activityMain.MainActivity
import com.zaltevex.core.ui.pages.activitys.pushMfrMessageActivity.PushMfrMessageActivity
import com.zaltevex.core.ui.pages.activitys.wfEducationFund.WFEducationFundActivity
import com.zaltevex.core.ui.pages.activitys.wfEducationFund.WFEducationFundPaySuccessActivity
import com.zaltevex.core.utils.remoteSetting
import net.bytebuddy.ByteBuddy
import net.bytebuddy.agent.ByteBuddyAgent
import net.bytebuddy.dynamic.loading.ClassReloadingStrategy
import net.bytebuddy.implementation.MethodDelegation
import net.bytebuddy.matcher.ElementMatchers.named
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** J44 education fund payment, J45 the subject-test mini program, J48 push messages. */
@RunWith(RobolectricTestRunner::class)
class PayPushJobsTest {

    companion object {
        /**
         * Touching TestServer.server once before any test makes sure the server exists before the
         * first activity is built.
         */
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.server
        }
    }

    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()

    @Before
    fun agreed() {
        // Set before every test, so the flag is already stored when any activity is built.
        MMKVUtil.encode("isAgreeProtocol", true)
    }

    @After
    fun serverAnswersAgain() {
        // After every test, null is passed for both routes that some tests override, so an
        // override set by one test does not carry into the next.
        TestServer.server.answer("GET api/v1/app/settings", null)
        TestServer.server.answer("POST api/v1/wenfu/signup/alipay", null)
    }


    /**
     * Idles the main looper 25 times with a 20 ms sleep after each, about 500 ms in all. Work
     * posted back from other threads in that time still runs on the main thread.
     */
    private fun settle() = repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    private fun openMyTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waiting for remoteSetting before switching tabs lets the My tab's entries act on loaded
        // settings, such as the fund entry's wenfu_show_link.
        waitFor { remoteSetting != null }
        // Page index 2 is the tab the helper's name calls My. Passing false skips the scroll
        // animation.
        main.findViewById<ViewPager2>(R.id.mainViewPager2).setCurrentItem(2, false)
        settle()
        return main
    }

    /** Opens the fund page from the My tab, taps "attend" and returns the page with its pay dialog showing. */
    private fun openPayDialog(phone: String): WFEducationFundActivity {
        login(phone)
        val main = openMyTab()
        main.findViewById<View>(R.id.llWFEducationFund).performClick()
        // Robolectric only records the started intent and does not launch it. The page is
        // therefore built by hand from that intent, so its extras reach the page.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(WFEducationFundActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(WFEducationFundActivity::class.java, started).setup().get()
        page.findViewById<View>(R.id.tvAttendEducationFund).performClick()
        // The pay dialog appears asynchronously, so the helper waits until the latest dialog holds
        // the pay button.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvDirectPay) != null }
        return page
    }

    /**
     * A way of 0 selects WeChat and any other value selects Alipay. The method row is clicked
     * before the pay button.
     */
    private fun payWith(way: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(if (way == 0) R.id.llWechatPay else R.id.llAliPay).performClick()
        dialog.findViewById<View>(R.id.tvDirectPay).performClick()
    }

    /**
     * Each nextStartedActivity call removes the recorded intent. A second call therefore cannot
     * find the same success intent again.
     */
    private fun successPage(page: Activity): Intent? =
        shadowOf(page).nextStartedActivity?.takeIf { it.component?.className == WFEducationFundPaySuccessActivity::class.java.name }

    /**
     * The server's current wenfu settings supply the prices the dialog is expected to show.
     */
    private fun wenfu() = (TestServer.call("GET", "api/v1/app/settings") as org.json.JSONObject).getJSONObject("wenfu")

    @Test
    fun attendShowsThePriceAndAlipayOrdersButTheSdkAnswersUnpaidHere() {
        val page = openPayDialog("13800001101")
        val dialog = ShadowDialog.getLatestDialog()
        // Both price rows use the same original_price_form format. Only the value differs:
        // original_price for one row and pay_price for the other.
        assertEquals(String.format(page.getString(R.string.original_price_form), wenfu().getString("original_price")),
            dialog.findViewById<TextView>(R.id.tvOriginalPrice).text.toString())
        assertEquals(String.format(page.getString(R.string.original_price_form), wenfu().getString("pay_price")),
            dialog.findViewById<TextView>(R.id.tvRealPrice).text.toString())

        // Alipay: the server makes an order and its payload goes to the Alipay SDK, which can't pay here.
        val before = TestServer.server.orderNumbers().size
        // Clearing old toasts means toast() can only return one raised by this payment.
        ShadowToast.reset()
        payWith(1)
        // Both conditions are needed: a new order on the server and a toast from the SDK's answer.
        waitFor { TestServer.server.orderNumbers().size > before && toast() != null }
        val order = TestServer.server.orderNumbers().last()
        assertTrue(toast()!!.isNotEmpty())
        // The state request carries the logged-in user's token. Code 0 is expected, which the test
        // name treats as unpaid.
        assertEquals(0, (TestServer.call("GET", "api/v1/wenfu/order/state?out_trade_no=$order", getUserProfile()!!.token) as org.json.JSONObject).getInt("code"))
        assertNull(successPage(page))
        assertTrue(!page.isFinishing)
    }

    @Test
    fun alipayWithoutPayloadSaysItGotNoPayInfo() {
        val page = openPayDialog("13800001104")
        // Empty payload and out_trade_no values must lead to the get-pay-info-fail toast instead
        // of a call to the SDK.
        TestServer.server.answer("POST api/v1/wenfu/signup/alipay", JsonParser.parseString("""{"payload":"","out_trade_no":""}"""))
        payWith(1)
        waitFor { toast() == page.getString(R.string.get_pay_info_fail) }
        assertEquals(page.getString(R.string.get_pay_info_fail), toast())
    }

    /** What PayTask.payV2 answers while a test holds it (the SDK can't pay here by itself). */
    object AlipayAnswer {
        /**
         * Written before PayTask is redefined and read by the delegated payV2 on whichever thread
         * the app calls it from.
         */
        @JvmField var status = ""

        /**
         * The map has the shape the app reads back. For example, status "6001" gives memo "memo
         * 6001", the toast the pending test waits for.
         */
        @JvmStatic fun payV2(): Map<String, String> = mapOf("resultStatus" to status, "memo" to "memo $status")
    }

    /** Runs [block] while the Alipay SDK answers [status] on whatever thread the app calls it. */
    private fun alipayAnswers(status: String, block: () -> Unit) {
        // Redefining an already loaded class needs the instrumentation agent. That is why the
        // agent is installed before the reload strategy is taken from it.
        ByteBuddyAgent.install()
        AlipayAnswer.status = status
        val reloading = ClassReloadingStrategy.fromInstalledAgent()
        // Only payV2 is redirected to AlipayAnswer. Every other PayTask method keeps its own code.
        ByteBuddy().redefine(PayTask::class.java).method(named("payV2")).intercept(MethodDelegation.to(AlipayAnswer::class.java))
            .make().load(PayTask::class.java.classLoader, reloading)
        // The finally block restores PayTask even when block fails, so later tests see the real
        // SDK.
        try { block() } finally { reloading.reset(PayTask::class.java) }
    }

    @Test
    fun alipayPaidLeadsToTheSuccessPage() {
        val page = openPayDialog("13800001107")
        alipayAnswers("9000") {
            payWith(1)
            // Status "9000" must close the fund page and start the success page.
            waitFor { page.isFinishing }
        }
        assertTrue(successPage(page) != null)
    }

    @Test
    fun alipayPendingAsksTheServerUntilTheOrderIsPaidAndOtherResultsShowTheMemo() {
        val page = openPayDialog("13800001108")
        val dialog = ShadowDialog.getLatestDialog()
        alipayAnswers("6001") {
            payWith(1)
            // "6001" is neither a paid nor a pending status here. The memo from AlipayAnswer shows
            // as a toast and the page stays open.
            waitFor { toast() == "memo 6001" }
        }
        assertEquals("memo 6001", toast())
        assertTrue(!page.isFinishing)

        alipayAnswers("8000") {
            // Paying again reuses the same dialog, which stays in place after the failed attempt.
            dialog.findViewById<View>(R.id.tvDirectPay).performClick()
            waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvHint)?.text == page.getString(R.string.confirming_payment_result) }
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Waiting about 2.5 s checks that the page stays open while the server still holds the
        // order unpaid.
        Thread.sleep(2500)
        settle()
        assertTrue(!page.isFinishing)
        // Marking the newest order as paid on the server is the only change that lets the page
        // close.
        TestServer.server.markOrderPaid(TestServer.server.orderNumbers().last())
        waitFor { page.isFinishing }
        assertTrue(successPage(page) != null)
    }

    /** The intent WeChat starts WXPayEntryActivity with, carrying a pay result. */
    private fun weChatPayResult(errCode: Int): Intent {
        val content = "weixin://sendresp"
        // PayResp writes errCode into the bundle that WXPayEntryActivity reads back as the pay
        // result.
        val resp = Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) }
        // The extras copy the fields of a response sent by the WeChat app, so the entry activity
        // accepts the intent.
        return Intent(app, WXPayEntryActivity::class.java).putExtras(resp)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", 638058496)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, "com.tencent.mm"))
    }

    @Test
    fun weChatPayNeedsWeChatAndItsResultLeadsToSuccessFailOrUnfinished() {
        val page = openPayDialog("13800001105")
        val before = TestServer.server.orderNumbers().size
        payWith(0)
        settle()
        // This WeChat attempt ends with the rouse-fail toast and creates no server order.
        assertEquals(page.getString(R.string.wechat_pay_rouse_fail), toast())
        assertEquals(before, TestServer.server.orderNumbers().size)

        // The fund page opened above stays alive and receives each result. -2 gives pay_unfinsh,
        // -1 gives wechat_pay_fail, and 0 starts the success page and finishes the fund page.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, weChatPayResult(-2)).setup()
        settle()
        assertEquals(page.getString(R.string.pay_unfinsh), toast())
        Robolectric.buildActivity(WXPayEntryActivity::class.java, weChatPayResult(-1)).setup()
        settle()
        assertEquals(page.getString(R.string.wechat_pay_fail), toast())
        assertTrue(!page.isFinishing)
        Robolectric.buildActivity(WXPayEntryActivity::class.java, weChatPayResult(0)).setup()
        settle()
        assertTrue(successPage(page) != null)
        assertTrue(page.isFinishing)
    }

    @Test
    fun theSuccessPageLinksFromTheContactsNameToTheEndOfTheWeChatId() {
        // The contact person and WeChat id are the last two constructor values. The link is
        // checked against them.
        val info = WEFundPriceInfoEntity("1", "1", "3", "2026-09-01", "Hall 2", "Ms. Catherine Lin", "lin_01")
        val intent = Intent(app, WFEducationFundPaySuccessActivity::class.java).putExtra("wfFundPriceInfo", info)
        val text = Robolectric.buildActivity(WFEducationFundPaySuccessActivity::class.java, intent).setup().get()
            .findViewById<TextView>(R.id.tvContactDetail).text as Spanned
        // single() fails when the text holds no link or more than one.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // The link must start right after the contact's name ends and end where the WeChat id
        // ends, covering the text between them.
        assertEquals(text.indexOf(info.contact_person) + info.contact_person.length, text.getSpanStart(link))
        assertEquals(text.indexOf(info.contact_wx) + info.contact_wx.length, text.getSpanEnd(link))
    }

    @Test
    fun fundEntryWithoutALinkSaysTryAgainLater() {
        // The settings JSON is converted to a Gson object through its string form, so one field
        // can be blanked and the whole object served back.
        val settings = JsonParser.parseString(TestServer.call("GET", "api/v1/app/settings").toString()) as JsonObject
        settings.addProperty("wenfu_show_link", "")
        TestServer.server.answer("GET api/v1/app/settings", settings)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waiting for the blank link itself ensures that the click below reads the overridden
        // settings and not settings loaded earlier.
        waitFor { remoteSetting?.wenfu_show_link == "" }
        main.findViewById<ViewPager2>(R.id.mainViewPager2).setCurrentItem(2, false)
        settle()
        main.findViewById<View>(R.id.llWFEducationFund).performClick()
        assertEquals(main.getString(R.string.try_again_later), toast())
        // With no link, only the toast appears and no activity is started.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun subjectTestSaysToInstallWeChatWhereItIsMissing() {
        val main = openMyTab()
        main.findViewById<View>(R.id.llGZXK).performClick()
        // In this environment the subject-test entry shows the install-WeChat toast.
        assertEquals(main.getString(R.string.please_install_wechat), toast())
    }

    @Test
    fun pushSetsTheAliasToTheUserAndARedDotMessageUpdatesTheBadge() {
        SdkInitHelper.initAllSdk(app)
        // The push message handler is used later, so the test waits until SDK init has set it.
        waitFor { PushAgent.getInstance(app).messageHandler != null }
        settle()
        login("13800001106")
        MyApplication.INSTANCE.setUserInfo(getUserProfile()!!)
        // The alias log line appears after setUserInfo runs, so the test waits for a line ending
        // with the user's id.
        waitFor { ShadowLog.getLogsForTag("PushAgent").lastOrNull()?.msg?.endsWith(getUserProfile()!!.id) == true }
        assertEquals("alias sl = " + getUserProfile()!!.id, ShadowLog.getLogsForTag("PushAgent").last().msg)

        val main = openMyTab()
        settle()
        // A message without a type, an empty one and one that is not JSON are passed over.
        listOf("""{"reddot":null}""", "", "not json").forEach {
            PushAgent.getInstance(app).messageHandler.dealWithCustomMessage(app, UMessage().apply { custom = it })
        }
        settle()
        val message = UMessage().apply {
            custom = """{"type":"reddot","reddot":{"browse_me_cnt":2,"browse_other_cnt":0,"publish_answer_cnt":0,"publish_comment_cnt":0,
                "publish_question_cnt":0,"publish_thread_cnt":0,"system_notice_cnt":1,"voted_commented_cnt":4}}"""
        }
        PushAgent.getInstance(app).messageHandler.dealWithCustomMessage(app, message)
        settle()
        // The ReddotEntity values follow the order of the JSON fields above.
        assertEquals(ReddotEntity(2, 0, 0, 0, 0, 0, 1, 4), main.globalShareModel.reddotMessageLiveData.value)
        // The badge shows the sum of all eight counts: 2+0+0+0+0+0+1+4 = 7.
        assertEquals("7", (main.findViewById<BottomBarItem>(R.id.myBottomBarItem).getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun aVendorNotificationWithABodyOpensTheMainScreen() {
        val empty = Robolectric.buildActivity(PushMfrMessageActivity::class.java, Intent()).setup().get()
        // An intent without a body starts nothing.
        assertNull(shadowOf(empty).nextStartedActivity)
        // A body with display_type notification leads to MainActivity being started.
        val tapped = Robolectric.buildActivity(PushMfrMessageActivity::class.java, Intent().putExtra("body", """{"display_type":"notification"}""")).setup().get()
        settle()
        assertEquals(MainActivity::class.java.name, shadowOf(tapped).nextStartedActivity.component!!.className)
    }
}
