/*
 * Dagger factory for RestModelFactory. The static create keeps a ServiceManager provider, and each
 * get() builds a fresh RestModelFactory through provideFactory.
 */
package app.hilt.rest;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RestModelFactoryProvider implements Factory<RestModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public RestModelFactoryProvider(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static RestModelFactoryProvider create(Provider<ServiceManager> serviceManagerProvider) {
    return new RestModelFactoryProvider(serviceManagerProvider);
  }

  public static RestModelFactory provideFactory(Provider<ServiceManager> serviceManagerProvider) {
    return new RestModelFactory(serviceManagerProvider);
  }

  @Override
  public RestModelFactory get() {
    // Forwards the provider unresolved, so no ServiceManager is fetched until a model is created.
    return provideFactory(serviceManagerProvider);
  }
}
