/*
 * Shows a paged list of the fans of the user whose id arrives in the "userId" Intent extra.
 * initView stores that id and picks the title by comparing it with the locally stored profile id.
 * It then gives the adapter and a page-loading lambda to ListPageHelper. The lambda fetches one
 * page of PageInfo.PAGE_SIZE fans for the stored id. Use start to supply the extra.
 */
package com.zaltevex.core.ui.pages.activitys.myFans

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import com.zaltevex.core.helper.ListPageHelper
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getLocalUserProfile
import com.zaltevex.core.utils.PageInfo
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.commonAdapter.UserAdapterOfRecordUserInfoEntity
import kotlin.jvm.JvmStatic

class MyFansActivity : MyBaseActivity() {
    /**
     * Assigned only in initView when the extra exists, and read later by the page lambda. Reading
     * it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var userId: String
    override fun getLayoutId(): Int =
        R.layout.activity_base_list
    override fun initView() {
        val userId = intent.getStringExtra("userId")
        // Without the extra, nothing is set up: the title stays unset, no adapter is created and
        // no list loads.
        if (userId != null) {
            this.userId = userId
            val localUserProfile: UserInfoProfileEntity? = getLocalUserProfile()
            val id = localUserProfile?.id
            // If no local profile exists, id is null and never equals the non-null userId, so the
            // "other fans" title is shown.
            if (id == userId) {
                findViewById<CommonTitleView>(R.id.commonTitleView).setText(R.string.my_fans)
            } else {
                findViewById<CommonTitleView>(R.id.commonTitleView).setText(R.string.other_fans)
            }
            val adapter = UserAdapterOfRecordUserInfoEntity()
            adapter.initEvent(this)
            // The lambda receives the page number and returns the response's data, or null when
            // getFansList returns null.
            ListPageHelper(this, findViewById<LinearLayout>(R.id.llRootView), adapter) { page: Int ->
                ServiceManager.instant.getFansList(
                    this.userId,
                    PageInfo.PAGE_SIZE,
                    page
                )?.data
            }
        }
    }

    companion object {
        /**
         * 启动页面
         */
        @JvmStatic
        fun start(context: Context, userId: String) {
            // The key must match the "userId" key that initView reads.
            val intent = Intent(context, MyFansActivity::class.java).putExtra("userId", userId)
            context.startActivity(intent)
        }
    }
}
