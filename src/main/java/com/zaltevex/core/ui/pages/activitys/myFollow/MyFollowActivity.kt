/*
 * Shows a paged list of the users followed by the user whose id comes in the "userId" extra. It
 * follows the same flow as the fans screen: store the id, choose the own or other title, then let
 * ListPageHelper pull pages from getFollowList. Unlike the fans screen, the adapter gets an extra
 * true argument in initEvent.
 */
package com.zaltevex.core.ui.pages.activitys.myFollow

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

class MyFollowActivity : MyBaseActivity() {
    /**
     * Set in initView only when the extra is present. The page lambda reads it on every load.
     */
    private lateinit var userId: String
    override fun getLayoutId(): Int =
        R.layout.activity_base_list
    override fun initView() {
        val userId = intent.getStringExtra("userId")
        // A missing extra leaves the screen with no title text and no list.
        if (userId != null) {
            this.userId = userId
            val localUserProfile: UserInfoProfileEntity? = getLocalUserProfile()
            val id = localUserProfile?.id
            // A null local profile yields a null id, which never matches, so the other_follow
            // title is used.
            if (id == userId) {
                findViewById<CommonTitleView>(R.id.commonTitleView).setText(R.string.my_follow)
            } else {
                findViewById<CommonTitleView>(R.id.commonTitleView).setText(R.string.other_follow)
            }
            val adapter = UserAdapterOfRecordUserInfoEntity()
            // The second argument is true here. The fans screen calls initEvent with the activity
            // alone.
            adapter.initEvent(this, true)
            // ListPageHelper calls the trailing lambda with a page number. The lambda yields that
            // page's data, or null if the service returns null.
            ListPageHelper(
                this,
                findViewById<LinearLayout>(R.id.llRootView),
                adapter
            ) { page: Int -> ServiceManager.instant.getFollowList(this.userId, PageInfo.PAGE_SIZE, page)?.data }
        }
    }

    companion object {
        /**
         * 启动页面
         */
        @JvmStatic
        fun start(context: Context, userId: String) {
            // The "userId" key must stay identical to the one read in initView, or the screen
            // shows nothing.
            val intent = Intent(context, MyFollowActivity::class.java).putExtra("userId", userId)
            context.startActivity(intent)
        }
    }
}
