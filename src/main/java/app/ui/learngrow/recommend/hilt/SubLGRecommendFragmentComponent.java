/*
 * Entry point on the fragment component that the base class's inject uses to fill the fields of a
 * SubLGRecommendFragment.
 */
package app.ui.learngrow.recommend.hilt;

import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend.SubLGRecommendFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = SubLGRecommendFragment.class
)
@GeneratedEntryPoint
public interface SubLGRecommendFragmentComponent {
  /**
   * Reached at most once per fragment instance, because componentContext is set once and never
   * cleared.
   */
  void injectSubLGRecommendFragment(SubLGRecommendFragment fragment);
}
