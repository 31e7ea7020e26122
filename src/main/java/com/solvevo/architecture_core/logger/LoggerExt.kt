package com.solvevo.architecture_core.logger

import android.app.Application
import g.d.a.c.LogUtils

/**
 * Call once at application start, before any other logging, so the settings below apply to every
 * later log call.
 */
fun Application.initLogger(isDebug: Boolean = true) {
    // 配置LogUtils
    LogUtils.y()
        .P(isDebug)
        .F(isDebug)
        .M(null)
        .O(true)
        .N(false)
        .H("")
        .K("")
        .I(".log")
        .D(true)
        .T(true)
        .E(2)
        .J(2)
        .U(1)
        .V(0)
        .S(3)
        .j(object : LogUtils.g_2<ArrayList<*>>() {
            // Only ArrayList values get this formatter; other types keep the default output.
            override fun format(arrayList: ArrayList<*>): String {
                return "LogUtils Formatter ArrayList { $arrayList }"
            }
        })
        .h("ExtraKey", "ExtraValue")

    // Logged after configuration, so this line already uses the settings above.
    LogUtils.l("initLogger successfully, isDebug = $isDebug")
}

/**
 * The supplier is always invoked, even when logging is switched off, so the message is built
 * either way.
 */
fun log(supplier: () -> String) {
    LogUtils.l(supplier.invoke())
}

fun logD(supplier: () -> String) {
    LogUtils.l(supplier.invoke())
}

fun logDTag(tag: String, supplier: () -> String) {
    LogUtils.m(tag, supplier.invoke())
}

fun logE(supplier: () -> String) {
    LogUtils.o(supplier.invoke())
}

fun logETag(tag: String, supplier: () -> String) {
    LogUtils.o(tag, supplier.invoke())
}

fun logI(supplier: () -> String) {
    LogUtils.F(supplier.invoke())
}

fun logITag(tag: String, supplier: () -> String) {
    LogUtils.G(tag, supplier.invoke())
}

fun logW(supplier: () -> String) {
    LogUtils.c0(supplier.invoke())
}

fun logWTag(tag: String, supplier: () -> String) {
    LogUtils.d0(tag, supplier.invoke())
}
