/*
 * Shows search results as four swipeable pages under a tab strip, one per label in RESULT_TABS.
 * The activity-scoped SearchShareModel drives it: a started search stores the query in searchStr,
 * which a page reads only when the adapter creates it. A look-all request moves the pager to the
 * tab with the matching label. A TabLayoutMediator names and styles the tabs, and a selection
 * listener recolors their text.
 */
package com.zaltevex.core.ui.pages.activitys.search.resultFragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.reduceDragSensitivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zaltevex.core.R
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.ui.pages.activitys.search.SearchShareModel
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.subResultCompFragment.SubResultCompFragment
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.subResultFragment.SubResultFragment
import com.blankj.utilcode.util.LogUtils
import dagger.hilt.android.AndroidEntryPoint
import app.search.result.injection.SearchResultFragmentBase

@AndroidEntryPoint
class SearchResultFragment : SearchResultFragmentBase() {

    /**
     * Scoped to the activity, so this fragment gets the same SearchShareModel instance as the
     * activity and any sibling fragment asking for this class.
     */
    private val searchShareModel: SearchShareModel by lazy {
        ViewModelProvider(requireActivity())[SearchShareModel::class.java]
    }
    private var searchStr = ""

    private fun initTabLayout() {
        // With a limit of 4 and only four pages, every page is within reach of any current page,
        // so all four are created and kept instead of rebuilt on swipe.
        requireView().findViewById<ViewPager2>(R.id.viewPage2).offscreenPageLimit = RESULT_TABS.size
        requireView().findViewById<ViewPager2>(R.id.viewPage2).reduceDragSensitivity()
        requireView().findViewById<ViewPager2>(R.id.viewPage2).adapter =
            object : FragmentStateAdapter(this) {
                // Position alone picks the page type: 0 is SubResultCompFragment, any other is
                // SubResultFragment. Each gets its tab label as search_type (position 2 gets the
                // third label) and searchStr as it stands at creation.
                override fun createFragment(position: Int): Fragment {
                    return if (position == 0) {
                        SubResultCompFragment().apply {
                            arguments = Bundle().apply {
                                putString("search_type", RESULT_TABS[position])
                                putString("search_str", searchStr)
                            }
                        }
                    } else {
                        SubResultFragment().apply {
                            arguments = Bundle().apply {
                                putString("search_type", RESULT_TABS[position])
                                putString("search_str", searchStr)
                            }
                        }
                    }
                }

                override fun getItemCount(): Int = RESULT_TABS.size
            }
        // The pager neither saves nor restores its own state, so after recreation it starts fresh
        // from this adapter.
        requireView().findViewById<ViewPager2>(R.id.viewPage2).isSaveEnabled = false
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Inflates the tab layout here if this tab has no custom view yet, because the
                // cast below needs one.
                if (tab!!.customView == null) {
                    tab.setCustomView(R.layout.item_custom_tab_layout_text)
                }
                (tab.customView as TextView).apply {
                    isSelected = true
                    setTextColor(getColorByResId(R.color.colorFFF7F7F7))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab!!.customView == null) {
                    tab.setCustomView(R.layout.item_custom_tab_layout_text)
                }
                (tab.customView as TextView).apply {
                    isSelected = false
                    setTextColor(getColorByResId(R.color.colorCCF7F7F7))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        // Runs once per position on attach, giving each tab its label and the unselected color;
        // after that only the listener above changes the color.
        TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById(R.id.viewPage2)
        ) { tab, position ->
            if (tab.customView == null) {
                tab.setCustomView(R.layout.item_custom_tab_layout_text)
            }

            //修改item_custom_tab_layout_text 中 item的样式
            val textView = tab.customView!!.findViewById<TextView>(R.id.title)
            textView.typeface = Typeface.DEFAULT
            textView.isSelected = false

            //设置tab 文字
            textView.text = RESULT_TABS[position]

            textView.apply {
                //设置tab 颜色
                val color = ContextCompat.getColor(requireContext(), R.color.colorCCF7F7F7)
                setTextColor(color)
            }

        }.attach()

    }


    private fun onLookAll(resultTabStr: String) {
        // Matching uses the exact label, so the type constants must equal the RESULT_TABS entries;
        // an unknown label gives -1 and nothing happens.
        val index = RESULT_TABS.indexOfFirst { it == resultTabStr }
        if (index != -1) {
            // A request arriving while the fragment is not resumed is dropped, not queued.
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                requireView().findViewById<ViewPager2>(R.id.viewPage2).currentItem = index
            }
        }
    }

    private fun onStartSearch(searchStr: String) {
        LogUtils.d("搜索：$searchStr")
        this.searchStr = searchStr
    }

    /**
     * Must run after the view exists, since every step of initTabLayout calls requireView().
     */
    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        observe(searchShareModel.startSearchLiveData, this::onStartSearch)
        observe(searchShareModel.lookAllLiveData, this::onLookAll)
        initTabLayout()
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_result

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d("")
    }

    override fun onDetach() {
        super.onDetach()
        LogUtils.d("")
    }

    companion object {
        /**
         * List order fixes the page positions, and each label doubles as the tab text and the
         * search_type argument.
         */
        val RESULT_TABS = listOf("综合", "用户", "学习成长", "课间休息")
        const val RESULT_COMP_TYPE = "综合"
        const val RESULT_USER_TYPE = "用户"
        const val RESULT_LGROW_TYPE = "学习成长"
        const val RESULT_REST_TYPE = "课间休息"
    }
}
