package app.core;

import com.zaltevex.core.MyApplication;

/**
 * Application-level injector; its only job is filling MyApplication's fields.
 */
@h.l.e_2(h.l.f.f.c_2.class)
@h.l.g.a(topLevelClass = MyApplication.class)
@h.l.h.d_2
public interface AppComponent {
   void inject(MyApplication application);
}
