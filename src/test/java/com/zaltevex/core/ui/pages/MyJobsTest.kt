/*
 * Robolectric tests that drive the My tab of MainActivity and the pages it opens against the stub
 * server behind TestServer. Each test seeds state with direct HTTP calls (login, follow, publish,
 * browse, bookmark), builds activities with Robolectric, and polls with waitFor until the UI or
 * the server shows the result before asserting. The private helpers share one path: openMain sets
 * the agreement flag, builds MainActivity and moves its pager to the page holding MyFragment. open
 * clicks a view and hands the recorded intent to start, which checks the target class before
 * building the page. Tests that override a server answer with answer(...) reset it to null in a
 * finally block, so a failed assertion does not leave the override in place for later tests.
 */
package com.zaltevex.core.ui.pages

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonParser
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solvevo.architecture_core.ext.DebounceOnClickListener
import com.solvevo.architecture_core.util.MMKVUtil
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.upgrade.UpgradeStateListener
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.TestServer
import com.zaltevex.core.TestServer.laidOut
import com.zaltevex.core.TestServer.login
import com.zaltevex.core.TestServer.sized
import com.zaltevex.core.TestServer.texts
import com.zaltevex.core.TestServer.toast
import app.install.AppHelper
import androidx.test.core.app.ApplicationProvider
import com.zaltevex.core.TestServer.waitFor
import com.zaltevex.core.entity.response.LikeAndCommentEntity
import com.zaltevex.core.entity.response.RecordUserInfoEntity
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import com.zaltevex.core.helper.sdkInitHelper.SdkInitHelper
import com.zaltevex.core.ui.pages.activitys.aboutUs.AboutUsActivity
import com.zaltevex.core.ui.pages.activitys.activityMain.MainActivity
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.pages.activitys.editUserInfo.EditUserInfoActivity
import com.zaltevex.core.ui.pages.activitys.inviteFriends.InviteFriendsActivity
import com.zaltevex.core.ui.pages.activitys.myCollect.MyCollectActivity
import com.zaltevex.core.ui.pages.activitys.myCommentList.MyCommentActivity
import com.zaltevex.core.ui.pages.activitys.myCreationMenu.MyCreationMenuActivity
import com.zaltevex.core.ui.pages.activitys.myFans.MyFansActivity
import com.zaltevex.core.ui.pages.activitys.myFollow.MyFollowActivity
import com.zaltevex.core.ui.pages.activitys.myMessagesModule.IHaveSeenActivity
import com.zaltevex.core.ui.pages.activitys.myMessagesModule.LikeAndCommentsActivity
import com.zaltevex.core.ui.pages.activitys.myMessagesModule.MyMessagesMenuActivity
import com.zaltevex.core.ui.pages.activitys.myMessagesModule.SystemNoticeActivity
import com.zaltevex.core.ui.pages.activitys.myPostList.MyPostActivity
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity
import com.zaltevex.core.ui.pages.fragments.tabMyFragment.MyFragment
import com.zaltevex.core.utils.getRemoteSetting
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.StubServer
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** J35-J43, J46, J47: the My tab, profiles and the user's own lists. */
@RunWith(RobolectricTestRunner::class)
class MyJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Reads the property once, before any test in the class runs, so whatever its
            // initialization does happens before the first request; the value itself is discarded.
            TestServer.server
        }
    }

    /** An activity to start pages from, as their callers do. */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Query values go through UTF-8 URL encoding, so titles with spaces or an apostrophe, such as
     * "Other's post", reach the server intact; a space becomes '+'.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
    /**
     * Returns the untyped result of TestServer.call; callers that read the body cast it to
     * JSONObject themselves, as the follow-status checks do.
     */
    private fun post(path: String, token: String) = TestServer.call("POST", path, token)
    /**
     * The cast throws ClassCastException if the body is not a JSON object. The token is optional
     * because profile, topic and browse lookups here are made without one.
     */
    private fun get(path: String, token: String? = null) = TestServer.call("GET", path, token) as JSONObject
    /**
     * The server's view of a profile, which the tests treat as the ground truth to compare the UI
     * against.
     */
    private fun user(id: String) = get("api/v1/user?user_id=$id")
    /**
     * The !! turns a token the server does not know into an immediate NullPointerException, not a
     * null id inside a URL.
     */
    private fun idOf(token: String) = TestServer.server.userIdOfToken(token)!!
    /**
     * Gives a token for a second account. The tests use it only in direct server calls, while the
     * app stays on the account set up by login, as the stored-token check in the first test shows.
     */
    private fun newUser(phone: String) = TestServer.server.loginByPhone(phone)
    /** A post with one picture, so the lists that show a post's cover have one. */
    private fun publish(token: String, title: String) = (TestServer.call("POST", "api/v1/user/thread?node_id=101&title=${enc(title)}&words=${enc("words of $title")}",
        token, """{"images":[{"uri":"/files/placeholder-3-320x240.png","width":"320","height":"240"}]}""") as JSONObject).getString("id")
    /**
     * Reads the Parcelable that the app keeps under "userInfoProfile" in MMKV; callers use !!, so
     * a missing entry fails the test at that point.
     */
    private fun storedProfile() = MMKVUtil.decodeParcelable("userInfoProfile", UserInfoProfileEntity::class.java)

    /**
     * Used by most tests as the entry point; the returned controller lets a caller pause and
     * resume the activity later.
     */
    private fun openMain(): ActivityController<MainActivity> {
        // Written before the activity is built, so the flag is already stored when setup() takes
        // MainActivity through create, start and resume.
        MMKVUtil.encode("isAgreeProtocol", true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Page index 2 of mainViewPager2 is where MyFragment sits, which the wait below confirms.
        // Passing false switches without a smooth scroll, so no animation has to finish first.
        controller.get().findViewById<ViewPager2>(R.id.mainViewPager2).setCurrentItem(2, false)
        // The pager attaches page fragments on its own schedule, so this polls until a MyFragment
        // with a created view is present instead of assuming it exists right after setup().
        waitFor { myTab(controller.get()) != null }
        return controller
    }

    /**
     * Finds the attached MyFragment among the activity's fragments and returns its root view; null
     * until it is attached or while it has no view, so callers use !! only after waiting.
     */
    private fun myTab(main: MainActivity): View? = main.supportFragmentManager.fragments.firstOrNull { it is MyFragment }?.view

    /**
     * Throws if id is not under root or is not a TextView, which fails the calling test at that
     * lookup.
     */
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** Clicks [id] on [from] and starts the activity the click asked for. */
    private inline fun <reified T : Activity> open(from: Activity, root: View, id: Int): T {
        // The click must start an activity synchronously; the shadow records the intent, and
        // nextStartedActivity removes it from the queue so the next call sees only newer intents.
        root.findViewById<View>(id).performClick()
        // If the click started nothing, nextStartedActivity is null and start() fails on
        // intent.component!!.
        return start(shadowOf(from).nextStartedActivity)
    }

    private inline fun <reified T : Activity> start(intent: Intent): T {
        // Checks the intent's target against T before building, so a click routed to another page
        // fails with a clear class-name mismatch, not with a wrongly typed activity.
        assertEquals(T::class.java.name, intent.component!!.className)
        // The intent is passed into the build so the page gets the same extras (ids, nicknames)
        // that its caller put in.
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** The profile screen of user [id] (My tab, "modify"), once the My tab has the server's profile. */
    private fun openEditProfile(id: String): EditUserInfoActivity {
        val main = openMain().get()
        waitFor { text(myTab(main)!!, R.id.tvUserNum) == String.format(main.getString(R.string.user_number_form), id) }
        // Waiting on the formatted user number first means the tab shows the server's answer
        // before "modify" is tapped.
        return open(main, myTab(main)!!, R.id.tvModityUserInfo)
    }

    /**
     * Assumes the newest dialog holds its input as the first child of flContain and confirms
     * through tvDialogConfirm; the cast fails if the page shows any other kind of dialog.
     */
    private fun typeInDialogAndConfirm(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        (dialog.findViewById<FrameLayout>(R.id.flContain).getChildAt(0) as EditText).setText(text)
        // The dialog is not dismissed here. If the page refuses the input, the dialog stays open,
        // which the nickname and invite-code tests check.
        dialog.findViewById<View>(R.id.tvDialogConfirm).performClick()
    }

    /** Taps [view] until PictureSelector opens (it ignores a request that follows the last one too closely). */
    private fun openPicker(view: View) {
        // Cleared first so that a non-null listener afterwards proves the picker opened during
        // this call, not during an earlier one.
        PictureSelectionConfig.listener = null
        // Tries for at most 3 seconds. If the picker never opens, the loop just ends and the later
        // listener or config access is what fails.
        val end = System.currentTimeMillis() + 3_000
        while (PictureSelectionConfig.listener == null && System.currentTimeMillis() < end) {
            view.performClick()
            // Sleeps only while the picker is still closed, putting 100 ms between taps so a later
            // tap falls outside the interval the picker ignores.
            if (PictureSelectionConfig.listener == null) Thread.sleep(100)
        }
    }

    /** Answers the open image picker the way PictureSelector does after its crop: the listener gets the cropped file. */
    private fun pickImage() {
        // The image is copied into a real temp file so the page has a readable local file to
        // upload, taken from the stub server's own placeholder.
        val file = File.createTempFile("picked", ".png")
        file.writeBytes(URL(TestServer.server.baseUrl() + "files/placeholder-5-300x300.png").readBytes())
        // path and cutPath both point at the same file, so code that reads either the cropped or
        // the original path uploads the same image.
        val media = LocalMedia().apply { path = file.path; cutPath = file.path; mimeType = "image/png" }
        // Throws NullPointerException if no picker is open, because listener is then null.
        PictureSelectionConfig.listener.onResult(mutableListOf(media))
    }

    /** Lets pending work on the main looper and in flight run for a moment. */
    private fun settle() = repeat(15) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }

    /**
     * The adapter must be a BaseQuickAdapter. data is its backing list, so the size counts loaded
     * items whether or not their rows are laid out.
     */
    private fun rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data

    // ---- J35 ------------------------------------------------------------------------------------

    @Test
    fun myTabShowsLoggedOutStateThenTheStoredProfileRefreshedFromTheServerAndOpensItsEntries() {
        // Without a stored profile, the first MainActivity shows the logged-out state: the
        // click-to-login label and a fan count of zero.
        MMKVUtil.removeKey("userInfoProfile")
        val loggedOut = openMain().get()
        // The count goes into the format as the string "0", the same way the later check formats
        // "1", so both compare against the exact rendered text.
        val zero = String.format(loggedOut.getString(R.string.fans_unit_form_num), "0")
        assertEquals(loggedOut.getString(R.string.click_login), text(myTab(loggedOut)!!, R.id.tvNickname))
        assertEquals(zero, text(myTab(loggedOut)!!, R.id.tvFansCount))

        // login gives the account the nickname "stored name", which the app stores locally; the
        // later check shows that this stored name is what the tab shows first.
        val token = login("13800001000", name = "stored name")
        val id = idOf(token)
        // Another account follows this one, so the server reports one fan, unlike the zero shown
        // while logged out.
        post("api/v1/user/relations/follow?user_id=$id", newUser("13800001001"))
        // What the tab shows as its view comes up: it asks the server only once resumed, so no answer can be there yet.
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // Holds the nickname as it was when MyFragment's view was created; it stays null if that
        // view is never created.
        var atOnce: String? = null
        // Registered before setup() so the callback sees the first view creation. false limits it
        // to fragments of this manager, not their child fragments.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // The null check keeps only the first capture, even if the pager recreates the
                // fragment's view later.
                if (f is MyFragment && atOnce == null) atOnce = text(v, R.id.tvNickname)
            }
        }, false)
        val main = controller.setup().get()
        main.findViewById<ViewPager2>(R.id.mainViewPager2).setCurrentItem(2, false)
        waitFor { myTab(main) != null }
        val tab = myTab(main)!!
        // The first text is the locally stored name, because the server request goes out only once
        // the fragment resumes.
        assertEquals("stored name", atOnce)

        val onServer = user(id)
        // The label changes only when the server's profile arrives, so the wait ends on the
        // refresh, not on the stored value.
        waitFor { text(tab, R.id.tvNickname) == onServer.getString("nickname") }
        assertEquals(onServer.getString("nickname"), text(tab, R.id.tvNickname))
        // One fan, from the follow made by the second account above.
        assertEquals(String.format(main.getString(R.string.fans_unit_form_num), "1"), text(tab, R.id.tvFansCount))
        // The refresh also writes the server's nickname back into MMKV while keeping the token
        // that login stored.
        assertEquals(onServer.getString("nickname"), storedProfile()!!.nickname)
        assertEquals(token, storedProfile()!!.token)

        val entries = mapOf(
            R.id.tvModityUserInfo to EditUserInfoActivity::class.java, R.id.llGoPersonalSpace to OtherUserInfoActivity::class.java,
            R.id.llLike to LikeAndCommentsActivity::class.java, R.id.llFans to MyFansActivity::class.java,
            R.id.llFollow to MyFollowActivity::class.java, R.id.llMyCreation to MyCreationMenuActivity::class.java,
            R.id.llMyMessages to MyMessagesMenuActivity::class.java, R.id.llMyCollect to MyCollectActivity::class.java,
            R.id.llInviteFriends to InviteFriendsActivity::class.java, R.id.llAboutUsWrap to AboutUsActivity::class.java
        )
        // Each click's intent is taken off the shadow's queue before the next click, so every
        // entry is checked only against the page it started.
        for ((view, page) in entries) {
            tab.findViewById<View>(view).performClick()
            assertEquals(page.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun messagesBadgeCapsAt99() {
        val token = login("13800001002")
        val id = idOf(token)
        val visitor = newUser("13800001003")
        // A like by another account on this user's post adds to voted_commented_cnt; the page
        // opened later clears just that one.
        post("api/v1/thread/support?thread_id=${publish(token, "Badge post")}", visitor)
        val dots = get("api/v1/app/notifications", token)
        // Sums the three counts the badge is built from, since the server may already hold system
        // notices for a new account.
        val shown = dots.getInt("browse_me_cnt") + dots.getInt("system_notice_cnt") + dots.getInt("voted_commented_cnt")
        // Adds profile visits until the sum is exactly 100. For example, with one like and two
        // notices, 97 visits are posted.
        repeat(100 - shown) { post("api/v1/user/browse?user_id=$id", visitor) }

        // The app's start fetches the counts: 100 shows as 99+.
        MMKVUtil.encode("isAgreeProtocol", true)
        // Runs the application's start work again, which is where the counts are fetched.
        MyApplication.INSTANCE.onCreate()
        val main = openMain().get()
        val tab = myTab(main)!!
        // 100 is over the cap, so the badge shows 99+ and not the number.
        waitFor { text(tab, R.id.tvMyMessageReddot) == "99+" }
        assertEquals("99+", text(tab, R.id.tvMyMessageReddot))

        // Opening the likes page clears its one count: 99 shows as is.
        open<LikeAndCommentsActivity>(main, tab, R.id.llLike)
        // Opening the likes page clears its count of one, leaving 100 − 1 = 99, which is shown as
        // a plain number.
        waitFor { text(tab, R.id.tvMyMessageReddot) == "99" }
        assertEquals("99", text(tab, R.id.tvMyMessageReddot))
        // The badge stays visible at 99, so the cap changes only the text, not whether the badge
        // is shown.
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.tvMyMessageReddot).visibility)
    }

    // ---- J36 ------------------------------------------------------------------------------------

    @Test
    fun editProfileSavesEachFieldToTheServerAndTheMyTabShowsIt() {
        val id = idOf(login("13800001004"))
        // Keeps the controller, not just the activity, because the end of this test pauses and
        // resumes MainActivity.
        val mainController = openMain()
        val main = mainController.get()
        waitFor { text(myTab(main)!!, R.id.tvUserNum) == String.format(main.getString(R.string.user_number_form), id) }
        val edit: EditUserInfoActivity = open(main, myTab(main)!!, R.id.tvModityUserInfo)

        edit.findViewById<View>(R.id.llEditNickname).performClick()
        typeInDialogAndConfirm("New Name")
        waitFor { user(id).getString("nickname") == "New Name" }
        assertEquals("New Name", user(id).getString("nickname"))

        edit.findViewById<View>(R.id.llEditGender).performClick()
        // Item index 1 is stored on the server as gender "2"; in the birthday test, index 0 gives
        // "1", so the value sent is the index plus one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        waitFor { user(id).getString("gender") == "2" }
        assertEquals("2", user(id).getString("gender"))

        edit.findViewById<View>(R.id.llPersonalProfile).performClick()
        typeInDialogAndConfirm("Hello there")
        waitFor { user(id).getString("personal_sign") == "Hello there" }
        assertEquals("Hello there", user(id).getString("personal_sign"))

        edit.findViewById<View>(R.id.llRegionInStudy).performClick()
        // The region dialog appears only after a delay, so the test waits for it before tapping.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Two taps in a row: item 3 of the first list, then item 1 of the list that replaces it.
        // The server ends up with the province and city strings asserted below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        waitFor { user(id).getString("city") == "宁波市" }
        assertEquals("浙江省", user(id).getString("province"))
        assertEquals("宁波市", user(id).getString("city"))
        // The page shows the province followed directly by the city, with no separator.
        assertEquals("浙江省宁波市", text(edit.window.decorView, R.id.tvRegionInStudy))

        openPicker(edit.findViewById(R.id.flAvatar))
        // The avatar picker is set to crop at a 1:1 aspect ratio.
        assertEquals(1, PictureSelectionConfig.getInstance().aspect_ratio_x)
        assertEquals(1, PictureSelectionConfig.getInstance().aspect_ratio_y)
        pickImage()
        // Only the path segment is checked, because the uploaded file's full URL is chosen by the
        // server.
        waitFor { user(id).getString("avatar").contains("/files/avatar/") }
        assertTrue(user(id).getString("avatar").contains("/files/avatar/"))

        // The background image must have a non-zero size (as TestServer.sized judges it) before it
        // is tapped.
        assertTrue(sized(edit.findViewById(R.id.imgMainBg)))
        openPicker(edit.findViewById(R.id.imgMainBg))
        // The background crop uses a 720:245 aspect ratio, the same as on the user page's cover
        // later.
        assertEquals(720, PictureSelectionConfig.getInstance().aspect_ratio_x)
        assertEquals(245, PictureSelectionConfig.getInstance().aspect_ratio_y)
        pickImage()
        waitFor { user(id).getJSONObject("main_cover").getString("url").contains("/files/background/") }
        assertTrue(user(id).getJSONObject("main_cover").getString("url").contains("/files/background/"))
        // The cover upload leaves the nickname saved earlier unchanged on the server.
        assertEquals("New Name", user(id).getString("nickname"))

        // Pausing and resuming MainActivity makes MyFragment resume again, which is when it asks
        // the server for the profile.
        mainController.pause().resume()
        waitFor { text(myTab(main)!!, R.id.tvUserProfile) == "Hello there" }
        assertEquals("New Name", text(myTab(main)!!, R.id.tvNickname))
        assertEquals("Hello there", text(myTab(main)!!, R.id.tvUserProfile))
    }

    @Test
    fun nicknameMustBe3To10CharactersFromConfirmAnd3To8FromTheKeyboard() {
        val id = idOf(login("13800001005"))
        val edit = openEditProfile(id)
        val before = user(id).getString("nickname")
        val refused = edit.getString(R.string.please_input_correct_nickename)

        // "ab" has 2 characters and "abcdefghijk" has 11, outside 3–10. The three spaces have 3
        // characters yet are refused, so blank input counts as invalid whatever its length.
        for (bad in listOf("ab", "abcdefghijk", "   ")) {
            edit.findViewById<View>(R.id.llEditNickname).performClick()
            typeInDialogAndConfirm(bad)
            assertEquals(refused, toast())
            // A refused name leaves the dialog open so it can be corrected.
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            // Dismissed by hand so that the next getLatestDialog returns the dialog opened by the
            // next click.
            ShadowDialog.getLatestDialog().dismiss()
        }
        settle()
        // The nickname on the server is unchanged, so none of the three refused names was sent.
        assertEquals(before, user(id).getString("nickname"))

        // The keyboard's Done allows 8 characters at most.
        edit.findViewById<View>(R.id.llEditNickname).performClick()
        val input = ShadowDialog.getLatestDialog().findViewById<FrameLayout>(R.id.flContain).getChildAt(0) as EditText
        // 9 characters: the Done key refuses it even though the confirm button allows up to 10.
        input.setText("abcdefghi")
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        assertEquals(refused, toast())
        // 8 characters is the most the Done path accepts, and this save reaches the server.
        input.setText("abcdefgh")
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        waitFor { user(id).getString("nickname") == "abcdefgh" }
        assertEquals("abcdefgh", user(id).getString("nickname"))

        edit.findViewById<View>(R.id.llEditNickname).performClick()
        // 10 characters goes through the confirm button, the upper bound on that path.
        typeInDialogAndConfirm("abcdefghij")
        waitFor { user(id).getString("nickname") == "abcdefghij" }
        assertEquals("abcdefghij", user(id).getString("nickname"))
    }

    @Test
    fun birthdayIsPickedBetween1920AndTodayAndSentAsUnixSeconds() {
        val id = idOf(login("13800001006"))
        val edit = openEditProfile(id)

        edit.findViewById<View>(R.id.llBirthday).performClick()
        // The birthday row opens a plain DatePickerDialog; the cast fails if the page shows any
        // other dialog.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = SimpleDateFormat("yyyy-MM-dd")
        // Both limits are formatted in the device's default time zone, so only the day is
        // compared, not the exact millisecond bound.
        assertEquals("1920-01-01", day.format(Date(dialog.datePicker.minDate)))
        assertEquals(day.format(Date()), day.format(Date(dialog.datePicker.maxDate)))
        // Calendar.MARCH is month index 2, since Calendar months count from zero.
        dialog.updateDate(1960, Calendar.MARCH, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Draining the main looper runs the dialog's date callback before the label is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // The chosen day comes before the Unix epoch, so its value in seconds is negative.
        assertEquals("1960-03-01", text(edit.window.decorView, R.id.tvBirthday))
        // The server reads a number as Unix seconds (milliseconds would land far in the future).
        waitFor { user(id).getString("birthday") == "1960-03-01" }
        assertEquals("1960-03-01", user(id).getString("birthday"))

        // Every later save sends the whole profile, the birthday converted again.
        edit.findViewById<View>(R.id.llEditGender).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        waitFor { user(id).getString("gender") == "1" }
        // The gender save sends the birthday again, and the server still has the same day.
        assertEquals("1960-03-01", user(id).getString("birthday"))
    }

    // ---- J37 ------------------------------------------------------------------------------------

    @Test
    fun anotherUsersPageShowsProfileAndPostsRecordsTheVisitAndFollows() {
        val token = login("13800001010")
        val me = idOf(token)
        val otherToken = newUser("13800001011")
        val other = idOf(otherToken)
        publish(otherToken, "Other's post")
        val nickname = user(other).getString("nickname")

        val host = host()
        // Started the way callers start it, from a plain host activity, with the user's id and
        // nickname and an empty last argument.
        OtherUserInfoActivity.start(host, other, nickname, "")
        val page: OtherUserInfoActivity = start(shadowOf(host).nextStartedActivity)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for both the loaded posts and a non-zero creation count, because the layout and
        // count checks below need both.
        waitFor { rows(list).isNotEmpty() && text(page.window.decorView, R.id.tvCreationCount) != String.format(page.getString(R.string.creation_unit_form_num), "0") }
        // The posts start below the header, not under it; the cover spans the page.
        val header = page.findViewById<View>(R.id.appBarLayout)
        // Returns the view's top edge in window coordinates, so views from different parents can
        // be compared.
        fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        // The first post row starts at or below the bottom of the app bar.
        assertTrue(top(list.getChildAt(0)) >= top(header) + header.height)
        assertEquals(page.window.decorView.width, page.findViewById<View>(R.id.imgOtherBg).width)
        assertEquals(nickname, text(page.window.decorView, R.id.tvNickname))
        assertEquals(String.format(page.getString(R.string.creation_unit_form_num), "1"), text(page.window.decorView, R.id.tvCreationCount))
        assertEquals(listOf("Other's post"), texts(list, R.id.tvTitle))
        // Opening the page records a visit: the visitor's browse list gets exactly one entry, for
        // the user whose page was opened.
        waitFor { get("api/v1/user/browseables?user_id=$me&limit=20&page=1").getJSONArray("data").length() == 1 }
        assertEquals(other, get("api/v1/user/browseables?user_id=$me&limit=20&page=1").getJSONArray("data")
            .getJSONObject(0).getJSONObject("user").getString("id"))

        val focus = page.findViewById<TextView>(R.id.tvFocus)
        // The layout shows "Follow" from the start; the page has the follow state once it sets the debounced listener.
        waitFor(TestServer.FIRST_ANSWERS_SECONDS) { shadowOf(focus).onClickListener is DebounceOnClickListener }
        assertEquals(page.getString(R.string.focus), focus.text.toString())
        // The label turns to "followed" only after the request is answered; the status call then
        // confirms that the server recorded the follow.
        focus.performClick()
        waitFor { focus.text.toString() == page.getString(R.string.focused) }
        assertTrue((post("api/v1/user/status/follow?user_id=$other", token) as JSONObject).getBoolean("has_followed"))
        val back = page.findViewById<View>(R.id.imgBack)
        assertTrue(sized(back))
        back.performClick()
        // The back button finishes the page instead of starting another activity.
        assertTrue(page.isFinishing)

        // One's own page (My tab, "personal space"): no follow button, and the background can be changed.
        val main = openMain().get()
        // The same activity class serves as one's own page when opened from the "personal space"
        // row.
        val own: OtherUserInfoActivity = open(main, myTab(main)!!, R.id.llGoPersonalSpace)
        // The page's own user answer (me follows one user) must be in before the cover takes a tap.
        waitFor(TestServer.FIRST_ANSWERS_SECONDS) { text(own.window.decorView, R.id.tvFollowCount) == String.format(own.getString(R.string.follow_unit_form_num), "1") }
        assertEquals(user(me).getString("nickname"), text(own.window.decorView, R.id.tvNickname))
        // On one's own page the follow button is hidden.
        assertEquals(View.GONE, own.findViewById<View>(R.id.tvFocus).visibility)
        openPicker(own.findViewById(R.id.imgOtherBg))
        assertEquals(720, PictureSelectionConfig.getInstance().aspect_ratio_x)
        assertEquals(245, PictureSelectionConfig.getInstance().aspect_ratio_y)
        pickImage()
        waitFor { user(me).getJSONObject("main_cover").getString("url").contains("/files/background/") }
        assertTrue(user(me).getJSONObject("main_cover").getString("url").contains("/files/background/"))
    }

    @Test
    fun anotherUsersPageWhosePostsFailShowsTheErrorView() {
        login("13800001012")
        val other = idOf(newUser("13800001013"))
        // Every threads request fails while this override is active.
        TestServer.server.answer("GET api/v1/threads", StubServer.FAIL)
        try {
            val host = host()
            OtherUserInfoActivity.start(host, other, "someone", "")
            val page: OtherUserInfoActivity = start(shadowOf(host).nextStartedActivity)
            // The state layout holds the posts and its loading view; the error view comes third.
            val state = page.findViewById<View>(R.id.refreshLayout).parent as ViewGroup
            // The error view is added as a third child only after the failed answer, so the count
            // is what the test waits on.
            waitFor(TestServer.FIRST_ANSWERS_SECONDS) { state.childCount == 3 }
            // The safe call makes a missing third child fail the assertion instead of throwing.
            assertEquals(View.VISIBLE, state.getChildAt(2)?.visibility)
        } finally {
            // Cleared in finally so the next tests get normal thread answers even if an assertion
            // above failed.
            TestServer.server.answer("GET api/v1/threads", null)
        }
    }

    // ---- J38 ------------------------------------------------------------------------------------

    @Test
    fun followListPages20AtATime() {
        val token = login("13800001020")
        // i runs over 21..41, so 21 accounts are followed: one more than a page.
        for (i in 21..41) post("api/v1/user/relations/follow?user_id=${idOf(newUser("138000010$i"))}", token)
        val main = openMain().get()
        val follows: MyFollowActivity = open(main, myTab(main)!!, R.id.llFollow)
        val list = follows.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows(list).isNotEmpty() }
        // The first page holds exactly 20 of the 21.
        assertEquals(20, rows(list).size)

        // Lays out the list on every poll until the adapter holds more than 20 rows; with 21
        // follows, the second page adds exactly one.
        waitFor { laidOut(list); rows(list).size > 20 }
        assertEquals(21, rows(list).size)
    }

    @Test
    fun aFansListHidesTheFollowButtonOnOnesOwnRowAndTheOthersFollow() {
        val token = login("13800001050")
        val me = idOf(token)
        val y = idOf(newUser("13800001051"))
        val zToken = newUser("13800001052")
        val z = idOf(zToken)
        post("api/v1/user/relations/follow?user_id=$y", token)
        // Both this user and z follow y, so y's fan list has two rows.
        post("api/v1/user/relations/follow?user_id=$y", zToken)

        val host = host()
        MyFansActivity.start(host, y)
        val fans: MyFansActivity = start(shadowOf(host).nextStartedActivity)
        val list = fans.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows(list).size == 2 }
        laidOut(list)
        // Finds the row by user id, not by position, because the server's order is not asserted.
        // The !! fails if the holder at that position is not laid out.
        fun row(userId: String) = list.findViewHolderForAdapterPosition(
            rows(list).indexOfFirst { (it as RecordUserInfoEntity).user.id == userId })!!.itemView
        // The row for the viewing user has no follow button.
        assertEquals(View.GONE, row(me).findViewById<View>(R.id.tvFocus).visibility)
        val followZ = row(z).findViewById<TextView>(R.id.tvFocus)
        assertEquals(View.VISIBLE, followZ.visibility)
        assertEquals(fans.getString(R.string.focus), followZ.text.toString())

        followZ.performClick()
        // Polls the follow status on the server until the click's request has been handled.
        waitFor { (post("api/v1/user/status/follow?user_id=$z", token) as JSONObject).getBoolean("has_followed") }
        assertTrue((post("api/v1/user/status/follow?user_id=$z", token) as JSONObject).getBoolean("has_followed"))
        // A new layout pass lets the row be bound again before its label is read.
        laidOut(list)
        assertEquals(fans.getString(R.string.focused), row(z).findViewById<TextView>(R.id.tvFocus).text.toString())
    }

    // ---- J39 ------------------------------------------------------------------------------------

    @Test
    fun likesAndCommentsReceivedOpenTheirTargetAndFlushTheRedDot() {
        val token = login("13800001060")
        val zToken = newUser("13800001061")
        val postId = publish(token, "Liked post")
        // z likes and comments on this user's post, giving two entries that point to a post that
        // still exists.
        post("api/v1/thread/support?thread_id=$postId", zToken)
        post("api/v1/user/thread/comment?thread_id=$postId&comment=${enc("Nice post")}", zToken)
        // A like on my comment under a post that is then gone (its author left).
        val wToken = newUser("13800001062")
        val gone = publish(wToken, "Gone post")
        val comment = (post("api/v1/user/thread/comment?thread_id=$gone&comment=${enc("my remark")}", token) as JSONObject).getString("id")
        post("api/v1/user/thread/comment/support?comment_id=$comment", zToken)
        // w's account is removed after z liked this user's comment under w's post, so that third
        // entry points to a post that is gone.
        post("api/v1/auth/remove", wToken)
        assertTrue(get("api/v1/app/notifications", token).getInt("voted_commented_cnt") > 0)

        val main = openMain().get()
        val page: LikeAndCommentsActivity = open(main, myTab(main)!!, R.id.llLike)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Three entries: the like on the post, the comment on it and the like on the comment.
        waitFor { rows(list).size == 3 }
        laidOut(list)
        // Rows are found by entry type, since the list order is not asserted.
        fun row(type: String) = list.findViewHolderForAdapterPosition(
            rows(list).indexOfFirst { (it as LikeAndCommentEntity).type == type })!!.itemView
        val zName = user(idOf(zToken)).getString("nickname")
        assertEquals(listOf(zName, zName, zName), texts(list, R.id.tvNickname))
        assertEquals("Nice post", text(row("thread.comment"), R.id.tvComment))
        assertEquals("words of Liked post", text(row("thread.comment"), R.id.tvContent))
        // The cover images of both rows about the surviving post have a non-zero size.
        assertTrue(sized(row("thread.comment").findViewById(R.id.imgCover), row("thread.vote").findViewById(R.id.imgCover)))
        assertEquals(page.getString(R.string.like_your_reply), text(row("thread.vote"), R.id.tvCommentOrLike))

        // A like opens the post; a comment opens it at its comments; a gone post cannot be opened.
        row("thread.vote").findViewById<View>(R.id.tvCheck).performClick()
        var opened = shadowOf(page).nextStartedActivity
        assertEquals(CommunityPostDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(postId, opened.getStringExtra("postId"))
        // The default passed is true, so the extra must be present and false for this to pass.
        assertFalse(opened.getBooleanExtra("navComment", true))
        row("thread.comment").findViewById<View>(R.id.cardView).performClick()
        opened = shadowOf(page).nextStartedActivity
        assertEquals(postId, opened.getStringExtra("postId"))
        // Here the default is false, so the extra must be present and true, which opens the post
        // at its comments.
        assertTrue(opened.getBooleanExtra("navComment", false))
        // A like whose post is gone shows the jump-failure toast and starts nothing.
        row("thread.comment.vote").findViewById<View>(R.id.tvCheck).performClick()
        assertEquals(page.getString(R.string.jump_failure), toast())
        assertEquals(null, shadowOf(page).nextStartedActivity)

        // Opening this page clears the like and comment count on the server.
        waitFor { get("api/v1/app/notifications", token).getInt("voted_commented_cnt") == 0 }
        assertEquals(0, get("api/v1/app/notifications", token).getInt("voted_commented_cnt"))
    }

    // ---- J40 ------------------------------------------------------------------------------------

    @Test
    fun myMessagesListPeopleIViewedWhoViewedMeAndNoticesEachClearingOnlyItsOwnDot() {
        val token = login("13800001063")
        val me = idOf(token)
        val seen = newUser("13800001064")
        val viewer = newUser("13800001069")
        // This user visits seen, while seen and viewer both visit this user, so browse_me_cnt
        // starts at 2.
        post("api/v1/user/browse?user_id=${idOf(seen)}", token)
        post("api/v1/user/browse?user_id=$me", seen)
        post("api/v1/user/browse?user_id=$me", viewer)
        // Pairs the count of visits to me with the system notice count, so both can be checked in
        // one assertion.
        fun dots() = get("api/v1/app/notifications", token).let { it.getInt("browse_me_cnt") to it.getInt("system_notice_cnt") }
        val notices = get("api/v1/user/notifications?limit=20&page=1", token).getJSONArray("data")
        // The notice count equals the number of notices in the list, which is why the pair is 2 to
        // the list length.
        assertEquals(2 to notices.length(), dots())

        val main = openMain().get()
        val menu: MyMessagesMenuActivity = open(main, myTab(main)!!, R.id.llMyMessages)
        // Finds the page's list and waits until it holds rows before returning it.
        fun list(page: Activity) = page.findViewById<RecyclerView>(R.id.recyclerView).also { l -> waitFor { rows(l).isNotEmpty() } }
        val iViewed = list(open<IHaveSeenActivity>(menu, menu.window.decorView, R.id.llIHaveSeen))
        assertEquals(listOf(user(idOf(seen)).getString("nickname")), texts(iViewed, R.id.tvNickname))
        val row = get("api/v1/user/browseables?user_id=$me&limit=20&page=1").getJSONArray("data").getJSONObject(0)
        // The time column shows the server's view_at text as it is.
        assertEquals(listOf(row.getString("view_at")), texts(iViewed, R.id.tvTime))
        settle()
        assertEquals(2 to notices.length(), dots())

        val noticeList = list(open<SystemNoticeActivity>(menu, menu.window.decorView, R.id.llSystemNotice))
        val notice = notices.getJSONObject(0)
        assertEquals(notice.getJSONObject("app_notice").getString("title"), texts(noticeList, R.id.tvTitle)[0])
        assertEquals(notice.getJSONObject("app_notice").getString("content"), texts(noticeList, R.id.tvContent)[0])
        // The notice row shows the notice's publish_at text as it is.
        assertEquals(notice.getString("publish_at"), texts(noticeList, R.id.tvTime)[0])
        // Opening the notices page clears only the notice count; visits to me are still 2.
        waitFor { dots().second == 0 }
        assertEquals(2 to 0, dots())

        // The same activity class lists who viewed me, opened from a different row of the menu.
        val whoViewedMe = list(open<IHaveSeenActivity>(menu, menu.window.decorView, R.id.llWhoSawMe))
        // Both names are sorted before comparing, since the order of the two visitors is not
        // asserted.
        assertEquals(listOf(seen, viewer).map { user(idOf(it)).getString("nickname") }.sorted(), texts(whoViewedMe, R.id.tvNickname).sorted())
        // Opening the visitors list clears the last count, leaving both at zero.
        waitFor { dots().first == 0 }
        assertEquals(0 to 0, dots())
    }

    // ---- J41 ------------------------------------------------------------------------------------

    @Test
    fun myCreationsListMyPostsAndMyComments() {
        val token = login("13800001065")
        val postId = publish(token, "My own post")
        post("api/v1/user/thread/comment?thread_id=$postId&comment=${enc("my own comment")}", token)

        val main = openMain().get()
        val menu: MyCreationMenuActivity = open(main, myTab(main)!!, R.id.llMyCreation)
        val posts: MyPostActivity = open(menu, menu.window.decorView, R.id.llMyPost)
        val postList = posts.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows(postList).isNotEmpty() }
        assertEquals(listOf("My own post"), texts(postList, R.id.tvTitle))

        val comments: MyCommentActivity = open(menu, menu.window.decorView, R.id.llMyComment)
        val commentList = comments.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows(commentList).isNotEmpty() }
        assertEquals(listOf("my own comment"), texts(commentList, R.id.tvCommentContent))
        // The comment row shows a cover image with a non-zero size, from the picture attached by
        // publish.
        assertTrue(sized(commentList.getChildAt(0).findViewById(R.id.imgCover)))
        commentList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(comments).nextStartedActivity
        assertEquals(CommunityPostDetailActivity::class.java.name, opened.component!!.className)
        // Tapping the comment row opens the post the comment belongs to.
        assertEquals(postId, opened.getStringExtra("postId"))
    }

    @Test
    fun myCommentsOnAGonePostOrArticleStillListAndSayTheyCannotBeOpened() {
        login("13800001070")
        // Four entry types, all with a null thread and topic, as if the post or article were gone.
        val types = listOf("thread.comment.vote", "thread.comment", "topic.comment", "topic.comment.vote")
        // Each entry uses its type as its id and shares the same created_at text, so the rows
        // differ only by type.
        val entries = types.joinToString(",") { """{"type":"$it","id":"$it","created_at":"2026-01-02 10:00","extra":{"content":"c"},"thread":null,"topic":null}""" }
        // One page of four entries; the pagination says there is nothing more to load.
        TestServer.server.answer("GET api/v1/me/comments",
            JsonParser.parseString("""{"data":[$entries],"meta":{"pagination":{"count":4,"current_page":1,"per_page":20,"total":4,"total_pages":1}}}"""))
        try {
            // Built directly with no intent, since the page needs no extras.
            val page = Robolectric.buildActivity(MyCommentActivity::class.java).setup().get()
            val list = page.findViewById<RecyclerView>(R.id.recyclerView)
            waitFor(TestServer.FIRST_ANSWERS_SECONDS) { rows(list).size == 4 }
            // The time column shows each entry's created_at text as it is.
            assertEquals(List(4) { "2026-01-02 10:00" }, texts(list, R.id.tvTime))
            // Every row is tapped, and none of them may start an activity.
            for (i in types.indices) list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            // Only the newest toast is read; it is the jump-failure message.
            assertEquals(page.getString(R.string.jump_failure), toast())
            assertEquals(null, shadowOf(page).nextStartedActivity)
        } finally {
            // Cleared in finally so later tests get the real comment list again.
            TestServer.server.answer("GET api/v1/me/comments", null)
        }
    }

    // ---- J42 ------------------------------------------------------------------------------------

    @Test
    fun myCollectionsListAllTopicsAndPostsByTab() {
        val token = login("13800001066")
        // The first topic of node 1, taken from the server, becomes the bookmarked article.
        val topic = get("api/v1/topics?node_id=1&page=1").getJSONArray("data").getJSONObject(0)
        val postId = publish(token, "Kept post")
        post("api/v1/user/topic/bookmark?topic_id=${topic.getString("id")}", token)
        post("api/v1/user/thread/bookmark?thread_id=$postId", token)

        val collect = openCollections()
        val pager = collect.findViewById<ViewPager2>(R.id.viewPage2)
        // Looked up again on every call, because changing the pager's page changes which fragment
        // is resumed.
        fun shownList(): RecyclerView = collectList(collect)
        fun shown(): List<String> = texts(shownList(), R.id.tvContent)
        // runCatching turns the failures that happen while no page is ready (no resumed fragment,
        // a missing view) into false, so the poll keeps going.
        waitFor { runCatching { shown().size == 2 }.getOrDefault(false) }
        // The first tab lists both, with the post first and the topic second.
        assertEquals(listOf("Kept post", topic.getString("title")), shown())
        assertTrue((0..1).all { sized(shownList().getChildAt(it).findViewById(R.id.imgCover)) })

        // Tab 1 lists only topics; tapping one opens NewsDetailsActivity with the topic's id.
        pager.setCurrentItem(1, false)
        waitFor { runCatching { shown() == listOf(topic.getString("title")) }.getOrDefault(false) }
        assertEquals(listOf(topic.getString("title")), shown())
        shownList().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(collect).nextStartedActivity
        assertEquals(NewsDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(topic.getString("id"), opened.getStringExtra("topic_id"))

        // Tab 2 lists only posts.
        pager.setCurrentItem(2, false)
        waitFor { runCatching { shown() == listOf("Kept post") }.getOrDefault(false) }
        assertEquals(listOf("Kept post"), shown())
    }

    private fun openCollections(): MyCollectActivity {
        val main = openMain().get()
        return open(main, myTab(main)!!, R.id.llMyCollect)
    }

    /**
     * The pager's current page is the first fragment that is resumed and has a view; first throws
     * NoSuchElementException if none is, which callers catch with runCatching.
     */
    private fun collectList(page: MyCollectActivity): RecyclerView =
        page.supportFragmentManager.fragments.first { it.isResumed && it.view != null }.requireView().findViewById(R.id.recyclerView)

    @Test
    fun aCollectionRowBoundAgainForAnItemWithACoverShowsTheCover() {
        val token = login("13800001067")
        val covered = publish(token, "Kept with a cover")
        // The request body is an empty JSON object, so this post has no pictures and therefore no
        // cover.
        val bare = (TestServer.call("POST", "api/v1/user/thread?node_id=101&title=Bare&words=${enc("no picture")}", token, "{}") as JSONObject).getString("id")
        post("api/v1/user/thread/bookmark?thread_id=$covered", token)
        post("api/v1/user/thread/bookmark?thread_id=$bare", token)

        val collect = openCollections()
        // Returns an empty list while the list cannot be read yet, so the wait below never throws.
        val shown = { runCatching { texts(collectList(collect), R.id.tvContent) }.getOrDefault(listOf()) }
        // Compared after sorting, since the order of the two posts is not asserted.
        waitFor(TestServer.FIRST_ANSWERS_SECONDS) { shown().sorted() == listOf("Bare", "Kept with a cover") }
        // The row of the bare post (no cover) is reused for the post with one, as a scrolling list does.
        val bareAt = shown().indexOf("Bare")
        val row = laidOut(collectList(collect)).findViewHolderForAdapterPosition(bareAt)!!
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.imgCover).visibility)
        // Binds the bare post's holder again with the covered post's item, the way recycling
        // reuses a row. Because the cover must then be visible, binding has to set the cover's
        // visibility in both directions.
        collectList(collect).adapter!!.bindViewHolder(row, 1 - bareAt)
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.imgCover).visibility)
    }

    // ---- J43 ------------------------------------------------------------------------------------

    @Test
    fun inviteFriendsShowsMyCodeTakesAFriendsCodeOnceAndSharesMine() {
        val token = login("13800001067")
        val friendToken = newUser("13800001068")
        // Each account has its own code; the friend's code is the one typed in, and this user's
        // code is the one shown and shared.
        val friendCode = get("api/v1/user/invitation", friendToken).getString("invitation_code")
        val myCode = get("api/v1/user/invitation", token).getString("invitation_code")

        val main = openMain().get()
        val page: InviteFriendsActivity = open(main, myTab(main)!!, R.id.llInviteFriends)
        val root = page.window.decorView
        waitFor { text(root, R.id.tvMyInviteCode) == myCode }
        assertEquals(myCode, text(root, R.id.tvMyInviteCode))
        // A new account shows zero for both values in the invited-count text.
        assertEquals(String.format(page.getString(R.string.invited_coun_form), 0, 0), text(root, R.id.tvInviteProfile))

        root.findViewById<View>(R.id.tvInputInviteCode).performClick()
        // Blank input: after the settle, the dialog is still open and the server still has no
        // written code.
        typeInDialogAndConfirm("  ")
        settle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("", get("api/v1/user/invitation", token).getString("wrote_code"))

        // Typed into the same dialog, which the blank input left open.
        typeInDialogAndConfirm(friendCode)
        // Once the code is accepted, the row for entering a code is hidden.
        waitFor { root.findViewById<View>(R.id.tvInputInviteCode).visibility == View.GONE }
        assertEquals(friendCode, get("api/v1/user/invitation", token).getString("wrote_code"))
        assertEquals(friendCode, text(root, R.id.tvMyInputInvitedCode))
        // The friend's invitation count rises to 1.
        assertEquals(1, get("api/v1/user/invitation", friendToken).getInt("total_invitation_cnt"))

        root.findViewById<View>(R.id.tvCopyAndShare).performClick()
        assertEquals(page.getString(R.string.copyed_invite_code), toast())
        // The code is put on the system clipboard as the first clip item.
        assertEquals(myCode, (page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())
        val board = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(board.isShowing)
        // A share dialog also opens, and its title contains the code.
        assertTrue(shadowOf(board).title.toString().contains(myCode))
    }

    // ---- J46, J47 -------------------------------------------------------------------------------

    @Test
    fun rateTheAppOpensItsPageInAnInstalledListedStoreElseSaysNoneFound() {
        val main = openMain().get()
        // The rate action depends on the remote setting's store list, so the test waits until it
        // has loaded.
        waitFor { getRemoteSetting() != null }
        val button = myTab(main)!!.findViewById<View>(R.id.llPositiveFeedbackWrap)
        button.performClick()
        // With no listed store installed, a toast is shown and no activity is started.
        assertEquals(main.getString(R.string.not_fount_support_store), toast())
        assertEquals(null, shadowOf(main).nextStartedActivity)

        val store = getRemoteSetting()!!.app_stores[0].`package`
        // Installing the first listed store's package through the shadow package manager makes the
        // same tap take the other branch.
        shadowOf(main.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = store })
        button.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(store, started.`package`)
        // The intent targets the store's package and opens the app's own details page through a
        // market URI.
        assertEquals("market://details?id=${main.packageName}", started.dataString)
    }

    @Test
    fun launchingAnInstalledAppWithoutALauncherScreenSaysToOpenItByHand() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.example.nolauncher" })
        // The package is installed but declares no launch activity, so launchApp shows its failure
        // toast.
        AppHelper.launchApp(app, "com.example.nolauncher")
        assertEquals("启动失败，请手动打开", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutUsShowsTheVersionAndAsksTheUpgradeServiceForANewOne() {
        // Bugly starts as the app starts it once the agreement is accepted.
        SdkInitHelper.initBugly(MyApplication.INSTANCE)
        // Set only for manual checks: automatic checks report with isManual false and leave the
        // flag unchanged.
        var asked = false
        Beta.upgradeStateListener = object : UpgradeStateListener {
            // The OR keeps the flag true once set, so a later automatic report cannot reset it.
            override fun onUpgradeFailed(isManual: Boolean) { asked = asked || isManual }
            override fun onUpgradeSuccess(isManual: Boolean) { asked = asked || isManual }
            override fun onUpgradeNoVersion(isManual: Boolean) { asked = asked || isManual }
            override fun onUpgrading(isManual: Boolean) { asked = asked || isManual }
            override fun onDownloadCompleted(isManual: Boolean) {}
        }
        val main = openMain().get()
        val about: AboutUsActivity = open(main, myTab(main)!!, R.id.llAboutUsWrap)
        // The About page shows the app's version name as its version text.
        assertEquals("1.2.2", text(about.window.decorView, R.id.tvVersionCode))

        about.findViewById<View>(R.id.tvCheckNewVersion).performClick()
        // Tapping "check new version" leads to one of the manual callbacks above.
        waitFor { asked }
        assertTrue(asked)
    }
}
