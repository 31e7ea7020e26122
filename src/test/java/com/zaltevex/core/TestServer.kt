package com.zaltevex.core

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.function.Consumer

/**
 * The stand-in REST server on 127.0.0.1, started once per Robolectric sandbox, and the app pointed at it (HttpModule and
 * the VOD upload stand-in read app.baseUrl). A test in another graphics mode runs in a sandbox of its own, with its own
 * server; each use points the JVM-wide property back at this sandbox's server.
 */
object TestServer {
    /**
     * Port 0 lets the OS pick a free port. Every answer passes through holdWhileMainRuns unless a
     * test swaps beforeAnswer.
     */
    private val started: StubServer by lazy { StubServer.start(0).also { it.beforeAnswer = Consumer(::holdWhileMainRuns) } }
    /**
     * This getter re-points the JVM-wide property. Code that keeps a StubServer reference and
     * skips it leaves the property as it was.
     */
    val server: StubServer get() = started.also { System.setProperty("app.baseUrl", it.baseUrl()) }

    /** The limit for a page's first answers: a busy machine can hold them up well past the default 10 s. */
    const val FIRST_ANSWERS_SECONDS = 60

    /**
     * Holds an answer to the app (not to a test's own calls, which Java's URL client makes) until the main thread stops
     * running, for 100 ms at most. An answer that comes back before the main thread has reached the point where the
     * request's coroutine suspends lets that coroutine run on at once, inside onCreate or onViewCreated: a LiveData
     * observer that is not started yet then sees only the final Complete, and a result set before the page's own
     * listeners is overwritten by them. A device's network is never that quick; this server on a busy machine can be.
     */
    private fun holdWhileMainRuns(userAgent: String?) {
        // A null agent or Java's URL client marks a test's own call, which is never held.
        if (userAgent == null || userAgent.startsWith("Java/")) return
        val main = Looper.getMainLooper().thread
        val end = System.currentTimeMillis() + 100
        // The hold ends at 100 ms or once the main thread leaves RUNNABLE. While waitFor sleeps,
        // the main thread is TIMED_WAITING, so held answers go out then.
        while (main.state == Thread.State.RUNNABLE && System.currentTimeMillis() < end) Thread.sleep(1)
    }

    /** Runs the main looper until [until] holds (network results arrive on other threads), for [seconds] at most. */
    fun waitFor(seconds: Int = 10, until: () -> Boolean) {
        // Computed in Long, so a large seconds value does not overflow Int milliseconds.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
        // One last idle runs what arrived during the final sleep. A timeout raises nothing, so
        // callers assert afterwards.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Asks the server directly (not through the app), with an optional JSON [body], and returns the envelope's `data`. */
    fun call(method: String, path: String, token: String? = null, body: String? = null): Any {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
        // doOutput must be set before outputStream is requested. Kotlin's toByteArray encodes the
        // body as UTF-8.
        if (body != null) connection.apply { doOutput = true; setRequestProperty("Content-Type", "application/json") }.outputStream.use { it.write(body.toByteArray()) }
        // inputStream throws for a 4xx or 5xx status. data may be an object, an array or
        // JSONObject.NULL, hence Any.
        return JSONObject(connection.inputStream.bufferedReader().readText()).get("data")
    }

    /** Logs [phone]'s user in on the server and stores the profile where the app keeps it; returns the token. */
    fun login(phone: String, name: String = "me"): String {
        val token = server.loginByPhone(phone)
        // The token comes from the server, so the app's requests run as this user.
        MMKVUtil.encode("userInfoProfile", UserInfoProfileEntity("", server.userIdOfToken(token), name, token, true))
        return token
    }

    /** The text of the latest toast, or null. */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Lays the list out tall enough for all its rows to be bound. */
    fun laidOut(rv: RecyclerView): RecyclerView {
        // Exact 1080×6000 specs. Rows beyond 6000 px are still not bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return rv
    }

    /** Each view is laid out wider and higher than 1 px. */
    fun sized(vararg views: View?) = views.all { it != null && it.width > 1 && it.height > 1 }

    /** The first view under [v] (itself included) that [match]es, or null. */
    fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        // Depth first, children in index order, so the shallowest earliest match is not
        // guaranteed.
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The texts of view [id] in each row of the list. */
    fun texts(rv: RecyclerView, id: Int): List<String> = (0 until laidOut(rv).childCount).mapNotNull {
        // Only laid-out rows are read. Rows without view id are skipped rather than giving null.
        rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString()
    }
}
