/*
 * Shows a tabbed pager of learning categories. The view model's node list arrives through
 * loadStateLiveData, and a non-empty list becomes one ViewPager2 page and one tab per node, each
 * page given its node's node_id. A StateLayout around the pager shows an error view for an empty
 * or failed load, and its retry starts the fetch again. A skeleton view covers the screen until a
 * sub page sends the render-finished local broadcast, or until the load ends with no content. The
 * observer is attached before the fetch starts, and the receiver registered for each view is
 * released in onDestroyView.
 */
package com.zaltevex.core.ui.pages.fragments.tabLearnGrowFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.hilt.learngrow.LearnGrowFragmentBase
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.reduceDragSensitivity
import com.solvevo.architecture_core.http.LoadState
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lxj.statelayout.StateLayout
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.NodeEntity
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.ui.pages.activitys.search.SearchActivity
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.SubLGFragment
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend.SubLGRecommendFragment
import com.zaltevex.core.utils.buryingPoint
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ThreadUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LearnGrowFragment : LearnGrowFragmentBase() {

    /**
     * Both fields are set only in initBroadcast, so reading them in onDestroyView throws if
     * onAfterViewCreated never reached that call.
     */
    private lateinit var broadcast: LocalBroadcastManager
    private lateinit var receiver: BroadcastReceiver

    companion object {
        /**
         * Sub pages must send a local broadcast with exactly this action for the skeleton to be
         * hidden after content loads.
         */
        const val SUB_RENDER_FINISH_BROADCAST_ACTION = "sub_render_finish_broadcast_action"
    }

    /**
     * Scoped to the fragment rather than its view, so the model and its LiveData outlive a
     * destroyed and rebuilt view.
     */
    private val mViewModel by viewModels<LearnGrowModel>()

    private var stateLayout: StateLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_learn_grow
    }

    /**
     * The receiver is registered on the fragment's local broadcast manager each time the view is
     * made and unregistered in onDestroyView, so both calls must stay paired.
     */
    private fun initBroadcast() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // hide the skeleton a little after a sub page has rendered
                ThreadUtils.runOnUiThreadDelayed({
                    // The 100 ms delay lets the sub page's first frame show before the skeleton is
                    // removed; a view destroyed meanwhile has no skeleton left to hide.
                    view?.findViewById<View>(R.id.skeleton)?.visibility = View.GONE
                }, 100)
            }
        }
        val filter = IntentFilter()//创建IntentFilter对象
        filter.addAction(SUB_RENDER_FINISH_BROADCAST_ACTION)
        // The manager is per process, so only broadcasts sent in this app through
        // LocalBroadcastManager reach the receiver.
        broadcast = LocalBroadcastManager.getInstance(requireContext());
        //注册广播
        broadcast.registerReceiver(receiver, filter)
    }

    private fun initTabLayout(tabTitles: List<NodeEntity>?) {
        // A null or empty list leaves the pager without an adapter and the tab strip empty;
        // observes only calls this with a non-empty list.
        if(tabTitles==null||tabTitles.isEmpty()){
            return
        }else{
            val titles = listOf(
                "推荐", "学习成长", "心理情感", "认识自我", "精准选科", "学术八卦"
            )
        }

        requireView().findViewById<ViewPager2>(R.id.viewPage2).apply {
            // Keeps up to three pages on each side of the current one alive, so nearby tabs are
            // not rebuilt on each swipe.
            offscreenPageLimit = 3
        }

        requireView().findViewById<ViewPager2>(R.id.viewPage2).reduceDragSensitivity()

        requireView().findViewById<ViewPager2>(R.id.viewPage2).apply {
            // Passing the fragment makes the pages its child fragments, tied to its lifecycle and
            // restored by FragmentStateAdapter.
            adapter = object : FragmentStateAdapter(this@LearnGrowFragment) {
                override fun createFragment(position: Int): Fragment {
                    // For a list of six nodes, page 0 is the recommend page and pages 1 to 5 are
                    // generic sub pages; each reads its node from the node_id argument.
                    return if (position == 0) {
                        SubLGRecommendFragment().apply {
                            arguments = Bundle().also {
                                it.putString("node_id", tabTitles[position].node_id)
                            }
                        }
                    } else {
                        SubLGFragment().apply {
                            arguments = Bundle().also {
                                it.putString("node_id", tabTitles[position].node_id)
                            }
                        }
                    }
                }
                override fun getItemCount(): Int {
                    return tabTitles.size
                }
            }
        }

        requireView().findViewById<ViewPager2>(R.id.viewPage2).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    // The node at this index is the one its page was made for, and the analytics
                    // event is chosen by its node_id (the child fragments' list is not in page order).
                    tabTitles.apply {
                        // The page count equals the list size, so this bound holds for every page
                        // the adapter makes.
                        if (position < this.size) {
                            val titleType = this[position].node_id

                            // A node_id of "3" logs the "gaokao" event; ids outside "-1" to "6"
                            // log nothing.
                            when (titleType) {
                                "-1" -> {
                                    buryingPoint(requireContext(), "tuijian", "学习成长-推荐子tab")
                                }
                                "1" -> {
                                    buryingPoint(requireContext(), "xuexi", "学习成长-学习子tab")
                                }
                                "2" -> {
                                    buryingPoint(requireContext(), "xinli", "学习成长-心理子tab")
                                }
                                "3" -> {
                                    buryingPoint(requireContext(), "gaokao", "学习成长-高考子tab")
                                }
                                "4" -> {
                                    buryingPoint(requireContext(), "xuanke", "学习成长-选科子tab")
                                }
                                "5" -> {
                                    buryingPoint(requireContext(), "daxue", "学习成长-大学子tab")
                                }
                                "6" -> {
                                    buryingPoint(requireContext(), "liuxue", "学习成长-留学子tab")
                                }
                            }
                        }
                    }
                }

            }
        )

        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        // This listener is added before the mediator attaches, so tabs it selects while filling
        // the strip also get the selected colour.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab!!.customView == null)
                    tab.setCustomView(R.layout.item_custom_tab_layout_text)

                (tab.customView as TextView).also { item ->
                    item.isSelected = true
                    // Selected tabs use the F7F7F7 colour at full alpha (FF), unselected ones the
                    // same colour at CC alpha.
                    item.setTextColor(getColorByResId(R.color.colorFFF7F7F7))
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab!!.customView == null)
                    tab.setCustomView(R.layout.item_custom_tab_layout_text)

                (tab.customView as TextView).also { item ->
                    item.isSelected = false
                    item.setTextColor(getColorByResId(R.color.colorCCF7F7F7))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        // attach makes one tab per adapter item and keeps the tab selection and the pager's
        // current page in step both ways.
        TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById(R.id.viewPage2),
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, i: Int) {
                    if (tab.customView == null)
                        tab.setCustomView(R.layout.item_custom_tab_layout_text)

                    tab.customView!!.findViewById<TextView>(R.id.title).also { item ->
                        item.typeface = Typeface.DEFAULT
                        item.isSelected = false
                        // Tab i shows the title of the same node that page i was made for, so tab
                        // labels match page content.
                        item.text = tabTitles[i].title
                        item.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorCCF7F7F7))
                    }
                }
            }).attach()
    }

    private fun observes() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed and resume for a
        // new view.
        viewLifecycleOwner.observe(mViewModel.loadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {

                }
                is LoadState.Success -> {
                    // Only a non-empty node list counts as content; a null or empty list goes to
                    // the error view below.
                    if (it.data != null && !(it.data as List<NodeEntity>).isNullOrEmpty()) {
                        stateLayout?.showContent()
                        initTabLayout(it.data as List<NodeEntity>)
                        return@observe
                    }

                    // No sub page exists to send the render broadcast here, so the skeleton is
                    // hidden directly or it would stay on screen.
                    stateLayout?.showError()
                    requireView().findViewById<View>(R.id.skeleton).visibility = View.GONE
                }
                is LoadState.Fail -> {
                    stateLayout?.showError()
                    requireView().findViewById<View>(R.id.skeleton).visibility = View.GONE
                }
                else -> {}
            }
        }
    }

    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        // Posting waits until the header is attached and laid out, then pads its top by the status
        // bar height so the header starts below the bar.
        requireView().findViewById<LinearLayout>(R.id.llHeadContain).post(object : Runnable {
            override fun run() {
                if (requireView().findViewById<LinearLayout>(R.id.llHeadContain) != null) {
                    requireView().findViewById<LinearLayout>(R.id.llHeadContain)
                        .setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
                }
            }
        })

        observes()
        // The observer is already attached, so the result of this first fetch reaches observes.
        mViewModel.getNodesAndSetting()
        requireView().findViewById<LinearLayout>(R.id.llSearchBar).setOnClickListener {
            SearchActivity.start(requireContext())
        }

        // Wraps the pager with no animation and starts on content; retry reruns the same fetch,
        // whose result goes through the same observer.
        stateLayout = StateLayout(requireContext()).config(
            animDuration = 0L,
            defaultShowLoading = false,
            retryViewClickListener = {
                mViewModel.getNodesAndSetting()
            }).wrap(requireView().findViewById<ViewPager2>(R.id.viewPage2))
            .showContent()

        // Registered last, once per created view, to pair with the unregister in onDestroyView.
        initBroadcast()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the receiver made for this view, so a rebuilt view registers a new one
        // without the old one still listening.
        broadcast.unregisterReceiver(receiver)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
