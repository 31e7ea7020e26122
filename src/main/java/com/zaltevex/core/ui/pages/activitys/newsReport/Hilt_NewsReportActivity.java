/*
 * Hooks dependency injection into the NewsReportActivity subclass and sets its default ViewModel
 * factory. onCreate runs inject ahead of the base onCreate. inject gets the component from an
 * ActivityComponentManager that is lazily built once per activity under componentManagerLock, then
 * injects this activity through NewsReportActivityInjector.
 */
package com.zaltevex.core.ui.pages.activitys.newsReport;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.zaltevex.core.ui.base.activity.MyBaseActivity;

import app.newsreport.injection.NewsReportActivityInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NewsReportActivity extends MyBaseActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that readers outside the lock never see a partly constructed manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    public void inject() {
        ((NewsReportActivityInjector) generatedComponent()).inject((NewsReportActivity) UnsafeCasts.unsafeCast(this));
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
            synchronized (this.componentManagerLock) {
                // Rechecked inside the lock so that concurrent first calls still produce exactly
                // one manager.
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
        // Uses the library factory when there is one, otherwise the superclass default.
        return factory != null ? factory : super.getDefaultViewModelProviderFactory();
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate because the base class's creation logic may need the injected
        // members.
        inject();
        super.onCreate(savedInstanceState);
    }
}
