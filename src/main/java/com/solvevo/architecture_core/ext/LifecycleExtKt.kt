/*
 * Observes liveData for the owner's lifecycle and calls the callback only with non-null values, so
 * null updates are skipped.
 */
package com.solvevo.architecture_core.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, observer: (T) -> Unit) {
    liveData.observe(this, Observer { t ->
        t?.let {
            observer(t)
        }
    })
}
