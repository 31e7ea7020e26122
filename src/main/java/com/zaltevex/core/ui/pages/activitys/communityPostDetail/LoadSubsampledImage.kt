package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import android.net.Uri

import com.luck.picture.lib.widget.longimage.ImageSource
import com.zaltevex.core.entity.response.ImageEntity
import com.zaltevex.core.ui.widget.ScrollingSubsamplingScaleImageView

import g.e.a.c_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

private suspend fun CoroutineScope.loadSubsampledImage(
    view: ScrollingSubsamplingScaleImageView,
    image: ImageEntity
) {
    // The fetch blocks via get(), so it runs on the IO dispatcher; only setImage runs back on the
    // caller's context.
    val file = async(Dispatchers.IO) {
        c_2.E(view).t().a(image.url).y1().get()
    }.await()
    // The image is shown from the downloaded local file so the view can subsample it instead of
    // decoding it whole.
    view.setImage(ImageSource.uri(Uri.fromFile(file)))
}
