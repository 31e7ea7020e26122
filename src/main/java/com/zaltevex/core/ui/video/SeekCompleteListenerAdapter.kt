/*
 * Turns a no-argument lambda into a listener for the player's seek completion.
 */
package com.zaltevex.core.ui.video

import com.aliyun.player.IPlayer

class SeekCompleteListenerAdapter(private val function: () -> Unit) :
   IPlayer.OnSeekCompleteListener {
   override fun onSeekComplete() {
      function()
   }
}
