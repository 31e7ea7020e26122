/*
 * Drives MyFansActivity's paged fans list for a user who has exactly one follower, created by a
 * direct follow call to the server. One test chains latches in front of the server's existing
 * beforeAnswer hook, so it decides when the app's requests are answered: a pull-to-refresh starts
 * while the next-page request is still held. That test then checks that only the pull's answer
 * fills the list. The other test keeps laying the list out until its load-more module reports End,
 * with the single row still in place.
 */
package com.zaltevex.core.helper

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zaltevex.core.R
import com.zaltevex.core.TestServer
import com.zaltevex.core.ui.pages.activitys.myFans.MyFansActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Consumer

/** Paging through a list: a page with items asks for the next one, and an empty page ends the list. */
@RunWith(RobolectricTestRunner::class)
class ListPageHelperTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.server
        }
    }

    /**
     * Sends a form-encoded follow with the fan's token; any status other than 200 fails the test
     * at once.
     */
    private fun follow(fanToken: String, userId: String) {
        val connection = URL(TestServer.server.baseUrl() + "api/v1/user/relations/follow").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer $fanToken")
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write("user_id=$userId".toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    /** Opens the fans list of [phone]'s user, whom [fanPhone]'s user follows. */
    private fun fansWithOne(phone: String, fanPhone: String): MyFansActivity {
        // Logging in creates the user on the server and yields its id; that token is not used
        // again, because the activity needs only the id.
        val userId = TestServer.server.userIdOfToken(TestServer.server.loginByPhone(phone))
        follow(TestServer.server.loginByPhone(fanPhone), userId)
        val intent = Intent(ApplicationProvider.getApplicationContext(), MyFansActivity::class.java).putExtra("userId", userId)
        return Robolectric.buildActivity(MyFansActivity::class.java, intent).setup().get()
    }

    @Test
    fun aPullWhileTheNextPageLoadsTakesOnlyThePullsAnswer() {
        // The app's requests after the first page, the next page and then the pull, are held; the page is answered first.
        val arrived = AtomicInteger()
        // Indexed by the order in which the app's requests arrive. The first page has a latch of 0
        // and is answered at once. The second request waits on answers[1] and the third on
        // answers[2], each for at most 20 s. Any later request finds no latch through getOrNull
        // and is answered without a hold.
        val answers = listOf(CountDownLatch(0), CountDownLatch(1), CountDownLatch(1))
        val hold = TestServer.server.beforeAnswer
        TestServer.server.beforeAnswer = Consumer { agent ->
            if (agent?.startsWith("Java/") == false) answers.getOrNull(arrived.getAndIncrement())?.await(20, TimeUnit.SECONDS)
            // The previous hook still runs after the latch, so the hold on the main thread still
            // applies.
            hold.accept(agent)
        }
        try {
            val activity = fansWithOne("13800000043", "13800000044")
            val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
            val adapter = list.adapter as BaseQuickAdapter<*, *>
            // Laying the list out lets it bind its rows and ask for the next page. The wait ends
            // when the first page's one row is shown and the next-page request has arrived and is
            // being held.
            TestServer.waitFor(TestServer.FIRST_ANSWERS_SECONDS) { TestServer.laidOut(list); adapter.data.size == 1 && arrived.get() == 2 }
            val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refresh.autoRefresh()
            // idleFor advances the looper's clock so the refresh can send its request, which is
            // the third arrival.
            TestServer.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); arrived.get() == 3 }
            assertEquals(3, arrived.get())
            // The next-page answer is released first, while the pull is still held.
            answers[1].countDown()
            // Gives the released page answer up to 3 s to act; the assertion below requires the
            // refresh layout to have stayed visible through it.
            TestServer.waitFor(3) { refresh.visibility != View.VISIBLE }
            answers[2].countDown()
            TestServer.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); !refresh.isRefreshing }
            assertEquals(View.VISIBLE, refresh.visibility)
            // One row means the pull's answer replaced the list, rather than the next page's
            // answer adding to it.
            assertEquals(1, adapter.data.size)
        } finally {
            // Restores the hook and releases every latch, so that after a failure no server thread
            // keeps waiting its 20 s.
            TestServer.server.beforeAnswer = hold
            answers.forEach { it.countDown() }
        }
    }

    @Test
    fun anEmptyPageEndsTheList() {
        val activity = fansWithOne("13800000041", "13800000042")
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>

        val end = System.currentTimeMillis() + 10_000
        // Unlike waitFor, this loop measures and lays out the list on each round, so the load-more
        // footer is bound and asks for the following page. It gives up after 10 s and leaves the
        // assertions to report the status reached.
        while (adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.End && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<RecyclerView>(R.id.recyclerView).run { measure(0, 0); layout(0, 0, 480, 800) }
            Thread.sleep(20)
        }

        // The one follower's row is all there is: the page after it came back empty and added
        // nothing.
        assertEquals(1, adapter.data.size)
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
    }
}
