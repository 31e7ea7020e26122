/*
 * Registers CommentDetailModelFactory in the activity-retained component's map of view model
 * factories, so the lookup that creates CommentDetailModel finds it under its class-name key.
 */
package app.injection.commentDetail;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.commentDetail.CommentDetailModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(topLevelClass = CommentDetailModel.class)
public interface CommentDetailModule {
  /**
   * The key must equal the model's fully qualified class name, or the lookup by class misses.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.activitys.commentDetail.CommentDetailModel")
  public abstract ViewModelAssistedFactory<? extends ViewModel> provideCommentDetailModelFactory(
      CommentDetailModelFactory factory);
}
