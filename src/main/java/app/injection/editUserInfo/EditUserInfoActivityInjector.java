package app.injection.editUserInfo;

import com.zaltevex.core.ui.pages.activitys.editUserInfo.EditUserInfoActivity;

import h.l.e_2;

@e_2(h.l.f.f.a.class)
@h.l.g.a(topLevelClass = EditUserInfoActivity.class)
@h.l.h.d_2
public interface EditUserInfoActivityInjector {
  /**
   * Fills the injected members of the given EditUserInfoActivity target.
   */
  public void inject(EditUserInfoActivity target);
}
