/*
 * Shows a tab list of section titles beside a three-column grid of sections, where each section is
 * a header row followed by its items. onAfterViewCreated asks the view model for the sections.
 * When the load succeeds with data, init wires both lists; a failure or an empty result shows the
 * error state, and its reload asks again. Scrolling the grid moves the tab selection, and tapping
 * a tab jumps the grid to that section, both through locals captured in init's listeners. Once
 * tabs exist, onResume fetches two sources in parallel and diffs the merged result into the grid.
 */
package com.zaltevex.core.ui.pages.fragments.tabRestFragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.hilt.rest.RestFragmentBase
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.http.LoadState
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lxj.statelayout.StateLayout
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.entity.response.PostTypeSectionEntity
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.ui.pages.activitys.community.CommunityActivity
import com.zaltevex.core.ui.pages.activitys.search.SearchActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.async

@AndroidEntryPoint
class RestFragment: RestFragmentBase() {
    /**
     * Assigned in onAfterViewCreated; the load observer uses it to switch between the content and
     * error states.
     */
    private lateinit var stateLayout: StateLayout

    private var subjectTabAdapter = SubjectTabAdapter()
    private var subjectContentAdapter = SubjectSectionAdapter()

    /**
     * Expects subjectNodeList ordered as a header row followed by its children for each section;
     * the tab-click offset and the header walk-back below both rely on that order.
     */
    private fun init(subjectNodeList:List<PostTypeSectionEntity>) {
        val rv_subjectContain = requireView().findViewById<RecyclerView>(R.id.rvSubjectContain)
        rv_subjectContain.layoutManager = GridLayoutManager(requireContext(), 3)
        rv_subjectContain.adapter = subjectContentAdapter
        subjectContentAdapter.setList(subjectNodeList)
        // setDiffNewData in onResume compares against this callback.
        subjectContentAdapter.setDiffCallback(SubjectSectionDiffCallback())

        // The cast holds because a GridLayoutManager was set on this list just above.
        val layoutManager = rv_subjectContain.layoutManager!! as GridLayoutManager
        subjectContentAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val item=subjectContentAdapter.getItem(i)
                // Header rows and rows without an entity ignore taps.
                if(!item.isHeader&&item.postTypeEntity!=null){
                    CommunityActivity.start(requireContext(),item.postTypeEntity!!)
                }
            }


        })

        // Last first-visible position handled by onScrolled, so repeated callbacks for the same
        // row do nothing; -1 means none yet.
        var currFirstItemPosition : Int = -1

        // Adapter position where the selected tab's section is taken to start; it is shared by the
        // scroll listener and the tab click listener below.
        var currContainIndex = 0
        // Keeps the selected tab in step with the section shown at the top of the content list
        rv_subjectContain.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling stops, the tab settles on the section of the top row, which
                // corrects any drift left by the per-frame updates in onScrolled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // -1 when no row is laid out, e.g. a refresh emptied the list while it scrolled.
                    if(firstVisibleItemPosition==-1) return
                    val post = subjectContentAdapter.getItem(firstVisibleItemPosition)
                    if(post.isHeader){
                        // A tab matches when its title equals the header's typeTitle; if none
                        // matches, the selection stays as it was.
                        subjectTabAdapter.data.forEachIndexed { index, postTypeEntity ->
                            if(postTypeEntity.title==post.typeTitle){
                                currContainIndex=firstVisibleItemPosition
                                requireView().findViewById<RecyclerView>(R.id.rvSubjectTab).smoothScrollToPosition(index)
                                subjectTabAdapter.currPosition=index
                            }

                        }
                    }else{
                        // Walk back to the header of the section that contains the first visible item
                        for (i in firstVisibleItemPosition downTo 0){
                            if(subjectContentAdapter.data[i].isHeader){
                                subjectTabAdapter.data.forEachIndexed { index, postTypeEntity ->
                                    if(postTypeEntity.title==subjectContentAdapter.data[i].typeTitle){
                                        // The section starts at its header, not at the row on top.
                                        currContainIndex=i
                                        requireView().findViewById<RecyclerView>(R.id.rvSubjectTab).smoothScrollToPosition(index)
                                        subjectTabAdapter.currPosition=index
                                    }
                                }
                                // Stops at the nearest header even if no tab title matched it.
                                return
                            }
                        }

                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // Skips positions beyond the adapter data, so getItem below stays in range.
                if(firstVisibleItemPosition>=subjectContentAdapter.data.size){
                    return
                }

                if(currFirstItemPosition==firstVisibleItemPosition) return
                // Recorded before the -1 and dy checks, so those positions also count as handled.
                currFirstItemPosition = firstVisibleItemPosition
                if(firstVisibleItemPosition==-1) return
                val post = subjectContentAdapter.getItem(firstVisibleItemPosition)
                if(dy==0) return

                // Scrolling down onto a header selects its tab right away.
                if(post.isHeader&&dy>0){
                    subjectTabAdapter.data.forEachIndexed { index, postTypeEntity ->
                        if(postTypeEntity.title==post.typeTitle){
                            currContainIndex=firstVisibleItemPosition
                            requireView().findViewById<RecyclerView>(R.id.rvSubjectTab).smoothScrollToPosition(index)
                            subjectTabAdapter.currPosition=index
                        }
                    }
                }
                else if(dy<0){
                    // Scrolling up above the current section's start moves the tab back by one,
                    // never below 0; for example, selected tab 2 with the top row above
                    // currContainIndex becomes tab 1.
                    if(currContainIndex>firstVisibleItemPosition){
                        subjectTabAdapter.currPosition=if(subjectTabAdapter.currPosition>0) subjectTabAdapter.currPosition-1 else 0

                        // The loop never stops early, so currContainIndex ends at the last
                        // position whose typeTitle matches the new tab; the idle handler above
                        // later resets it to the header.
                        subjectContentAdapter.data.forEachIndexed { index, value ->
                            if(subjectTabAdapter.getItem(subjectTabAdapter.currPosition).title==value.typeTitle){
                                currContainIndex=index
                            }
                        }
                    }

                }

            }
        })



        val rv_tab = requireView().findViewById<RecyclerView>(R.id.rvSubjectTab)
        rv_tab.adapter = subjectTabAdapter
        // One tab per header row, in list order, so tab index i is the i-th section.
        subjectTabAdapter.setList(subjectNodeList.filter { it.isHeader }.map { it.postTypeEntity })
        subjectTabAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                val item = subjectTabAdapter.getItem(i)

                subjectTabAdapter.currPosition = i

                // Each preceding section takes its children plus one header row
                var scrollPosi=0
                // For example, with sections of 4 and 2 children, tapping tab 2 gives
                // (4+1)+(2+1)=8, which is the third header's position.
                for (j in 0 until i){
                    scrollPosi+=subjectTabAdapter.getItem(j).children.size+1
                }
                currContainIndex=scrollPosi
                // An offset of 0 puts that header at the top edge of the grid.
                layoutManager.scrollToPositionWithOffset(scrollPosi, 0)
            }

        })

    }

    private val mViewModel:RestModel by viewModels()
    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {

        // Starts the load; its result arrives through loadStateLiveData below.
        mViewModel.getSubjectNodes()



        viewLifecycleOwner.observe(mViewModel.loadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {}
                is LoadState.Success -> {
                    val data = it.data as List<PostTypeSectionEntity>
                    // An empty section list is treated like a failure, so init never runs without
                    // rows.
                    if(data.isNotEmpty()){
                        init(data)
                        stateLayout.showContent()
                    }else{
                        stateLayout.showError()
                    }

                }
                is LoadState.Fail -> {
                    stateLayout.showError()
                }
                else -> {}
            }
        }

        val ll_searchBarWrap=requireView().findViewById<LinearLayout>(R.id.llSearchBarWrap)
        ll_searchBarWrap.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SearchActivity.start(requireContext())
            }
        })
        // Wraps llContentContain and starts in the loading state; reload repeats the view-model
        // request, whose result lands in the same observer.
        stateLayout=StateLayout(requireContext())
            .config(reload =fun(_: View){
                mViewModel.getSubjectNodes()
            }).wrap(requireView().findViewById<LinearLayout>(R.id.llContentContain)).showLoading()


    }

    override fun onResume() {
        super.onResume()
        // Refreshes only after a successful load has filled the tabs; the tab list itself is not
        // rebuilt here, so tab-click offsets still use the earlier children counts.
        if(!subjectTabAdapter.data.isNullOrEmpty()){
            scopeLaunch {
                // Both requests start before either is awaited, so they run at the same time.
                val recommendDeferred=async {
                    ServiceManager.instant.getCommunityRecommendData()
                }

                val normalDeferred=async{
                    ServiceManager.instant.getCommunityTypeList()
                }

                val recommendSubjects:PostTypeEntity?=recommendDeferred.await()
                val normalSubjects:List<PostTypeEntity>? =normalDeferred.await()
                // The merged list replaces the grid contents through the diff callback set in
                // init.
                subjectContentAdapter.setDiffNewData(mViewModel.mergeData(recommendSubjects,normalSubjects) .toMutableList())
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_rest
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
