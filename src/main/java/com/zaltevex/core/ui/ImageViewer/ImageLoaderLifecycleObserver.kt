/*
 * Runs the supplied cancel callback once the observed lifecycle reaches ON_DESTROY.
 */
package com.zaltevex.core.ui.ImageViewer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ImageLoaderLifecycleObserver(private val cancel: () -> Unit) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancel()
    }

}
