/*
 * Builds MainModel instances on request: each create call takes a ServiceManager from the injected
 * provider and hands it to a new MainModel, leaving the SavedStateHandle unused.
 */
package app.di.main;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.activitys.activityMain.MainModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class MainModelFactory implements ViewModelAssistedFactory<MainModel> {
  /**
   * Kept as a Provider, so the ServiceManager is resolved at each create call rather than when
   * this factory is built.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public MainModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @NonNull
  @Override
  public MainModel create(SavedStateHandle handle) {
    return new MainModel(serviceManagerProvider.get());
  }
}
