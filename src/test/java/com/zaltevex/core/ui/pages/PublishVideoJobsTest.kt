/*
 * Drives the publish page, the video players and the avatar viewer under Robolectric against the
 * shared test server. A community's floating button starts PostPublishActivity for a result, and
 * the test builds that page from the recorded intent. It fills the title and text, hands media
 * back as if from PictureSelector and taps publish, then passes the page's result back to the
 * community. Picked media are temporary files: images hold placeholder PNGs downloaded from the
 * server, and the video is a byte file whose first frame is registered with
 * ShadowMediaMetadataRetriever. Player tests set GlobalPlayerConfig's credential fields directly
 * and replace single server answers, restoring them so later tests get the normal answers.
 */
package com.zaltevex.core.ui.pages

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.GlobalPlayerConfig
import com.zaltevex.core.R
import com.zaltevex.core.TestServer
import com.zaltevex.core.TestServer.laidOut
import com.zaltevex.core.TestServer.login
import com.zaltevex.core.TestServer.sized
import com.zaltevex.core.TestServer.toast
import com.zaltevex.core.TestServer.waitFor
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.ui.pages.activitys.community.CommunityActivity
import com.zaltevex.core.ui.pages.activitys.community.CommunityType
import com.zaltevex.core.ui.pages.activitys.postPublish.PostPublishActivity
import com.zaltevex.core.ui.video.AliPlayerView2
import com.zaltevex.core.ui.video.AliPlayerView
import com.zaltevex.core.ui.video.AliPlayerDragView
import com.zaltevex.core.ui.video.AliPlayerAgency
import com.zaltevex.core.entity.request.VideoRqEntity
import com.zaltevex.core.ui.pages.activitys.avatarBigPictureBrowse.AvatarBigPictureViewerActivity
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.pages.activitys.communityVerticalVideo.VerticalVideoActivity
import com.blankj.utilcode.util.ScreenUtils
import com.github.iielse.imageviewer.utils.Config
import com.blankj.utilcode.util.TimeUtils
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import stubs.server.StubServer
import java.io.File
import java.net.URL
import java.time.Duration

/** J21 publishing a post, J26 video playback, J27 the avatar preview. */
@RunWith(RobolectricTestRunner::class)
class PublishVideoJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Reading TestServer.server before any test runs its initialisation ahead of the
            // tests.
            TestServer.server
        }
    }

    /** Lets the main looper's clock run on, for the publish progress animation. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun openCommunity(nodeId: String): CommunityActivity {
        // Set before the activity is built, so anything reading isAgreeProtocol during setup sees
        // true.
        MMKVUtil.encode("isAgreeProtocol", true)
        // The intent carries the node entity exactly as the server returns it for this id.
        val node = runBlocking { ServiceManager.instant.getCommunityType(nodeId) }!!
        val intent = Intent(ApplicationProvider.getApplicationContext(), CommunityActivity::class.java).putExtra("postTypeEntity", node)
        return Robolectric.buildActivity(CommunityActivity::class.java, intent).setup().get()
    }

    /** The community's floating button opens the publish page (for a result). */
    private fun publishPage(community: CommunityActivity): Pair<PostPublishActivity, Intent> {
        community.findViewById<View>(R.id.dragFButton).performClick()
        // Robolectric records the request instead of starting it; the intent is kept so the page's
        // result can later be matched to it.
        val request = shadowOf(community).nextStartedActivityForResult
        // Fails at once if the button started any page other than the publish page.
        assertEquals(PostPublishActivity::class.java.name, request.intent.component!!.className)
        return Robolectric.buildActivity(PostPublishActivity::class.java, request.intent).setup().get() to request.intent
    }

    /** Taps the grid's add cell: the picker opens for a result. */
    private fun openPicker(page: PostPublishActivity): Intent {
        // Lets the page's animations and first work run before the grid is read.
        later()
        val grid = laidOut(page.findViewById(R.id.recyclerView))
        // PictureSelector ignores a request that follows the last one too closely (wall clock): tap until it opens.
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Tries for at most three seconds of wall-clock time, sleeping 100 ms after each tap that
        // opens nothing, so the picker's clock-based throttle sees time pass.
        val end = System.currentTimeMillis() + 3_000
        while (request == null && System.currentTimeMillis() < end) {
            // The last grid cell is the add cell.
            grid.getChildAt(grid.childCount - 1).findViewById<View>(R.id.img).performClick()
            request = shadowOf(page).nextStartedActivityForResult
            if (request == null) Thread.sleep(100)
        }
        // The request must carry PictureSelector's choose request code, or the page's result
        // handling would not treat the answer as a pick.
        assertEquals(PictureConfig.CHOOSE_REQUEST, request!!.requestCode)
        return request.intent
    }

    /** The picker hands back [media] the way PictureSelector returns a choice. */
    private fun pick(page: PostPublishActivity, vararg media: LocalMedia) {
        // putIntentResult packs the media list into the result intent in PictureSelector's own
        // format, so the page reads it as a real pick.
        shadowOf(page).receiveResult(openPicker(page), Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(*media)))
    }

    /**
     * The temp file's suffix is taken from name after its last dot, and the file holds bytes.
     */
    private fun file(name: String, bytes: ByteArray) = File.createTempFile(name, name.substringAfterLast('.', ".bin")).apply { writeBytes(bytes) }

    private fun image(n: Int) = LocalMedia().apply {
        // Downloads placeholder-n.png from the test server, so the image holds real PNG bytes.
        val f = file("photo$n.png", URL(TestServer.server.baseUrl() + "files/placeholder-$n.png").readBytes())
        path = f.path; realPath = f.path; mimeType = "image/png"; size = f.length()
    }

    private fun video(): LocalMedia = LocalMedia().apply {
        // 4096 bytes counting 0 to 255 over and over; the frame the page reads comes from the
        // shadow retriever registered below.
        val f = file("clip.mp4", ByteArray(4096) { it.toByte() })
        // Registers a 64 by 36 frame at time 0 for this path, so a cover taken from the file is 64
        // wide, the cover_width checked later.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(f.path), 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888))
        // 65_000 ms is 65 seconds, which the server later reports as "65000".
        path = f.path; realPath = f.path; mimeType = "video/mp4"; size = f.length(); duration = 65_000
    }

    private fun write(page: PostPublishActivity, title: String, words: String) {
        page.findViewById<EditText>(R.id.edtTitle).setText(title)
        page.findViewById<EditText>(R.id.edtContent).setText(words)
    }


    private fun latestOnServer(nodeId: String) =
        ((TestServer.call("GET", "api/v1/threads?node_id=$nodeId&page=1&order=latest") as JSONObject).getJSONArray("data")).getJSONObject(0)

    /** Waits for the page to finish with a result and hands that result back to [community]. */
    private fun handBack(page: PostPublishActivity, community: CommunityActivity, request: Intent) {
        // Each check advances the looper two seconds, so the progress animation can end and the
        // page finish.
        waitFor { later(); page.isFinishing }
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // Hands the page's own result code and intent to the community under the original request,
        // as if the publish page had returned to it.
        shadowOf(community).receiveResult(request, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        // The condition never holds; each check advances the looper again, so the community's
        // refresh has time to run.
        waitFor { false.also { later() } }
    }

    /** [phone]'s user opens community 101 on its "hot" tab, then its publish page, and writes and picks [media] there. */
    private fun writeIn101(phone: String, title: String, words: String, vararg media: LocalMedia): Triple<CommunityActivity, PostPublishActivity, Intent> {
        login(phone, "writer")
        val community = openCommunity("101")
        // The community's initial tab is item 1; publishing starts only after the pager is there.
        waitFor { community.findViewById<ViewPager2>(R.id.viewPage2).currentItem == 1 }
        val (page, request) = publishPage(community)
        write(page, title, words)
        pick(page, *media)
        return Triple(community, page, request)
    }

    private fun shownList(community: CommunityActivity): RecyclerView =
        community.supportFragmentManager.fragments.first { it.isResumed && it.view != null }.requireView().findViewById(R.id.recyclerView)

    @Test
    fun publishTextWithTwoImagesFromTheCommunityButton() {
        val (community, page, request) = writeIn101("13800000700", "Two pictures", "Here are two pictures of my notes.", image(1), image(2))
        // Two picked images plus the add cell make three cells.
        assertEquals(3, laidOut(page.findViewById(R.id.recyclerView)).childCount)

        page.findViewById<View>(R.id.imgPublish).performClick()
        handBack(page, community, request)

        val post = latestOnServer("101")
        assertEquals("Two pictures", post.getString("title"))
        assertEquals(2, post.getJSONArray("images").length())
        // The stored image URLs point at uploaded copies under /files/thread/, not at the local
        // file paths.
        assertTrue(post.getJSONArray("images").getJSONObject(0).getString("url").contains("/files/thread/"))
        // After the result comes back the community is on item 0.
        assertEquals(0, community.findViewById<ViewPager2>(R.id.viewPage2).currentItem)
        val list = laidOut(shownList(community))
        assertEquals("Two pictures", list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        // Both image slots and the comment control of the new first row must be sized.
        assertTrue(listOf(R.id.img_0, R.id.img_1, R.id.imgComment).all { sized(list.getChildAt(0).findViewById(it)) })
    }

    @Test
    fun publishAVideoCarriesTheUploadedVideoIdAndCoverAndItsTitleIsCutAt30() {
        login("13800000701", "filmer")
        val community = openCommunity("102")
        waitFor { community.findViewById<ViewPager2>(R.id.viewPage2).currentItem == 1 }
        val (page, request) = publishPage(community)
        val words = "A very short clip about fractions and how to add them."
        // An empty title, so the upload has to take its name from the text.
        write(page, "", words)
        pick(page, video())

        page.findViewById<View>(R.id.imgPublish).performClick()
        handBack(page, community, request)

        val video = latestOnServer("102").getJSONArray("videos").getJSONObject(0)
        // The video id is the one the upload client gave, which starts with "vod-".
        assertTrue(video.getString("video_id").startsWith("vod-"))
        // The cover is served by the server, as the VOD service serves it.
        assertEquals("image/png", URL(video.getString("cover_pic")).openConnection().contentType)
        // 64 is the width of the frame registered in video().
        assertEquals("64", video.getString("cover_width"))
        assertEquals("65000", video.getString("duration"))
        // With no title the text names the video, cut at 30 characters.
        assertEquals(words.take(30) + "...", VODSVideoUploadClientImpl.uploaded[video.getString("video_id")])
    }

    @Test
    fun publishIsRefusedWithoutTextOrWithoutTheMediaTheCommunityNeeds() {
        login("13800000702", "writer")
        // The latest post's id before any attempt; it must be unchanged at the end, so none of the
        // three refused publishes reached the server.
        val before = latestOnServer("101").getString("id")
        // The never-true wait lets the community finish loading before its button is tapped.
        val (text, _) = publishPage(openCommunity("101").also { waitFor { false } })
        text.findViewById<View>(R.id.imgPublish).performClick()
        // Community 101 with no title and no text is refused.
        assertEquals(text.getString(R.string.please_write_something), toast())

        val avatars = openCommunity("202")
        // Community 202's button works only once its tabs exist, so the wait is for at least one
        // tab.
        waitFor { avatars.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).tabCount > 0 }
        val (avatar, _) = publishPage(avatars)
        write(avatar, "", "No picture here.")
        avatar.findViewById<View>(R.id.imgPublish).performClick()
        // Here text alone is refused; at least one picture is needed.
        assertEquals(avatar.getString(R.string.at_least_one_picture), toast())

        val (video, _) = publishPage(openCommunity("102").also { waitFor { false } })
        write(video, "", "No video here.")
        video.findViewById<View>(R.id.imgPublish).performClick()
        // In community 102 text without a video is refused.
        assertEquals(video.getString(R.string.please_upload_video), toast())

        waitFor { false }
        assertEquals(before, latestOnServer("101").getString("id"))
        // Each refusal leaves its page open.
        assertFalse(text.isFinishing || avatar.isFinishing || video.isFinishing)
    }

    @Test
    fun publishInAnAvatarCommunityWhoseTabsFailedOpensNothing() {
        login("13800000706", "writer")
        TestServer.server.answer("GET api/v1/thread/node/children", StubServer.FAIL)
        try {
            val avatars = openCommunity("202")
            // The failed answer puts the error view (a third child) into the tabs' state layout.
            waitFor(TestServer.FIRST_ANSWERS_SECONDS) { (avatars.findViewById<View>(R.id.viewPage2).parent as ViewGroup).childCount == 3 }
            // With no tabs loaded the button must start nothing.
            avatars.findViewById<View>(R.id.dragFButton).performClick()
            assertNull(shadowOf(avatars).nextStartedActivityForResult)
        } finally {
            TestServer.server.answer("GET api/v1/thread/node/children", null)
        }
    }

    @Test
    fun deletingTheVideoOfAFullGridAnnouncesTheAddCellComingBack() {
        login("13800000707", "filmer")
        val (page, _) = publishPage(openCommunity("102").also { waitFor { false } })
        pick(page, video())
        val grid = laidOut(page.findViewById(R.id.recyclerView))
        val adapter = grid.adapter!!
        // announced starts at the item count and then follows only the removals and insertions the
        // adapter announces. It ends equal to itemCount only if every change in the number of
        // cells was announced.
        var announced = adapter.itemCount
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(start: Int, count: Int) { announced -= count }
            override fun onItemRangeInserted(start: Int, count: Int) { announced += count }
        })
        // Deletes the only picked video; the add cell that comes back has to be announced as an
        // insertion.
        grid.getChildAt(0).findViewById<View>(R.id.imgDelete).performClick()
        assertEquals(adapter.itemCount, announced)
    }

    @Test
    fun imagesAndAVideoGoOutAsOnePost() {
        val (community, page, request) = writeIn101("13800000708", "Both kinds", "A picture and a clip.", image(3), video())
        page.findViewById<View>(R.id.imgPublish).performClick()
        handBack(page, community, request)

        val posts = (TestServer.call("GET", "api/v1/threads?node_id=101&page=1&order=latest") as JSONObject).getJSONArray("data")
        // Filters by title so older posts do not count; exactly one match means images and video
        // went out as a single post.
        val both = (0 until posts.length()).map { posts.getJSONObject(it) }.filter { it.getString("title") == "Both kinds" }
        assertEquals(1, both.size)
        assertEquals(1, both[0].getJSONArray("images").length())
        assertEquals(1, both[0].getJSONArray("videos").length())
    }

    @Test
    fun aRefusedPublishClosesTheProgressAndTheRetrySendsEachImageOnce() {
        val (community, page, request) = writeIn101("13800000709", "Second try", "Two pictures, sent twice.", image(4), image(5))
        TestServer.server.answer("POST api/v1/user/thread", StubServer.FAIL)
        try {
            page.findViewById<View>(R.id.imgPublish).performClick()
            // The progress dialog is the latest dialog right after the tap.
            val progress = ShadowDialog.getLatestDialog()
            waitFor { !progress.isShowing }
            assertFalse(progress.isShowing)
        } finally {
            TestServer.server.answer("POST api/v1/user/thread", null)
        }

        // The retry runs with the normal answer; the post must carry two images, not four.
        page.findViewById<View>(R.id.imgPublish).performClick()
        handBack(page, community, request)
        assertEquals("Second try", latestOnServer("101").getString("title"))
        assertEquals(2, latestOnServer("101").getJSONArray("images").length())
    }

    @Test
    fun thePageOpenedThroughStartPublishes() {
        login("13800000710", "writer")
        // A bare Activity is the host; start records the intent on it for the test to build the
        // page from.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PostPublishActivity.start(host, "101", CommunityType.IMAGE_TEXT_VIDEO_TYPE)
        val page = Robolectric.buildActivity(PostPublishActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        write(page, "Started", "Opened through start.")
        page.findViewById<View>(R.id.imgPublish).performClick()
        // Started without a result, so only finishing is waited for.
        waitFor { later(); page.isFinishing }
        assertEquals("Started", latestOnServer("101").getString("title"))
    }

    @Test
    fun thePickerLimitsFollowTheCommunityType() {
        login("13800000703", "writer")
        val (mixed, _) = publishPage(openCommunity("101").also { waitFor { false } })
        // Opening the picker fills PictureSelectionConfig's shared instance, which is read
        // straight after each open.
        openPicker(mixed)
        PictureSelectionConfig.getInstance().run {
            // Community 101: any media, up to 9 items and 1 video.
            assertEquals(PictureMimeType.ofAll(), chooseMode)
            assertEquals(9, maxSelectNum)
            assertEquals(1, maxVideoSelectNum)
            assertFalse(isWithVideoImage)
        }

        val (video, _) = publishPage(openCommunity("102").also { waitFor { false } })
        openPicker(video)
        PictureSelectionConfig.getInstance().run {
            // Community 102: video only, one item.
            assertEquals(PictureMimeType.ofVideo(), chooseMode)
            assertEquals(1, maxSelectNum)
        }

        val avatars = openCommunity("202")
        waitFor { avatars.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).tabCount > 0 }
        openPicker(publishPage(avatars).first)
        PictureSelectionConfig.getInstance().run {
            // Community 202: images only, up to 20, and isGif false.
            assertEquals(PictureMimeType.ofImage(), chooseMode)
            assertEquals(20, maxSelectNum)
            assertFalse(isGif)
        }
    }

    @Test
    fun aVideoInTheListPlaysWithFreshCredentialsAndAnExpiredTokenIsRenewed() {
        // Removes userInfoProfile from storage before the community opens.
        MMKVUtil.removeKey("userInfoProfile")
        val community = openCommunity("102")
        val pager = community.findViewById<ViewPager2>(R.id.viewPage2)
        // shownList throws until a fragment is resumed, and runCatching turns that into false.
        waitFor { pager.currentItem == 1 && runCatching { shownList(community).adapter!!.itemCount > 0 }.getOrDefault(false) }
        val row = laidOut(shownList(community)).getChildAt(0)
        val player = row.findViewById<AliPlayerView2>(R.id.aliPlayerView2)
        assertTrue(player.width > 0 && player.height > 0)
        // Reads the first post of the hot order from the server, to compare with the first row.
        val post = (TestServer.call("GET", "api/v1/threads?node_id=102&page=1&order=hot") as JSONObject).getJSONArray("data").getJSONObject(0)
        val vid = post.getJSONArray("videos").getJSONObject(0).getString("video_id")

        // With the key id emptied, the play tap must fetch credentials from the server; the
        // security token they bring starts with "stub-".
        GlobalPlayerConfig.mStsAccessKeyId = ""
        player.findViewById<View>(R.id.icon_play).performClick()
        waitFor { player.mPlayerState == 3 }
        assertEquals(3, player.mPlayerState)
        assertEquals(vid, player.currVid)
        assertTrue(GlobalPlayerConfig.mStsSecurityToken.startsWith("stub-"))
        assertEquals(View.GONE, player.findViewById<View>(R.id.icon_play).visibility)
        // The label is the post's video duration formatted as mm:ss; for example 65000 ms gives
        // "01:05".
        val duration = TimeUtils.millis2String(post.getJSONArray("videos").getJSONObject(0).getString("duration").toLong(), "mm:ss")
        assertTrue((0 until player.childCount).any { (player.getChildAt(it) as? TextView)?.text?.toString() == duration })

        // Pausing shows the play icon again.
        player.pause()
        // Pausing brings the play icon back.
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.icon_play).visibility)

        // Credentials the player no longer accepts: it reports an expired token, new ones are fetched and it plays.
        GlobalPlayerConfig.mStsAccessKeyId = "old"
        // Both values are replaced, so the next play starts with credentials the player does not
        // accept.
        GlobalPlayerConfig.mStsSecurityToken = "old-token"
        Thread.sleep(300) // the list drops taps closer than 200 ms (wall clock)
        player.findViewById<View>(R.id.icon_play).performClick()
        waitFor { player.mPlayerState == 3 }
        assertEquals(3, player.mPlayerState)
        // After the renewal the token is again one fetched from the server.
        assertTrue(GlobalPlayerConfig.mStsSecurityToken.startsWith("stub-"))

        // Its last child, the full-screen toggle, moves it into the full-screen container at the screen's size.
        player.getChildAt(player.childCount - 1).performClick()
        // Both conditions are waited for together because the move and the new layout may not come
        // in the same frame.
        waitFor { player.parent == community.findViewById<View>(R.id.flFullVideoContain) && player.width == ScreenUtils.getScreenWidth() }
        assertEquals(community.findViewById<ViewGroup>(R.id.flFullVideoContain), player.parent)
        assertEquals(ScreenUtils.getScreenWidth(), player.width)

        // The row's comment control opens the post at its comments.
        val comment = row.findViewById<View>(R.id.imgComment)
        assertTrue(sized(comment))
        // Waits past the list's 200 ms tap gap again before the comment tap.
        Thread.sleep(300)
        comment.performClick()
        val opened = shadowOf(community).nextStartedActivity
        // The started intent carries this post and navComment true.
        assertEquals(post.getString("id"), opened.getParcelableExtra<PostEntity>("postEntity")!!.id)
        assertTrue(opened.getBooleanExtra("navComment", false))
    }

    @Test
    fun aVideoOnThePostPagePlaysAndOpensFullScreen() {
        login("13800000704", "filmer")
        val post = runBlocking {
            // Publishes straight through the service with one video, id demo-video-704, 320 by
            // 240, duration 9000.
            ServiceManager.instant.publishPost("101", "Watch this.", "A clip", listOf(),
                listOf(VideoRqEntity("demo-video-704", "", "aliyun", "320", "240", "9000")))
        }!!
        val page = Robolectric.buildActivity(CommunityPostDetailActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), CommunityPostDetailActivity::class.java).putExtra("postEntity", post)).setup().get()
        // The player is the first AliPlayerView among llImgWrap's children; first throws if there
        // is none.
        val player = page.findViewById<ViewGroup>(R.id.llImgWrap).let { wrap -> (0 until wrap.childCount).map { wrap.getChildAt(it) }.first { it is AliPlayerView } as AliPlayerView }

        // With no credentials yet and the server refusing them, the play icon comes back for another try.
        GlobalPlayerConfig.mStsAccessKeyId = ""
        // The credentials request fails until it is reset after the wait, so only the first tap
        // sees the failure.
        TestServer.server.answer("GET api/v1/aliyun/sts/vod/play", StubServer.FAIL)
        player.getMPlayIconView().performClick()
        waitFor { player.getMPlayIconView().visibility == View.VISIBLE }
        TestServer.server.answer("GET api/v1/aliyun/sts/vod/play", null)
        assertEquals(View.VISIBLE, player.getMPlayIconView().visibility)

        // The second tap, with the normal answer, plays the post's own video id.
        player.getMPlayIconView().performClick()
        waitFor { player.mPlayerState == 3 }
        assertEquals(3, player.mPlayerState)
        assertEquals("demo-video-704", player.currVid)

        // Tapping the video (its cover has not come) opens it full screen, where it plays on.
        player.performClick()
        // The tap starts VerticalVideoActivity, which the test builds from the recorded intent.
        val full = Robolectric.buildActivity(VerticalVideoActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val drag = full.findViewById<AliPlayerDragView>(R.id.playerDragView)
        waitFor { drag.getPlayState() == 3 }
        assertEquals(3, drag.getPlayState())

        // A drag past the touch slop but short of the closing edge (30 % of the height) springs every part back,
        // whether it is let go or taken over by a parent.
        val texture = drag.findViewById<View>(R.id.verticalTextureView)
        // dy lies halfway between the touch slop (the scaled slop times SWIPE_TOUCH_SLOP) and 30 %
        // of the texture height. For example, a slop of 8, a factor of 1 and a height of 1000 give
        // (8 + 300) / 2 = 154, past the slop but short of the closing edge.
        val dy = (ViewConfiguration.get(drag.context).scaledTouchSlop * Config.SWIPE_TOUCH_SLOP + texture.height * .3f) / 2
        // The same drag runs twice, ending once with UP and once with CANCEL.
        for (end in listOf(MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL)) {
            // DOWN and a zero MOVE set the start, the second MOVE drags by dy, and the end event
            // comes at that same dy; just before it the texture must have followed by dy.
            listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_MOVE to dy, end to dy).forEach { (action, y) ->
                if (action == end) assertEquals(dy, texture.translationY, .01f)
                // Every event is at x 100 and y 200 plus the offset, with zero times.
                drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 200f + y, 0))
            }
            // One second of looper time lets the spring-back animations finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(listOf(0f, 0f), listOf(texture, drag.findViewById<View>(R.id.imgVideoPlayIcon)).map { it.translationY })
            // The seek bar must be fully opaque again as well.
            assertEquals(1f, drag.findViewById<View>(R.id.seekBar).alpha)
        }
        assertFalse(full.isFinishing)
    }

    @Test
    fun theSharedPlayerIsBuiltAgainAfterARelease() {
        // After a release, getAliPlayer must hand out a player again rather than null.
        AliPlayerAgency.instance.release()
        assertTrue(AliPlayerAgency.instance.getAliPlayer() != null)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, on the page's own width
    fun anAvatarFromTheGridOpensInThreeShapesAndSaves() {
        val token = login("13800000705", "fan")
        val community = openCommunity("202")
        // Returns null while no tab's list exists.
        fun grid() = runCatching { shownList(community) }.getOrNull()
        waitFor { (grid()?.adapter?.itemCount ?: 0) > 0 }
        // Each sub-community tab shows its icon; a cell shows its views, its heart and its likes, and the heart likes the post.
        val tabs = community.findViewById<TabLayout>(R.id.tabLayout)
        // Every tab's custom view must show a sized imgTitleBg.
        assertTrue((0 until tabs.tabCount).all { sized(tabs.getTabAt(it)!!.customView!!.findViewById(R.id.imgTitleBg)) })
        val cell = grid()!!.getChildAt(0)
        assertTrue(listOf(R.id.tvBrowse, R.id.imgLike, R.id.tvLikeCount).all { sized(cell.findViewById(it)) })
        val liked = (grid()!!.adapter as BaseQuickAdapter<*, *>).getItem(0) as PostEntity
        cell.findViewById<View>(R.id.imgLike).performClick()
        // The count shown rises by one at once; for example an up_count of 0 shows 1.
        assertEquals((liked.up_count.toInt() + 1).toString(), laidOut(grid()!!).getChildAt(0).findViewById<TextView>(R.id.tvLikeCount).text.toString())
        waitFor { (TestServer.call("GET", "api/v1/thread?thread_id=${liked.id}", token) as JSONObject).getBoolean("has_up") }
        assertTrue((TestServer.call("GET", "api/v1/thread?thread_id=${liked.id}", token) as JSONObject).getBoolean("has_up"))
        // The grid is laid out again before the tap, since the like may have rebound the cell.
        laidOut(grid()!!).getChildAt(0).performClick()
        val page = Robolectric.buildActivity(CommunityPostDetailActivity::class.java, shadowOf(community).nextStartedActivity).setup().get()
        val wrap = page.findViewById<ViewGroup>(R.id.llImgWrap)
        // llImgWrap fills once the page loads; the first child of its first child is the image
        // that gets tapped.
        waitFor { wrap.childCount > 0 }
        (wrap.getChildAt(0) as ViewGroup).getChildAt(0).performClick()

        val started = shadowOf(page).nextStartedActivity
        val viewer = Robolectric.buildActivity(AvatarBigPictureViewerActivity::class.java, started).setup().get()
        // ViewPager2's first child is its internal RecyclerView; its first laid-out page is the
        // shown image.
        val pages = viewer.findViewById<ViewPager2>(R.id.viewPage2).getChildAt(0) as RecyclerView
        val shown = laidOut(pages).getChildAt(0)
        val shapes = listOf(R.id.imgCircle, R.id.imgSmallRec, R.id.imgBigRec).map { shown.findViewById<android.widget.ImageView>(it) }
        waitFor { shapes.all { it.drawable != null } }
        shapes.forEach { assertTrue(it.drawable != null) }
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.tvSave).visibility)

        // "Save" writes the image to the album.
        shadowOf(viewer.application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Storage permissions are granted first, so the save does not stop at a permission
        // request.
        shown.findViewById<View>(R.id.tvSave).performClick()
        // Waits for the toast the page shows once saving has finished.
        waitFor { toast() == "保存成功" }
        assertEquals("保存成功", toast())
    }
}
