/*
 * Binds RestModelFactory as a ViewModelAssistedFactory into a string-keyed map installed in the
 * activity-retained component. The injected factory itself is the map value.
 */
package app.hilt.rest;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.fragments.tabRestFragment.RestModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

// Puts the RestModel factory into the ViewModel factory map, keyed by class name.
@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
    topLevelClass = RestModel.class
)
public interface RestModelModule {
  /**
   * The key must equal RestModel's fully qualified name. A rename or move of that class without
   * updating this string breaks the lookup, and a duplicate key fails the Dagger build.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.fragments.tabRestFragment.RestModel")
  ViewModelAssistedFactory<? extends ViewModel> createViewModelFactory(RestModelFactory factory);
}
