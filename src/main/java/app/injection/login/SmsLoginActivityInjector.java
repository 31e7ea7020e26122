package app.injection.login;

import com.zaltevex.core.ui.pages.activitys.login.SmsLoginActivity;

import h.l.e_2;

@e_2(h.l.f.f.a.class)
@h.l.g.a(topLevelClass = SmsLoginActivity.class)
@h.l.h.d_2
public interface SmsLoginActivityInjector {
  /**
   * Fills the injected members of the given SmsLoginActivity target.
   */
  public void inject(SmsLoginActivity target);
}
