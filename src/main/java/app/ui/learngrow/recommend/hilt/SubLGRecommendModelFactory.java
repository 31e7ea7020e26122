/*
 * Builds a SubLGRecommendModel for the string-keyed map of view-model factories, passing it a
 * ServiceManager obtained from the injected provider.
 */
package app.ui.learngrow.recommend.hilt;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend.SubLGRecommendModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class SubLGRecommendModelFactory implements ViewModelAssistedFactory<SubLGRecommendModel> {
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public SubLGRecommendModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @NonNull
  @Override
  public SubLGRecommendModel create(SavedStateHandle handle) {
    // The provider is queried on every create, so each new model gets whatever instance the
    // provider returns at that moment.
    return new SubLGRecommendModel(serviceManagerProvider.get());
  }
}
