/*
 * Turns a no-argument lambda into a player prepared listener.
 */
package com.zaltevex.core.ui.video

import com.aliyun.player.IPlayer

class PreparedListenerAdapter(private val function: () -> Unit) :
   IPlayer.OnPreparedListener {
   override fun onPrepared() {
      function()
   }
}
