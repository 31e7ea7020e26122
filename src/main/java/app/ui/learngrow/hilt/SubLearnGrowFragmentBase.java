/*
 * Injects this fragment's dependencies on first attach and routes its context, layout inflater and
 * default view-model factory through fragment-scoped wrappers. Each onAttach overload calls
 * initializeComponentContext, which wraps the host context once and then calls inject against the
 * component that componentManager builds lazily. componentContext is the shared state: it is null
 * before the first attach, set once injection has run, and checked against the activity on any
 * later attach.
 */
package app.ui.learngrow.hilt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.zaltevex.core.ui.base.fragment.MyBaseFragment;
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.SubLGFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SubLearnGrowFragmentBase extends MyBaseFragment implements GeneratedComponentManager<Object> {
  /**
   * Null until the first attach, and getContext returns it, so the fragment reports a null context
   * before then.
   */
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Uses super.getContext() because this class's own getContext would still return the null
      // field at this point.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked with a volatile field so concurrent first callers end up sharing one manager
    // from createComponentManager.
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
    // Prefers the injecting factory found for this fragment and falls back to the framework
    // default when that lookup returns null.
    ViewModelProvider.Factory defaultFactory = DefaultViewModelFactories.getFragmentFactory(this);
    if (defaultFactory != null) {
      return defaultFactory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  public void inject() {
    ((SubLearnGrowFragmentComponent) generatedComponent()).injectSubLGFragment(UnsafeCasts.<SubLGFragment>unsafeCast(this));
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    // The null check inside means a call that follows onAttach(Activity) in the same attach
    // injects nothing more.
    initializeComponentContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Each call makes a new wrapper, so views inflated through it see the fragment-scoped context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivityContext = componentContext;
    // Fails with the given message if a re-attach brings a different activity than the one already
    // wrapped; a first attach or the same activity passes.
    Preconditions.checkState(wrappedActivityContext == null || FragmentComponentManager.findActivity(wrappedActivityContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
  }
}
