/*
 * Builds a SubLGViewModel for the string-keyed map of view-model factories, giving it a
 * ServiceManager taken from the injected provider.
 */
package app.ui.learngrow.hilt;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.SubLGViewModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class SubLearnGrowViewModelFactory implements ViewModelAssistedFactory<SubLGViewModel> {
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public SubLearnGrowViewModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @NonNull
  @Override
  public SubLGViewModel create(SavedStateHandle handle) {
    // The provider is asked on every create, so each new view model receives whatever instance the
    // provider returns at that moment.
    return new SubLGViewModel(serviceManagerProvider.get());
  }
}
