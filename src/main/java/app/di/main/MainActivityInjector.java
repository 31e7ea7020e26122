package app.di.main;

import com.zaltevex.core.ui.pages.activitys.activityMain.MainActivity;

import h.l.e_2;

/**
 * Injection entry point for MainActivity, attached to the same h.l.f.f.a component as the privacy
 * page.
 */
@h.l.g.a(topLevelClass = MainActivity.class)
@h.l.h.d_2
@e_2(h.l.f.f.a.class)
public interface MainActivityInjector{
    void inject(MainActivity activityMain);
}
