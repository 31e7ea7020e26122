/*
 * Builds LearnGrowModel instances for the keyed ViewModel factory map. It holds a Provider, so a
 * ServiceManager is requested only when a model is actually created.
 */
package app.hilt.learngrow;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.fragments.tabLearnGrowFragment.LearnGrowModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class LearnGrowModelFactory implements ViewModelAssistedFactory<LearnGrowModel> {
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public LearnGrowModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @NonNull
  @Override
  public LearnGrowModel create(SavedStateHandle handle) {
    // The SavedStateHandle is not passed on. Each call asks the provider again and builds a fresh
    // model.
    return new LearnGrowModel(serviceManagerProvider.get());
  }
}
