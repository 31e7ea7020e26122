// Stand-in for iielse ImageViewer (com.github.iielse:imageviewer, not served): shared viewer settings.
package com.github.iielse.imageviewer.utils

object Config {
    var TRANSITION_OFFSET_Y = 0
    var SWIPE_TOUCH_SLOP = 4f
    var SWIPE_DISMISS = true
    var SUBSAMPLING_SCALE_TYPE = 0
}
