/*
 * Shows a three-column grid of sub-types for the communityTypeId passed in the arguments.
 * onCreateView wraps the base content in a StateLayout that starts in its loading state, and
 * onAfterViewCreated requests the list and maps each load state to the error, empty or content
 * view. The list is requested again on every resume and from the error view's retry. Each success
 * builds a new adapter and layout manager. Tapping an item opens CommunityActivity with that
 * entry.
 */
package com.zaltevex.core.ui.pages.fragments.subRestFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.rest.hilt.SubRestFragmentBase
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.http.LoadState
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.statelayout.StateLayout
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.ui.pages.activitys.community.CommunityActivity
import dagger.hilt.android.AndroidEntryPoint
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.listener.OnItemClickListener

@AndroidEntryPoint
class SubRestFragment : SubRestFragmentBase() {
    /**
     * Set only when the arguments carry this key; the retry callback and onResume both read it.
     */
    private lateinit var communityTypeId: String
    /**
     * Wraps the inflated content and is returned as the fragment's root view, so later view
     * lookups search inside it.
     */
    private lateinit var stateLayout: StateLayout
    private lateinit var mAdapter: BaseQuickAdapter<PostTypeEntity, BaseViewHolder>
    private val mViewModel: SubRestViewModel by viewModels()
    override fun getLayoutId() = R.layout.fragment_sub_rest

    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            it.getString("communityTypeId")?.let {
                communityTypeId = it
                mViewModel.getSubjects(communityTypeId)
                // Observing with viewLifecycleOwner ties the observer to the view, so it stops
                // when the view is destroyed.
                viewLifecycleOwner.observe(mViewModel.loadStateLiveData) {
                    when (it) {
                        is LoadState.Fail -> {
                            // The error view's retry goes through the onRetry callback set in
                            // onCreateView.
                            stateLayout.showError()
                        }
                        is LoadState.Loading -> {

                        }
                        is LoadState.Success<*> -> {
                            // Unchecked cast: it relies on SubRestViewModel returning the result
                            // of getCommunitySubTypeList as the success data.
                            val listData = it.data as List<PostTypeEntity>
                            // An empty list shows the empty view and builds no adapter.
                            if (listData.isNullOrEmpty())
                                stateLayout.showEmpty()
                            else {
                                stateLayout.showContent()
                                // Every success, including those from onResume and retry, replaces
                                // the adapter and grid with new ones.
                                init(listData)
                            }

                        }
                        else -> {}
                    }
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        // enableTouchWhenLoading = false blocks touches while loading. showLoading makes loading
        // the first visible state until the observer changes it.
        stateLayout = StateLayout(requireContext()).config(
            enableTouchWhenLoading = false,
            onRetry = {
                mViewModel.getSubjects(communityTypeId)
            }
        ).wrap(contentView).showLoading()
        return stateLayout
    }

    override fun onResume() {
        super.onResume()
        // Fetches again on every resume, in addition to the request made in onAfterViewCreated.
        mViewModel.getSubjects(communityTypeId)
    }

    private fun init(postTypeList: List<PostTypeEntity>) {
        mAdapter =
            object : BaseQuickAdapter<PostTypeEntity, BaseViewHolder>(
                R.layout.item_subject,
                postTypeList.toMutableList()
            ) {
                override fun convert(holder: BaseViewHolder, item: PostTypeEntity) {
                    val ivSubject = holder.getView<ImageView>(R.id.imgSubject)
                    val requestOptions: BaseRequestOptions<RequestOptions> = RequestOptions()
                    // Crops the icon to fill the view, then rounds its corners with a radius of 20
                    // pixels.
                    requestOptions.transform(CenterCrop(), RoundedCorners(20))
                    Glide.with(ivSubject)
                        .load(item.icon_pic)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(ivSubject)
                    holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvTitle).text = item.title
                    holder.getView<TextView>(R.id.tvHot).text = item.popularity
                }
            }
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Passes the tapped PostTypeEntity, read from the adapter by position.
                CommunityActivity.start(requireContext(), mAdapter.getItem(position))
            }
        })
        // view is the StateLayout returned from onCreateView, so the RecyclerView is found inside
        // the wrapped content.
        view!!.findViewById<RecyclerView>(R.id.rvSubject)
            .also { view ->
                view.adapter = mAdapter
            }
        // Three columns per row.
        GridLayoutManager(requireContext(), 3).also {
            view!!.findViewById<RecyclerView>(R.id.rvSubject)
                .also { view ->
                    view.layoutManager = it
                }
        }

    }

}
