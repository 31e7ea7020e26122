/*
 * Registers EditUserInfoModelFactory in the activity-retained component's map of view model
 * factories, so EditUserInfoModel is created through a lookup by its class name.
 */
package app.injection.editUserInfo;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.editUserInfo.EditUserInfoModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(topLevelClass = EditUserInfoModel.class)
public interface EditUserInfoModule {
  /**
   * The key must equal the model's fully qualified class name exactly, or that lookup misses.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.activitys.editUserInfo.EditUserInfoModel")
  public abstract ViewModelAssistedFactory<? extends ViewModel> provideEditUserInfoModelFactory(
      EditUserInfoModelFactory factory);
}
