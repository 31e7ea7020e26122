/*
 * Builds InputCommentModel instances for Hilt's ViewModel map, giving each one a ServiceManager.
 */
package app.comment.input;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.ui.pages.fragments.InputCommentFragment.InputCommentModel;

import javax.inject.Inject;
import javax.inject.Provider;

public final class InputCommentModelFactory implements ViewModelAssistedFactory<InputCommentModel> {
    /**
     * Held as a Provider so the ServiceManager is resolved when a model is created, not when the
     * factory is.
     */
    private final Provider<ServiceManager> serviceManagerProvider;

    @Inject
    public InputCommentModelFactory(
            Provider<ServiceManager> serviceManagerProvider) {
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    @NonNull
    public InputCommentModel create(SavedStateHandle handle) {
        // The SavedStateHandle is not passed on; the model receives only the service manager.
        return new InputCommentModel(serviceManagerProvider.get());
    }
}
