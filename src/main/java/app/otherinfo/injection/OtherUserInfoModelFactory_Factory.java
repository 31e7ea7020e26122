/*
 * Dagger factory that builds OtherUserInfoModelFactory. An instance keeps the ServiceManager
 * provider, and get builds a new factory on every call. The static create and newInstance helpers
 * let component code build either the factory holder or the model factory directly.
 */
package app.otherinfo.injection;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtherUserInfoModelFactory_Factory implements Factory<OtherUserInfoModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public OtherUserInfoModelFactory_Factory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  public OtherUserInfoModelFactory get() {
    // Passes the provider itself, not a resolved ServiceManager, so no ServiceManager is obtained
    // until the built factory's create runs.
    return newInstance(serviceManagerProvider);
  }

  public static OtherUserInfoModelFactory_Factory create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new OtherUserInfoModelFactory_Factory(serviceManagerProvider);
  }

  public static OtherUserInfoModelFactory newInstance(
      Provider<ServiceManager> serviceManagerProvider) {
    return new OtherUserInfoModelFactory(serviceManagerProvider);
  }
}
