/*
 * Wraps lambdas as a DataProvider. Only loadInitial is required.
 */
package com.zaltevex.core.ui.ImageViewer

import com.github.iielse.imageviewer.core.DataProvider
import com.github.iielse.imageviewer.core.Photo

fun imageProvideViewerDataProvider(
    loadAfter: ((Long, (List<Photo>) -> Unit) -> Unit)? = null,
    loadBefore: ((Long, (List<Photo>) -> Unit) -> Unit)? = null,
    loadInitial: () -> List<Photo>
) = object : DataProvider {
    override fun loadInitial(): List<Photo> {
        return loadInitial.invoke()
    }

    // When loadAfter is null, this does nothing and the callback is never called. loadBefore
    // behaves the same way.
    override fun loadAfter(key: Long, callback: (List<Photo>) -> Unit) {
        loadAfter?.invoke(key, callback)
    }

    override fun loadBefore(key: Long, callback: (List<Photo>) -> Unit) {
        loadBefore?.invoke(key, callback)
    }
}
