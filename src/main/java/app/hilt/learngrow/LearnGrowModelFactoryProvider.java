/*
 * Supplies LearnGrowModelFactory objects to Dagger. The static create wraps a ServiceManager
 * provider, and each get() builds a new factory through provideFactory, so factories are not
 * shared between calls.
 */
package app.hilt.learngrow;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LearnGrowModelFactoryProvider implements Factory<LearnGrowModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public LearnGrowModelFactoryProvider(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static LearnGrowModelFactoryProvider create(Provider<ServiceManager> serviceManagerProvider) {
    return new LearnGrowModelFactoryProvider(serviceManagerProvider);
  }

  public static LearnGrowModelFactory provideFactory(Provider<ServiceManager> serviceManagerProvider) {
    return new LearnGrowModelFactory(serviceManagerProvider);
  }

  @Override
  public LearnGrowModelFactory get() {
    // Passes the provider itself, not a resolved ServiceManager, so nothing is fetched until a
    // model is created.
    return provideFactory(serviceManagerProvider);
  }
}
