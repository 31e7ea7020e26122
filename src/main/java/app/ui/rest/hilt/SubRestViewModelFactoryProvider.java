/*
 * Dagger factory that returns a new SubRestViewModelFactory on every get; each shares the
 * ServiceManager provider held here.
 */
package app.ui.rest.hilt;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubRestViewModelFactoryProvider implements Factory<SubRestViewModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public SubRestViewModelFactoryProvider(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static SubRestViewModelFactoryProvider create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new SubRestViewModelFactoryProvider(serviceManagerProvider);
  }

  /**
   * get delegates here, so the static route and the instance route build the factory the same way.
   */
  public static SubRestViewModelFactory newInstance(
      Provider<ServiceManager> serviceManagerProvider) {
    return new SubRestViewModelFactory(serviceManagerProvider);
  }

  @Override
  public SubRestViewModelFactory get() {
    return newInstance(serviceManagerProvider);
  }
}
