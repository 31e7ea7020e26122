/*
 * Turns a lambda taking InfoBean into a player info listener that passes each event through
 * unchanged.
 */
package com.zaltevex.core.ui.video

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoBean

class InfoListenerAdapter(private val function: (InfoBean) -> Unit) :
   IPlayer.OnInfoListener {
   override fun onInfo(bean: InfoBean) {
      function(bean)
   }

}
