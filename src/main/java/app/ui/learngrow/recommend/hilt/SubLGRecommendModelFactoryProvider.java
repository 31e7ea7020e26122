/*
 * Dagger factory that returns a new SubLGRecommendModelFactory on each get; all of them share the
 * ServiceManager provider held here.
 */
package app.ui.learngrow.recommend.hilt;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubLGRecommendModelFactoryProvider implements Factory<SubLGRecommendModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public SubLGRecommendModelFactoryProvider(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static SubLGRecommendModelFactoryProvider create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new SubLGRecommendModelFactoryProvider(serviceManagerProvider);
  }

  /**
   * get delegates here, so the static route and the instance route build the factory identically
   * from the given provider.
   */
  public static SubLGRecommendModelFactory newInstance(
      Provider<ServiceManager> serviceManagerProvider) {
    return new SubLGRecommendModelFactory(serviceManagerProvider);
  }

  @Override
  public SubLGRecommendModelFactory get() {
    return newInstance(serviceManagerProvider);
  }
}
