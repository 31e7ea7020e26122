/*
 * Gives the dependency graph CommunityShareModelFactory instances: create captures a
 * ServiceManager provider once, and each get call hands that same provider to newInstance to build
 * a new factory.
 */
package app.injection.community;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityShareModelFactoryFactory implements Factory<CommunityShareModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public CommunityShareModelFactoryFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static CommunityShareModelFactoryFactory create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new CommunityShareModelFactoryFactory(serviceManagerProvider);
  }

  public static CommunityShareModelFactory newInstance(
      Provider<ServiceManager> serviceManagerProvider) {
    return new CommunityShareModelFactory(serviceManagerProvider);
  }

  /**
   * Builds a fresh factory on every call, all of them sharing the one captured provider; this
   * class caches nothing.
   */
  @Override
  public CommunityShareModelFactory get() {
    return newInstance(serviceManagerProvider);
  }
}
