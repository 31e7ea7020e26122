/*
 * Builds a CommentDetailModel whenever create is called; CommentDetailModule binds this factory
 * into the string-keyed map of view model factories.
 */
package app.injection.commentDetail;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.activitys.commentDetail.CommentDetailModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class CommentDetailModelFactory implements ViewModelAssistedFactory<CommentDetailModel> {
  /**
   * Kept as a Provider so the ServiceManager is resolved at each create call rather than when this
   * factory is constructed.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  @Inject
  public CommentDetailModelFactory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  @NonNull
  public CommentDetailModel create(SavedStateHandle handle) {
    return new CommentDetailModel(serviceManagerProvider.get());
  }
}
