/*
 * Robolectric tests that drive the second tab of MainActivity and CommunityActivity against the
 * shared TestServer, checking what the screens show against what the server's API answers for the
 * same node. openRestTab and communityController bring each screen up to a settled state, and the
 * server and subscribedOnServer helpers read the server directly, so every check compares the UI
 * with server state rather than only with the button. Tests that need a signed-in page call login
 * before the activity is built. The one test that overrides a server route puts it back in a
 * finally block.
 */
package com.zaltevex.core.ui.pages

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.R
import com.zaltevex.core.TestServer
import com.zaltevex.core.TestServer.laidOut
import com.zaltevex.core.TestServer.login
import com.zaltevex.core.TestServer.sized
import com.zaltevex.core.TestServer.texts
import com.zaltevex.core.TestServer.waitFor
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.ui.pages.activitys.activityMain.MainActivity
import com.zaltevex.core.ui.pages.activitys.community.CommunityActivity
import com.zaltevex.core.ui.pages.activitys.login.LoginActivity
import com.zaltevex.core.ui.pages.fragments.tabRestFragment.SubjectTabAdapter
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** J17 community sections on the second tab, J18 a community's header and subscribe. */
@RunWith(RobolectricTestRunner::class)
class RestJobsTest {

    /**
     * The body only reads TestServer.server, once and before the first test, so the server is in
     * place before any activity makes a request.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.server
        }
    }

    /**
     * Sends one request through TestServer.call and casts the answer to a JSONObject; a null token
     * is passed for reads that need no user. The cast throws if the route answers with anything
     * but an object.
     */
    private fun server(method: String, path: String, token: String?) = TestServer.call(method, path, token) as JSONObject

    /**
     * Reads has_subscribed as the token's user sees it, so the tests check what the server stored,
     * not only what the button shows.
     */
    private fun subscribedOnServer(nodeId: String, token: String) =
        server("GET", "api/v1/thread/node?node_id=$nodeId", token).getBoolean("has_subscribed")

    private fun openRestTab(): ActivityController<MainActivity> {
        // Stored before the activity is built so the value is already there while MainActivity is
        // created.
        MMKVUtil.encode("isAgreeProtocol", true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Switching without animation makes page 1 current at once, so the wait below only waits
        // for data.
        main.findViewById<ViewPager2>(R.id.mainViewPager2).setCurrentItem(1, false)
        // Holds once the tab rail has at least one child, that is, once sections have come back
        // and been bound; the ?: 0 covers the list not being found yet.
        waitFor { main.findViewById<RecyclerView>(R.id.rvSubjectTab)?.childCount ?: 0 > 0 }
        return controller
    }

    @Test
    fun restTabMergesRecommendAndSectionsAndATileOpensItsCommunity() {
        val main = openRestTab().get()
        val tabs = main.findViewById<RecyclerView>(R.id.rvSubjectTab)
        val content = main.findViewById<RecyclerView>(R.id.rvSubjectContain)
        // The recommend entry comes first, followed by the server's two sections in their order.
        assertEquals(listOf("Today's picks", "Learning", "Break time"), texts(tabs, R.id.tvSubjectTitle))

        // Recommend first: its header, then its tiles, then the next section's header.
        laidOut(content)
        // Positions 0 to 3 are the recommend header, its two tiles and the header of the next
        // section, Learning; laidOut above makes sure they are bound, or the !! fails.
        val first = (0..3).map { content.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(
            listOf("Today's picks", "Study talk", "Wallpapers", "Learning"),
            first.map { it.findViewById<TextView>(R.id.tvTitle).text.toString() }
        )
        // The first tile is node 101, and its hot label must match that node's popularity string
        // on the server.
        assertEquals(server("GET", "api/v1/thread/node?node_id=101", null).getString("popularity"), first[1].findViewById<TextView>(R.id.tvHot).text.toString())
        assertEquals(3, (content.layoutManager as GridLayoutManager).spanCount)

        // The tab rail jumps to a section: its header comes to the top (the list kept shorter than the last section, its
        // header and a row of tiles, so that it can).
        content.layoutParams.height = 150
        // Asks for a new layout so the 150-pixel height is in force before the rail's jump scrolls
        // the list.
        content.requestLayout()
        // Tab index 2 is Break time, the last section.
        tabs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The condition never holds, so this is a fixed pause that lets the posted scroll and
        // layout finish.
        waitFor { false }
        // After the jump, the first visible position must be Break time's header.
        val top = (content.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
        assertEquals("Break time", content.findViewHolderForAdapterPosition(top)!!.itemView
            .findViewById<TextView>(R.id.tvTitle).text.toString())

        // A tile opens its community; a header opens nothing.
        content.findViewHolderForAdapterPosition(top)!!.itemView.performClick()
        // nextStartedActivity takes the next recorded start off the queue; null here means the
        // header click started nothing.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        // top is the header, so top + 2 is the section's second tile, which the server lists as
        // node 202.
        content.findViewHolderForAdapterPosition(top + 2)!!.itemView.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(CommunityActivity::class.java.name, started.component!!.className)
        // The node travels as the Parcelable PostTypeEntity extra, the same key
        // communityController uses.
        assertEquals("202", started.getParcelableExtra<PostTypeEntity>("postTypeEntity")!!.id)
    }

    @Test
    fun scrollingUpWithinASectionKeepsItsTab() {
        val main = openRestTab().get()
        val content = main.findViewById<RecyclerView>(R.id.rvSubjectContain)
        val grid = content.layoutManager as GridLayoutManager
        // currPosition is the index that SubjectTabAdapter shows as selected: 0 is the recommend
        // entry and 1 is Learning.
        fun selected() = (main.findViewById<RecyclerView>(R.id.rvSubjectTab).adapter as SubjectTabAdapter).currPosition
        // Measures and lays out the list by hand at exactly 1080 by 150, so each scroll below
        // works on a known viewport without waiting for the activity.
        fun layOut() {
            content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY))
            content.layout(0, 0, 1080, 150)
        }
        layOut()
        // Scrolling stops with Learning's tiles (rows 4 and 5) at the top, under its header (row 3).
        grid.scrollToPositionWithOffset(4, 0)
        layOut()
        // A one-pixel smooth scroll that is stopped at once leaves the list in the idle state, so
        // anything that picks the tab when scrolling settles gets to run.
        content.smoothScrollBy(0, 1)
        content.stopScroll()
        assertEquals(1, selected())

        // A little back up, Learning's header shows again at the top: still Learning's tab.
        content.scrollBy(0, -10)
        // Ten pixels back brings position 3, Learning's header, to the top; the tab must stay at 1
        // and not fall back to recommend.
        assertEquals(3, grid.findFirstVisibleItemPosition())
        assertEquals(1, selected())
    }

    @Test
    fun aRefreshOnResumeThatFindsNoSectionsEmptiesTheList() {
        val controller = openRestTab()
        val content = laidOut(controller.get().findViewById(R.id.rvSubjectContain))
        // From now on, the sections route answers with an empty list.
        TestServer.server.answer("GET api/v1/thread/nodes", emptyList<Any>())
        try {
            // Pausing and resuming is what makes the tab fetch its sections again.
            controller.pause().resume()
            // Lays the list out on each poll so its children follow the adapter once the count
            // reaches 0.
            waitFor { laidOut(content).adapter!!.itemCount == 0 }
            assertEquals(0, content.childCount)
        } finally {
            // Runs even if an assertion fails, so later tests sharing the server are not left with
            // the empty answer.
            TestServer.server.answer("GET api/v1/thread/nodes", null)
        }
    }

    private fun openCommunity(nodeId: String): CommunityActivity = communityController(nodeId).get()

    private fun communityController(nodeId: String): ActivityController<CommunityActivity> {
        // Fetches the node through the app's own ServiceManager, blocking the test thread; the !!
        // fails the test if no node comes back.
        val node = runBlocking { ServiceManager.instant.getCommunityType(nodeId) }!!
        val intent = android.content.Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), CommunityActivity::class.java)
            .putExtra("postTypeEntity", node)
        // setup() takes the activity through create, start and resume, so the page is already
        // showing when it is returned.
        return Robolectric.buildActivity(CommunityActivity::class.java, intent).setup()
    }

    @Test
    fun communityShowsHeaderAndSubscribeChangesServerAndPage() {
        // Signs in before the page is built, so the page acts as the signed-in user whose token is
        // checked below.
        val token = login("13800000171")
        val page = openCommunity("101")
        val subscribe = page.findViewById<TextView>(R.id.tvSubscribe)
        // A fixed pause that lets the node's header request come back before the texts are read.
        waitFor { false }

        assertEquals("Study talk", page.findViewById<TextView>(R.id.tvCommunityTitle).text.toString())
        assertEquals("Share notes, questions and tips.", page.findViewById<TextView>(R.id.tvDesc).text.toString())
        // The profile line must be the node's meta string, exactly as the server sends it to this
        // user.
        assertEquals(server("GET", "api/v1/thread/node?node_id=101", token).getString("meta"),
            page.findViewById<TextView>(R.id.tvCommunityProfile).text.toString())
        assertEquals(page.getString(R.string.explore), subscribe.text.toString())
        assertTrue(sized(page.findViewById(R.id.imgCommunity), page.findViewById(R.id.imgBarCommunity)))
        // The posts start below the header, not under it.
        assertEquals(page.findViewById<View>(R.id.appBarLayout).bottom, page.findViewById<View>(R.id.viewPage2).top)
        // The title shows once: in the header, not yet in the bar.
        val header = page.findViewById<View>(R.id.llCommunityProfileWrap)
        val bar = page.findViewById<View>(R.id.llBarCommunityProfileWrap)
        // Before any scroll the header is fully shown and the bar fully transparent.
        assertEquals(1f to 0f, header.alpha to bar.alpha)
        // Scrolled into the list, the header collapses to the bar, which stays and shows the title and Join.
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // These three calls stand in for a finger drag: a 2000-pixel nested pre-scroll that the
        // parents can take, enough to collapse the header fully.
        list.startNestedScroll(View.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
        list.dispatchNestedPreScroll(0, 2000, IntArray(2), null, ViewCompat.TYPE_TOUCH)
        list.stopNestedScroll(ViewCompat.TYPE_TOUCH)
        assertEquals(0f to 1f, header.alpha to bar.alpha)
        // A y of at least 0 in the window means the bar has not been pushed off the top with the
        // header.
        assertTrue(IntArray(2).also { bar.getLocationInWindow(it) }[1] >= 0)

        subscribe.performClick()
        // The label changes as soon as the button is tapped, before the server confirms; the wait
        // after it checks the server.
        assertEquals(page.getString(R.string.exploreing), subscribe.text.toString())
        waitFor { subscribedOnServer("101", token) }
        assertTrue(subscribedOnServer("101", token))

        // Unsubscribing asks first.
        subscribe.performClick()
        // With the node subscribed, a second tap opens a confirmation dialog instead of
        // unsubscribing at once.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tvDialogConfirm).performClick()
        assertFalse(dialog.isShowing)
        // Confirming both closes the dialog and turns the label back.
        assertEquals(page.getString(R.string.explore), subscribe.text.toString())
        waitFor { !subscribedOnServer("101", token) }
        assertFalse(subscribedOnServer("101", token))
    }

    @Test
    fun subscribeLoggedOutOpensLoginAndChangesNothing() {
        // Gets a token only for checking the server; unlike login, nothing signs the app in, so
        // the page stays logged out.
        val token = TestServer.server.loginByPhone("13800000172")
        val page = openCommunity("102")
        waitFor { false }
        val subscribe = page.findViewById<TextView>(R.id.tvSubscribe)

        subscribe.performClick()
        waitFor { false }

        // The tap must start LoginActivity, and neither the label nor the server may change.
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertEquals(page.getString(R.string.explore), subscribe.text.toString())
        assertFalse(subscribedOnServer("102", token))
    }

    @Test
    fun resumeTakesTheServersSubscriptionAndTheButtonFollowsIt() {
        val token = login("13800000173")
        val controller = communityController("101")
        val page = controller.get()
        waitFor { false }
        val subscribe = page.findViewById<TextView>(R.id.tvSubscribe)
        assertEquals(page.getString(R.string.explore), subscribe.text.toString())

        // Subscribed elsewhere (e.g. from a post's page) while this page was in the background.
        server("POST", "api/v1/user/thread/node/subscribe?node_id=101", token)
        // Pausing and resuming must make the page read the subscription from the server again.
        controller.pause().resume()
        waitFor { subscribe.text.toString() == page.getString(R.string.exploreing) }
        assertEquals(page.getString(R.string.exploreing), subscribe.text.toString())

        // Tapping now means "unsubscribe": it asks first.
        subscribe.performClick()
        // The dialog shows only because the button now treats the node as subscribed.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    private fun titlesOnServer(nodeId: String, order: String): List<String> {
        // Page 1 of the node's posts in the given order, read without a token.
        val list = server("GET", "api/v1/threads?node_id=$nodeId&page=1&order=$order", null).getJSONArray("data")
        return (0 until list.length()).map { list.getJSONObject(it).getString("title") }
    }

    @Test
    fun communityOpensOnHotAndEachTabListsTheNodesPostsInItsOrder() {
        val page = openCommunity("101")
        val pager = page.findViewById<ViewPager2>(R.id.viewPage2)
        fun shownTitles(): List<String> {
            // ViewPager2 resumes only the page on screen, so the first resumed fragment that has a
            // view is the current tab.
            val list = page.supportFragmentManager.fragments.first { it.isResumed && it.view != null }
                .requireView().findViewById<RecyclerView>(R.id.recyclerView)
            return texts(list, R.id.tvTitle)
        }
        // runCatching covers the time before any tab is resumed, when first throws; index 1 is the
        // hot tab the page opens on.
        waitFor { pager.currentItem == 1 && runCatching { shownTitles().isNotEmpty() }.getOrDefault(false) }
        assertEquals(1, pager.currentItem)
        assertEquals(titlesOnServer("101", "hot"), shownTitles())

        pager.setCurrentItem(0, false)
        // Index 0 must list the server's latest order once its fragment has loaded.
        waitFor { runCatching { shownTitles() == titlesOnServer("101", "latest") }.getOrDefault(false) }
        assertEquals(titlesOnServer("101", "latest"), shownTitles())
        // The two orders differ, so the check above really tells the tabs apart.
        assertTrue(titlesOnServer("101", "latest") != titlesOnServer("101", "hot"))
    }
}
