/*
 * Handles a tapped push notification that arrives through the Umeng notification-click activity.
 * After the base class processes the intent, it logs the extras and the "body" string. It opens
 * MainActivity on the UI thread only when that body is non-empty.
 */
package com.zaltevex.core.ui.pages.activitys.pushMfrMessageActivity

import android.content.Intent
import android.text.TextUtils
import com.umeng.message.UmengNotifyClickActivity
import com.zaltevex.core.ui.pages.activitys.activityMain.MainActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils

class PushMfrMessageActivity :UmengNotifyClickActivity(){
    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        intent.extras?.let {
            LogUtils.d("bundle: $it")
        }
        val body = intent.getStringExtra("body")
        LogUtils.d("body: $body")

        // A null or empty body leaves this activity open without starting anything else.
        if (!TextUtils.isEmpty(body)){
            ThreadUtils.runOnUiThread {
                MainActivity.start(this)
            }
        }

    }
}
