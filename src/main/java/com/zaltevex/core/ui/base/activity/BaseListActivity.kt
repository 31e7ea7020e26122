/*
 * Builds a pull-to-refresh list screen on top of MyBaseActivity with a fixed layout holding a
 * refresh container and a RecyclerView. During initView it gives the RecyclerView the adapter and
 * layout manager that subclasses supply. A pull gesture sets a refresh flag and then hands control
 * to onRefresh.
 */
package com.zaltevex.core.ui.base.activity

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zaltevex.core.R

abstract class BaseListActivity : MyBaseActivity() {

    private var isRefresh = true


    override fun getLayoutId(): Int {
        return R.layout.activity_base_list
    }


    /**
     * 初始化 adapter
     */
    abstract fun initAdapter(): BaseQuickAdapter<*, *>


    /**
     *  初始化 LayoutManager
     */
    open fun initLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(this)
    }


    abstract fun test(): Activity


    override fun initView() {
        findViewById<MaterialHeader>(R.id.materialHeader)
            .setColorSchemeResources(R.color.color212426) //设置主题颜色
        // Each pull sets isRefresh to true before it calls onRefresh, so an override of onRefresh
        // already sees the flag set.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                isRefresh = true
                onRefresh()
            }
        findViewById<RecyclerView>(R.id.recyclerView).let { recyclerView ->
            recyclerView.adapter = initAdapter()
            // initLayoutManager runs after initAdapter. A null return leaves the RecyclerView
            // without a layout manager, so it shows no items.
            recyclerView.layoutManager = initLayoutManager()
        }
    }


    open fun onRefresh() {}


}
