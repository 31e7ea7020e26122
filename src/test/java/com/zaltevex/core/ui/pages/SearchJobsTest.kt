/*
 * Robolectric tests for SearchActivity, opened from the search bar on MainActivity's first two
 * tabs, covering the record page with its history and hot words, the combined result tab and the
 * per-kind result tabs, all checked against TestServer. openSearchFrom clicks a bar, catches the
 * intent and builds the activity from it; search types a query, sends the keyboard's search action
 * and runs the main looper. result and sub find the fragment tagged resultFragment and its child
 * tabs, which exist only after a search. History is kept in MMKV under searchRecord, and the tests
 * that count it clear that key before they start.
 */
package com.zaltevex.core.ui.pages

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.R
import com.zaltevex.core.TestServer
import com.zaltevex.core.TestServer.laidOut
import com.zaltevex.core.TestServer.login
import com.zaltevex.core.TestServer.texts
import com.zaltevex.core.TestServer.waitFor
import com.zaltevex.core.entity.response.OtherUserInfoEntity
import com.zaltevex.core.ui.pages.activitys.activityMain.MainActivity
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity
import com.zaltevex.core.ui.pages.activitys.search.SearchActivity
import com.zaltevex.core.ui.pages.activitys.search.recordFragment.SearchRecordFragment
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.subResultCompFragment.SubResultCompFragment
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.subResultFragment.SubResultFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** J28: search from the first two tabs, its record page, its combined and per-kind result tabs. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.server
        }
    }

    /**
     * Spaces in titles and words become + so they survive in a query string.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    /** A new user named [nickname] (the profile is saved as JSON, as the app does); returns the token. */
    private fun userNamed(phone: String, nickname: String): String {
        // Creates the user on the server and returns its token; the app itself is not signed in.
        val token = TestServer.server.loginByPhone(phone)
        // The nickname goes in a JSON body, so this request is built by hand with the token as a
        // Bearer header.
        val connection = URL(TestServer.server.baseUrl() + "api/v1/user").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer $token")
        connection.setRequestProperty("Content-Type", "application/json")
        // use closes the stream, and the body is sent as the JSON object's text.
        connection.outputStream.use { it.write(JSONObject().put("nickname", nickname).toString().toByteArray()) }
        // Reading responseCode completes the request, and the test fails unless the profile was
        // saved with 200.
        assertEquals(200, connection.responseCode)
        return token
    }

    private fun openSearchFrom(tab: Int, bar: Int): SearchActivity {
        MMKVUtil.encode("isAgreeProtocol", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager2>(R.id.mainViewPager2).setCurrentItem(tab, false)
        // The tab's page inflates later than the pager switch, so this waits until the bar is
        // found.
        waitFor { main.findViewById<View>(bar) != null }
        main.findViewById<View>(bar).performClick()
        // Under Robolectric the click only records the intent; the activity is built by hand from
        // it after its class is checked.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    private fun search(page: SearchActivity, text: String) {
        val box = page.findViewById<EditText>(R.id.edtSearch)
        box.setText(text)
        // Stands in for the keyboard's search key; idling the main looper then runs the fragment
        // work this posts.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Null until a search has shown results; aBlankQueryDoesNothing relies on that.
     */
    private fun result(page: SearchActivity): Fragment? = page.supportFragmentManager.findFragmentByTag("resultFragment")

    /**
     * reified lets the is T check run at runtime; only child tabs whose view exists count, so a
     * tab whose view was destroyed is skipped.
     */
    private inline fun <reified T : Fragment> sub(page: SearchActivity): T? =
        result(page)?.childFragmentManager?.fragments?.firstOrNull { it is T && it.view != null } as T?

    private fun shown(view: View, id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Collects the texts of every TextView that is actually shown; isShown is false if the view or
     * any ancestor is hidden, so a hidden wrap adds nothing from its whole subtree.
     */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The history rows' texts, newest first, as the record list shows them.
     */
    private fun records(page: SearchActivity) =
        (page.supportFragmentManager.findFragmentByTag("recordFragment") as SearchRecordFragment).requireView()
            .findViewById<RecyclerView>(R.id.rvSearchRecord).let { texts(it, android.R.id.text1) }

    @Test
    fun searchShowsRecordsThenCombinedResultsThatOpenLikeFollowAndLookAll() {
        // Clears history first, so after one search the records must be exactly habits.
        MMKVUtil.removeKey("searchRecord")
        val token = login("13800000800")
        val owner = userNamed("13800000801", "habits 1")
        // Phones ...802 to ...821 get habits 2 to habits 21, making 21 matching users with habits
        // 1, more than one page of 20 in the users tab.
        for (i in 2..21) userNamed("138000008%02d".format(i), "habits $i")
        // A post in node 101 whose title and words contain habits, so it is the one post result.
        val postId = (TestServer.call("POST", "api/v1/user/thread?node_id=101&title=${enc("Habits notes")}&words=${enc("quokka habits")}", owner)
            as JSONObject).getString("id")

        // Searches that an earlier test left in flight reach the server first: they change the hot words.
        waitFor { false }
        // The second tab's bar opens it too.
        assertEquals(SearchActivity::class.java.name, openSearchFrom(1, R.id.llSearchBarWrap).javaClass.name)
        val page = openSearchFrom(0, R.id.llSearchBar)
        // The server's hot words, which the record page must show in the same order.
        val hot = TestServer.call("GET", "api/v1/search/hotwords?limit=10") as JSONArray
        val hotWords = (page.supportFragmentManager.findFragmentByTag("recordFragment") as SearchRecordFragment).requireView()
            .findViewById<RecyclerView>(R.id.rvHotWords)
        // The first answers can be slow, so this uses the longer wait.
        waitFor(TestServer.FIRST_ANSWERS_SECONDS) { texts(hotWords, android.R.id.text1).size == hot.length() }
        assertEquals((0 until hot.length()).map { hot.getJSONObject(it).getString("word") }, texts(hotWords, android.R.id.text1))

        search(page, "habits")
        // The lists' wraps show before any answer; the users' list fills with the answer.
        waitFor { sub<SubResultCompFragment>(page)?.requireView()?.findViewById<RecyclerView>(R.id.rvRelatedUsers)?.let { (it.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() } == true }
        val comp = sub<SubResultCompFragment>(page)!!.requireView()
        assertTrue(shown(comp, R.id.llRestWrap))
        val users = comp.findViewById<RecyclerView>(R.id.rvRelatedUsers)
        val news = comp.findViewById<RecyclerView>(R.id.rvNews)
        val posts = comp.findViewById<RecyclerView>(R.id.rvPosts)
        // The combined tab shows 10 of the 21 matching users.
        assertEquals(10, (users.adapter as BaseQuickAdapter<*, *>).data.size)
        assertEquals(listOf("Five habits of effective learners"), texts(news, R.id.tvNewsTitle))
        assertEquals(listOf("Habits notes"), texts(posts, R.id.tvTitle))
        assertEquals(listOf("habits"), records(page))
        // The results cover the records and hot words they are laid over.
        assertNotNull(result(page)!!.requireView().background)

        // Results open the article, the post and the user's page; a post can be liked.
        laidOut(news).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(NewsDetailsActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        laidOut(posts).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(CommunityPostDetailActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        laidOut(users).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(OtherUserInfoActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // Tapping the like icon must reach the server as the searching user's like on that post.
        posts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgLike).performClick()
        waitFor { (TestServer.call("GET", "api/v1/thread?thread_id=$postId", token) as JSONObject).getBoolean("has_up") }
        assertTrue((TestServer.call("GET", "api/v1/thread?thread_id=$postId", token) as JSONObject).getBoolean("has_up"))

        // "Look all" users: that tab pages 20 at a time, and its rows follow.
        comp.findViewById<View>(R.id.tvUserLookAll).performClick()
        // Look all switches the result pager to index 1, the users tab.
        assertEquals(1, result(page)!!.requireView().findViewById<ViewPager2>(R.id.viewPage2).currentItem)
        waitFor { sub<SubResultFragment>(page)?.requireView()?.findViewById<RecyclerView>(R.id.rvSearchResult)?.adapter?.itemCount ?: 0 > 0 }
        val all = sub<SubResultFragment>(page)!!.requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
        val rows = (all.adapter as BaseQuickAdapter<*, *>).data
        assertEquals(20, rows.size)
        // Laying the list out shows its end, which asks for the next page, bringing the 21st user.
        waitFor { laidOut(all); rows.size > 20 }
        assertEquals(21, rows.size)
        val followedId = (rows[0] as OtherUserInfoEntity).id
        laidOut(all).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvFocus).performClick()
        waitFor { (TestServer.call("POST", "api/v1/user/status/follow?user_id=$followedId", token) as JSONObject).getBoolean("has_followed") }
        assertTrue((TestServer.call("POST", "api/v1/user/status/follow?user_id=$followedId", token) as JSONObject).getBoolean("has_followed"))

        // A search with users only hides the other two sections.
        search(page, "habits 1")
        waitFor { !shown(comp, R.id.llRestWrap) }
        assertTrue(shown(comp, R.id.llRelatedUsersWrap))
        assertEquals(View.GONE, comp.findViewById<View>(R.id.llLearnGrowWrap).visibility)
        assertEquals(View.GONE, comp.findViewById<View>(R.id.llRestWrap).visibility)
    }

    @Test
    fun aResultTabWhoseViewIsRebuiltListsEachAnswerOnce() {
        // Three users, quince 1 to quince 3, on phones ...851 to ...853.
        for (i in 1..3) userNamed("1380000085$i", "quince $i")
        val page = openSearchFrom(0, R.id.llSearchBar)
        search(page, "quince")
        fun users(tab: Fragment) = (tab.requireView().findViewById<RecyclerView>(R.id.rvSearchResult).adapter as BaseQuickAdapter<*, *>).data.size
        // Finds the users tab by its search_type argument rather than by position.
        fun tab() = result(page)?.childFragmentManager?.fragments?.firstOrNull { it.arguments?.getString("search_type") == "用户" }
        waitFor(TestServer.FIRST_ANSWERS_SECONDS) { tab()?.view != null && users(tab()!!) == 3 }
        val tab = tab()!!
        // The rows ask for a next page, which comes back empty and ends the list.
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
        // Once laid out, the rows ask for page 2, which comes back empty, so the load-more status
        // ends.
        waitFor { laidOut(list); (list.adapter as BaseQuickAdapter<*, *>).loadMoreModule.loadMoreStatus == LoadMoreStatus.End }

        // The tab stays while its view is destroyed and rebuilt; the new view searches again.
        tab.parentFragmentManager.beginTransaction().detach(tab).commitNow()
        tab.parentFragmentManager.beginTransaction().attach(tab).commitNow()
        // Waits for the rebuilt view's first child to show again after the new search.
        waitFor(TestServer.FIRST_ANSWERS_SECONDS) { (tab.requireView() as ViewGroup).getChildAt(0).visibility == View.VISIBLE }
        // Still 3 and not 6: the new answer is not added on top of the rows the first view loaded.
        assertEquals(3, users(tab))
    }

    @Test
    fun aBlankQueryDoesNothing() {
        MMKVUtil.removeKey("searchRecord")
        val page = openSearchFrom(0, R.id.llSearchBar)
        search(page, "   ")
        // Fifteen rounds of idling, 20 ms apart, give any work the blank query might start time to
        // show.
        repeat(15) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // A query of only spaces opens no results, adds no back-stack entry and leaves history
        // empty.
        assertEquals(null, result(page))
        assertEquals(0, page.supportFragmentManager.backStackEntryCount)
        assertEquals(emptyList<String>(), records(page))
    }

    @Test
    fun aQueryWithNoResultsShowsTheEmptySearchMessage() {
        val page = openSearchFrom(0, R.id.llSearchBar)
        search(page, "xqzv nothing here")
        val message = page.getString(R.string.empty_search_result)
        // The empty-search message must be among the texts that are actually shown in the combined
        // tab.
        waitFor { sub<SubResultCompFragment>(page)?.let { message in visibleTexts(it.requireView()) } == true }
        val comp = sub<SubResultCompFragment>(page)!!.requireView()
        assertTrue(message in visibleTexts(comp))
        // With no users, the users' wrap is hidden as well.
        assertEquals(false, comp.findViewById<View>(R.id.llRelatedUsersWrap).isShown)
    }

    @Test
    fun historyPutsTheLatestFirstKeepsEachQueryOnceAndTenAtMost() {
        MMKVUtil.removeKey("searchRecord")
        val page = openSearchFrom(0, R.id.llSearchBar)
        // Repeating alpha moves it to the front rather than adding it again, so the list is alpha,
        // beta.
        for (q in listOf("alpha", "beta", "alpha")) search(page, q)
        assertEquals(listOf("alpha", "beta"), records(page))

        // Ten more queries push alpha and beta out, since at most ten are kept: q10 down to q1.
        for (i in 1..10) search(page, "q$i")
        assertEquals((10 downTo 1).map { "q$it" }, records(page))

        // Kept for the next visit, and a past search runs again when tapped.
        val again = openSearchFrom(0, R.id.llSearchBar)
        assertEquals((10 downTo 1).map { "q$it" }, records(again))
        val list = (again.supportFragmentManager.findFragmentByTag("recordFragment") as SearchRecordFragment).requireView()
            .findViewById<RecyclerView>(R.id.rvSearchRecord)
        // Position 3 in q10, q9, q8, q7 is q7; tapping it fills the box and runs the search.
        laidOut(list).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("q7", again.findViewById<EditText>(R.id.edtSearch).text.toString())
        assertTrue(result(again) != null)
        // The search moves q7 to the front and the rest keep their order.
        assertEquals(listOf("q7", "q10", "q9", "q8", "q6", "q5", "q4", "q3", "q2", "q1"), records(again))
    }
}
