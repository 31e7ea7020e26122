/*
 * Registers a connectivity broadcast receiver between startWatch and stopWatch. Each change only
 * logs whether Wi-Fi is connected.
 */
package com.zaltevex.core.ui.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils

/**
 * Listens for connectivity changes while started (between onResume and onPause of its owner).
 */
class NetWatchdog(private val context: Context) {

    private var watching = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtils.d("network changed, wifi: ${NetworkUtils.isWifiConnected()}")
        }
    }

    fun startWatch() {
        // The watching flag keeps calls paired: a second start does not register twice. A stop
        // without a start skips unregisterReceiver, which throws for a receiver that is not
        // registered.
        if (watching) return
        watching = true
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun stopWatch() {
        if (!watching) return
        watching = false
        context.unregisterReceiver(receiver)
    }
}
