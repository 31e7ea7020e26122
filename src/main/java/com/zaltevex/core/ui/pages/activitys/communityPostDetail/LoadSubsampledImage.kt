/*
 * Downloads the image to a local file through Glide on the IO dispatcher, then hands that file's
 * URI to the subsampling view.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import android.net.Uri

import com.davemorrissey.labs.subscaleview.ImageSource
import com.zaltevex.core.entity.response.ImageEntity
import com.zaltevex.core.ui.widget.ScrollingSubsamplingScaleImageView

import com.bumptech.glide.Glide

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadSubsampledImage(
    view: ScrollingSubsamplingScaleImageView,
    image: ImageEntity
) {
    // The blocking get runs inside async on Dispatchers.IO, and await suspends the caller. A
    // download failure is rethrown at await, so setImage is skipped.
    val file = async(Dispatchers.IO) {
        Glide.with(view).downloadOnly().load(image.url).submit().get()
    }.await()
    view.setImage(ImageSource.uri(Uri.fromFile(file)))
}
