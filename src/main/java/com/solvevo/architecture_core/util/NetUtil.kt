/*
 * Reports whether the device has a usable active network, sending any Context through its
 * Application and asking ConnectivityManager for the active network's info.
 */
package com.solvevo.architecture_core.util

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager

/**
 * 当前是否有网络连接
 */
fun Context.isNetworkAvailable(): Boolean {
    // The cast holds for a running app's contexts, whose applicationContext is the Application.
    return (applicationContext as Application).isNetworkAvailable()
}

/**
 * 当前是否有网络连接
 */
fun Application.isNetworkAvailable(): Boolean {
    //得到连接管理器对象
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    // With no active network the info is null, and the comparison yields false.
    return activeNetworkInfo?.isAvailable == true
}
