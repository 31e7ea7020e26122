/*
 * Turns OrientationEventListener angles into three states and calls OnOrientationListener only
 * when the state changes. Each call passes whether it came from portrait, or, for portrait, from
 * landscape. lastOrientation starts as Port, so the first landscape report says fromPort is true.
 * startWatch and stopWatch enable and disable the sensor listener.
 */
package com.zaltevex.core.ui.video

import android.content.Context
import android.view.OrientationEventListener

/**
 * Watches the device orientation through the sensor and reports each change between portrait,
 * landscape and reverse landscape once.
 */
class OrientationWatchDog(context: Context) {

    interface OnOrientationListener {
        fun changedToLandForwardScape(fromPort: Boolean)
        fun changedToLandReverseScape(fromPort: Boolean)
        fun changedToPortrait(fromLand: Boolean)
    }

    private enum class Orientation { Port, Land, LandReverse }

    private var lastOrientation = Orientation.Port

    private var onOrientationListener: OnOrientationListener? = null

    private val eventListener = object : OrientationEventListener(context.applicationContext) {
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN) return
            // Angles between the bands (31-59, 121-239, 301-329) return early and keep the last
            // state, so a phone held near 45 degrees does not flip back and forth. For example, 90
            // gives LandReverse and 270 gives Land.
            val now = when (orientation) {
                in 60..120 -> Orientation.LandReverse
                in 240..300 -> Orientation.Land
                in 0..30, in 330..359 -> Orientation.Port
                else -> return
            }
            if (now == lastOrientation) return
            val from = lastOrientation
            lastOrientation = now
            when (now) {
                Orientation.Land -> onOrientationListener?.changedToLandForwardScape(from == Orientation.Port)
                Orientation.LandReverse -> onOrientationListener?.changedToLandReverseScape(from == Orientation.Port)
                Orientation.Port -> onOrientationListener?.changedToPortrait(from != Orientation.Port)
            }
        }
    }

    fun setOnOrientationListener(listener: OnOrientationListener) {
        onOrientationListener = listener
    }

    fun startWatch() {
        eventListener.enable()
    }

    fun stopWatch() {
        eventListener.disable()
    }
}
