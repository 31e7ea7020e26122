/*
 * Binds MyModelFactory as a ViewModelAssistedFactory into a string-keyed map installed in the
 * activity-retained component. The injected factory is used directly as the map value.
 */
package app.hilt.my;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.fragments.tabMyFragment.MyFragmentModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

// Puts the MyFragmentModel factory into the ViewModel factory map, keyed by class name.
@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
    topLevelClass = MyFragmentModel.class
)
public interface MyModelModule {
  /**
   * The key must equal MyFragmentModel's fully qualified name. Renaming or moving that class
   * without updating this string breaks the lookup, and a duplicate key fails the Dagger build.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.fragments.tabMyFragment.MyFragmentModel")
  ViewModelAssistedFactory<? extends ViewModel> createViewModelFactory(MyModelFactory factory);
}
