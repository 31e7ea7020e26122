/*
 * Sets the global LogUtils configuration and provides thin wrappers that log a supplied message at
 * debug, error, info or warning level, with or without a tag. initLogger should run first so
 * isDebug decides whether anything reaches the console. Each wrapper calls its supplier at once,
 * so the message string is built even when logging is switched off.
 */
package com.solvevo.architecture_core.logger

import android.app.Application
import com.blankj.utilcode.util.LogUtils

/**
 * isDebug drives both the master switch and console output; writing to file stays off, so the
 * directory, prefix, save days and extra head only take effect if that switch is turned on.
 */
fun Application.initLogger(isDebug: Boolean = true) {
    // 配置LogUtils
    LogUtils.getConfig()
        .setLogSwitch(isDebug)
        .setConsoleSwitch(isDebug)
        .setGlobalTag(null)
        .setLogHeadSwitch(true)
        .setLog2FileSwitch(false)
        .setDir("")
        .setFilePrefix("")
        .setFileExtension(".log")
        .setBorderSwitch(true)
        .setSingleTagSwitch(true)
        .setConsoleFilter(LogUtils.V)
        .setFileFilter(LogUtils.V)
        .setStackDeep(1)
        .setStackOffset(0)
        .setSaveDays(3)
        .addFormatter(object : LogUtils.IFormatter<ArrayList<*>>() {
            // Applies when an ArrayList is passed to a LogUtils call, wrapping its toString in a
            // fixed label.
            override fun format(arrayList: ArrayList<*>): String {
                return "LogUtils Formatter ArrayList { $arrayList }"
            }
        })
        .addFileExtraHead("ExtraKey", "ExtraValue")

    LogUtils.d("initLogger successfully, isDebug = $isDebug")
}

/**
 * Behaves exactly like logD.
 */
fun log(supplier: () -> String) {
    LogUtils.d(supplier.invoke())
}

fun logD(supplier: () -> String) {
    LogUtils.d(supplier.invoke())
}

/**
 * The tag replaces the global tag, which initLogger sets to null.
 */
fun logDTag(tag: String, supplier: () -> String) {
    LogUtils.dTag(tag, supplier.invoke())
}

fun logE(supplier: () -> String) {
    LogUtils.e(supplier.invoke())
}

fun logETag(tag: String, supplier: () -> String) {
    LogUtils.eTag(tag, supplier.invoke())
}

fun logI(supplier: () -> String) {
    LogUtils.i(supplier.invoke())
}

fun logITag(tag: String, supplier: () -> String) {
    LogUtils.iTag(tag, supplier.invoke())
}

fun logW(supplier: () -> String) {
    LogUtils.w(supplier.invoke())
}

fun logWTag(tag: String, supplier: () -> String) {
    LogUtils.wTag(tag, supplier.invoke())
}
