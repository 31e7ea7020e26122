/*
 * Declares a Hilt entry point in the fragment component. SearchRecordFragmentBase.inject casts the
 * component to this interface to fill SearchRecordFragment's fields.
 */
package app.search.record.injection;

import com.zaltevex.core.ui.pages.activitys.search.recordFragment.SearchRecordFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = SearchRecordFragment.class
)
@GeneratedEntryPoint
public interface SearchRecordFragmentInjector {
  void inject(SearchRecordFragment searchRecordFragment);
}
