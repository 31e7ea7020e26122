/*
 * Gives a fragment dependency injection through Hilt. On the first attach, whichever onAttach
 * overload runs first, the host context is wrapped and stored in componentContext, and the
 * fragment is then injected through LearnGrowFragmentComponent. Later attaches to the same
 * activity do nothing. The component comes from a FragmentComponentManager that is built lazily
 * under a lock. Both getContext and the layout inflater expose the wrapped context instead of the
 * raw host.
 */
package app.hilt.learngrow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.zaltevex.core.ui.base.fragment.MyBaseFragment;
import com.zaltevex.core.ui.pages.fragments.tabLearnGrowFragment.LearnGrowFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base for LearnGrowFragment: wraps the context on attach and injects the fragment.
public abstract class LearnGrowFragmentBase extends MyBaseFragment implements GeneratedComponentManager<Object> {
  /**
   * Guards the one-time creation of componentManager. It is a private object, so no outside code
   * can lock on the same monitor.
   */
  private final Object componentManagerLock = new Object();

  /**
   * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully built
   * manager.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * Null until the first attach. Because getContext returns this field, getContext returns null
   * before then.
   */
  private ContextWrapper componentContext;

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Reads super.getContext() because the overridden getContext would return this still-null
      // field. inject is called only here, behind the null check, so each instance is injected
      // once.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the unlocked test skips the lock once the field is set. The second
    // test under the lock stops two racing threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Uses Hilt's fragment factory when it returns one. A null result falls back to the
    // superclass's standard factory.
    ViewModelProvider.Factory factory = DefaultViewModelFactories.getFragmentFactory(this);
    if (factory != null) {
      return factory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  /**
   * The cast to LearnGrowFragment succeeds only when this instance is a LearnGrowFragment. Any
   * other subclass throws ClassCastException here, during attach.
   */
  public void inject() {
    ((LearnGrowFragmentComponent) generatedComponent()).injectLearnGrowFragment((LearnGrowFragment) UnsafeCasts.unsafeCast(this));
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Wraps the context of the superclass's inflater with this fragment, so views inflated through
    // the returned inflater get the fragment-bound context rather than the bare host.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // On a first attach componentContext is null and the check passes. After that, the stored
    // wrapper's activity must be the same instance, compared by reference, or checkState throws
    // IllegalStateException.
    ContextWrapper wrappedContext = componentContext;
    // A retained fragment re-attached to another activity would keep a stale context.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
  }
}
