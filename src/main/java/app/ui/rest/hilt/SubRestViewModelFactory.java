/*
 * Builds a SubRestViewModel for the string-keyed map of view-model factories, giving it a
 * ServiceManager taken from the injected provider.
 */
package app.ui.rest.hilt;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.fragments.subRestFragment.SubRestViewModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class SubRestViewModelFactory implements ViewModelAssistedFactory<SubRestViewModel> {
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public SubRestViewModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @NonNull
  @Override
  public SubRestViewModel create(SavedStateHandle handle) {
    // The provider is asked on every create, so each new view model receives whatever instance it
    // returns at that time.
    return new SubRestViewModel(serviceManagerProvider.get());
  }
}
