/*
 * Wraps a URL string in a GlideUrl that sends the User-Agent from getUserAgent() with the image
 * request.
 */
package com.zaltevex.core.ext

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.zaltevex.core.utils.getUserAgent

fun String.toGlideUrl(): GlideUrl {
    return GlideUrl(
        this, LazyHeaders.Builder()
            .addHeader("User-Agent", getUserAgent())
            .build()
    )
}
