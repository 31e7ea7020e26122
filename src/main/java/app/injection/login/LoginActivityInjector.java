/*
 * Lets the activity-level Hilt component inject a LoginActivity; passing the activity to inject
 * fills its @Inject fields and methods.
 */
package app.injection.login;

import com.zaltevex.core.ui.pages.activitys.login.LoginActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = LoginActivity.class)
@GeneratedEntryPoint
public interface LoginActivityInjector {
  public void inject(LoginActivity target);
}
