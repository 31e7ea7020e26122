/*
 * Shows a paged list of topics for the node id passed in the arguments, with pull-to-refresh,
 * load-more, a skeleton placeholder and empty and error states. Every request goes through
 * SubLGViewModel.getNewsList, and each result comes back on loadStateLiveData. There, the
 * isRefresh flag decides whether the page replaces the list or is appended to it. The view handed
 * back to the host is a StateLayout wrapping the base view, and its retry repeats a refresh. A
 * local broadcast from NewsDetailsActivity carries an edited Topic back, and the matching rows are
 * replaced in place. The receiver is registered per view and removed in onDestroyView.
 */
package com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.learngrow.hilt.SubLearnGrowFragmentBase
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.http.LoadState
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.lxj.statelayout.StateLayout
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.entity.response.TopicsWrapEntity
import com.zaltevex.core.ext.setOnItemClickListener
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity
import com.zaltevex.core.utils.PageInfo
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SubLGFragment : SubLearnGrowFragmentBase() {

    //适配器
    private val mAdapter = NewsAdapter()

    //骨架屏
    private var skeletonScreen: SkeletonScreen? = null

    /**
     * Both this and receiver stay uninitialized when node_id is missing, which is why
     * onDestroyView checks isInitialized before unregistering.
     */
    private lateinit var broadcast: LocalBroadcastManager

    private lateinit var receiver: BroadcastReceiver

    //ViewModel
    private val mViewModel: SubLGViewModel by viewModels()

    //状态布局
    private var stateLayout: StateLayout? = null

    private val pageInfo = PageInfo()

    //是否刷新
    private var isRefresh = true

    //默认节点ID
    private var nodeId: String = "0"

    /**
     * Builds the receiver that patches rows from a returned Topic and registers it for
     * BROADCAST_ACTION only; it is called once each time a view is set up with a non-empty nodeId.
     */
    private fun initBroadcast() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val newsItemEntity = intent?.getParcelableExtra<Topic>(NewsDetailsActivity.BROADCAST_VALUE_KEY)
                newsItemEntity?.let {
                    // The loop does not stop at the first hit, so every row with a matching id is
                    // replaced.
                    mAdapter.data.forEachIndexed { index, item ->
                        if (item.id == newsItemEntity.id) {
                            // 保留原有封面图, 其余字段使用详情页回传的数据
                            val image = mAdapter.data.get(index).cover_pic
                            // The payload is taken from the old row before it is overwritten, so
                            // it describes the old-to-new difference for a partial rebind.
                            val payload = TopicDiffCallback.getPayload(mAdapter.data.get(index), it)
                            mAdapter.data[index] = newsItemEntity.copy(cover_pic = image)
                            // Adapter positions count header views while data indices do not; with
                            // one header, data index 2 is notified as position 3.
                            mAdapter.notifyItemChanged(
                                index + mAdapter.headerLayoutCount,
                                payload
                            )
                        }
                    }
                }

            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(NewsDetailsActivity.BROADCAST_ACTION)

        broadcast = LocalBroadcastManager.getInstance(requireContext())
        broadcast.registerReceiver(receiver, intentFilter)
    }

    /**
     * The receiver is registered each time the view is made, so it is removed with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 没有 node_id 时不会注册广播
        if (::broadcast.isInitialized && ::receiver.isInitialized) {
            broadcast.unregisterReceiver(receiver)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_sub_learn_grow

    /**
     * A missing or empty node_id returns before any receiver, listener, observer, skeleton or
     * click handler is set up.
     */
    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        //获取动态参数 nodeId
        nodeId = arguments?.getString("node_id") ?: ""
        if (nodeId.isEmpty()) return
        //注册广播
        initBroadcast()
        //初始化 RecyclerView
        requireView().findViewById<RecyclerView>(R.id.recyclerViewLG).apply {
            adapter = mAdapter
        }

        //初始化 加载更多
        mAdapter.loadMoreModule.apply {
            // Load-more omits isRefresh, so the view model asks for the next page, and the Success
            // branch appends because the flag is false by then.
            setOnLoadMoreListener {
                mViewModel.getNewsList(nodeId)
            }
        }
        mAdapter.loadMoreModule.isEnableLoadMore = true

        //RefreshLayout
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            //调用下拉刷新 刷新数据
            //尝试标记刷新的状态
            isRefresh = true
            // The flag and the argument must both be set, so the view model restarts paging and
            // the Success branch replaces the list rather than appending.
            mViewModel.getNewsList(nodeId, isRefresh = true)
        }

        requireView().findViewById<MaterialHeader>(R.id.materialHeader).run {
            setColorSchemeResources(R.color.color212426)
        }

        //监听 ViewModel
        viewLifecycleOwner.observe(mViewModel.loadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {
                }
                is LoadState.Success -> {
                    // The cast assumes every Success carries a TopicsWrapEntity; any other payload
                    // throws ClassCastException here.
                    val entity = it.data as TopicsWrapEntity
                    val data = entity.data
                    //判断是否刷新
                    if (isRefresh) {
                        //重置标记
                        isRefresh = false
                        // The initial value true of isRefresh makes the first result, requested
                        // from onResume, take this replace branch as well.
                        mAdapter.setList(data)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishRefresh()
                        skeletonScreen?.hide()
                        if (entity.data.isNullOrEmpty()) {
                            //显示空视图
                            stateLayout?.showEmpty()
                        } else {
                            stateLayout?.showContent()
                        }
                    } else {
                        // An empty page means there is nothing more to fetch: for example, a page
                        // of 20 rows appends and re-enables loading, while a page of 0 rows ends
                        // load-more.
                        mAdapter.addData(data)
                        if (data.isNullOrEmpty()) {
                            //加载完成 不需要加载了
                            mAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            //加载结束
                            mAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }
                is LoadState.Fail -> {
                    //更改加载更多的状态
                    mAdapter.loadMoreModule.loadMoreFail()
                    // A failed first load or refresh shows the error view. A failed load-more
                    // keeps the current rows and only marks load-more as failed.
                    if (isRefresh) {
                        //重置标记
                        isRefresh = false
                        stateLayout?.showError()
                    }
                    // The skeleton is hidden on failure too, so it never stays over the error
                    // view.
                    skeletonScreen?.hide()
                }
                else -> {}
            }
        }

        // The skeleton is shown over the list until the first Success or Fail hides it; a view made
        // again over loaded rows gets none, as onResume then asks for nothing.
        skeletonScreen = if (mAdapter.data.isNotEmpty()) null else Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.recyclerViewLG))
            .adapter(mAdapter)
            .shimmer(false)//隐藏异步flash
            .color(R.color.colorFF2E3034)//background_color
            .load(R.layout.skeleton_fragment_sub_learn_grow)//item的布局
            .show()

        //点击Item
        mAdapter.setOnItemClickListener(500) { adapter, itemView, position ->
            //获取 Item的数据源
            val data = adapter.data

            //设置 指定的动画元素
            val imgNews = itemView.findViewById<View>(R.id.imgNews)

            data[position].let {
                // The cast assumes every row is a Topic, and imgNews is handed over as the element
                // for the transition.
                NewsDetailsActivity.start(requireActivity(), it as Topic, imgNews)
            }

        }
    }

    /**
     * The returned StateLayout becomes the fragment's view, so later requireView().findViewById
     * calls search inside the wrapped content.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //在此处 将当前View进行包装 最终返回的是 StateLayout
        val mView = super.onCreateView(inflater, container, savedInstanceState)
        //获取StateLayout
        stateLayout = StateLayout(requireContext()).config(
            retryViewClickable = false,
            onRetry = {
                //重试了 再次走重新加载逻辑 也有可能 再次失败
                isRefresh = true
                mViewModel.getNewsList(nodeId, isRefresh = true)
            }
        ).wrap(mView)
            //显示内容
            .showContent()

        return stateLayout!!
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The first page is requested only while the adapter holds no rows, so returning to a filled
     * list does not refetch, while an empty result asks again on every resume.
     */
    override fun onResume() {
        super.onResume()

        //初始化加载
        if (mAdapter.data.isNullOrEmpty()) {
            mViewModel.getNewsList(nodeId, isRefresh = true)
        }
    }
}
