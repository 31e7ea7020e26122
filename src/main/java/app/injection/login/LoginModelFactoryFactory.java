/*
 * Hands LoginModelFactory instances to the graph: create captures a ServiceManager provider, and
 * each get call forwards it to newInstance for a new factory.
 */
package app.injection.login;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginModelFactoryFactory implements Factory<LoginModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public LoginModelFactoryFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static LoginModelFactoryFactory create(Provider<ServiceManager> serviceManagerProvider) {
    return new LoginModelFactoryFactory(serviceManagerProvider);
  }

  public static LoginModelFactory newInstance(Provider<ServiceManager> serviceManagerProvider) {
    return new LoginModelFactory(serviceManagerProvider);
  }

  /**
   * Each call builds a new factory sharing the captured provider; nothing is cached.
   */
  @Override
  public LoginModelFactory get() {
    return newInstance(serviceManagerProvider);
  }
}
