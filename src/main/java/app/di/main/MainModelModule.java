/*
 * Dagger module in the activity-retained component that adds MainModelFactory to a string-keyed
 * map of view-model factories, so a lookup under MainModel's fully qualified class name yields
 * this factory.
 */
package app.di.main;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.activityMain.MainModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(topLevelClass = MainModel.class)
public interface MainModelModule {
    @Binds
    @IntoMap
    @StringKey("com.zaltevex.core.ui.pages.activitys.activityMain.MainModel")
    ViewModelAssistedFactory<? extends ViewModel> provideMainModelFactory(MainModelFactory mainModel);
}
