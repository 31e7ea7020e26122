/*
 * Describes one viewer image and sorts it into item type 1 (normal) or 2 (huge) from its pixel
 * size.
 */
package com.zaltevex.core.ui.ImageViewer

import com.github.iielse.imageviewer.core.Photo

data class ImageData(val id: Long, val url: String, val width: Int, val height: Int) : Photo {

    override fun id(): Long {
        return id
    }

    override fun itemType(): Int {
        return getImageTypeWithWidthHeight(width, height)
    }

    companion object {

        // > 1800 认为是超长图
        var HUGE_IMAGE_THRESHOLD = 1800f
        // >= 3.8, 默认为超长图
        var HUGE_IMAGE_ASPECT_RATIO: Double = 3.8

        fun getImageTypeWithWidthHeight(width: Int, height: Int): Int {
            val maxE = Math.max(width, height)
            // Both rules must hold: 1000x4000 has ratio 4.0 and longest side 4000, so it gives 2;
            // 400x1600 has ratio 4.0 but 1600 ≤ 1800, so it gives 1.
            return if (maxE.toFloat() / Math.min(width, height) >= HUGE_IMAGE_ASPECT_RATIO && maxE > HUGE_IMAGE_THRESHOLD) 2
            else 1
        }
    }
}
