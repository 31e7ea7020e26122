/*
 * Binds CommunityPostDetailModelFactory into the activity-retained component's string-keyed map of
 * view model factories, the map from which CommunityPostDetailModel instances are created by class
 * name.
 */
package app.injection.communityPostDetail;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(topLevelClass = CommunityPostDetailModel.class)
public interface CommunityPostDetailModule {
  /**
   * The key must stay equal to the model's fully qualified class name, or the lookup by class name
   * misses.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailModel")
  public abstract ViewModelAssistedFactory<? extends ViewModel> provideCommunityPostDetailModelFactory(
      CommunityPostDetailModelFactory factory);
}
