package app.injection.community;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.community.CommunityShareModel;

import h.h_2;
import h.l.e_2;

@h_2
@e_2(h.l.f.f.b.class)
@h.l.g.a(topLevelClass = CommunityShareModel.class)
public interface CommunityShareModule {
  /**
   * The key string repeats CommunityShareModel's fully qualified name. Moving or renaming the
   * model class means changing it too.
   */
  @h.a
  @h.o.d_2
  @h.o.h_2("com.zaltevex.core.ui.pages.activitys.community.CommunityShareModel")
  public abstract ViewModelAssistedFactory<? extends ViewModel> provideCommunityShareModelFactory(
      CommunityShareModelFactory factory);
}
