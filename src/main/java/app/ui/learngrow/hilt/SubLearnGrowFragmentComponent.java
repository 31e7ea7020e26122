/*
 * Entry point on the fragment component through which the base class's inject fills the fields of
 * a SubLGFragment.
 */
package app.ui.learngrow.hilt;

import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.SubLGFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = SubLGFragment.class
)
@GeneratedEntryPoint
public interface SubLearnGrowFragmentComponent {
  /**
   * Reached at most once per fragment instance, since componentContext is never cleared.
   */
  void injectSubLGFragment(SubLGFragment fragment);
}
