/*
 * Entry point that lets the application component fill the injected members of MyApplication;
 * SingletonComponent implements it, and BaseApplication calls inject from onCreate.
 */
package app.core;

import com.zaltevex.core.MyApplication;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ApplicationComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ApplicationComponent.class)
@OriginatingElement(topLevelClass = MyApplication.class)
@GeneratedEntryPoint
public interface AppComponent {
   void inject(MyApplication application);
}
