/*
 * Drives a paged list with pull-to-refresh. It finds the title bar, refresh header, refresh layout
 * and RecyclerView inside a given root view, wraps the refresh layout in a StateLayout, and starts
 * a first refresh at once. Each refresh or load-more launches the supplied suspend source on the
 * lifecycle owner's scope with a page number taken from pageInfo, then sends the list to onResult
 * or the error to onFail. isRefreshing decides whether a result replaces the adapter's data and
 * sets the page state, or is appended through the adapter's load-more module. The nested Builder
 * collects the same inputs and calls the general constructor.
 */
package com.zaltevex.core.helper

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.app.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvevo.architecture_core.widget.CommonTitleView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.statelayout.StateLayout
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zaltevex.core.R
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.utils.PageInfo

//region ListPageHelper，简易的分页拉取列表数据帮助类
@Suppress("UNCHECKED_CAST", "MemberVisibilityCanBePrivate")
class ListPageHelper<T : Any> {

    interface PageListener

    /**
     * initView fills the four views below by looking up their ids in rootView, so the root view
     * must contain a layout with all four ids.
     */
    private lateinit var commonTitleView: CommonTitleView
    private lateinit var materialHeader: MaterialHeader
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Set in initView before the first refresh starts, so the state calls made by later results
     * find it.
     */
    private var stateLayout: StateLayout? = null
    private lateinit var context: Context
    private lateinit var lifecycleOwner: LifecycleOwner

    private var bgColor = Color.WHITE
    private var isShowTitleBar: Boolean = true //是否显示标题栏
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private val pageInfo = PageInfo()
    /**
     * Stays true from a refresh until that refresh's result or failure arrives. While it is true,
     * fetchRemoteData resets pageInfo and onResult replaces the data instead of appending it.
     */
    var isRefreshing = true
        private set
    // Counts the refreshes begun, so a request that a later refresh overtook is known.
    private var refreshCount = 0
    private var activity: Activity? = null
    private var fragment: Fragment? = null

    /**
     * Suspend source that is given a page number; null or an empty list counts as no items for
     * that page.
     */
    private val remote: suspend (page: Int) -> List<T>?
    private lateinit var adapter: BaseQuickAdapter<T, *>
    private lateinit var rootView: View

    companion object {
        val LAYOUT_ID = R.layout.activity_base_list
    }

    /**
     * This is the general constructor that Builder uses. The fields must be assigned before
     * initView, because initView reads itemDecoration and bgColor and then starts the first
     * request.
     */
    constructor(
        context: Context, lifecycleOwner: LifecycleOwner,
        rootView: View,
        adapter: BaseQuickAdapter<T, *>,
        layoutManager: RecyclerView.LayoutManager,
        itemDecoration: RecyclerView.ItemDecoration?,
        @ColorInt bgColor: Int,
        remote: suspend (page: Int) -> List<T>?
    ) {
        this.rootView = rootView
        this.adapter = adapter
        this.remote = remote
        this.context = context
        this.lifecycleOwner = lifecycleOwner
        this.layoutManager = layoutManager
        this.itemDecoration = itemDecoration
        this.bgColor = bgColor
        initView()
    }

    /**
     * Fragment variant. requireContext throws if the fragment is not attached. layoutManager stays
     * null, so a LinearLayoutManager is used, and bgColor stays white, so the root background is
     * left as it is.
     */
    constructor(
        fragment: Fragment,
        rootView: View,
        adapter: BaseQuickAdapter<T, *>,
        remote: suspend (page: Int) -> List<T>?
    ) {
        this.rootView = rootView
        this.adapter = adapter
        this.remote = remote
        this.fragment = fragment
        this.context = fragment.requireContext()
        this.lifecycleOwner = fragment
        initView()
    }

    /**
     * Activity variant, with the same defaults as the fragment constructor.
     */
    constructor(
        activity: ComponentActivity,
        rootView: View,
        adapter: BaseQuickAdapter<T, *>,
        remote: suspend (page: Int) -> List<T>?
    ) {
        this.rootView = rootView
        this.adapter = adapter
        this.remote = remote
        this.activity = activity
        this.context = activity
        this.lifecycleOwner = activity
        initView()
    }

    private fun fetchRemoteData() {
        // A refresh begun while this request is out, such as a pull during a load-more, makes its
        // answer or failure stale: only that refresh's own counts.
        val refreshes = refreshCount
        // Example: page 2 is loading with refreshCount at 3 when the user pulls down, which makes
        // the count 4. When page 2 returns, refreshes is 3, not 4, so its list is dropped and
        // pageInfo is not advanced.
        lifecycleOwner.scopeLaunch(
            error = { _, e ->
                if (refreshes == refreshCount) onFail(e)
            },
            block = {
                if (isRefreshing)
                    pageInfo.reset()
                val page: Int = pageInfo.tempNextPage()
                val list: List<T>? = remote.invoke(page)
                if (refreshes != refreshCount) return@scopeLaunch
                pageInfo.nextPage()//逻辑需求：请求完后，把当前页数+1
                onResult(list)
            }

        )
    }

    /**
     * Falls back to a vertical LinearLayoutManager only when no layout manager was given, as with
     * the fragment and activity constructors.
     */
    private fun initLayoutManager(): RecyclerView.LayoutManager {
        return layoutManager ?: LinearLayoutManager(context)
    }

    private fun initRecycler() {

        // Load-more requests go through fetchRemoteData with isRefreshing left false, so their
        // pages are appended.
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()//加载更多
        }

        materialHeader.setColorSchemeResources(R.color.color212426)
        refreshLayout.setOnRefreshListener {
            onRefresh()//下拉刷新
        }

        // The adapter and layout manager are attached before the first onRefresh, so a result that
        // comes back has somewhere to show.
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(initLayoutManager())

        onRefresh()//默认首次刷新
    }

    private fun initView() {
        commonTitleView = rootView.findViewById(com.zaltevex.cjxxwz.R.id.commonTitleView)
        materialHeader = rootView.findViewById(com.zaltevex.cjxxwz.R.id.materialHeader)

        refreshLayout = rootView.findViewById(com.zaltevex.cjxxwz.R.id.refreshLayout)
        recyclerView = rootView.findViewById(com.zaltevex.cjxxwz.R.id.recyclerView)

        if (itemDecoration != null)
            recyclerView.addItemDecoration(itemDecoration!!)

        // The StateLayout wraps refreshLayout and starts in the loading state. Its retry action
        // runs a full refresh, which resets paging.
        stateLayout = StateLayout(context).config(defaultShowLoading = false, onRetryListener = {
            onRefresh()//重试，刷刷更新数据
        }).wrap(refreshLayout).showLoading()

        initRecycler()//初始化数据

        // Only a colour other than white is applied; white leaves the layout's own background in
        // place.
        if (bgColor != Color.WHITE) {
            rootView.setBackgroundColor(bgColor)
        }
    }

    /**
     * A failed refresh shows the error state, which offers retry, and stops the header animation.
     * A failed load-more only marks the load-more footer as failed and keeps the pages already
     * loaded.
     */
    private fun onFail(e: Throwable) {
        if (isRefreshing) {
            isRefreshing = false
            stateLayout?.showError()
            refreshLayout.finishRefresh()
        } else {
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    private fun onLoadMore() {
        fetchRemoteData()
    }

    /**
     * Incrementing refreshCount before the fetch marks every request still in flight as stale.
     */
    private fun onRefresh() {
        isRefreshing = true
        refreshCount++
        fetchRemoteData()
    }

    /**
     * Example: a refresh returns 10 items, so content is shown and the adapter holds those 10. A
     * later load-more returning 5 appends them for 15. One returning none calls loadMoreEnd, which
     * ends further loading.
     */
    private fun onResult(dataList: List<T>?) {
        if (isRefreshing) {
            refreshLayout.finishRefresh()//停止刷新动画
            isRefreshing = false
            // An empty first page shows the empty state and clears the adapter's old items.
            if (dataList.isNullOrEmpty()) {
                stateLayout?.showEmpty()
                adapter.setNewInstance(null)
            } else {
                stateLayout?.showContent()
                adapter.setNewInstance(dataList.toMutableList()) //设置新数据
            }
        } else {
            if (dataList.isNullOrEmpty()) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.addData(dataList)
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    /**
     * Inserts one item at index and switches to the content state, so adding to an empty list
     * hides the empty view.
     */
    fun addData(index: Int, postEntity: T) {
        adapter.addData(index, postEntity)
        stateLayout?.showContent()
    }

    /**
     * context and lifecycleOwner come from the Builder constructor. adapter, remote and rootView
     * must be set before show, or reading those lateinit properties throws
     * UninitializedPropertyAccessException.
     */
    class Builder<T : Any> {

        internal lateinit var context: Context
        internal lateinit var lifecycleOwner: LifecycleOwner
        internal lateinit var rootView: View
        internal lateinit var adapter: BaseQuickAdapter<T, *> //适配器，必须设置的属性
        internal lateinit var remote: suspend (page: Int) -> List<T>?//网络数据源，必须设置的属性
        internal var layoutManager: RecyclerView.LayoutManager? = null //布局管理器
        internal var itemDecoration: RecyclerView.ItemDecoration? = null //分割线样式
        internal var bgColor: Int = 0


        constructor(activity: ComponentActivity) {
            this.context = activity
            this.lifecycleOwner = activity
        }

        constructor(fragment: Fragment) {
            this.context = fragment.requireContext()
            this.lifecycleOwner = fragment
        }

        fun setAdapter(adapter: BaseQuickAdapter<T, *>): Builder<T> {
            this.adapter = adapter
            return this
        }

        //设置：分隔线
        fun setItemDecoration(dec: RecyclerView.ItemDecoration): Builder<T> {
            this.itemDecoration = dec
            return this
        }

        //设置：布局管理器（水平还是垂直，网格还是列表）
        fun setLayoutManager(layoutManager: RecyclerView.LayoutManager): Builder<T> {
            this.layoutManager = layoutManager
            return this
        }

        //设置：远程数据源（网络、本地缓存）
        fun setRemoteSource(remote: suspend (page: Int) -> List<T>?):
                Builder<T> {
            this.remote = remote
            return this
        }

        //设置：根view背景色
        fun setBgColor(@ColorInt bgColor: Int): Builder<T> {
            this.bgColor = bgColor
            return this
        }

        //设置：根view
        fun setRootView(rootView: View): Builder<T> {
            this.rootView = rootView
            return this
        }

        //展示以上设置的所有内容
        fun show(): ListPageHelper<T> {
            // show supplies the default layout manager itself because the general constructor
            // takes a non-null one. Building the helper also starts its first request immediately.
            if (layoutManager == null) {
                layoutManager = LinearLayoutManager(context)
            }
            return ListPageHelper(
                context = context, lifecycleOwner = lifecycleOwner,
                rootView, adapter, layoutManager!!, itemDecoration, bgColor, remote
            )
        }

    }

}
//endregion
