package app.core.main.ui.pages.activities.newsDetails;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Makes a new NewsDetailsModelFactory on every get(). It keeps the ServiceManager provider
 * rather than an instance, so the service is resolved only when a model is created.
 */
public final class NewsDetailsModelFactoryFactory implements Factory<NewsDetailsModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public NewsDetailsModelFactoryFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static NewsDetailsModelFactoryFactory create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new NewsDetailsModelFactoryFactory(serviceManagerProvider);
  }

  public static NewsDetailsModelFactory newInstance(Provider<ServiceManager> serviceManagerProvider) {
    return new NewsDetailsModelFactory(serviceManagerProvider);
  }

  @Override
  public NewsDetailsModelFactory get() {
    return newInstance(serviceManagerProvider);
  }
}
