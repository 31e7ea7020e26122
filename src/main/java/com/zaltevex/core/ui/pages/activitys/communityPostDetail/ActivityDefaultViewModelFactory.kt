/*
 * Adapts an activity into a no-argument function that returns its default ViewModel factory, read
 * from the activity on each invoke.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * 提供 activity 的 defaultViewModelProviderFactory
 */
internal class ActivityDefaultViewModelFactory(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
