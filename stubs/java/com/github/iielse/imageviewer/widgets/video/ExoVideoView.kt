// Stand-in for iielse ImageViewer (com.github.iielse:imageviewer, not served): the video page view (plays nothing here).
package com.github.iielse.imageviewer.widgets.video

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

open class ExoVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs) {
    /**
     * These do nothing here; the library's view drives an ExoPlayer.
     */
    fun resume() {}
    fun pause() {}
    fun release() {}
}
