/*
 * Produces an EditUserInfoModel on each create call; EditUserInfoModule binds this factory into
 * the string-keyed view model factory map.
 */
package app.injection.editUserInfo;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.activitys.editUserInfo.EditUserInfoModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class EditUserInfoModelFactory implements ViewModelAssistedFactory<EditUserInfoModel> {
  /**
   * Kept as a Provider so ServiceManager is resolved each time create runs rather than when the
   * factory is built.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public EditUserInfoModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  @NonNull
  public EditUserInfoModel create(SavedStateHandle handle) {
    return new EditUserInfoModel(serviceManagerProvider.get());
  }
}
