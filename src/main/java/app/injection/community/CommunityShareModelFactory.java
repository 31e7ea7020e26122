/*
 * Creates a CommunityShareModel each time create is called; CommunityShareModule binds this
 * factory into the string-keyed view model factory map.
 */
package app.injection.community;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.activitys.community.CommunityShareModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class CommunityShareModelFactory implements ViewModelAssistedFactory<CommunityShareModel> {
  /**
   * A Provider rather than an instance, so the ServiceManager is looked up at each create call
   * instead of at construction.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public CommunityShareModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  @NonNull
  public CommunityShareModel create(SavedStateHandle handle) {
    return new CommunityShareModel(serviceManagerProvider.get());
  }
}
