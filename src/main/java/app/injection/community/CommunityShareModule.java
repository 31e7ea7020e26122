/*
 * Adds CommunityShareModelFactory to the activity-retained component's map of view model
 * factories, so CommunityShareModel can be created through the map lookup by class name.
 */
package app.injection.community;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.community.CommunityShareModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(topLevelClass = CommunityShareModel.class)
public interface CommunityShareModule {
  /**
   * This key has to match the model's fully qualified class name exactly, otherwise the lookup
   * finds no factory.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.activitys.community.CommunityShareModel")
  public abstract ViewModelAssistedFactory<? extends ViewModel> provideCommunityShareModelFactory(
      CommunityShareModelFactory factory);
}
