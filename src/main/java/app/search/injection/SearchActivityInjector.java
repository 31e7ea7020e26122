/*
 * Declares a Hilt entry point in the activity component. Through it, SearchActivity's injected
 * fields are filled when inject is called with that activity.
 */
package app.search.injection;

import com.zaltevex.core.ui.pages.activitys.search.SearchActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = SearchActivity.class
)
@GeneratedEntryPoint
public interface SearchActivityInjector {
  void inject(SearchActivity searchActivity);
}
