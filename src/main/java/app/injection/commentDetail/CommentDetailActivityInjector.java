/*
 * Declares the hook through which the activity-level Hilt component injects a
 * CommentDetailActivity, filling its @Inject fields and methods when inject is called with that
 * activity.
 */
package app.injection.commentDetail;

import com.zaltevex.core.ui.pages.activitys.commentDetail.CommentDetailActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = CommentDetailActivity.class)
@GeneratedEntryPoint
public interface CommentDetailActivityInjector {
  public void inject(CommentDetailActivity target);
}
