package com.zaltevex.core

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The stand-in REST server on 127.0.0.1, started once, and the app pointed at it (HttpModule reads app.baseUrl). */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("app.baseUrl", it.baseUrl()) }
    }

    /** Runs the main looper until [until] holds (network results arrive on other threads), for 10 s at most. */
    fun waitFor(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
