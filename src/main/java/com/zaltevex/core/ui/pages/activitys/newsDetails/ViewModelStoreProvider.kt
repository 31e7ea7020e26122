/*
 * Wraps an activity so each call returns that activity's ViewModelStore, read at call time.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
