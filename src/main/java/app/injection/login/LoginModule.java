package app.injection.login;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.login.LoginModel;

import h.h_2;
import h.l.e_2;

@h_2
@e_2(h.l.f.f.b.class)
@h.l.g.a(topLevelClass = LoginModel.class)
public interface LoginModule {
  /**
   * The key string repeats LoginModel's fully qualified name. Moving or renaming the model class
   * means changing it too.
   */
  @h.a
  @h.o.d_2
  @h.o.h_2("com.zaltevex.core.ui.pages.activitys.login.LoginModel")
  public abstract ViewModelAssistedFactory<? extends ViewModel> provideLoginModelFactory(
      LoginModelFactory factory);
}
