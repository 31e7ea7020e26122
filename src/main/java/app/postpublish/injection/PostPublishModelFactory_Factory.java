/*
 * Dagger factory that builds PostPublishModelFactory. An instance keeps the ServiceManager
 * provider, and get builds a new factory on every call. The static create and newInstance helpers
 * let component code build either the factory holder or the model factory directly.
 */
package app.postpublish.injection;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostPublishModelFactory_Factory implements Factory<PostPublishModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public PostPublishModelFactory_Factory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  public PostPublishModelFactory get() {
    // Passes the provider itself, not a resolved ServiceManager, so no ServiceManager is obtained
    // until the built factory's create runs.
    return newInstance(serviceManagerProvider);
  }

  public static PostPublishModelFactory_Factory create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new PostPublishModelFactory_Factory(serviceManagerProvider);
  }

  public static PostPublishModelFactory newInstance(
      Provider<ServiceManager> serviceManagerProvider) {
    return new PostPublishModelFactory(serviceManagerProvider);
  }
}
