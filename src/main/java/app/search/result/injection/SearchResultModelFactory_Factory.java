/*
 * Dagger factory that builds SearchResultModelFactory. An instance keeps the ServiceManager
 * provider, and get builds a new factory on every call. The static create and newInstance helpers
 * let component code build either the factory holder or the model factory directly.
 */
package app.search.result.injection;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchResultModelFactory_Factory implements Factory<SearchResultModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public SearchResultModelFactory_Factory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  public SearchResultModelFactory get() {
    // Passes the provider itself, not a resolved ServiceManager, so no ServiceManager is obtained
    // until the built factory's create runs.
    return newInstance(serviceManagerProvider);
  }

  public static SearchResultModelFactory_Factory create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new SearchResultModelFactory_Factory(serviceManagerProvider);
  }

  public static SearchResultModelFactory newInstance(
      Provider<ServiceManager> serviceManagerProvider) {
    return new SearchResultModelFactory(serviceManagerProvider);
  }
}
