/*
 * Declares a Hilt entry point in the fragment component. SearchResultFragmentBase.inject casts the
 * component to this interface to fill SearchResultFragment's fields.
 */
package app.search.result.injection;

import com.zaltevex.core.ui.pages.activitys.search.resultFragment.SearchResultFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = SearchResultFragment.class
)
@GeneratedEntryPoint
public interface SearchResultFragmentInjector {
  void inject(SearchResultFragment searchResultFragment);
}
