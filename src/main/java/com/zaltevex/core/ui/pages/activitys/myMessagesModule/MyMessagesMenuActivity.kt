package com.zaltevex.core.ui.pages.activitys.myMessagesModule

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.R
import com.zaltevex.core.toplevel.localUserProfile
import com.zaltevex.core.ui.base.activity.MyBaseActivity

/**
 * 我的消息菜单：点赞和评论、我看过的人、谁看过我、系统通知
 */
class MyMessagesMenuActivity : MyBaseActivity() {
    override fun getLayoutId() = R.layout.activity_my_messages_menu

    override fun initView() {
        findViewById<CommonTitleView>(R.id.commonTitleView).setText(R.string.my_messages)
        findViewById<LinearLayout>(R.id.llLikeAndComment).setOnClickListener {
            // Throws if localUserProfile is null, so this row needs a signed-in user.
            LikeAndCommentsActivity.start(this, localUserProfile!!.id)
        }
        findViewById<LinearLayout>(R.id.llIHaveSeen).setOnClickListener {
            IHaveSeenActivity.start(this)
        }
        findViewById<LinearLayout>(R.id.llWhoSawMe).setOnClickListener {
            globalShareModel.clearReddotOfWhoSawMe()
            // Opens the same screen as llIHaveSeen, switched to the other list by the whoSawMe
            // flag.
            IHaveSeenActivity.start(this, whoSawMe = true)
        }
        findViewById<LinearLayout>(R.id.llSystemNotice).setOnClickListener {
            globalShareModel.clearReddotOfSystemNotice()
            SystemNoticeActivity.start(this)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MyMessagesMenuActivity::class.java))
        }
    }
}
