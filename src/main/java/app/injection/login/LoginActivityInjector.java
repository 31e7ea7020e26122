package app.injection.login;

import com.zaltevex.core.ui.pages.activitys.login.LoginActivity;

import h.l.e_2;

@e_2(h.l.f.f.a.class)
@h.l.g.a(topLevelClass = LoginActivity.class)
@h.l.h.d_2
public interface LoginActivityInjector {
  /**
   * Fills the injected members of the given LoginActivity target.
   */
  public void inject(LoginActivity target);
}
