/*
 * Binds PostPublishModelFactory into a string-keyed map of ViewModel factories in the
 * activity-retained component. Hilt's ViewModel factory can then find it by the model's class
 * name.
 */
package app.postpublish.injection;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.postPublish.PostPublishModel;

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
    topLevelClass = PostPublishModel.class
)
public interface PostPublishModule {
  /**
   * The key must equal PostPublishModel's fully qualified class name exactly. Lookups use that
   * string, so a renamed or moved class would no longer reach this factory.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.activitys.postPublish.PostPublishModel")
  ViewModelAssistedFactory<? extends ViewModel> provideFactory(PostPublishModelFactory factory);
}
