/*
 * Turns a lambda taking ErrorInfo into a player error listener that passes each error through.
 */
package com.zaltevex.core.ui.video

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo

class ErrorListenerAdapter(private val function: (ErrorInfo) -> Unit) :
   IPlayer.OnErrorListener {

   override fun onError(info: ErrorInfo) {
      function(info)
   }
}
