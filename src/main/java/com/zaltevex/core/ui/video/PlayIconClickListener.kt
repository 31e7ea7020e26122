package com.zaltevex.core.ui.video

import android.view.View

// Consumes clicks on the play icon without doing anything.
object PlayIconClickListener : View.OnClickListener {

   /**
    * One shared object, so the same instance can serve many views.
    */
   override fun onClick(v: View?) {

   }
}
