package com.zaltevex.core.helper

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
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

    private fun follow(fanToken: String, userId: String) {
        val connection = URL(TestServer.server.baseUrl() + "api/v1/user/relations/follow").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer $fanToken")
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write("user_id=$userId".toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun anEmptyPageEndsTheList() {
        val userId = TestServer.server.userIdOfToken(TestServer.server.loginByPhone("13800000041"))
        follow(TestServer.server.loginByPhone("13800000042"), userId)

        val intent = Intent(ApplicationProvider.getApplicationContext(), MyFansActivity::class.java).putExtra("userId", userId)
        val activity = Robolectric.buildActivity(MyFansActivity::class.java, intent).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>

        val end = System.currentTimeMillis() + 10_000
        while (adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.End && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<RecyclerView>(R.id.recyclerView).run { measure(0, 0); layout(0, 0, 480, 800) }
            Thread.sleep(20)
        }

        assertEquals(1, adapter.data.size)
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
    }
}
