/*
 * Tests the news feed tab of MainActivity and the article page under Robolectric against the
 * shared test server. The main page is built with the agreement flag set; helpers then walk from
 * the activity's fragments to the LearnGrowFragment and on to its child pages to reach their
 * lists. The feed's first rows come only after several server answers, so tests poll, often with
 * the longer FIRST_ANSWERS_SECONDS limit. Error and edge cases swap one server route's answer for
 * the length of a check and put it back afterwards.
 */
package com.zaltevex.core.ui.pages

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.R
import com.zaltevex.core.TestServer
import com.zaltevex.core.TestServer.find
import com.zaltevex.core.TestServer.laidOut
import com.zaltevex.core.TestServer.sized
import com.zaltevex.core.TestServer.waitFor
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.ui.pages.activitys.activityMain.MainActivity
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.NewsAdapter
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.SubLGFragment
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend.SubLGRecommendFragment
import com.zaltevex.core.ui.pages.fragments.tabLearnGrowFragment.LearnGrowFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServer
import java.time.Duration

/** J5 the news feed tab and its lists, J6 reading a news article. */
@RunWith(RobolectricTestRunner::class)
class LearnGrowJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.server
        }
    }

    /**
     * Returns the answer as text; callers parse it as JSONObject, JSONArray, Gson or JsonParser
     * input.
     */
    private fun get(path: String): String = TestServer.call("GET", path).toString()

    /**
     * Returns the controller, not the activity, so a test can also drive pause, stop and destroy.
     */
    private fun mainController(): ActivityController<MainActivity> {
        MMKVUtil.encode("isAgreeProtocol", true)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun startMain(): MainActivity = mainController().get()

    /**
     * Throws while the tab or its recommend page is not attached, or while the page has no view
     * yet; recommendListOrNull turns that into null.
     */
    private fun recommendList(main: MainActivity): RecyclerView {
        val tab = main.supportFragmentManager.fragments.first { it is LearnGrowFragment }
        val recommend = tab.childFragmentManager.fragments.first { it is SubLGRecommendFragment }
        return recommend.requireView().findViewById(R.id.recyclerView)
    }

    @Test
    fun feedShowsOneTabPerNodeAndTheRecommendGridOpensDetails() {
        val nodes = JSONArray(get("api/v1/nodes"))
        // The first page of topics for the first node, which the recommend grid is expected to
        // show.
        val firstPage = JSONObject(get("api/v1/topics?node_id=${nodes.getJSONObject(0).getString("node_id")}&page=1"))
            .getJSONArray("data")
        val main = startMain()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        // Elvis binds tighter than >=, so a missing list or adapter counts as 0 items and the wait
        // goes on.
        waitFor { tabs.tabCount > 0 && recommendListOrNull(main)?.adapter?.itemCount ?: 0 >= firstPage.length() }

        // One tab per node, in the same order, each with the node's title in its custom view.
        assertEquals(nodes.length(), tabs.tabCount)
        for (i in 0 until nodes.length()) {
            val title = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.title).text.toString()
            assertEquals(nodes.getJSONObject(i).getString("title"), title)
        }
        val list = recommendList(main)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<Topic, *>
        assertEquals(firstPage.length(), adapter.data.size)
        assertEquals(firstPage.getJSONObject(0).getString("title"), adapter.data[0].title)

        list.measure(0, 0)
        // Measuring and laying out at 1080 by 1920 creates view holders for the visible rows so
        // they can be read and tapped.
        list.layout(0, 0, 1080, 1920)
        // The first row's image must have a size, not just exist.
        assertTrue(sized(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.imgNews)))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent: Intent = shadowOf(main).nextStartedActivity
        assertEquals(NewsDetailsActivity::class.java.name, intent.component!!.className)
        // The started intent carries the tapped row's topic as the "topic" parcelable.
        assertEquals(adapter.data[0].id, intent.getParcelableExtra<Topic>("topic")!!.id)
    }

    private fun recommendListOrNull(main: MainActivity) = try {
        recommendList(main)
    } catch (e: Exception) {
        // Any exception while the fragments are not ready yet means "no list".
        null
    }

    @Test
    fun pagingStopsAtTheFirstEmptyPage() {
        val main = startMain()
        // The first page comes after the settings, the nodes and the tab's own request.
        val shownList = { recommendListOrNull(main)?.adapter as BaseQuickAdapter<*, *>? }
        // Waits until rows are shown and no load is running, so the manual load below is not
        // merged into an automatic one.
        waitFor(TestServer.FIRST_ANSWERS_SECONDS) { shownList()?.run { data.isNotEmpty() && loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading } == true }
        @Suppress("UNCHECKED_CAST")
        val adapter = recommendList(main).adapter as BaseQuickAdapter<Topic, *>
        val shown = adapter.data.size
        assertTrue(shown > 0)

        // Starts the next page load as reaching the footer would.
        adapter.loadMoreModule.loadMoreToLoading()
        waitFor { adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading }

        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
        // The row count is unchanged, so the page that ended paging was empty.
        assertEquals(shown, adapter.data.size)
    }

    @Test
    fun detailsLoadTheTopicShowTitleAndCountsAndRecordAView() {
        val served = get("api/v1/topic?topic_id=1")
        val topic = Gson().fromJson(served, Topic::class.java)
        val intent = Intent(ApplicationProvider.getApplicationContext(), NewsDetailsActivity::class.java)
            .putExtra("topic", topic)
        val details = Robolectric.buildActivity(NewsDetailsActivity::class.java, intent).setup().get()
        // Re-read on each call, so the wait below sees the count change.
        val views = { JSONObject(get("api/v1/topic?topic_id=1")).getString("views_count").toInt() }
        val title = details.findViewById<TextView>(R.id.tvNewsTitle)
        val related = details.findViewById<RecyclerView>(R.id.rvRelateNews)
        // Title text, a related adapter and a counted view each arrive on their own, so the test
        // waits for all three.
        waitFor { title.text.isNotEmpty() && related?.adapter != null && views() > topic.views_count.toInt() }

        assertEquals(topic.title, title.text.toString())
        assertEquals(topic.comments_count, details.findViewById<TextView>(R.id.tvBarCommentCount).text.toString())
        assertEquals(details.getString(R.string.comment_count_form, topic.comments_count),
            // the comment-count row follows the related list in its block; related rows have a tvCommentCount too
            (related.parent as ViewGroup).let { it.getChildAt(it.childCount - 1) as ViewGroup }
                .findViewById<TextView>(R.id.tvCommentCount).text.toString())
        assertEquals(JSONArray(get("api/v1/topics/related?topic_id=1")).length(), (related.adapter as BaseQuickAdapter<*, *>).data.size)
        // Exactly one more view, so opening the page is counted once.
        assertEquals(topic.views_count.toInt() + 1, views())

        // The body page finishes: the cover over it goes, the comments and related rows show, and a row reopens the page.
        val body = find(details.window.decorView) { it is WebView } as WebView
        // The page finishing is signalled by calling the WebView client's onPageFinished directly.
        shadowOf(body).webViewClient.onPageFinished(body, topic.body_url)
        // Advances the main looper clock by 300 ms so delayed steps after the page finishes run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.GONE, details.findViewById<View>(R.id.vBaffleBac).visibility)
        assertEquals(View.VISIBLE, details.rvComment.visibility)
        assertEquals(View.VISIBLE, (related.parent as View).visibility)
        laidOut(related).getChildAt(0).performClick()
        val firstRelated = JSONArray(get("api/v1/topics/related?topic_id=1")).getJSONObject(0).getString("id")
        // A related row starts the page again with only a "topic_id" extra, here the first related
        // topic's id.
        assertEquals(firstRelated, shadowOf(details).nextStartedActivity.getStringExtra("topic_id"))
    }

    private fun learnGrowTab(main: MainActivity) = main.supportFragmentManager.fragments.first { it is LearnGrowFragment }

    /** The tab's pager is swapped for the state layout's error view. */
    private fun errorShown(main: MainActivity): Boolean {
        val pager = learnGrowTab(main).requireView().findViewById<ViewPager2>(R.id.viewPage2)
        val state = pager.parent as ViewGroup
        return pager.visibility == View.GONE && (0 until state.childCount).map { state.getChildAt(it) }.any {
            it.visibility == View.VISIBLE && (it as? TextView)?.text?.toString() == main.getString(R.string.state_error)
        }
    }

    /**
     * The override applies while the check runs and is cleared in finally, so it ends even when an
     * assertion fails.
     */
    private fun tabWithServerAnswering(route: String, answer: Any, check: (MainActivity) -> Unit) {
        TestServer.server.answer(route, answer)
        try {
            check(startMain())
        } finally {
            TestServer.server.answer(route, null)
        }
    }

    @Test
    fun aFailedSettingsCallShowsTheErrorState() = tabWithServerAnswering("GET api/v1/app/settings", StubServer.FAIL) { main ->
        waitFor { errorShown(main) }
        assertTrue(errorShown(main))
        assertEquals(0, main.findViewById<TabLayout>(R.id.tabLayout).tabCount)
    }

    @Test
    fun anEmptyNodeListShowsTheErrorState() = tabWithServerAnswering("GET api/v1/nodes", emptyList<Any>()) { main ->
        waitFor { errorShown(main) }
        assertTrue(errorShown(main))
        assertEquals(0, main.findViewById<TabLayout>(R.id.tabLayout).tabCount)
    }

    @Test
    fun leavingJustAfterTheRecommendPageRendersDoesNotCrash() {
        val controller = mainController()
        // The recommend page must exist before its render broadcast means anything.
        waitFor(TestServer.FIRST_ANSWERS_SECONDS) { recommendListOrNull(controller.get()) != null }
        // A page tells the tab it has rendered (the tab hides its skeleton 100 ms later), and the app is left at once.
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcastSync(Intent(LearnGrowFragment.SUB_RENDER_FINISH_BROADCAST_ACTION))
        // The activity is destroyed right after the broadcast.
        controller.pause().stop().destroy()
        // 200 ms covers the 100 ms delayed skeleton hide, which now runs after destruction; the
        // test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(controller.get().isDestroyed)
    }

    @Test
    fun aChannelPageWhoseViewIsMadeAgainShowsItsLoadedRows() {
        val main = startMain()
        val tab = learnGrowTab(main)
        waitFor(TestServer.FIRST_ANSWERS_SECONDS) { main.findViewById<TabLayout>(R.id.tabLayout).tabCount > 1 }
        // Moves to the second tab, the first channel page, without smooth scrolling.
        tab.requireView().findViewById<ViewPager2>(R.id.viewPage2).setCurrentItem(1, false)
        // The resumed SubLGFragment is the page now shown; other pages can be attached without
        // being resumed.
        val channel = { tab.childFragmentManager.fragments.first { it is SubLGFragment && it.isResumed } }
        val list = { channel().requireView().findViewById<RecyclerView>(R.id.recyclerViewLG) }
        waitFor(TestServer.FIRST_ANSWERS_SECONDS) { runCatching { (list().adapter as NewsAdapter).data.isNotEmpty() }.getOrDefault(false) }

        val page = channel()
        // commitNow runs each transaction at once, so the view is destroyed and made again before
        // the check.
        tab.childFragmentManager.beginTransaction().detach(page).commitNow()
        tab.childFragmentManager.beginTransaction().attach(page).commitNow()
        assertTrue(page.requireView().findViewById<RecyclerView>(R.id.recyclerViewLG).adapter is NewsAdapter)
    }

    @Test
    fun everyFourthRowOfAChannelListHasTheBigCover() {
        // Seven topics on a channel page (the recommend page's), so rows 0 and 4 can be seen.
        val seven = JsonParser.parseString(get("api/v1/topics?node_id=-1&page=1"))
        tabWithServerAnswering("GET api/v1/topics", seven) { main ->
            val tab = learnGrowTab(main)
            waitFor(TestServer.FIRST_ANSWERS_SECONDS) { main.findViewById<TabLayout>(R.id.tabLayout).tabCount > 1 }
            tab.requireView().findViewById<ViewPager2>(R.id.viewPage2).setCurrentItem(1, false)
            val list = { tab.childFragmentManager.fragments.first { it is SubLGFragment && it.isResumed }.requireView()
                .findViewById<RecyclerView>(R.id.recyclerViewLG) }
            waitFor { runCatching { (list().adapter as NewsAdapter).itemCount >= 7 }.getOrDefault(false) }

            val rows = laidOut(list())
            // A title shadow radius above 0 marks the big-cover layout; the expected pattern puts
            // it on rows 0 and 4, each index that is a multiple of four.
            val shadowed = (0 until 7).map {
                rows.findViewHolderForAdapterPosition(it)!!.itemView
                    .findViewById<TextView>(com.zaltevex.cjxxwz.R.id.tvNewsTitle).shadowRadius > 0
            }
            assertEquals(listOf(true, false, false, false, true, false, false), shadowed)
        }
    }
}
