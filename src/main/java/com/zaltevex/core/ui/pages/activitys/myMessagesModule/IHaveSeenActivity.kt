/*
 * Shows a paged list of user records for the local user: the users this user has browsed or, when
 * the "whoSawMe" extra is true, the users who browsed them. The flag read in initView picks both
 * the title and which ServiceManager call feeds each page that ListPageHelper requests.
 */
package com.zaltevex.core.ui.pages.activitys.myMessagesModule

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.R
import com.zaltevex.core.helper.ListPageHelper
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.localUserProfile
import com.zaltevex.core.utils.PageInfo
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.commonAdapter.UserAdapterOfRecordUserInfoEntity

/**
 * I Have Seen 界面；extra "whoSawMe" 为 true 时列出谁看过我
 */
class IHaveSeenActivity : MyBaseActivity() {
    override fun getLayoutId() = R.layout.activity_base_list

    override fun initView() {
        val whoSawMe = intent.getBooleanExtra("whoSawMe", false)
        findViewById<CommonTitleView>(R.id.commonTitleView)
            .setText(if (whoSawMe) R.string.who_saw_me else R.string.i_have_seen)
        val adapter = UserAdapterOfRecordUserInfoEntity()
        adapter.initEvent(this)
        val llRootView = findViewById<LinearLayout>(R.id.llRootView)
        // Each page request passes the fixed PageInfo.PAGE_SIZE and the page number that
        // ListPageHelper supplies. localUserProfile must be non-null at that point, because !!
        // throws otherwise.
        ListPageHelper(activity = this, rootView = llRootView, adapter) { pageNumber ->
            val apiResponse = if (whoSawMe) {
                ServiceManager.instant.getUserBrowsers(localUserProfile!!.id, PageInfo.PAGE_SIZE, pageNumber)
            } else {
                ServiceManager.instant.getUserbrowseables(localUserProfile!!.id, PageInfo.PAGE_SIZE, pageNumber)
            }
            // A null response yields null instead of a list, so the helper receives null for that
            // page.
            return@ListPageHelper apiResponse?.data
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, whoSawMe: Boolean = false) {
            context.startActivity(Intent(context, IHaveSeenActivity::class.java).putExtra("whoSawMe", whoSawMe))
        }
    }
}
