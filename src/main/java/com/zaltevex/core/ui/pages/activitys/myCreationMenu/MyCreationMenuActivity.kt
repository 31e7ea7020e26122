/*
 * Shows a menu screen with two rows. Tapping the post row opens MyPostActivity and tapping the
 * comment row opens MyCreationMenuActivity's sibling MyCommentActivity. Callers open the menu
 * through the static start helper.
 */
package com.zaltevex.core.ui.pages.activitys.myCreationMenu

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.R
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.pages.activitys.myCommentList.MyCommentActivity
import com.zaltevex.core.ui.pages.activitys.myPostList.MyPostActivity
import kotlin.jvm.JvmStatic

class MyCreationMenuActivity : MyBaseActivity() {
    override fun getLayoutId(): Int =
        R.layout.activity_my_creation_menu

    override fun initView() {
        findViewById<CommonTitleView>(R.id.commonTitleView).setText(R.string.my_creation)
        // Each listener passes this activity as the Context for the next screen's start call. The
        // clicked view argument is ignored.
        findViewById<LinearLayout>(R.id.llMyPost).setOnClickListener(View.OnClickListener { v: View? ->
            MyPostActivity.start(this)
        })
        findViewById<LinearLayout>(R.id.llMyComment).setOnClickListener(View.OnClickListener { v: View? ->
            MyCommentActivity.start(this)
        })
    }

    companion object {
        /**
         * 启动页面
         */
        @JvmStatic
        fun start(context: Context) {
            // The Intent carries no extras, so this screen needs no input. Any Context can launch
            // it.
            context.startActivity(Intent(context, MyCreationMenuActivity::class.java))
        }
    }
}
