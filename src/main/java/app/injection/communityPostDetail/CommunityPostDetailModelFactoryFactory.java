/*
 * Provides CommunityPostDetailModelFactory instances to the graph: create stores a ServiceManager
 * provider, and every get call forwards that stored provider to newInstance, which constructs a
 * new factory.
 */
package app.injection.communityPostDetail;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityPostDetailModelFactoryFactory implements Factory<CommunityPostDetailModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public CommunityPostDetailModelFactoryFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static CommunityPostDetailModelFactoryFactory create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new CommunityPostDetailModelFactoryFactory(serviceManagerProvider);
  }

  /**
   * Constructs the factory directly for callers that already hold the provider, without building
   * this wrapper.
   */
  public static CommunityPostDetailModelFactory newInstance(
      Provider<ServiceManager> serviceManagerProvider) {
    return new CommunityPostDetailModelFactory(serviceManagerProvider);
  }

  /**
   * No caching: each call returns a new factory.
   */
  @Override
  public CommunityPostDetailModelFactory get() {
    return newInstance(serviceManagerProvider);
  }
}
