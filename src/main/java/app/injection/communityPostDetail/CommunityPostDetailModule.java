package app.injection.communityPostDetail;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailModel;

import h.h_2;
import h.l.e_2;

@h_2
@e_2(h.l.f.f.b.class)
@h.l.g.a(topLevelClass = CommunityPostDetailModel.class)
public interface CommunityPostDetailModule {
  /**
   * The key string repeats CommunityPostDetailModel's fully qualified name. Moving or renaming the
   * model class means changing it too.
   */
  @h.a
  @h.o.d_2
  @h.o.h_2("com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailModel")
  public abstract ViewModelAssistedFactory<? extends ViewModel> provideCommunityPostDetailModelFactory(
      CommunityPostDetailModelFactory factory);
}
