package app.injection.editUserInfo;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.editUserInfo.EditUserInfoModel;

import h.h_2;
import h.l.e_2;

@h_2
@e_2(h.l.f.f.b.class)
@h.l.g.a(topLevelClass = EditUserInfoModel.class)
public interface EditUserInfoModule {
  /**
   * The key string repeats EditUserInfoModel's fully qualified name. Moving or renaming the model
   * class means changing it too.
   */
  @h.a
  @h.o.d_2
  @h.o.h_2("com.zaltevex.core.ui.pages.activitys.editUserInfo.EditUserInfoModel")
  public abstract ViewModelAssistedFactory<? extends ViewModel> provideEditUserInfoModelFactory(
      EditUserInfoModelFactory factory);
}
