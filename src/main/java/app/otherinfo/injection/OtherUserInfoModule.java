/*
 * Binds OtherUserInfoModelFactory into a string-keyed map of ViewModel factories in the
 * activity-retained component. Hilt's ViewModel factory can then find it by the model's class
 * name.
 */
package app.otherinfo.injection;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoModel;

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
    topLevelClass = OtherUserInfoModel.class
)
public interface OtherUserInfoModule {
  /**
   * The key must equal OtherUserInfoModel's fully qualified class name exactly. Lookups use that
   * string, so a renamed or moved class would no longer reach this factory.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoModel")
  ViewModelAssistedFactory<? extends ViewModel> provideFactory(OtherUserInfoModelFactory factory);
}
