package com.zaltevex.core

import stubs.server.StubServer

/** The stand-in REST server on 127.0.0.1, started once, and the app pointed at it (HttpModule reads app.baseUrl). */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("app.baseUrl", it.baseUrl()) }
    }
}
