package app.ixrerix.injection;

import com.zaltevex.core.ui.pages.activitys.ixreRix.IxreRixActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point through which the generated activity component performs member injection on
 * IxreRixActivity when it is created.
 */
@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = IxreRixActivity.class
)
@GeneratedEntryPoint
public interface IxreRixActivityInjector {
  /**
   * Called once per activity instance to fill its injected fields.
   */
  void inject(IxreRixActivity ixreRixActivity);
}
