/*
 * Declares a Hilt entry point in the activity component. The component fills
 * OtherUserInfoActivity's injected fields when inject is called with that activity.
 */
package app.otherinfo.injection;

import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = OtherUserInfoActivity.class
)
@GeneratedEntryPoint
public interface OtherUserInfoActivityInjector {
  void inject(OtherUserInfoActivity otherUserInfoActivity);
}
