package app.injection.login;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.login.SmsLoginModel;

import h.h_2;
import h.l.e_2;

@h_2
@e_2(h.l.f.f.b.class)
@h.l.g.a(topLevelClass = SmsLoginModel.class)
public interface SmsLoginModule {
  /**
   * The key string repeats SmsLoginModel's fully qualified name. Moving or renaming the model
   * class means changing it too.
   */
  @h.a
  @h.o.d_2
  @h.o.h_2("com.zaltevex.core.ui.pages.activitys.login.SmsLoginModel")
  public abstract ViewModelAssistedFactory<? extends ViewModel> provideSmsLoginModelFactory(
      SmsLoginModelFactory factory);
}
