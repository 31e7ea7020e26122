/*
 * Customises an image viewer built with ImageViewerBuilder: it supplies the overlay view, wires
 * clicks on each page and tracks the selected page. process() must be called first. It stores the
 * activity and image list, gets the activity-scoped ImageViewerActionViewModel that dismisses the
 * viewer, and registers this object as a lifecycle observer so the video handlers below follow the
 * activity's resume, pause and destroy events. onPageSelected keeps currPosition current, and the
 * long-press handler reads it to pick the URL to pass on.
 */
package com.zaltevex.core.ui.ImageViewer

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.github.iielse.imageviewer.ImageViewerActionViewModel
import com.github.iielse.imageviewer.ImageViewerBuilder
import com.github.iielse.imageviewer.core.OverlayCustomizer
import com.github.iielse.imageviewer.core.Photo
import com.github.iielse.imageviewer.core.VHCustomizer
import com.github.iielse.imageviewer.core.ViewerCallback
import com.github.iielse.imageviewer.utils.Config
import com.github.iielse.imageviewer.widgets.video.ExoVideoView
import com.zaltevex.core.R
import com.zaltevex.core.ext.inflate
import com.zaltevex.core.ui.widget.TakePhotoPopWin

class ImageViewerCustomizer : LifecycleObserver, VHCustomizer, OverlayCustomizer, ViewerCallback {
    private var activity : FragmentActivity? = null
    private var viewerActions: ImageViewerActionViewModel? = null
    private var imageData: List<ImageData>? = null
    /**
     * Index into imageData of the page on screen; it is 0 until the first onPageSelected.
     */
    private var currPosition: Int = 0
    private var lastVideoVH: RecyclerView.ViewHolder? = null

    /**
     * Calling this a second time replaces the stored activity and list, and adds the observer to
     * the new activity's lifecycle.
     */
    fun process(activity: FragmentActivity, builder: ImageViewerBuilder, allImageData: List<ImageData>) {
        this.activity = activity
        this.imageData = allImageData
        // Scoped to the activity, so this is the same view model instance that the viewer inside
        // that activity uses, and dismiss() here closes it.
        this.viewerActions = ViewModelProvider(activity).get(ImageViewerActionViewModel::class.java)
        activity.lifecycle.addObserver(this)

        builder.setVHCustomizer(this)
            .setOverlayCustomizer(this)
            .setViewerCallback(this)
    }

    override fun provideView(parent: ViewGroup): View? {
        return parent.inflate(R.layout.layout_image_viewer_indicator)
    }

    override fun bind(type: Int, data: Photo, viewHolder: RecyclerView.ViewHolder) {
    }

    override fun initialize(type: Int, viewHolder: RecyclerView.ViewHolder) {
        // Only type-1 (normal-size) pages get the tap-to-dismiss and long-press handlers; huge
        // type-2 pages get neither.
        if (type == 1) {
            viewHolder.itemView.findViewById<View>(R.id.photoView)?.setOnClickListener { viewerActions?.dismiss() }
            viewHolder.itemView.findViewById<View>(R.id.photoView)?.setOnLongClickListener {
                // Uses currPosition and not the view holder's own adapter position, so the URL is
                // that of the page last reported by onPageSelected.
                val popWin = TakePhotoPopWin(activity!!, imageData!!.get(currPosition).url)
                popWin.showAtLocation(viewHolder.itemView, Gravity.BOTTOM, 0, 0)

                // Returning false leaves the long press unconsumed, so the view's normal touch
                // handling continues after the popup is shown.
                false
            }
        }
    }

    override fun onDrag(viewHolder: RecyclerView.ViewHolder, view: View, progress: Float) {
        super.onDrag(viewHolder, view, progress)
    }

    override fun onPageSelected(position: Int, viewHolder: RecyclerView.ViewHolder) {
        // SWIPE_DISMISS is a global library setting, so it is reset on every page change:
        // swipe-to-dismiss is turned off while a huge (type 2) page is selected and turned back on
        // for other pages.
        Config.SWIPE_DISMISS = viewHolder.itemViewType != 2
        this.currPosition = position
    }

    override fun onRestore(viewHolder: RecyclerView.ViewHolder, view: View, progress: Float) {
        super.onRestore(viewHolder, view, progress)
    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // find returns null when the held item has no videoView, so these lifecycle calls do
        // nothing on image pages.
        lastVideoVH?.find<ExoVideoView>(R.id.videoView)?.resume()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        lastVideoVH?.find<ExoVideoView>(R.id.videoView)?.pause()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        lastVideoVH?.find<ExoVideoView>(R.id.videoView)?.release()
    }
}

/**
 * Typed findViewById on the holder's itemView; the caller chooses T, and the result is null when
 * no view with that id exists.
 */
private fun <T : View> RecyclerView.ViewHolder.find(@IdRes id: Int): T? = itemView.findViewById(id)
