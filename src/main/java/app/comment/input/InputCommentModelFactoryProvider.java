/*
 * Dagger factory that builds InputCommentModelFactory objects from a ServiceManager provider.
 */
package app.comment.input;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InputCommentModelFactoryProvider implements Factory<InputCommentModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public InputCommentModelFactoryProvider(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  public InputCommentModelFactory get() {
    // Each get() returns a new factory; the Provider itself is handed over, so no ServiceManager
    // is resolved here.
    return newInstance(serviceManagerProvider);
  }

  public static InputCommentModelFactoryProvider create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new InputCommentModelFactoryProvider(serviceManagerProvider);
  }

  /**
   * Builds the factory directly, without a Dagger factory object in between.
   */
  public static InputCommentModelFactory newInstance(
      Provider<ServiceManager> serviceManagerProvider) {
    return new InputCommentModelFactory(serviceManagerProvider);
  }
}
