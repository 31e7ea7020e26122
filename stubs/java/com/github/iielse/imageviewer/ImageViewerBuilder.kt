// Stand-in for iielse ImageViewer (com.github.iielse:imageviewer, not served): collects the viewer's parts; show() opens nothing, as the viewer UI is not part of this build.
package com.github.iielse.imageviewer

import androidx.fragment.app.FragmentActivity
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

    fun show() {
    }
}
