/*
 * Lets the activity-level Hilt component inject an SmsLoginActivity; calling inject with the
 * activity fills its @Inject fields and methods.
 */
package app.injection.login;

import com.zaltevex.core.ui.pages.activitys.login.SmsLoginActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = SmsLoginActivity.class)
@GeneratedEntryPoint
public interface SmsLoginActivityInjector {
  public void inject(SmsLoginActivity target);
}
