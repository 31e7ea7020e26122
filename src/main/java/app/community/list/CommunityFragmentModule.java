/*
 * Registers the community-list ViewModel factory in the activity-retained component's map of
 * ViewModel factories.
 */
package app.community.list;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.fragments.communityListFragment.CommunityFragmentModel;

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
    topLevelClass = CommunityFragmentModel.class
)
public interface CommunityFragmentModule {
    /**
     * The key is the model's fully qualified class name, so a lookup by that name returns
     * CommunityFragmentModelFactory; Dagger rejects a duplicate key in this map.
     */
    @Binds
    @IntoMap
    @StringKey("com.zaltevex.core.ui.pages.fragments.communityListFragment.CommunityFragmentModel")
    ViewModelAssistedFactory<? extends ViewModel> bindFactory(CommunityFragmentModelFactory factory);
}
