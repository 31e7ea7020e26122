/*
 * Creates MyFragmentModel instances for the keyed ViewModel factory map. It keeps a Provider, so a
 * ServiceManager is obtained only when a model is built.
 */
package app.hilt.my;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.fragments.tabMyFragment.MyFragmentModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class MyModelFactory implements ViewModelAssistedFactory<MyFragmentModel> {
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public MyModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @NonNull
  @Override
  public MyFragmentModel create(SavedStateHandle handle) {
    // The handle is ignored. Each call fetches from the provider again and returns a new model.
    return new MyFragmentModel(serviceManagerProvider.get());
  }
}
