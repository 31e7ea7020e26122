/*
 * Wires Hilt injection into the search sub-result comp fragment, which must be a
 * SubResultCompFragment for inject() to succeed. On first attach the host context is wrapped and
 * the fragment is injected through the SubResultCompInjector entry point of the fragment
 * component, built once by componentManager(). ViewModel creation and view inflation are routed
 * through the same component.
 */
package app.search.subresult.comp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.zaltevex.core.ui.base.fragment.MyBaseFragment;
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.subResultCompFragment.SubResultCompFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SubResultCompBaseFragment extends MyBaseFragment implements GeneratedComponentManager<Object> {

    // ContextWrapper for this Fragment. Initialized on onAttach(Context).
    private ContextWrapper componentContext;
    /**
     * Cached ComponentManager for this Fragment. Needs to be volatile for double-check idiom.
     */
    private volatile FragmentComponentManager componentManager;
    // Object used to synchronize creation of ComponentManager.
    private final Object componentManagerLock = new Object();

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null before onAttach has set the wrapper.
        return componentContext;
    }

    private void initializeComponentContext() {
        // A single attach can pass through both onAttach overloads; the null check lets only the
        // first wrap and inject.
        if (componentContext == null) {
            // super.getContext() is the unwrapped host context; this class's getContext() is still
            // null at this point.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = DefaultViewModelFactories.getFragmentFactory(this);
        // If Hilt has no factory for this fragment, the superclass default is used.
        if (factory != null) {
            return factory;
        }
        return super.getDefaultViewModelProviderFactory();
    }

    public final FragmentComponentManager componentManager() {
        // After the first creation the volatile read skips the lock; threads that race on null
        // both lock, and the later one reuses the manager via the inner check.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Throws ClassCastException unless the component implements SubResultCompInjector and this
     * object is a SubResultCompFragment.
     */
    public void inject() {
        ((SubResultCompInjector) generatedComponent())
                .injectFragment(((SubResultCompFragment ) UnsafeCasts.unsafeCast(this)));
    }


    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // A repeat attach passes only when the current wrapper resolves to the same activity.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedState) {
        LayoutInflater original = super.onGetLayoutInflater(savedState);
        // Views inflated through the wrapped inflater can reach this fragment's component from
        // their context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(original, this));
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
    }
}
