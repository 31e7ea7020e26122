/*
 * Turns a lambda taking the integer state into a player state change listener.
 */
package com.zaltevex.core.ui.video

import com.aliyun.player.IPlayer

class StateChangedListenerAdapter(private val function: (state: Int) -> Unit) :
    IPlayer.OnStateChangedListener {
    override fun onStateChanged(newState: Int) {
        function(newState)
    }
}
