package app.di.main;

import com.zaltevex.core.ui.pages.activitys.activityMain.MainActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Injection entry point for MainActivity, attached to the same ActivityComponent as the privacy
 * page.
 */
@OriginatingElement(topLevelClass = MainActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface MainActivityInjector{
    void inject(MainActivity activityMain);
}
