/*
 * Wraps an activity so that each call returns that activity's default ViewModel factory.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
