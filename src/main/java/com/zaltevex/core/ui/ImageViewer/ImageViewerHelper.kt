/*
 * Builds an image viewer for a list of images and opens it at the tapped one. The data provider,
 * loader and transformer are built first, and then the builder is handed to ImageViewerCustomizer.
 * The transformer finds its start views through transKey in TransitionViewsRef.
 */
package com.zaltevex.core.ui.ImageViewer

import androidx.fragment.app.FragmentActivity
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.iielse.imageviewer.ImageViewerBuilder
import com.github.iielse.imageviewer.utils.Config
import com.blankj.utilcode.util.BarUtils

object ImageViewerHelper {



    /**
     * The viewer gets exactly allImageData. No loadBefore or loadAfter is given, so paging stops
     * at either end of the list.
     */
    private fun myDataProvider(clickedData: ImageData,allImageData:List<ImageData>) = imageProvideViewerDataProvider(
        loadInitial = { allImageData }
    )

    /**
     *
     * [transKey] 动画专用key,对应TransitionViewsRef中维护的对象映射表key
     *
     */
    fun provideImageViewerBuilder(context: FragmentActivity, showImageData:ImageData, allImageData:List<ImageData> , transKey:String, offsetY:Int = BarUtils.getStatusBarHeight()):ImageViewerBuilder{

        // The tapped image's id is passed as the builder's initial key.
        val initKey = showImageData.id

        val provider = myDataProvider(showImageData,allImageData)
        val loader = ImageViewerLoader()
        val transformer = ImageViewerTransformer(transKey)

        return ImageViewerBuilder(
            context,
            loader,
            provider,
            transformer,
            initKey
        ).also {
            // Config fields are shared static settings. Setting them here affects every viewer
            // built after this call, not only this one.
            Config.TRANSITION_OFFSET_Y = offsetY
            Config.SWIPE_TOUCH_SLOP = 4f
            Config.SWIPE_DISMISS = true
            Config.SUBSAMPLING_SCALE_TYPE = SubsamplingScaleImageView.SCALE_TYPE_START
            ImageViewerCustomizer().process(context,it,allImageData)
        }



    }
}
