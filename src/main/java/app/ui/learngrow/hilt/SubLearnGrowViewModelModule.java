/*
 * Binds SubLearnGrowViewModelFactory into a string-keyed map of view-model factories held by the
 * activity-retained component.
 */
package app.ui.learngrow.hilt;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.SubLGViewModel;

import dagger.Module;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
    topLevelClass = SubLGViewModel.class
)
public interface SubLearnGrowViewModelModule {
  /**
   * The key is the view model's fully qualified class name, so a lookup by that name finds this
   * factory; a second binding under the same key would clash.
   */
  @Binds
  @IntoMap
  @StringKey(
      "com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.SubLGViewModel"
  )
  ViewModelAssistedFactory<? extends ViewModel> provideViewModelFactory(
      SubLearnGrowViewModelFactory factory);
}
