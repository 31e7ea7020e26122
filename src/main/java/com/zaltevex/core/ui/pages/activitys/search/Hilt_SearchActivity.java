package com.zaltevex.core.ui.pages.activitys.search;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.zaltevex.core.ui.base.activity.MyBaseActivity;

import app.search.injection.SearchActivityInjector;
import h.l.f.g.c.a;
import h.l.h.c_2;
import h.l.h.f_2;

public abstract class Hilt_SearchActivity extends MyBaseActivity implements c_2<Object> {
    /**
     * Volatile so a read outside the lock sees the assigned value.
     */
    private volatile a componentManager;
    private final Object componentManagerLock = new Object();

    public void inject() {
        ((SearchActivityInjector) generatedComponent()).inject((SearchActivity) f_2.a(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public a createComponentManager() {
        return new a(this);
    }

    public final a componentManager() {
        // Second check inside the lock keeps createComponentManager to one call per instance.
        if (this.componentManager == null) {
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
        ViewModelProvider.Factory factory = h.l.f.g.b.c_2.a(this);
        // Falls back to the inherited factory on null.
        return factory != null ? factory : super.getDefaultViewModelProviderFactory();
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so injected members are set before the base onCreate runs.
        inject();
        super.onCreate(savedInstanceState);
    }
}
