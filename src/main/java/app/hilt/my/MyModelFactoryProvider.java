/*
 * Dagger factory for MyModelFactory. The static create stores a ServiceManager provider, and every
 * get() returns a new MyModelFactory made through provideFactory.
 */
package app.hilt.my;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyModelFactoryProvider implements Factory<MyModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public MyModelFactoryProvider(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static MyModelFactoryProvider create(Provider<ServiceManager> serviceManagerProvider) {
    return new MyModelFactoryProvider(serviceManagerProvider);
  }

  public static MyModelFactory provideFactory(Provider<ServiceManager> serviceManagerProvider) {
    return new MyModelFactory(serviceManagerProvider);
  }

  @Override
  public MyModelFactory get() {
    // Hands over the provider unresolved, so no ServiceManager is fetched until a model is
    // created.
    return provideFactory(serviceManagerProvider);
  }
}
