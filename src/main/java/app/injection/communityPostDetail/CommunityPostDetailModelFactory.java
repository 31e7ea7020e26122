/*
 * Makes a CommunityPostDetailModel whenever create is called, giving it a ServiceManager from the
 * provider; CommunityPostDetailModule binds this factory into the string-keyed view model factory
 * map.
 */
package app.injection.communityPostDetail;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class CommunityPostDetailModelFactory implements ViewModelAssistedFactory<CommunityPostDetailModel> {
  /**
   * Holding the Provider defers resolving ServiceManager until each create call, not at factory
   * construction.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public CommunityPostDetailModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  @NonNull
  public CommunityPostDetailModel create(SavedStateHandle handle) {
    return new CommunityPostDetailModel(serviceManagerProvider.get());
  }
}
