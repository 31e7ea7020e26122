/*
 * Builds PostPublishModel instances for Hilt's ViewModel factory. Hilt injects a provider of
 * ServiceManager, and each create call takes a ServiceManager from it and passes it to the model's
 * constructor.
 */
package app.postpublish.injection;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.activitys.postPublish.PostPublishModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class PostPublishModelFactory implements ViewModelAssistedFactory<PostPublishModel> {
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public PostPublishModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  @NonNull
  public PostPublishModel create(SavedStateHandle handle) {
    // The provider is read here, on each create call, rather than in the constructor. A
    // ServiceManager is therefore obtained only when a model is actually built.
    return new PostPublishModel (
        serviceManagerProvider.get());
  }
}
