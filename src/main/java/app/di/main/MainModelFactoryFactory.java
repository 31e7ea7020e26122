/*
 * Dagger factory for MainModelFactory: create wraps a ServiceManager provider, and each get call
 * passes that provider to newInstance, which builds a fresh MainModelFactory, so nothing is cached
 * here.
 */
package app.di.main;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainModelFactoryFactory implements Factory<MainModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public MainModelFactoryFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static MainModelFactoryFactory create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new MainModelFactoryFactory(serviceManagerProvider);
  }

  /**
   * Static path usable without a factory instance; get delegates here.
   */
  public static MainModelFactory newInstance(Provider<ServiceManager> serviceManagerProvider) {
    return new MainModelFactory(serviceManagerProvider);
  }

  @Override
  public MainModelFactory get() {
    return newInstance(serviceManagerProvider);
  }
}
