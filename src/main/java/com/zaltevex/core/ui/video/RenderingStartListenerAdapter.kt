/*
 * Turns a no-argument lambda into a listener for the player's rendering start.
 */
package com.zaltevex.core.ui.video

import com.aliyun.player.IPlayer

class RenderingStartListenerAdapter(private val function: () -> Unit) :
   IPlayer.OnRenderingStartListener {
   override fun onRenderingStart() {
      function()
   }

}
