package app.core;

import android.app.Application;

import androidx.annotation.CallSuper;

import com.zaltevex.core.MyApplication;

import h.l.h.f_2;

/**
 * The component is built lazily through the supplier passed to c_2, so the graph exists only once
 * generatedComponent is first asked for.
 */
public abstract class BaseApplication extends Application implements h.l.h.c_2<Object> {
  private final h.l.f.g.c.c_2 componentManager = new h.l.f.g.c.c_2(new h.l.f.g.c.e_2() {
    @Override
    public Object get() {
      // The builder takes this application as its context module, tying the graph to this
      // Application.
      return ApplicationComponentImpl.builder().applicationContextModule(new h.l.f.g.e.c_2(BaseApplication.this)).build();
    }
  });
  
  public final h.l.f.g.c.c_2 componentManager() {
    return this.componentManager;
  }
  
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
  
  @Override
  @CallSuper
  public void onCreate() {
    ((AppComponent)generatedComponent()).inject((MyApplication)f_2.a(this));
    super.onCreate();
  }
}
