/*
 * Provides dependency injection for the NewsDetailsActivity subclass and its default ViewModel
 * factory. onCreate injects before delegating to the base onCreate. The component comes from an
 * ActivityComponentManager that is created once, on first use, under a lock. It is cast to
 * NewsDetailsActivityInjector and given this instance as a NewsDetailsActivity.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.zaltevex.core.ui.base.activity.MyBaseActivity;

import app.core.ui.pages.activities.injection.newsDetails.NewsDetailsActivityInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NewsDetailsActivity extends MyBaseActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile for safe publication across threads in the double-checked locking below.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    public void inject() {
        ((NewsDetailsActivityInjector) generatedComponent()).inject((NewsDetailsActivity) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            // The lock is only entered while the manager is still null, so later calls return
            // without synchronizing.
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = DefaultViewModelFactories.getActivityFactory(this);
        return factory != null ? factory : super.getDefaultViewModelProviderFactory();
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injects first so that members are set before the base class's onCreate runs.
        inject();
        super.onCreate(savedInstanceState);
    }
}
