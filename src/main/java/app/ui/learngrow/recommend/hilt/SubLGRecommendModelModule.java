/*
 * Binds SubLGRecommendModelFactory into a string-keyed map of view-model factories that lives in
 * the activity-retained component.
 */
package app.ui.learngrow.recommend.hilt;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend.SubLGRecommendModel;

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
    topLevelClass = SubLGRecommendModel.class
)
public interface SubLGRecommendModelModule {
  /**
   * The key is the model's fully qualified class name, so a lookup by that exact name finds this
   * factory; a second binding under the same key would clash.
   */
  @Binds
  @IntoMap
  @StringKey(
      "com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend.SubLGRecommendModel"
  )
  ViewModelAssistedFactory<? extends ViewModel> provideViewModelFactory(
      SubLGRecommendModelFactory factory);
}
