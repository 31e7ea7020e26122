/*
 * Gives the activity-level Hilt component an inject method for EditUserInfoActivity; calling it
 * with the activity fills that activity's @Inject fields and methods.
 */
package app.injection.editUserInfo;

import com.zaltevex.core.ui.pages.activitys.editUserInfo.EditUserInfoActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = EditUserInfoActivity.class)
@GeneratedEntryPoint
public interface EditUserInfoActivityInjector {
  public void inject(EditUserInfoActivity target);
}
