/*
 * Shows one tab of the user's collected items as a paged list, where the tab type passed to
 * create() is read back from the arguments when the view is built. When a type is present, the
 * fragment builds an adapter that shows each item's title and optional cover, and sends taps to a
 * detail screen chosen by the item's type. It then hands the adapter and a remote loader to
 * ListPageHelper, which fetches pages for that type.
 */
package com.zaltevex.core.ui.pages.fragments.myCollectFragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.ImageEntity
import com.zaltevex.core.entity.response.MyCollectEntity
import com.zaltevex.core.ext.loadCorner
import com.zaltevex.core.helper.ListPageHelper
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter
import com.zaltevex.core.ui.base.fragment.MyBaseFragment
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity
import com.zaltevex.core.utils.PageInfo
import com.zaltevex.core.utils.pt2px
import kotlinx.android.synthetic.main.activity_base_list.*

class MyCollectFragment : MyBaseFragment() {

    companion object {
        /**
         * The type is stored under the "tabType" key, which onAfterViewCreated reads back, so both
         * places must use the same key.
         */
        fun create(type: String): Fragment {
            val fragment = MyCollectFragment()
            fragment.arguments = Bundle().apply {
                this.putString("tabType", type)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_base_list
    }

    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        // The shared list layout's title bar is hidden for this fragment.
        commonTitleView.visibility = View.GONE
        arguments?.let {
            val tabType: String? = it.getString("tabType")
            // With no tab type, neither the adapter nor the page helper is set up, so the list
            // stays empty.
            if (tabType != null) {
                // Turning clipToPadding off lets rows scroll into the 30pt top gap instead of
                // being cut off at its edge.
                recyclerView.setPadding(0, pt2px(30f), 0, 0)
                recyclerView.clipToPadding = false
                val adapter = object : MyBaseAdapter<MyCollectEntity, BaseViewHolder>(R.layout.item_collect) {
                    override fun convert(holder: BaseViewHolder, item: MyCollectEntity) {
                        holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvContent).setText(item.title)
                        val coverEntity: ImageEntity? = item.cover
                        // The cover is hidden when either the cover entity or its url is null.
                        if (coverEntity?.url != null) {
                            // Shown again, as the row may be reused from an item without a cover.
                            holder.getView<ImageView>(R.id.imgCover).visibility = View.VISIBLE
                            holder.getView<ImageView>(R.id.imgCover).loadCorner(coverEntity.url)
                        } else {
                            holder.getView<ImageView>(R.id.imgCover).visibility = View.GONE
                        }
                    }
                }
                adapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        val data = adapter.getItem(position) as MyCollectEntity
                        // Only "topic" and "thread" open a screen, both with the item's id; a tap
                        // on any other type does nothing.
                        when (data.type) {
                            "topic" -> {
                                NewsDetailsActivity.start(requireContext(), data.id)
                            }
                            "thread" -> {
                                CommunityPostDetailActivity.start(requireContext(), data.id)
                            }
                        }
                    }
                })
                // The builder ties the root view, the adapter and the loader together, and show()
                // starts the list.
                ListPageHelper.Builder<MyCollectEntity>(this@MyCollectFragment)
                        .setRootView(llRootView)
                        .setAdapter(adapter)
                        .setRemoteSource {
                            // The lambda's argument is passed on together with PageInfo.PAGE_SIZE
                            // and the tab type; the safe call yields null when the service returns
                            // no response.
                            ServiceManager.instant.getMyCollects(PageInfo.PAGE_SIZE, it, tabType)?.data
                        }.show()
            }

        }
    }
}
