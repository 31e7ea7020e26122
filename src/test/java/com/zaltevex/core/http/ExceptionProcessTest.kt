/*
 * Calls ExceptionProcess.catchException and throwableHandle directly with built exceptions and
 * reads the toast they post from ShadowToast. The tests cover an envelope error code, a body that
 * fails JSON parsing, HTTP errors whose bodies are empty or HTML, and "not logged in". A 401
 * clears the stored profile on every call but shows its toast only once, until
 * isTipOverLoginExpire is reset.
 */
package com.zaltevex.core.http

import android.os.Looper
import android.widget.TextView
import com.google.gson.stream.MalformedJsonException
import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException

/** The error paths every request rests on: the envelope's error code, a broken body, and "not logged in". */
@RunWith(RobolectricTestRunner::class)
class ExceptionProcessTest {

    /**
     * The toast is posted through the main looper, so the looper is idled before reading; if no
     * toast has been shown, the test fails here.
     */
    private fun latestToast(): String {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun anEnvelopeErrorShowsItsMessageAndCode() {
        ExceptionProcess.catchException(ApiException(422, "Invalid code"))
        // The toast joins the message and the code with a space.
        assertEquals("Invalid code 422", latestToast())
    }

    @Test
    fun aBodyThatIsNotJsonShowsTheServerDataError() {
        ExceptionProcess.catchException(MalformedJsonException("<html>"))
        assertEquals(MyApplication.INSTANCE.getString(R.string.common_error_server_json), latestToast())
    }

    @Test
    fun anHttpErrorWithAnEmptyOrHtmlBodyKeepsItsStatus() {
        // Each pair is a status and a body. The check is that throwableHandle keeps the
        // HttpException with its status; any other result type reads as null and fails.
        listOf(401 to "", 502 to "<html>Bad gateway</html>").forEach { (code, body) ->
            val error = HttpException(retrofit2.Response.error<Any>(code, body.toResponseBody()))
            assertEquals(code, (throwableHandle(error) as? HttpException)?.code())
        }
    }

    @Test
    fun notLoggedInClearsTheProfileEachTimeAndSaysSoOnce() {
        // Resets the once-only flag that an earlier 401 in this process may have set, so this
        // first 401 shows its toast.
        isTipOverLoginExpire = false
        val profile = UserInfoProfileEntity("", "7", "someone", "tk_old", true)
        MMKVUtil.encode("userInfoProfile", profile)

        ExceptionProcess.catchException(ApiException(401, "Unauthenticated"))
        assertEquals(MyApplication.INSTANCE.getString(R.string.login_invalidation), latestToast())
        assertNull(MMKVUtil.decodeParcelable("userInfoProfile", UserInfoProfileEntity::class.java))
        // The number of toasts shown after the first 401 is the baseline for the second.
        val shown = ShadowToast.shownToastCount()

        MMKVUtil.encode("userInfoProfile", profile)
        ExceptionProcess.catchException(ApiException(401, "Unauthenticated"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(MMKVUtil.decodeParcelable("userInfoProfile", UserInfoProfileEntity::class.java))
        // The second 401 clears the profile again but adds no toast.
        assertEquals(shown, ShadowToast.shownToastCount())
    }
}
