package app.core.main.ui.pages.activities.newsDetails;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(topLevelClass = NewsDetailsModel.class)
public interface NewsDetailsModule {
  /**
   * The key string repeats NewsDetailsModel's fully qualified name. Moving or renaming the model
   * class means changing it too.
   */
  @Binds
  @IntoMap
  @StringKey("com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsModel")
  public abstract ViewModelAssistedFactory<? extends ViewModel> provideNewsDetailsModelFactory(
      NewsDetailsModelFactory factory);
}
