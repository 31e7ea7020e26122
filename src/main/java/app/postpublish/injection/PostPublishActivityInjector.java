/*
 * Declares a Hilt entry point in the activity component. The component fills PostPublishActivity's
 * injected fields when inject is called with that activity.
 */
package app.postpublish.injection;

import com.zaltevex.core.ui.pages.activitys.postPublish.PostPublishActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = PostPublishActivity.class
)
@GeneratedEntryPoint
public interface PostPublishActivityInjector {
  void inject(PostPublishActivity postPublishActivity);
}
