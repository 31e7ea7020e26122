/*
 * Checks what a process start does with a stored profile once consent is stored. Each test writes
 * consent and a profile into MMKV, runs MyApplication.onCreate again through restart, and drives
 * the main looper with TestServer.waitFor until the stored profile or the global red-dot LiveData
 * changes. A token the server knows ends with the server's profile stored over the stale one, and
 * with red-dot counts equal to what the notifications endpoint returns for that token. An unknown
 * token ends with the stored profile removed.
 */
package com.zaltevex.core

import androidx.lifecycle.ViewModelProvider
import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/** J3: with a stored profile and consent, the app's start checks the session with the server. */
@RunWith(RobolectricTestRunner::class)
class SessionRestoreTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.server
        }
    }

    /**
     * Built again on each read with the application as owner, so it returns the GlobalViewModel
     * kept in the application's own store rather than a new one.
     */
    private val global
        get() = ViewModelProvider(
            MyApplication.INSTANCE, ViewModelProvider.AndroidViewModelFactory.getInstance(MyApplication.INSTANCE)
        )[GlobalViewModel::class.java]

    private fun storedProfile() = MMKVUtil.decodeParcelable("userInfoProfile", UserInfoProfileEntity::class.java)

    /** A process start with what is stored now. */
    private fun restart(until: () -> Boolean) {
        // The same application object runs its start-up code a second time, reading whatever MMKV
        // holds at this point.
        MyApplication.INSTANCE.onCreate()
        TestServer.waitFor(until = until)
    }

    private fun get(path: String, token: String): JSONObject {
        val connection = URL(TestServer.server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        // Asks the server directly, not through the app, and returns the envelope's data object as
        // the reference the red dots are compared to.
        return JSONObject(connection.inputStream.bufferedReader().readText()).getJSONObject("data")
    }

    @Test
    fun knownTokenRestoresTheServersProfileAndTheRedDots() {
        val token = TestServer.server.loginByPhone("13800000031")
        val id = TestServer.server.userIdOfToken(token)
        MMKVUtil.encode("isAgreeProtocol", true)
        // The stale nickname lets the wait tell the stored profile apart from the one the server
        // sends back.
        MMKVUtil.encode("userInfoProfile", UserInfoProfileEntity("", id, "stale name", token, true))

        // Ends only when both the nickname has been replaced and a positive system notice count is
        // seen; the elvis binds before the comparison, so a missing value counts as 0.
        restart { storedProfile()?.nickname != "stale name" && global.reddotMessageLiveData.value?.system_notice_cnt ?: 0 > 0 }

        val profile = storedProfile()!!
        assertEquals(token, profile.token)
        assertTrue(profile.nickname != "stale name")
        val dots = global.reddotMessageLiveData.value!!
        val expected = get("api/v1/app/notifications", token)
        assertEquals(expected.getInt("browse_me_cnt"), dots.browse_me_cnt)
        assertEquals(expected.getInt("system_notice_cnt"), dots.system_notice_cnt)
        assertEquals(expected.getInt("voted_commented_cnt"), dots.voted_commented_cnt)
    }

    @Test
    fun unknownTokenIsRefusedAndTheStoredProfileCleared() {
        MMKVUtil.encode("isAgreeProtocol", true)
        // An id of "0" and a token the server never issued.
        MMKVUtil.encode("userInfoProfile", UserInfoProfileEntity("", "0", "someone", "tk_unknown", true))

        // Returns as soon as the profile is gone, or after the default 10 s, after which the
        // assertion reports the state reached.
        restart { storedProfile() == null }

        assertNull(storedProfile())
    }
}
