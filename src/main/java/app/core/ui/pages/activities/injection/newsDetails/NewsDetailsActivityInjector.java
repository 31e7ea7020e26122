package app.core.ui.pages.activities.injection.newsDetails;

import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = NewsDetailsActivity.class)
@GeneratedEntryPoint
public interface NewsDetailsActivityInjector {
  /**
   * Fills the injected members of the given NewsDetailsActivity target.
   */
  public void inject(NewsDetailsActivity target);
}
