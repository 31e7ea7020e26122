/*
 * Drives the community list and the post detail page under Robolectric against the shared test
 * server, and checks what the views show against what the server records. An author's post is
 * created through ServiceManager after logging in that author's phone. A second login then makes
 * another user current, and its token is used to read the post back through TestServer.call as
 * that user. List tests open community 101, switch to the latest tab and find a row by its title;
 * detail tests build CommunityPostDetailActivity from an intent carrying either a post or its id.
 * Tests that replace one server answer restore it with null in a finally block, so later tests get
 * the normal answer.
 */
package com.zaltevex.core.ui.pages

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solvevo.architecture_core.ext.DebounceOnClickListener
import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.R
import com.zaltevex.core.TestServer
import com.zaltevex.core.TestServer.laidOut
import com.zaltevex.core.TestServer.login
import com.zaltevex.core.TestServer.toast
import com.zaltevex.core.TestServer.waitFor
import com.zaltevex.core.entity.request.ImageRqEntity
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.ui.pages.activitys.community.CommunityActivity
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.time.Duration

/** J20 like a post, J22 post detail, J24 follow the author, J25 bookmark a post. */
@RunWith(RobolectricTestRunner::class)
class PostJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Reading TestServer.server once before any test runs its initialisation ahead of the
            // tests; the value itself is discarded.
            TestServer.server
        }
    }

    /**
     * The cast throws ClassCastException if the answer is not a JSON object; has_up and
     * is_bookmarked depend on whose token is passed, and null reads the post with no user.
     */
    private fun postOnServer(id: String, token: String?) = TestServer.call("GET", "api/v1/thread?thread_id=$id", token) as JSONObject

    /** [phone]'s user writes a post into community 101 through the app's service; that user stays logged in. */
    private fun publish(phone: String, words: String, name: String = "author"): PostEntity {
        // The title is "t" followed by the phone number, so two posts from one phone share a title
        // and row() then finds the first of them.
        login(phone, name)
        // The !! throws NullPointerException if the service hands back no post.
        return runBlocking { ServiceManager.instant.publishPost("101", words, "t$phone", listOf(), listOf()) }!!
    }

    private fun openCommunity(nodeId: String): CommunityActivity {
        // Set before the activity is built, so anything reading isAgreeProtocol during setup sees
        // true.
        MMKVUtil.encode("isAgreeProtocol", true)
        // The node entity is fetched from the server, so the intent carries exactly what the
        // server returns for that id; setup() then takes the activity through create, start and
        // resume.
        val node = runBlocking { ServiceManager.instant.getCommunityType(nodeId) }!!
        val intent = Intent(ApplicationProvider.getApplicationContext(), CommunityActivity::class.java).putExtra("postTypeEntity", node)
        return Robolectric.buildActivity(CommunityActivity::class.java, intent).setup().get()
    }

    /** Community 101 on its "latest" tab; returns the activity and that tab's list. */
    private fun openLatest(): Pair<CommunityActivity, RecyclerView> {
        val page = openCommunity("101")
        val pager = page.findViewById<ViewPager2>(R.id.viewPage2)
        // The pager first settles on item 1 by itself; waiting for that before switching keeps
        // that initial selection from landing after the switch to item 0 and undoing it.
        waitFor { pager.currentItem == 1 }
        pager.setCurrentItem(0, false)
        // The list is looked up again on every call because the latest tab's fragment or its view
        // may still be created or replaced while waiting; only a resumed fragment with a view and
        // tabType "latest" counts.
        fun list() = page.supportFragmentManager.fragments.firstOrNull { it.isResumed && it.view != null && it.arguments?.getString("tabType") == "latest" }
            ?.requireView()?.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list()?.adapter?.itemCount ?: 0) > 0 }
        return page to laidOut(list()!!)
    }

    /**
     * Only children attached after layout are searched, so a row scrolled out of view is not found
     * and first() throws NoSuchElementException.
     */
    private fun row(list: RecyclerView, title: String): View =
        (0 until laidOut(list).childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView?>(R.id.tvTitle)?.text?.toString() == title }

    /**
     * The controller is returned, not the activity, so a test can later drive the page through
     * pause, stop and destroy.
     */
    private fun detail(intent: Intent): ActivityController<CommunityPostDetailActivity> =
        Robolectric.buildActivity(CommunityPostDetailActivity::class.java, intent).setup()

    private fun detailOf(post: PostEntity) = detail(
        Intent(ApplicationProvider.getApplicationContext(), CommunityPostDetailActivity::class.java).putExtra("postEntity", post))

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun likeInTheListMovesTheCountByOneAndTheServerFollows() {
        val post = publish("13800000601", "A post to like in the list.")
        // This login makes the liker the app's current user; its token is what has_up and up_count
        // are read with.
        val token = login("13800000602", "liker")
        val (_, list) = openLatest()
        // The row is looked up again on each read because a click may rebind or replace the row's
        // view.
        val likeCount = { text(row(list, post.title), R.id.tvLikeCount) }
        assertEquals("0", likeCount())

        row(list, post.title).findViewById<View>(R.id.imgLike).performClick()
        // The count is checked before the server is asked, so the row must change at once, without
        // waiting for the request.
        assertEquals("1", likeCount())
        waitFor { postOnServer(post.id, token).getBoolean("has_up") }
        assertEquals("1", postOnServer(post.id, token).getString("up_count"))

        row(list, post.title).findViewById<View>(R.id.imgLike).performClick()
        // A second click on the same row takes the like back, and both the row and the server
        // return to 0.
        assertEquals("0", likeCount())
        waitFor { !postOnServer(post.id, token).getBoolean("has_up") }
        assertEquals("0", postOnServer(post.id, token).getString("up_count"))
    }

    @Test
    fun likeInAListUnderAHeaderRowShowsOnTheLikedRow() {
        val post = publish("13800000619", "A post liked under a header.")
        login("13800000620", "liker")
        val (_, list) = openLatest()
        (list.adapter as BaseQuickAdapter<*, *>).addHeaderView(TextView(list.context))

        row(list, post.title).findViewById<View>(R.id.imgLike).performClick()
        assertEquals("1", text(row(list, post.title), R.id.tvLikeCount))
    }

    @Test
    fun aListLoadedAgainShowsEachPostOnce() {
        publish("13800000618", "A post in a list loaded again.")
        val (page, _) = openLatest()
        // Kept rather than looked up again, because the same fragment instance is detached and
        // attached below; posts() reads its current view each time.
        val tab = page.supportFragmentManager.fragments.first { it.isResumed && it.arguments?.getString("tabType") == "latest" }
        @Suppress("UNCHECKED_CAST")
        fun posts() = (tab.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<PostEntity, *>).data
        // Publishes one more post from the same phone, runs load, and waits until that post is in
        // the adapter. It then requires that no id appears twice, so a reloaded first page must
        // replace the old data, not be added to it.
        fun loadedAgain(words: String, load: () -> Unit) {
            val added = publish("13800000618", words)
            load()
            waitFor { posts().any { it.id == added.id } }
            assertEquals(posts().map { it.id }.distinct(), posts().map { it.id })
        }

        // A pull to refresh fails; Retry on the error view loads the first page again.
        val state = tab.requireView() as ViewGroup
        // The tab's root is treated as a state layout whose first child is the normal content; a
        // failed load hides that content.
        val content = state.getChildAt(0)
        // Every threads request fails until the finally block clears the override.
        TestServer.server.answer("GET api/v1/threads", StubServer.FAIL)
        try {
            state.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            // Moves the main looper's clock on two seconds so the refresh animation and its
            // request can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            waitFor { content.visibility == View.GONE }
        } finally {
            TestServer.server.answer("GET api/v1/threads", null)
        }
        // With the content gone, the one visible child is taken to be the error view, and clicking
        // it is the retry.
        loadedAgain("Published before the retry.") {
            (0 until state.childCount).map { state.getChildAt(it) }.first { it.visibility == View.VISIBLE }.performClick()
        }

        // Its view is made again (as for a page back from the back stack) and loads the first page.
        loadedAgain("Published before the view is made again.") {
            // Detaching and attaching the fragment replaces its view while the fragment survives;
            // commitNow applies each step at once.
            page.supportFragmentManager.beginTransaction().detach(tab).commitNow()
            page.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        }
    }

    @Test
    fun likeOnTheDetailPageIsHandedBackToTheListOnLeaving() {
        val post = publish("13800000603", "A post to like on its page.")
        val token = login("13800000604", "liker")
        val (community, list) = openLatest()

        row(list, post.title).performClick()
        // The click only records the intent; the detail page is built from that intent here.
        val page = detail(shadowOf(community).nextStartedActivity)
        // The condition never holds; the call only gives the detail page's requests time to finish
        // before the like is tapped.
        waitFor { false }
        page.get().findViewById<View>(R.id.imgLike).performClick()
        assertEquals("1", text(page.get().window.decorView, R.id.tvNewsLikeCount))
        waitFor { postOnServer(post.id, token).getBoolean("has_up") }
        assertEquals("1", postOnServer(post.id, token).getString("up_count"))

        // Leaving the page is what hands the like back; the list row must then show 1 without
        // being reloaded by the test.
        page.pause().stop().destroy()
        waitFor { text(row(list, post.title), R.id.tvLikeCount) == "1" }
        assertEquals("1", text(row(list, post.title), R.id.tvLikeCount))
    }

    @Test
    fun detailByIdShowsThePostItsCommunityAndRecordsTheBrowse() {
        val post = publish("13800000605", "A post opened by its id.")
        val token = login("13800000606", "reader")
        // The view count before opening, so the check below is relative to it.
        val views = postOnServer(post.id, token).getString("views_count").toInt()

        // Only the id is passed, so the page has to fetch the post and its community itself.
        val page = detail(Intent(ApplicationProvider.getApplicationContext(), CommunityPostDetailActivity::class.java).putExtra("postId", post.id)).get()
        // The test expects "Study talk" as the title of community 101.
        waitFor { page.findViewById<TextView>(R.id.tvCommunityTitle).text.toString() == "Study talk" }

        assertEquals(post.title, page.findViewById<TextView>(R.id.tvPostTitle).text.toString())
        assertEquals(post.words, page.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("Study talk", page.findViewById<TextView>(R.id.tvCommunityTitle).text.toString())
        waitFor { postOnServer(post.id, token).getString("views_count").toInt() > views }
        // Exactly one more view: opening the page records one browse.
        assertEquals(views + 1, postOnServer(post.id, token).getString("views_count").toInt())
    }

    @Test
    fun aPostWhoseAnswerHasNoVideoListOpensWhole() {
        val post = publish("13800000618", "A post with no video list.")
        // Each thread detail request now gets this post's JSON with its videos key removed.
        TestServer.server.answer("GET api/v1/thread", JsonParser.parseString(postOnServer(post.id, null).apply { remove("videos") }.toString()))
        try {
            val page = detail(Intent(ApplicationProvider.getApplicationContext(), CommunityPostDetailActivity::class.java).putExtra("postId", post.id)).get()
            // The community row comes from a request the page makes once it is built.
            waitFor(TestServer.FIRST_ANSWERS_SECONDS) { page.findViewById<TextView>(R.id.tvCommunityTitle).text.toString() == "Study talk" }
            assertEquals("Study talk", page.findViewById<TextView>(R.id.tvCommunityTitle).text.toString())
        } finally {
            TestServer.server.answer("GET api/v1/thread", null)
        }
    }

    @Test
    fun aTallImageThatFailsToDownloadDoesNotCrashThePage() {
        login("13800000619", "author")
        // An image on the test server whose download the test expects to fail, declared 100 wide
        // and 5000 high.
        val tall = ImageRqEntity(TestServer.server.baseUrl() + "files/thread/missing-tall.png", "100", "5000")
        val post = runBlocking { ServiceManager.instant.publishPost("101", "A very tall picture.", "Tall", listOf(tall), listOf()) }!!
        var crash: Throwable? = null
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // An exception reaching the default handler on any thread is kept in crash instead of
        // ending the run; the previous handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        try {
            detailOf(post)
            // Returns as soon as a crash is recorded.
            waitFor { crash != null }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        assertNull(crash)
    }

    @Test
    fun joiningTheCommunityFromThePostTurnsItsButtonToJoined() {
        val post = publish("13800000615", "A post in a community to join.")
        val token = login("13800000616", "joiner")
        val page = detailOf(post).get()
        val join = page.findViewById<TextView>(R.id.tvCommunityFocus)
        // The layout shows the button's text from the start; the community's answer fills its title.
        waitFor { page.findViewById<TextView>(R.id.tvCommunityTitle).text.toString() == "Study talk" }
        // Before the click the button shows the explore text.
        assertEquals(page.getString(R.string.explore), join.text.toString())

        join.performClick()
        waitFor { join.text.toString() == page.getString(R.string.exploreing) }
        assertEquals(page.getString(R.string.exploreing), join.text.toString())
        // The server confirms the subscription for the joiner's token.
        assertTrue((TestServer.call("GET", "api/v1/thread/node?node_id=101", token) as JSONObject).getBoolean("has_subscribed"))
    }

    @Test
    fun aPostOpenedAtItsCommentsCollapsesItsHeaderAboveThem() {
        val post = publish("13800000617", "A post opened at its comments.")
        val page = detail(Intent(ApplicationProvider.getApplicationContext(), CommunityPostDetailActivity::class.java)
            .putExtra("postEntity", post).putExtra("navComment", true)).get()
        val header = page.findViewById<AppBarLayout>(R.id.appBarLayout)
        // A bottom of 0 means the app bar has scrolled fully out of view; a positive
        // totalScrollRange rules out a bar that has nothing to scroll.
        waitFor { header.totalScrollRange > 0 && header.bottom == 0 }
        assertEquals(0, header.bottom)
        // The comment list begins exactly where the collapsed header ends.
        assertEquals(header.bottom, page.findViewById<View>(R.id.rvComment).top)
    }

    @Test
    fun followTheAuthorFromThePostAndUnfollow() {
        val post = publish("13800000607", "Follow me from here.")
        val token = login("13800000608", "fan")
        val page = detailOf(post).get()
        val follow = page.findViewById<TextView>(R.id.tvFocusUser)
        // Asks the server, with the fan's token, whether the fan follows the post's author.
        val followed = { (TestServer.call("POST", "api/v1/user/status/follow?user_id=${post.user.id}", token) as JSONObject).getBoolean("has_followed") }
        // The page has the follow state once it sets the button's debounced listener.
        waitFor(TestServer.FIRST_ANSWERS_SECONDS) { shadowOf(follow).onClickListener is DebounceOnClickListener }
        assertEquals(View.VISIBLE, follow.visibility)
        assertEquals(page.getString(R.string.focus), follow.text.toString())

        follow.performClick()
        waitFor { follow.text.toString() == page.getString(R.string.focused) }
        assertEquals(page.getString(R.string.focused), follow.text.toString())
        assertTrue(followed())

        // A second click unfollows, and the text and the server both go back.
        follow.performClick()
        waitFor { follow.text.toString() == page.getString(R.string.focus) }
        assertEquals(page.getString(R.string.focus), follow.text.toString())
        assertFalse(followed())
    }

    @Test
    fun aFollowedAuthorShowsFollowedAndOnesOwnPostHasNoFollowButton() {
        val other = publish("13800000609", "Someone else's post.")
        val token = login("13800000610", "fan")
        // The follow is made on the server before the page opens, so the page has to load the
        // followed state rather than set it.
        TestServer.call("POST", "api/v1/user/relations/follow?user_id=${other.user.id}", token)
        val page = detailOf(other).get()
        waitFor { page.findViewById<TextView>(R.id.tvFocusUser).text.toString() == page.getString(R.string.focused) }
        assertEquals(page.getString(R.string.focused), page.findViewById<TextView>(R.id.tvFocusUser).text.toString())

        // Publishing from 13800000610 logs that phone in again, so the current user is the author
        // of this post.
        val mine = publish("13800000610", "My own post.", "fan")
        val own = detailOf(mine).get()
        // The condition never holds; the call only lets the page finish loading before the button
        // is checked.
        waitFor { false }
        assertEquals(View.GONE, own.findViewById<View>(R.id.tvFocusUser).visibility)
    }


    @Test
    fun bookmarkAndUnbookmarkFromTheSettingsDialog() {
        val post = publish("13800000611", "Worth keeping.")
        val token = login("13800000612", "keeper")
        // The post is fetched again before opening, so the page starts from the server's detail
        // entity rather than the one publish returned.
        val page = detailOf(runBlocking { ServiceManager.instant.getPostDetail(post.id) }!!).get()
        waitFor { false }
        // Opens the settings dialog and taps its collect item; the same two steps bookmark and
        // then unbookmark.
        fun collect() {
            page.findViewById<View>(R.id.imgNewsSetting).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.llCollectWrap).performClick()
        }

        collect()
        // The toast tells the two outcomes apart: collected after the first tap, cancel_collected
        // after the second.
        waitFor { toast() == page.getString(R.string.collected) }
        assertTrue(postOnServer(post.id, token).getBoolean("is_bookmarked"))
        assertEquals(page.getString(R.string.collected), toast())

        collect()
        waitFor { toast() == page.getString(R.string.cancel_collected) }
        assertFalse(postOnServer(post.id, token).getBoolean("is_bookmarked"))
        assertEquals(page.getString(R.string.cancel_collected), toast())
    }

    @Test
    fun listTextIsCutAt89CharactersWithTheFullTextMark() {
        // Digits 1 to 9 then 0, repeated to 100 characters, so the position of any cut can be read
        // off the text.
        val long = (1..100).joinToString("") { (it % 10).toString() }
        val cut = publish("13800000613", long)
        // Text exactly 89 characters long is shown whole with no suffix, so the cut applies only
        // beyond 89.
        val whole = publish("13800000614", long.take(89))
        val (_, list) = openLatest()

        assertEquals(long.take(89) + "...全文", text(row(list, cut.title), R.id.tvContent))
        assertEquals(long.take(89), text(row(list, whole.title), R.id.tvContent))
    }

    @Test
    fun aVideoPostWithALongTitleAndShortTextIsListedWithTheTitleCut() {
        // "Long" plus "title" 20 times is 4 + 100 = 104 characters.
        val title = "Long" + "title".repeat(20)
        val token = login("13800000621", "filmer")
        // Posts straight to the API into community 102 with one video in the body and only "Short"
        // as text.
        TestServer.call("POST", "api/v1/user/thread?node_id=102&title=$title&words=Short", token,
            """{"videos":[{"video_id":"v621","cover":"/files/placeholder-2-120x120.png","cover_width":"120","cover_height":"120","duration":"1000"}]}""")
        val page = openCommunity("102")
        // Collects the tvContent texts of every resumed tab's list, so the check does not depend
        // on which tab is showing.
        fun shown() = page.supportFragmentManager.fragments.filter { it.isResumed && it.view != null }
            .flatMap { TestServer.texts(it.requireView().findViewById(R.id.recyclerView), R.id.tvContent) }

        waitFor(TestServer.FIRST_ANSWERS_SECONDS) { shown().any { it.startsWith("Long") } }
        // For this video post the list shows the title rather than the short text, cut to its
        // first 79 characters and followed by the suffix.
        assertEquals(title.take(79) + "...全文", shown().first { it.startsWith("Long") })
    }
}
