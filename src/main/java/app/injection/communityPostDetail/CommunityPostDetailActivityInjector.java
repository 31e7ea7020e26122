package app.injection.communityPostDetail;

import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity;

import h.l.e_2;

@e_2(h.l.f.f.a.class)
@h.l.g.a(topLevelClass = CommunityPostDetailActivity.class)
@h.l.h.d_2
public interface CommunityPostDetailActivityInjector {
  /**
   * Fills the injected members of the given CommunityPostDetailActivity target.
   */
  public void inject(CommunityPostDetailActivity target);
}
