/*
 * Base class that connects SearchRecordFragment to Hilt. On the first attach it wraps the host
 * context and asks the fragment component to fill the fragment's fields. The component manager is
 * created lazily and may be reached from several threads. getContext and the layout inflater both
 * return contexts wrapped with this fragment, so lookups through them reach the fragment
 * component. Attaching again to a different activity fails a state check, and ViewModels come from
 * Hilt's fragment factory when one exists.
 */
package app.search.record.injection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.zaltevex.core.ui.base.fragment.MyBaseFragment;
import com.zaltevex.core.ui.pages.activitys.search.recordFragment.SearchRecordFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SearchRecordFragmentBase extends MyBaseFragment implements GeneratedComponentManager<Object> {
  /**
   * Volatile so the unlocked null check in componentManager sees a fully built instance.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Null until the first attach; once set, it also marks that injection has already run.
   */
  private ContextWrapper componentContext;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null before the first attach, because componentContext is only set in
    // initializeComponentContext.
    return componentContext;
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Reads the raw context through super, since this class's getContext returns the still-null
      // wrapper. Both onAttach overloads call this method, and the null check makes inject run
      // only once per instance.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  /** Lazily creates the component manager, guarded by double-checked locking. */
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** This should only be called once in {@link #componentManager}. */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Injects the SearchRecordFragment's dependencies from the generated component.
   */
  public void inject() {
    ((SearchRecordFragmentInjector) this.generatedComponent())
        .inject((SearchRecordFragment) UnsafeCasts.unsafeCast(this));
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Wraps the inflater's context as well, so views inflated by this fragment resolve against the
    // fragment component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Reattaching is allowed only when the activity behind the existing wrapper is the one being
    // attached.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory factory = DefaultViewModelFactories.getFragmentFactory(this);
    // Falls back to the superclass factory when Hilt supplies no fragment factory.
    return factory != null ? factory : super.getDefaultViewModelProviderFactory();
  }
}
