/*
 * Builds a LoginModel each time create is called; LoginModule binds this factory into the
 * string-keyed view model factory map.
 */
package app.injection.login;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.activitys.login.LoginModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class LoginModelFactory implements ViewModelAssistedFactory<LoginModel> {
  /**
   * A Provider, so ServiceManager is fetched at each create call, not at construction.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public LoginModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  @NonNull
  public LoginModel create(SavedStateHandle handle) {
    return new LoginModel(serviceManagerProvider.get());
  }
}
