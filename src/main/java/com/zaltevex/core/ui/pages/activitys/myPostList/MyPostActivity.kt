/*
 * Shows the current user's posts in a paged list. initView sets the title, tags the adapter with a
 * transition key, and hands the root layout and adapter to ListPageHelper, which loads each page
 * through getMyPost with a fixed page size. ListVideoPlayHelper is attached to the same
 * RecyclerView. onDestroy releases the same transition key, so the two string literals must stay
 * identical.
 */
package com.zaltevex.core.ui.pages.activitys.myPostList

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.R
import com.zaltevex.core.helper.ListPageHelper
import com.zaltevex.core.helper.ListVideoPlayHelper
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.ui.ImageViewer.TransitionViewsRef
import com.zaltevex.core.utils.PageInfo
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.pages.fragments.communityListFragment.CommunityMultipleAdapter
import com.zaltevex.core.utils.pt2px

class MyPostActivity : MyBaseActivity() {

    override fun initView() {
        findViewById<CommonTitleView>(R.id.commonTitleView).setText(R.string.my_post)
        adapter.setTransitionViewsRefKey("key_my_posts")

        val rootView = findViewById<LinearLayout>(R.id.llRootView)
        // The lambda gets the page argument from ListPageHelper. A null response yields null
        // rather than throwing.
        ListPageHelper(this, rootView, adapter, {
            ServiceManager.instant.getMyPost(PageInfo.PAGE_SIZE, it)
                ?.data
        })

        findViewById<RecyclerView>(R.id.recyclerView).run {
            // The 25pt top padding, with clipping turned off, leaves a gap above the first item
            // while still letting rows scroll through it.
            setPadding(0, pt2px(25F), 0, 0)
            clipToPadding = false
        }

        ListVideoPlayHelper(
            this,
            this,
            findViewById(R.id.recyclerView)
        )

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_base_list
    }

    override fun onDestroy() {
        super.onDestroy()
        TransitionViewsRef.releaseTransitionViewRef("key_my_posts")
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            with(Intent(context, MyPostActivity::class.java)) {
                context.startActivity(this)
            }
        }
    }

    private val adapter = CommunityMultipleAdapter(this)
}
