/*
 * Lets the activity-level Hilt component inject a CommunityActivity: calling inject with the
 * activity fills in its @Inject fields and methods from that component.
 */
package app.injection.community;

import com.zaltevex.core.ui.pages.activitys.community.CommunityActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = CommunityActivity.class)
@GeneratedEntryPoint
public interface CommunityActivityInjector {
  public void inject(CommunityActivity target);
}
