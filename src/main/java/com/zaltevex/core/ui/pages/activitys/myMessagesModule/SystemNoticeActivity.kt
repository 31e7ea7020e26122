/*
 * Paged list of system notices. initView binds each SystemNoticeEntity row to its title and
 * content from app_notice plus publish_at. It then hands the adapter and the root layout to
 * ListPageHelper, together with a loader lambda that takes a page number.
 */
package com.zaltevex.core.ui.pages.activitys.myMessagesModule

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.SystemNoticeEntity
import com.zaltevex.core.helper.ListPageHelper
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.utils.PageInfo
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter

/**
 * 系统通知：每条的标题、内容和时间
 */
class SystemNoticeActivity : MyBaseActivity() {
    override fun getLayoutId() = R.layout.activity_base_list

    override fun initView() {
        findViewById<CommonTitleView>(R.id.commonTitleView).setText(R.string.system_notice)
        // Text only: no click handling is attached, so rows cannot be tapped.
        val adapter = object : MyBaseAdapter<SystemNoticeEntity, BaseViewHolder>(R.layout.item_system_notice) {
            override fun convert(holder: BaseViewHolder, item: SystemNoticeEntity) {
                holder.setText(R.id.tvTitle, item.app_notice.title)
                    .setText(R.id.tvContent, item.app_notice.content)
                    .setText(R.id.tvTime, item.publish_at)
            }
        }
        // Each page is fetched with the shared PageInfo.PAGE_SIZE. A null response yields null
        // rather than an empty list.
        ListPageHelper(activity = this, rootView = findViewById<LinearLayout>(R.id.llRootView), adapter) { pageNumber ->
            return@ListPageHelper ServiceManager.instant.getSystemNotice(PageInfo.PAGE_SIZE, pageNumber)?.data
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Takes any Context, and no extras are passed.
            context.startActivity(Intent(context, SystemNoticeActivity::class.java))
        }
    }
}
