/*
 * Shows the user's collected items under tabs. start calls buryingPoint and then launches the
 * activity. initView sets the title and builds a ViewPager2 with one MyCollectFragment page for
 * each entry of a fixed three-entry tab list. That list supplies both each page's collect type and
 * its tab title, so the adapter and TabLayoutMediator both read it by position.
 */
package com.zaltevex.core.ui.pages.activitys.myCollect

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.solvevo.architecture_core.ext.reduceDragSensitivity
import com.solvevo.architecture_core.widget.CommonTitleView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.NodeEntity
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.pages.fragments.myCollectFragment.MyCollectFragment
import com.zaltevex.core.utils.buryingPoint
import kotlinx.android.synthetic.main.activity_my_collect.*

class MyCollectActivity : MyBaseActivity() {

    companion object {
        /**
         * tabNodes repeats the first three of these values as literal node ids, and
         * ANSWER_COLLECT_TYPE has no tab in that list.
         */
        const val ALL_COLLECT_TYPE = "all"
        const val TOPIC_COLLECT_TYPE = "topic"
        const val THREAD_COLLECT_TYPE = "thread"
        const val ANSWER_COLLECT_TYPE = "answer"

        @JvmStatic
        fun start(context: Context) {
            buryingPoint(context, "wodeshoucang","我的收藏")
            context.startActivity(Intent(context, MyCollectActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_collect
    }

    override fun initView() {
        commonTitleView.setText(R.string.my_collect)
        initTabLayout()
    }

    private fun initTabLayout() {
        val tabNodes = listOf(
            NodeEntity("all", "全部"),
            NodeEntity("topic", "资讯"),
            NodeEntity("thread", "帖子")
        )
        // There are only three tabs, so a limit of 3 keeps every page created rather than rebuilt
        // when it is swiped away.
        viewPage2.offscreenPageLimit = 3
        viewPage2.reduceDragSensitivity()
        viewPage2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return tabNodes.size
            }

            override fun createFragment(position: Int): Fragment {
                return MyCollectFragment.create(tabNodes[position].node_id)
            }

        }

        // The adapter has to be set before attach, because TabLayoutMediator needs it to create
        // the tabs.
        TabLayoutMediator(
            tabLayout,
            viewPage2,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.setText(tabNodes[position].title)
                }
            }).attach();
    }
}
