/*
 * Adds LoginModelFactory to the activity-retained component's map of view model factories, so
 * LoginModel is created through a lookup by class name.
 */
package app.injection.login;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.login.LoginModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(topLevelClass = LoginModel.class)
public interface LoginModule {
  /**
   * The key has to match the model's fully qualified class name, or the lookup misses.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.activitys.login.LoginModel")
  public abstract ViewModelAssistedFactory<? extends ViewModel> provideLoginModelFactory(
      LoginModelFactory factory);
}
