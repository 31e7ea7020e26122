/*
 * Supplies CommentDetailModelFactory instances to the dependency graph: create wraps a
 * ServiceManager provider once, and each get call passes that same provider through newInstance to
 * build a fresh factory.
 */
package app.injection.commentDetail;

import com.zaltevex.core.http.service.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentDetailModelFactoryFactory implements Factory<CommentDetailModelFactory> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public CommentDetailModelFactoryFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static CommentDetailModelFactoryFactory create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new CommentDetailModelFactoryFactory(serviceManagerProvider);
  }

  public static CommentDetailModelFactory newInstance(Provider<ServiceManager> serviceManagerProvider) {
    return new CommentDetailModelFactory(serviceManagerProvider);
  }

  /**
   * Returns a new factory per call; no instance is cached here.
   */
  @Override
  public CommentDetailModelFactory get() {
    return newInstance(serviceManagerProvider);
  }
}
