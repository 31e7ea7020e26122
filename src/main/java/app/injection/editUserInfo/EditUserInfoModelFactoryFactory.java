/*
 * Supplies EditUserInfoModelFactory instances to the graph: create wraps a ServiceManager provider
 * once, and each get call passes it to newInstance to build a new factory.
 */
package app.injection.editUserInfo;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditUserInfoModelFactoryFactory implements Factory<EditUserInfoModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public EditUserInfoModelFactoryFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static EditUserInfoModelFactoryFactory create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new EditUserInfoModelFactoryFactory(serviceManagerProvider);
  }

  public static EditUserInfoModelFactory newInstance(
      Provider<ServiceManager> serviceManagerProvider) {
    return new EditUserInfoModelFactory(serviceManagerProvider);
  }

  /**
   * Returns a new factory on every call, each sharing the one captured provider; nothing is cached
   * here.
   */
  @Override
  public EditUserInfoModelFactory get() {
    return newInstance(serviceManagerProvider);
  }
}
