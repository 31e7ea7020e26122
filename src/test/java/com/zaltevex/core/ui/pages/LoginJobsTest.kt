/*
 * Tests login, phone binding, sign-out and account removal under Robolectric against the shared
 * test server. Before the login page opens, tests set system properties: umverify.phone gives the
 * device's number for one-key login, and umshare.uid gives the platform account id; both are
 * cleared after each test. SMS codes are read from the UMSMS log tag, where the test expects the
 * sent code to appear. getUserProfile() shows whether the app holds a signed-in user, and the
 * server's userIdOfToken shows whether a token is still a live session.
 */
package com.zaltevex.core.ui.pages

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.TestServer
import com.zaltevex.core.TestServer.login
import com.zaltevex.core.TestServer.toast
import com.zaltevex.core.TestServer.waitFor
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getUserProfile
import com.zaltevex.core.ui.pages.activitys.editUserInfo.EditUserInfoActivity
import com.zaltevex.core.ui.pages.activitys.login.LoginActivity
import com.zaltevex.core.ui.pages.activitys.login.SmsLoginActivity
import com.zaltevex.core.ui.widget.VerificationCodeInputView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import java.time.Duration

/** J29 one-key login, J30 SMS login, J31 QQ/WeChat login, J32 phone binding, J33 sign out, J34 account removal. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.server
        }
    }

    /**
     * Runs before each test, so the agreement flag is always set before a page is built.
     */
    @Before
    fun agreed() {
        MMKVUtil.encode("isAgreeProtocol", true)
    }

    /**
     * Clears the properties after each test, so one test's device number or platform account never
     * carries into the next.
     */
    @After
    fun noDeviceAccounts() {
        System.clearProperty("umverify.phone")
        System.clearProperty("umshare.uid")
    }

    /**
     * About half a second of idling with short sleeps between rounds, so work from other threads
     * can post back and run on the main looper.
     */
    private fun settle() = repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }


    private fun openLogin(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Tapping the bottom bar ticks the agreement box.
     */
    private fun tickAgreement(page: LoginActivity) = page.findViewById<View>(R.id.llBomBarWrap).performClick()

    /**
     * Logs the phone in on the server and reads which user its token belongs to; the removal test
     * expects a different id here once the phone's account is gone.
     */
    private fun userOfPhone(phone: String) = TestServer.server.userIdOfToken(TestServer.server.loginByPhone(phone))

    private fun installApp(packageName: String) =
        shadowOf(ApplicationProvider.getApplicationContext<MyApplication>().packageManager).installPackage(PackageInfo().also { it.packageName = packageName })

    /** The SMS page the login page started for its result, built from that intent. */
    private fun smsPageFrom(page: Activity): SmsLoginActivity {
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(SmsLoginActivity::class.java.name, started.intent.component!!.className)
        // Robolectric records the start but does not launch the page, so it is built from the
        // recorded intent.
        return Robolectric.buildActivity(SmsLoginActivity::class.java, started.intent).setup().get()
    }

    private fun typeCode(sms: SmsLoginActivity, code: String) =
        (sms.findViewById<VerificationCodeInputView>(R.id.verifyCodeInput).getChildAt(0) as EditText).setText(code)

    /** Asks for a code for [phone] and returns the one the SMS service sent (it writes it to the log). */
    private fun requestCode(sms: SmsLoginActivity, phone: String): String {
        sms.findViewById<EditText>(R.id.edtPhoneNum).setText(phone)
        // Get code becomes clickable once the number is valid.
        waitFor { sms.findViewById<View>(R.id.tvGetVerifyCode).isClickable }
        sms.findViewById<View>(R.id.tvGetVerifyCode).performClick()
        // The last UMSMS entry that mentions the phone is the newest request; its last six
        // characters are the code.
        return ShadowLog.getLogsForTag("UMSMS").last { it.msg.contains(phone) }.msg.takeLast(6)
    }

    @Test
    fun oneKeyLoginAsksForTheAgreementThenLogsTheDevicesNumberInAndCloses() {
        System.setProperty("umverify.phone", "13800000901")
        val page = openLogin()
        assertEquals(page.getString(R.string.quick_login), page.findViewById<TextView>(R.id.tvOneKeyLogin).text.toString())

        // Not agreed yet: the agreement dialog, and no login.
        page.findViewById<View>(R.id.tvOneKeyLogin).performClick()
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById<View>(R.id.tvServiceAgreement))
        // No profile is stored while the agreement dialog is showing.
        assertNull(getUserProfile())

        // Agreeing in the dialog ticks the box; the button then logs in.
        dialog.findViewById<View>(R.id.tvDialogConfirm).performClick()
        page.findViewById<View>(R.id.tvOneKeyLogin).performClick()
        waitFor { getUserProfile() != null }

        val profile = getUserProfile()!!
        assertEquals(userOfPhone("13800000901"), profile.id)
        // The stored token is a live session for the same user.
        assertEquals(profile.id, TestServer.server.userIdOfToken(profile.token))
        assertTrue(page.isFinishing)
    }

    @Test
    fun withoutOneKeyTheMainButtonBecomesSmsLoginWithTheReason() {
        val page = openLogin()
        settle()
        assertEquals(String.format(page.getString(R.string.one_key_login_disable_switch_way_form), "No SIM number on this device"), toast())
        assertEquals(page.getString(R.string.sms_verify_code_login), page.findViewById<TextView>(R.id.tvOneKeyLogin).text.toString())
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.tvSmsVerifyCodeLogin).visibility)

        tickAgreement(page)
        page.findViewById<View>(R.id.tvOneKeyLogin).performClick()
        // The SMS page opens in LOGIN_MODE, read from the "model" extra.
        assertEquals(SmsLoginActivity.LOGIN_MODE, smsPageFrom(page).intent.getIntExtra("model", -1))
    }

    @Test
    fun getCodeIsEnabledOnlyAtElevenDigits() {
        val sms = Robolectric.buildActivity(SmsLoginActivity::class.java, Intent().putExtra("model", 0)).setup().get()
        val phone = sms.findViewById<EditText>(R.id.edtPhoneNum)
        val getCode = sms.findViewById<View>(R.id.tvGetVerifyCode)
        // Ten digits.
        phone.setText("1380000090")
        settle()
        assertFalse(getCode.isClickable)
        getCode.performClick()
        // No code was sent; the colon keeps longer numbers that start with these ten digits, such
        // as the eleven-digit one below, from matching.
        assertTrue(ShadowLog.getLogsForTag("UMSMS").none { it.msg.contains("1380000090:") })
        phone.setText("13800000902")
        settle()
        assertTrue(getCode.isClickable)
        // Twelve digits disables the button again.
        phone.setText("138000009021")
        settle()
        assertFalse(getCode.isClickable)
    }

    @Test
    fun askingAgainAfterGoingBackRunsOnlyTheNewCountdown() {
        val sms = Robolectric.buildActivity(SmsLoginActivity::class.java, Intent().putExtra("model", 0)).setup().get()
        val getCode = sms.findViewById<View>(R.id.tvGetVerifyCode)
        // First request starts a countdown; going back and waiting 10 s leaves that countdown
        // running.
        requestCode(sms, "13800000904")
        sms.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        requestCode(sms, "13800000905")
        settle()
        // 31.5 s after the first request: the first countdown would have ended and freed the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(21_500))
        // The second countdown started 21.5 s earlier and still holds the button disabled.
        assertFalse(getCode.isClickable)
    }

    @Test
    fun smsLoginChecksTheCodeLogsInAndClosesBothScreens() {
        val page = openLogin()
        tickAgreement(page)
        page.findViewById<View>(R.id.tvOneKeyLogin).performClick()
        val sms = smsPageFrom(page)

        val code = requestCode(sms, "13800000903")
        settle()
        assertEquals(sms.getString(R.string.verify_code_send_success), toast())
        assertEquals(View.VISIBLE, sms.findViewById<View>(R.id.ctlInputVerifyCodeWrap).visibility)

        // Picks a wrong code that is sure to differ from the real one.
        typeCode(sms, if (code == "000000") "111111" else "000000")
        settle()
        assertEquals(sms.getString(R.string.verify_code_error), toast())
        assertNull(getUserProfile())

        typeCode(sms, code)
        waitFor { getUserProfile() != null }
        assertEquals(userOfPhone("13800000903"), getUserProfile()!!.id)
        assertTrue(sms.isFinishing)
        // The SMS page closes with SMS_LOGIN_SUCCESS, and handing that result to the login page
        // closes it too.
        assertEquals(SmsLoginActivity.SMS_LOGIN_SUCCESS, shadowOf(sms).resultCode)
        shadowOf(page).receiveResult(sms.intent, shadowOf(sms).resultCode, null)
        assertTrue(page.isFinishing)
    }

    @Test
    fun qqLoginPostsThePlatformUserAndAFreshAccountGoesToSmsBinding() {
        System.setProperty("umshare.uid", "lp-qq-931")
        val page = openLogin()
        tickAgreement(page)

        // WeChat isn't on this device.
        page.findViewById<View>(R.id.imgWeChat).performClick()
        // WeChat is not installed, so tapping its button only shows a toast.
        assertEquals(page.getString(R.string.wechat_uninstall), toast())

        installApp("com.tencent.mobileqq")
        page.findViewById<View>(R.id.imgQQ).performClick()
        // The QQ tap waits for the server before starting the SMS page, so the test polls for that
        // start.
        waitFor { shadowOf(page).peekNextStartedActivityForResult() != null }

        // A fresh platform account has no phone: it is not stored, and the SMS page binds one to it.
        assertEquals(page.getString(R.string.binding_phone), toast())
        assertNull(getUserProfile())
        val sms = smsPageFrom(page)
        assertEquals(SmsLoginActivity.BINDING_MODE, sms.intent.getIntExtra("model", -1))
        val user = sms.intent.getParcelableExtra<UserInfoProfileEntity>("user_info")!!
        assertFalse(user.verify_phone)
        // The nickname comes from the uid property: "QQ user " followed by it.
        assertEquals("QQ user lp-qq-931", sms.findViewById<TextView>(R.id.tvNickname).text.toString())
        // The unbound account already has a live token on the server.
        assertEquals(user.id, TestServer.server.userIdOfToken(user.token))

        // The binding sends the platform account's id with the phone.
        val code = requestCode(sms, "13800000931")
        typeCode(sms, code)
        waitFor { getUserProfile() != null }
        assertEquals(user.id, getUserProfile()!!.id)
        // After binding, the phone leads to the platform account, not a new one.
        assertEquals(user.id, userOfPhone("13800000931"))
    }

    @Test
    fun oneKeyBindsAPhoneToAFreshPlatformAccountAndNextTimeItLogsStraightIn() {
        System.setProperty("umverify.phone", "13800000932")
        System.setProperty("umshare.uid", "lp-qq-932")
        installApp("com.tencent.mobileqq")
        val page = openLogin()
        tickAgreement(page)
        page.findViewById<View>(R.id.imgQQ).performClick()
        waitFor { getUserProfile() != null }

        assertEquals(page.getString(R.string.binding_phone_success), toast())
        val bound = getUserProfile()!!
        assertEquals(bound.id, userOfPhone("13800000932"))
        assertEquals("QQ user lp-qq-932", bound.nickname)
        assertTrue(page.isFinishing)

        // verify_phone is now true: the profile is stored at once, no binding.
        MyApplication.INSTANCE.clearUserInfo()
        System.clearProperty("umverify.phone")
        val again = openLogin()
        tickAgreement(again)
        again.findViewById<View>(R.id.imgQQ).performClick()
        waitFor { getUserProfile() != null }
        assertEquals(bound.id, getUserProfile()!!.id)
        assertTrue(again.isFinishing)
        // No page was started, so no binding step ran.
        assertNull(shadowOf(again).nextStartedActivity)
    }

    private fun openEditUserInfo(phone: String): Pair<EditUserInfoActivity, String> {
        val token = login(phone)
        // Fetches the user info through the app's own service as the signed-in user and passes it
        // as the "userInfo" extra.
        val info = runBlocking { ServiceManager.instant.getUserInfo(getUserProfile()!!.id) }!!
        val intent = Intent(ApplicationProvider.getApplicationContext(), EditUserInfoActivity::class.java).putExtra("userInfo", info)
        return Robolectric.buildActivity(EditUserInfoActivity::class.java, intent).setup().get() to token
    }

    @Test
    fun signOutAsksThenEndsTheSessionOnTheServerAndClearsProfileAndRedDots() {
        val (page, token) = openEditUserInfo("13800000933")
        // Sets every red-dot count above zero so the reset after sign-out can be seen.
        MyApplication.INSTANCE.noticeGlobalReddotMessage(com.zaltevex.core.entity.response.ReddotEntity(1, 2, 3, 4, 5, 6, 7, 8))

        page.findViewById<View>(R.id.tvSignOut).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(getUserProfile())
        dialog.findViewById<View>(R.id.tvDialogConfirm).performClick()
        // The page closes as soon as the dialog is confirmed; the server logout and profile
        // clearing follow, so the test waits for them.
        assertTrue(page.isFinishing)

        waitFor { getUserProfile() == null }
        assertNull(TestServer.server.userIdOfToken(token))
        assertNull(getUserProfile())
        // Every red-dot count is back to zero.
        assertEquals(com.zaltevex.core.entity.response.ReddotEntity(0, 0, 0, 0, 0, 0, 0, 0), page.globalShareModel.reddotMessageLiveData.value)
    }

    @Test
    fun deleteAccountAsksThenTheServerForgetsTheUser() {
        val (page, token) = openEditUserInfo("13800000934")
        val id = getUserProfile()!!.id
        ((page.findViewById<View>(R.id.commonTitleView) as ViewGroup).getChildAt(2)).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llShutAccountWrap).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm.isShowing)
        // The session is still live while the confirm dialog is open.
        assertEquals(id, TestServer.server.userIdOfToken(token))

        confirm.findViewById<View>(R.id.tvDialogConfirm).performClick()
        waitFor { getUserProfile() == null }
        assertEquals(page.getString(R.string.account_shut_success), toast())
        assertNull(getUserProfile())
        assertNull(TestServer.server.userIdOfToken(token))
        assertTrue(page.isFinishing)
        // The phone now stands for a new account.
        assertTrue(userOfPhone("13800000934") != id)
    }

    @Test
    fun aSessionTheServerEndedIsRefusedAndTheProfileCleared() {
        val (page, token) = openEditUserInfo("13800000935")
        val id = getUserProfile()!!.id
        // Ends the session on the server behind the app's back, so the app still holds a dead
        // token.
        TestServer.call("POST", "api/v1/auth/logout", token)

        ((page.findViewById<View>(R.id.commonTitleView) as ViewGroup).getChildAt(2)).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llShutAccountWrap).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogConfirm).performClick()
        // The refused request clears the stored profile.
        waitFor { getUserProfile() == null }

        assertNull(getUserProfile())
        // No success toast, and the same account still owns the phone, so nothing was removed.
        assertTrue(toast() != page.getString(R.string.account_shut_success))
        assertEquals(id, userOfPhone("13800000935"))
    }
}
