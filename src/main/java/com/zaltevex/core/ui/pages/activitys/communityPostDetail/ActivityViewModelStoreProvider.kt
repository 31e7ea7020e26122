/*
 * Wraps an activity as a no-argument function that yields its ViewModelStore, looked up on every
 * call instead of captured once.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * 提供 activity 的 viewModelStore
 */
internal class ActivityViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
