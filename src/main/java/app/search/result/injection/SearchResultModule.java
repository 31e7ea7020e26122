/*
 * Binds SearchResultModelFactory into a string-keyed map of ViewModel factories in the
 * activity-retained component. Hilt's ViewModel factory can then find it by the model's class
 * name.
 */
package app.search.result.injection;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.search.resultFragment.SearchResultModel;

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
    topLevelClass = SearchResultModel.class
)
public interface SearchResultModule {
  /**
   * The key must equal SearchResultModel's fully qualified class name exactly. Lookups use that
   * string, so a renamed or moved class would no longer reach this factory.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.activitys.search.resultFragment.SearchResultModel")
  ViewModelAssistedFactory<? extends ViewModel> provideFactory(SearchResultModelFactory factory);
}
