/*
 * Opens NewsDetailsActivity under Robolectric and checks the article page's actions end to end:
 * like, bookmark, danmaku, report, share and comment images. Most tests log in through
 * TestServer.login and open the page through open, with a Topic fetched from the server. They then
 * click a view and poll with waitFor on either the page's views or a fresh GET of the topic.
 * Logged-in tests each use a different phone number, so likes and bookmarks start from a fresh
 * user. Two tests change server behaviour, through an answer override or the uncaught exception
 * handler, and restore it in finally.
 */
package com.zaltevex.core.ui.pages

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.R
import com.zaltevex.core.TestServer
import com.zaltevex.core.TestServer.laidOut
import com.zaltevex.core.TestServer.login
import com.zaltevex.core.TestServer.toast
import com.zaltevex.core.TestServer.waitFor
import com.zaltevex.core.entity.request.ImageRqEntity
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.ui.pages.activitys.newsReport.NewsReportActivity
import com.zaltevex.core.ui.pages.activitys.login.LoginActivity
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity
import com.zaltevex.core.ui.widget.TakePhotoPopWin
import com.zaltevex.core.utils.pt2px
import kotlinx.coroutines.runBlocking
import master.flame.danmaku.ui.widget.DanmakuView
import org.json.JSONArray
import org.json.JSONObject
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
import stubs.server.StubServer
import java.net.URL

/** The article page's actions: J7 like, J8 bookmark, J13 danmaku, J14 report, J15 share, J16 images. */
@RunWith(RobolectricTestRunner::class)
class ArticleJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.server
        }
    }

    /**
     * Reads the topic straight from the server, sending the token when one is given, as the
     * bookmark check needs.
     */
    private fun topicOnServer(id: String, token: String? = null) = TestServer.call("GET", "api/v1/topic?topic_id=$id", token) as JSONObject

    /** Opens the article as the lists do (the Topic in the intent) and waits for the server's copy. */
    private fun open(id: String, token: String? = null): NewsDetailsActivity {
        // The server's JSON goes through Gson into the Topic that the lists put in the intent; the
        // wait ends once the server's copy has filled the title.
        val topic = Gson().fromJson(topicOnServer(id, token).toString(), Topic::class.java)
        val intent = Intent(ApplicationProvider.getApplicationContext(), NewsDetailsActivity::class.java).putExtra("topic", topic)
        val details = Robolectric.buildActivity(NewsDetailsActivity::class.java, intent).setup().get()
        waitFor { details.findViewById<TextView>(R.id.tvNewsTitle).text.isNotEmpty() }
        return details
    }

    /**
     * Each click shows a fresh settings dialog, so the latest dialog is the one just opened.
     */
    private fun openSettings(details: NewsDetailsActivity): android.app.Dialog {
        details.findViewById<View>(R.id.imgNewsSetting).performClick()
        return ShadowDialog.getLatestDialog()
    }


    @Test
    fun likeMovesTheCountAtOnceAndTheServerFollows() {
        val token = login("13800000401")
        // A lambda, so that each call reads the count from the server again.
        val likes = { topicOnServer("2").getString("likes_count").toInt() }
        val before = likes()
        val details = open("2", token)
        val count = details.findViewById<TextView>(R.id.tvNewsLikeCount)

        details.findViewById<View>(R.id.imgLike).performClick()
        // The count moves as soon as the click is handled, before the server has answered; the
        // server's count is checked separately below.
        assertEquals((before + 1).toString(), count.text.toString())
        waitFor { likes() == before + 1 }
        assertEquals(before + 1, likes())

        details.findViewById<View>(R.id.imgLike).performClick()
        // After unliking, the count hides when it is back to zero. For example, with before = 0
        // the like shows "1" and the unlike leaves the view INVISIBLE; with before = 3 it stays
        // VISIBLE.
        assertEquals(if (before > 0) View.VISIBLE else View.INVISIBLE, count.visibility)
        waitFor { likes() == before }
        assertEquals(before, likes())
    }

    @Test
    fun likeLoggedOutOpensLoginAndDropsTheLike() {
        // Without a stored profile the click counts as logged out.
        MMKVUtil.removeKey("userInfoProfile")
        val before = topicOnServer("2").getString("likes_count")
        val details = open("2")

        details.findViewById<View>(R.id.imgLike).performClick()
        // A condition that never holds makes waitFor run its full 10 s, giving any like request
        // time to reach the server before the unchanged count is checked.
        waitFor { false }

        assertEquals(LoginActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        assertEquals(before, topicOnServer("2").getString("likes_count"))
    }

    @Test
    fun bookmarkFromTheSettingsDialogAndBack() {
        val token = login("13800000402")
        val details = open("3", token)
        val bookmarked = { topicOnServer("3", token).getBoolean("is_bookmarked") }

        openSettings(details).findViewById<View>(R.id.llCollectWrap).performClick()
        // The same item toggles: the first click bookmarks and the second removes the bookmark,
        // and each says which in its toast.
        waitFor { toast() == details.getString(R.string.collected) }
        assertEquals(details.getString(R.string.collected), toast())
        assertTrue(bookmarked())

        openSettings(details).findViewById<View>(R.id.llCollectWrap).performClick()
        waitFor { toast() == details.getString(R.string.cancel_collected) }
        assertEquals(details.getString(R.string.cancel_collected), toast())
        assertFalse(bookmarked())
    }

    @Test
    fun danmakuComesFromTheTopicsFileAndTheSettingsSwitchTurnsItOffAndIsRemembered() {
        val topic = topicOnServer("1")
        assertTrue(topic.getString("comments_count").toInt() > 0)
        // Fetches the topic's danmaku file itself; its number of entries is what the view should
        // end up showing.
        val served = JSONArray(URL(topic.getString("danmaku_url")).readText())
        val details = open("1")
        val danmaku = details.findViewById<DanmakuView>(R.id.danmakuView)
        waitFor { danmaku.currentVisibleDanmakus.size() == served.length() }

        assertEquals(served.length(), danmaku.currentVisibleDanmakus.size())
        assertEquals(View.VISIBLE, danmaku.visibility)

        // The settings switch hides the view at once and stores false under barrageSwitch.
        openSettings(details).findViewById<View>(R.id.llBarrageWrap).performClick()
        assertEquals(View.INVISIBLE, danmaku.visibility)
        assertEquals(false, MMKVUtil.decodeBoolean("barrageSwitch"))

        // The next topic with comments keeps it off.
        assertEquals(View.INVISIBLE, open("1").findViewById<View>(R.id.danmakuView).visibility)
        assertEquals(false, MMKVUtil.decodeBoolean("barrageSwitch"))
    }

    @Test
    fun danmakuIsOffForATopicWithoutComments() {
        // The switch is stored as on, so the hidden view comes from the topic having no comments,
        // and the false read afterwards shows the page wrote it.
        MMKVUtil.encode("barrageSwitch", true)
        val topics = TestServer.call("GET", "api/v1/topics?node_id=-1&page=1") as JSONObject
        // Takes the first topic on the first list page whose comments_count is "0"; if there is
        // none, first throws and the test fails.
        val quiet = topics.getJSONArray("data").let { list -> (0 until list.length()).map { list.getJSONObject(it) } }
            .first { it.getString("comments_count") == "0" }
        val details = open(quiet.getString("id"))
        // Runs the full 10 s so that the danmaku load has had every chance to show the view.
        waitFor { false }

        assertEquals(View.INVISIBLE, details.findViewById<View>(R.id.danmakuView).visibility)
        assertEquals(false, MMKVUtil.decodeBoolean("barrageSwitch"))
    }

    @Test
    fun reportOpensTheFormWithTheSlBridge() {
        val token = login("13800000403")
        val details = open("4", token)

        openSettings(details).findViewById<View>(R.id.llReportWrap).performClick()
        // The report item starts NewsReportActivity, and that same intent is used to build it.
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(NewsReportActivity::class.java.name, intent.component!!.className)
        val report = Robolectric.buildActivity(NewsReportActivity::class.java, intent).setup().get()
        val web = shadowOf(report.findViewById<android.webkit.WebView>(R.id.webView))

        assertEquals("https://reports.example/feedback/topic", web.lastLoadedUrl)
        // The form's script reaches the page through the interface named "sl". Calling it directly
        // shows that it gives the logged-in token and the topic id, and that onFinish closes the
        // page.
        val sl = web.getJavascriptInterface("sl") as NewsReportActivity.JavascriptInterface
        assertEquals(token, sl.getToken())
        assertEquals("4", sl.getTopicId())
        sl.onFinish()
        assertTrue(report.isFinishing)
    }

    @Test
    fun shareOpensTheBoardWithTheTopicsSharingData() {
        val sharing = topicOnServer("5").getJSONObject("sharing")
        val details = open("5")

        details.findViewById<View>(R.id.imgShare).performClick()
        val board = ShadowDialog.getLatestDialog() as AlertDialog

        assertTrue(board.isShowing)
        assertEquals(sharing.getString("title"), shadowOf(board).title.toString())
        // The board lists the four platforms in this order, so item 0 below is the first of them.
        assertEquals(listOf("WEIXIN", "QQ", "QZONE", "SINA"), shadowOf(board).items.map { it.toString() })

        // WeChat is not installed here: the share fails and says so.
        shadowOf(board).clickOnItem(0)
        assertEquals(details.getString(R.string.uninstall_app), toast())
    }

    @Test
    fun shareDoesNothingWithoutSharingData() {
        // Every GET of api/v1/topic is answered with this copy, whose sharing is null, until the
        // finally clears the override with null.
        val topic = JsonParser.parseString(topicOnServer("6").put("sharing", JSONObject.NULL).toString())
        TestServer.server.answer("GET api/v1/topic", topic)
        try {
            // Opened by topic_id alone, so the page has only the fetched topic, which has no
            // sharing data.
            val intent = Intent(ApplicationProvider.getApplicationContext(), NewsDetailsActivity::class.java).putExtra("topic_id", "6")
            val details = Robolectric.buildActivity(NewsDetailsActivity::class.java, intent).setup().get()
            waitFor { details.findViewById<TextView>(R.id.tvNewsTitle).text.isNotEmpty() }

            details.findViewById<View>(R.id.imgShare).performClick()
            // Neither the share icon nor the WeChat icon may show a dialog or close the page.
            details.findViewById<View>(R.id.imgWeChat).performClick()

            assertNull(ShadowDialog.getLatestDialog())
            assertFalse(details.isFinishing)
        } finally {
            TestServer.server.answer("GET api/v1/topic", null)
        }
    }

    @Test
    fun aCommentsSecondImageOpensFullScreenAndLongPressSavesThatImageToTheAlbum() {
        login("13800000404")
        // The comment is posted through the app's own ServiceManager before the page opens, so it
        // is among the comments loaded; a null result fails the test.
        val mine = runBlocking {
            ServiceManager.instant.commentNews("7", "my photos", listOf(ImageRqEntity("/files/placeholder-3.png", "320", "240"),
                ImageRqEntity("/files/placeholder-4.png", "320", "240")), listOf())
        }!!
        val details = open("7")
        val comments: RecyclerView = details.rvComment
        @Suppress("UNCHECKED_CAST")
        val adapter = comments.adapter as BaseQuickAdapter<CommentEntity, *>
        waitFor { adapter.data.any { it.id == mine.id } }
        // Header rows come before the data rows in the adapter, so their count is added to the
        // data index.
        val row = adapter.data.indexOfFirst { it.id == mine.id } + adapter.headerLayoutCount
        // img_1 is the comment's second image.
        laidOut(comments).findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.img_1).performClick()

        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        waitFor { viewer.findViewById<View>(R.id.photoView) != null }

        // Storage permissions are granted before the long press, so saving goes ahead without a
        // permission prompt.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        viewer.findViewById<View>(R.id.photoView).performLongClick()
        val menu = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).latestPopupWindow
        assertTrue(menu.isShowing)
        // The menu carries the URL of the image shown in the viewer, the second one's path.
        assertTrue((menu as TakePhotoPopWin).imgUrl.endsWith("/files/placeholder-4.png"))
        menu.contentView.findViewById<View>(R.id.tvSave).performClick()
        waitFor { toast() == "保存成功" }

        assertEquals("保存成功", toast())
    }

    @Test
    fun aLongCommentImageFitsTheRowItsFailedDownloadLeavesTheViewerOpenAndTheRowReboundEmptiesIt() {
        login("13800000405")
        val mine = runBlocking {
            ServiceManager.instant.commentNews("7", "no photo", listOf(), listOf())
            // The first comment has no images and is used at the end to rebind the row. mine is
            // the second comment: one image of 1200 by 6000 whose file the server does not have.
            ServiceManager.instant.commentNews("7", "one long photo", listOf(ImageRqEntity("/files/missing-long.png", "1200", "6000")), listOf())
        }!!
        val details = open("7")
        val comments: RecyclerView = details.rvComment
        @Suppress("UNCHECKED_CAST")
        val adapter = comments.adapter as BaseQuickAdapter<CommentEntity, BaseViewHolder>
        waitFor { adapter.data.any { it.id == mine.id } }
        val holder = laidOut(comments).findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.id == mine.id } + adapter.headerLayoutCount)!!
        val image = holder.itemView.findViewById<View>(R.id.img_0)
        // The long image's thumbnail takes the fixed width pt2px(371f) instead of its own 1200.
        assertEquals(pt2px(371f), image.layoutParams.width)

        // The viewer pages a long image in a subsampling view, whose download the server answers 404.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Exceptions no thread catches are collected instead of ending the run, so a crash from
        // the failed download shows up in the list.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            image.performClick()
            val viewer = ShadowDialog.getLatestDialog()
            waitFor { TestServer.find(viewer.window!!.decorView) { it is SubsamplingScaleImageView } != null }
            // Allows up to 3 s for a crash to surface and stops early if one does.
            waitFor(3) { crashes.isNotEmpty() }
            assertEquals(listOf<Throwable>(), crashes)
            assertTrue(viewer.isShowing)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }

        // The row bound again for a comment without images, as a recycled row is, shows none.
        adapter.bindViewHolder(holder as BaseViewHolder, adapter.data.indexOfFirst { it.images.isEmpty() } + adapter.headerLayoutCount)
        // Rebinding to an imageless comment leaves no thumbnails behind from the long image.
        assertEquals(0, holder.itemView.findViewById<ViewGroup>(R.id.thumbnailsView).childCount)
    }
}
