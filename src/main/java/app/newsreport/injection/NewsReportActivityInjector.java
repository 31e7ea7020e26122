/*
 * Declares a Hilt entry point in the activity component. The component fills NewsReportActivity's
 * injected fields when inject is called with that activity.
 */
package app.newsreport.injection;

import com.zaltevex.core.ui.pages.activitys.newsReport.NewsReportActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = NewsReportActivity.class
)
@GeneratedEntryPoint
public interface NewsReportActivityInjector {
  void inject(NewsReportActivity newsReportActivity);
}
