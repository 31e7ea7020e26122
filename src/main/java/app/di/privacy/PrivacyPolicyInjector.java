package app.di.privacy;

import com.zaltevex.core.ui.pages.activitys.PrivacyPolicy.PrivacyPolicyActivity;

import h.l.e_2;
import h.l.h.d_2;

/**
 * Injection entry point for PrivacyPolicyActivity, attached to the h.l.f.f.a component.
 */
@d_2
@e_2(h.l.f.f.a.class)
@h.l.g.a(topLevelClass = PrivacyPolicyActivity.class)
public interface PrivacyPolicyInjector{
    void inject(PrivacyPolicyActivity activity);
}
