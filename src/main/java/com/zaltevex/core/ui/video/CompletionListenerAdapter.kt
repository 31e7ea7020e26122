/*
 * Turns a no-argument lambda into a player completion listener.
 */
package com.zaltevex.core.ui.video

import com.aliyun.player.IPlayer

class CompletionListenerAdapter(private val function: () -> Unit) :
   IPlayer.OnCompletionListener {

   override fun onCompletion() {
      function()
   }
}
