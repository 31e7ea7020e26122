package app.injection.community;

import com.zaltevex.core.ui.pages.activitys.community.CommunityActivity;

import h.l.e_2;

@e_2(h.l.f.f.a.class)
@h.l.g.a(topLevelClass = CommunityActivity.class)
@h.l.h.d_2
public interface CommunityActivityInjector {
  /**
   * Fills the injected members of the given CommunityActivity target.
   */
  public void inject(CommunityActivity target);
}
