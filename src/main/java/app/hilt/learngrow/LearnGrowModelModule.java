/*
 * Binds LearnGrowModelFactory as a ViewModelAssistedFactory into a string-keyed map installed in
 * the activity-retained component. The binding reuses the injected factory with no wrapper code.
 */
package app.hilt.learngrow;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.fragments.tabLearnGrowFragment.LearnGrowModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

// Puts the LearnGrowModel factory into the ViewModel factory map, keyed by class name.
@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
    topLevelClass = LearnGrowModel.class
)
public interface LearnGrowModelModule {
  /**
   * The key must match LearnGrowModel's fully qualified name exactly. If that class is renamed or
   * moved without updating this string, lookups by class name miss this entry. A second binding
   * with the same key fails the Dagger build.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.fragments.tabLearnGrowFragment.LearnGrowModel")
  ViewModelAssistedFactory<? extends ViewModel> createViewModelFactory(LearnGrowModelFactory factory);
}
