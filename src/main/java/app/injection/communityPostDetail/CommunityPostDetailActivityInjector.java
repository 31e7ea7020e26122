/*
 * Exposes an inject method on the activity-level Hilt component for CommunityPostDetailActivity;
 * passing the activity to it fills the activity's @Inject fields and methods from that component.
 */
package app.injection.communityPostDetail;

import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = CommunityPostDetailActivity.class)
@GeneratedEntryPoint
public interface CommunityPostDetailActivityInjector {
  public void inject(CommunityPostDetailActivity target);
}
