/*
 * Base Application that owns the Hilt component manager for the app graph and injects the app
 * during onCreate. The supplier passes this application into ApplicationContextModule, so
 * application-context bindings resolve to it, and generatedComponent only delegates to the
 * manager.
 */
package app.core;

import android.app.Application;

import androidx.annotation.CallSuper;

import com.zaltevex.core.MyApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The component is built lazily through the supplier passed to ApplicationComponentManager, so the graph exists only once
 * generatedComponent is first asked for.
 */
public abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return ApplicationComponentImpl.builder().applicationContextModule(new ApplicationContextModule(BaseApplication.this)).build();
    }
  });
  
  public final ApplicationComponentManager componentManager() {
    return this.componentManager;
  }
  
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
  
  /**
   * Injection runs before super.onCreate, so a subclass that calls super first finds its fields
   * filled afterwards. The casts need the component to implement AppComponent and this object to
   * be a MyApplication, or a ClassCastException is thrown.
   */
  @Override
  @CallSuper
  public void onCreate() {
    ((AppComponent)generatedComponent()).inject((MyApplication)UnsafeCasts.unsafeCast(this));
    super.onCreate();
  }
}
