// Stand-in for iielse ImageViewer (com.github.iielse:imageviewer, not served): show() opens a full-screen dialog paging through the given images (photoView pages; subsampled pages for long images), with the loader, customizers and callback called as the viewer does.
package com.github.iielse.imageviewer

import android.app.Dialog
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.zaltevex.core.R
import com.github.iielse.imageviewer.core.DataProvider
import com.github.iielse.imageviewer.core.ImageLoader
import com.github.iielse.imageviewer.core.OverlayCustomizer
import com.github.iielse.imageviewer.core.Transformer
import com.github.iielse.imageviewer.core.VHCustomizer
import com.github.iielse.imageviewer.core.ViewerCallback

class ImageViewerBuilder(
    private val context: FragmentActivity,
    private val imageLoader: ImageLoader,
    private val dataProvider: DataProvider,
    private val transformer: Transformer,
    private val initKey: Long
) {
    private var vhCustomizer: VHCustomizer? = null
    private var overlayCustomizer: OverlayCustomizer? = null
    private var viewerCallback: ViewerCallback? = null

    fun setVHCustomizer(vhCustomizer: VHCustomizer?): ImageViewerBuilder {
        this.vhCustomizer = vhCustomizer
        return this
    }

    fun setOverlayCustomizer(overlayCustomizer: OverlayCustomizer?): ImageViewerBuilder {
        this.overlayCustomizer = overlayCustomizer
        return this
    }

    fun setViewerCallback(viewerCallback: ViewerCallback?): ImageViewerBuilder {
        this.viewerCallback = viewerCallback
        return this
    }

    /**
     * Only loadInitial is called, so the list stays fixed instead of growing through the
     * provider's later loads as in the library, and the transformer goes unused, so there is no
     * enter animation from the thumbnail.
     */
    fun show() {
        val photos = dataProvider.loadInitial()
        val pager = ViewPager2(context)
        // A page selected before its holder exists (the first one) is reported once it is bound.
        var pending = -1
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = photos.size
            override fun getItemViewType(position: Int) = photos[position].itemType()
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val page = if (viewType == 2) SubsamplingScaleImageView(parent.context) else ImageView(parent.context).apply { id = R.id.photoView }
                page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return object : RecyclerView.ViewHolder(page) {}.also { vhCustomizer?.initialize(viewType, it) }
            }
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val page = holder.itemView
                if (page is ImageView) imageLoader.load(page, photos[position], holder)
                else imageLoader.load(page as SubsamplingScaleImageView, photos[position], holder)
                vhCustomizer?.bind(holder.itemViewType, photos[position], holder)
                if (position == pending) {
                    pending = -1
                    viewerCallback?.onPageSelected(position, holder)
                }
            }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)
                if (holder == null) pending = position else viewerCallback?.onPageSelected(position, holder)
            }
        })
        pager.setCurrentItem(photos.indexOfFirst { it.id() == initKey }.coerceAtLeast(0), false)
        val root = FrameLayout(context).apply { addView(pager) }
        overlayCustomizer?.provideView(root)?.let { root.addView(it) }
        // Unlike the library's viewer, this dialog does not watch ImageViewerActionViewModel, so
        // its dismiss() leaves the dialog open; back still closes it.
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(root)
        dialog.show()
    }
}
