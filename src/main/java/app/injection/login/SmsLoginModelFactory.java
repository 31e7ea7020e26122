/*
 * Creates an SmsLoginModel per create call; SmsLoginModule binds this factory into the
 * string-keyed view model factory map.
 */
package app.injection.login;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.activitys.login.SmsLoginModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class SmsLoginModelFactory implements ViewModelAssistedFactory<SmsLoginModel> {
  /**
   * Stored as a Provider so ServiceManager is resolved at each create call rather than at
   * construction.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public SmsLoginModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  @NonNull
  public SmsLoginModel create(SavedStateHandle handle) {
    return new SmsLoginModel(serviceManagerProvider.get());
  }
}
