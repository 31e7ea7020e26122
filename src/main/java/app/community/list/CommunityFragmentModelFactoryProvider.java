/*
 * Dagger factory producing CommunityFragmentModelFactory objects from a ServiceManager provider.
 */
package app.community.list;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityFragmentModelFactoryProvider implements Factory<CommunityFragmentModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public CommunityFragmentModelFactoryProvider(
      Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  public CommunityFragmentModelFactory get() {
    // A new factory on every get(); the Provider is passed through unresolved, so no
    // ServiceManager is fetched yet.
    return newInstance(serviceManagerProvider);
  }

  public static CommunityFragmentModelFactoryProvider create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new CommunityFragmentModelFactoryProvider(serviceManagerProvider);
  }

  /**
   * Constructs the factory directly, skipping the Dagger factory wrapper.
   */
  public static CommunityFragmentModelFactory newInstance(
      Provider<ServiceManager> serviceManagerProvider) {
    return new CommunityFragmentModelFactory(serviceManagerProvider);
  }
}
