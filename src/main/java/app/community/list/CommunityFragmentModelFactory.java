/*
 * Builds CommunityFragmentModel instances for Hilt's ViewModel map, passing each one a
 * ServiceManager.
 */
package app.community.list;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.fragments.communityListFragment.CommunityFragmentModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class CommunityFragmentModelFactory implements ViewModelAssistedFactory<CommunityFragmentModel> {
    /**
     * Kept as a Provider so the ServiceManager is looked up at model creation time rather than
     * when this factory is built.
     */
    private final Provider<ServiceManager> serviceManagerProvider;

    @Inject
    public CommunityFragmentModelFactory(
            Provider<ServiceManager> serviceManagerProvider) {
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    @NonNull
    public CommunityFragmentModel create(SavedStateHandle handle) {
        // The SavedStateHandle argument is ignored; only the service manager reaches the model.
        return new CommunityFragmentModel(serviceManagerProvider.get());
    }
}
