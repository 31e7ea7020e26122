/*
 * Gives the viewer the ImageView to animate from for an item key. It looks the key up in the
 * TransitionViewsRef table for transKey and returns null when no view is registered.
 */
package com.zaltevex.core.ui.ImageViewer

import android.widget.ImageView
import com.github.iielse.imageviewer.core.Transformer

class ImageViewerTransformer(private val transKey:String) : Transformer {
    override fun getView(key: Long): ImageView? {
        return TransitionViewsRef.provideTransitionViewsRef(transKey)[key]
    }

}
