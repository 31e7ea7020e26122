/*
 * Creates RestModel instances for the keyed ViewModel factory map. It holds a Provider, so a
 * ServiceManager is requested only when a model is built.
 */
package app.hilt.rest;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.fragments.tabRestFragment.RestModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class RestModelFactory implements ViewModelAssistedFactory<RestModel> {
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public RestModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @NonNull
  @Override
  public RestModel create(SavedStateHandle handle) {
    // The SavedStateHandle goes unused. Every call pulls from the provider again and builds a new
    // model.
    return new RestModel(serviceManagerProvider.get());
  }
}
