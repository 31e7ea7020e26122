/*
 * Registers the comment-input ViewModel factory in the activity-retained component's map of
 * ViewModel factories.
 */
package app.comment.input;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.fragments.InputCommentFragment.InputCommentModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
    topLevelClass = InputCommentModel.class
)
public interface InputCommentViewModelModule {
  /**
   * The key is the model's fully qualified class name; a lookup by that name yields
   * InputCommentModelFactory, and Dagger rejects a second binding with the same key in this map.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.fragments.InputCommentFragment.InputCommentModel")
  ViewModelAssistedFactory<? extends ViewModel> bindFactory(InputCommentModelFactory factory);
}
