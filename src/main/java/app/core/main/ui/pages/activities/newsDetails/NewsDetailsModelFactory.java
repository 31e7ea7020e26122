package app.core.main.ui.pages.activities.newsDetails;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsModel;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds NewsDetailsModel for the androidx ViewModel machinery. The SavedStateHandle is ignored,
 * so nothing stored in it reaches the model.
 */
public final class NewsDetailsModelFactory implements ViewModelAssistedFactory<NewsDetailsModel> {
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public NewsDetailsModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  @NonNull
  public NewsDetailsModel create(SavedStateHandle handle) {
    // get() runs on every create, so each model receives whatever ServiceManager the provider
    // yields at that moment.
    return new NewsDetailsModel(serviceManagerProvider.get());
  }
}
