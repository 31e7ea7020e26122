package app.di.main;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.activityMain.MainModel;

import h.h_2;
import h.l.e_2;

@h_2
@e_2(h.l.f.f.b.class)
@h.l.g.a(topLevelClass = MainModel.class)
public interface MainModelModule {
    /**
     * Binds MainModelFactory into a map keyed by the fully qualified MainModel class name. The key
     * string must match the class exactly, or the view model lookup will miss it.
     */
    @h.a
    @h.o.d_2
    @h.o.h_2("com.zaltevex.core.ui.pages.activitys.activityMain.MainModel")
    ViewModelAssistedFactory<? extends ViewModel> provideMainModelFactory(MainModelFactory mainModel);
}
