/*
 * Supplies SmsLoginModelFactory instances to the graph: create wraps a ServiceManager provider
 * once, and every get call passes it to newInstance to build a new factory.
 */
package app.injection.login;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SmsLoginModelFactoryFactory implements Factory<SmsLoginModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public SmsLoginModelFactoryFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static SmsLoginModelFactoryFactory create(Provider<ServiceManager> serviceManagerProvider) {
    return new SmsLoginModelFactoryFactory(serviceManagerProvider);
  }

  public static SmsLoginModelFactory newInstance(Provider<ServiceManager> serviceManagerProvider) {
    return new SmsLoginModelFactory(serviceManagerProvider);
  }

  /**
   * Returns a fresh factory per call, all sharing the one captured provider; this class caches
   * nothing.
   */
  @Override
  public SmsLoginModelFactory get() {
    return newInstance(serviceManagerProvider);
  }
}
