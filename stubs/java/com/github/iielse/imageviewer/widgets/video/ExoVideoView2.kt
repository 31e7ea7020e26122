// Stand-in for iielse ImageViewer (com.github.iielse:imageviewer, not served): the video page view with its own controls (plays nothing here).
package com.github.iielse.imageviewer.widgets.video

import android.content.Context
import android.util.AttributeSet

class ExoVideoView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ExoVideoView(context, attrs)
