/*
 * Dagger factory that returns a new SubLearnGrowViewModelFactory on every get; each one shares the
 * ServiceManager provider held here.
 */
package app.ui.learngrow.hilt;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubLearnGrowViewModelFactoryProvider implements Factory<SubLearnGrowViewModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public SubLearnGrowViewModelFactoryProvider(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static SubLearnGrowViewModelFactoryProvider create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new SubLearnGrowViewModelFactoryProvider(serviceManagerProvider);
  }

  /**
   * get delegates here, so the static route and the instance route build the factory in exactly
   * the same way from the given provider.
   */
  public static SubLearnGrowViewModelFactory newInstance(Provider<ServiceManager> serviceManagerProvider) {
    return new SubLearnGrowViewModelFactory(serviceManagerProvider);
  }

  @Override
  public SubLearnGrowViewModelFactory get() {
    return newInstance(serviceManagerProvider);
  }
}
