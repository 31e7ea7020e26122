/*
 * Hilt entry point that lets the activity component inject PrivacyPolicyActivity; it declares a
 * single method.
 */
package app.di.privacy;

import com.zaltevex.core.ui.pages.activitys.PrivacyPolicy.PrivacyPolicyActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Injection entry point for PrivacyPolicyActivity, attached to the ActivityComponent.
 */
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = PrivacyPolicyActivity.class)
public interface PrivacyPolicyInjector{
    /**
     * Receives the activity instance and fills its injected members from the activity component.
     */
    void inject(PrivacyPolicyActivity activity);
}
