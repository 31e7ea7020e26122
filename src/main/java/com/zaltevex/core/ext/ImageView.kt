/*
 * Glide loading helpers for ImageView, each tying the request to the view and cross-fading the
 * result into it; they differ in cropping, corner rounding, placeholder and whether completion is
 * reported.
 */
package com.zaltevex.core.ext

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zaltevex.core.R
import com.blankj.utilcode.util.AdaptScreenUtils

fun ImageView.load(url: Any, loadOnlyFromCache: Boolean = false, onLoadingFinished: () -> Unit = {}) {
    // onLoadingFinished runs on success and on failure, including a cache miss when
    // loadOnlyFromCache is true.
    Glide.with(this)
        .load(url)
        .apply(RequestOptions.placeholderOf(R.drawable.shape_img_placeholder_r20))
        .listener(object : RequestListener<Drawable?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>?,
                isFirstResource: Boolean
            ): Boolean {
                onLoadingFinished()
                // Returning false lets Glide still handle the result itself, so the listener only
                // observes.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                onLoadingFinished()
                return false
            }
        })
        .transition(DrawableTransitionOptions.withCrossFade())
        .onlyRetrieveFromCache(loadOnlyFromCache)
        .into(this)
}

/**
 * The default corner is 5 pt converted to pixels at each call.
 */
fun ImageView.loadCenterCorner(url: Any, corner: Int = AdaptScreenUtils.pt2Px(5f)) {
    val options = RequestOptions();
    // CenterCrop runs before RoundedCorners so the corners are cut on the cropped bounds.
    options.transform(CenterCrop(), RoundedCorners(corner))
    Glide.with(this)
        .load(url)
        .apply(options)
        .placeholder(R.drawable.shape_img_placeholder_r5)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

/**
 * 加载圆图
 */
fun ImageView.loadCircleCrop(url: String?) {
    Glide.with(this)
        .load(url.takeIf { !it.isNullOrEmpty() } ?: R.drawable.shape_img_placeholder_circle)
        .circleCrop()
        .placeholder(R.drawable.shape_img_placeholder_circle)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

/**
 * 加载圆角图片
 */
fun ImageView.loadCorner(url: Any, corner: Int = AdaptScreenUtils.pt2Px(5f), isPlaceholder: Boolean = true) {
    Glide.with(this)
        .load(url)
        .apply { corner.also { if (it > 0) apply(RequestOptions.bitmapTransform(RoundedCorners(corner))) } }
        .apply { isPlaceholder.also { if (it) placeholder(R.drawable.shape_img_placeholder_r5) } }
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}
