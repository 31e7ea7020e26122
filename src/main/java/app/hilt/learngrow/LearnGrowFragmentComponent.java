/*
 * Declares the one injection method that the fragment component exposes. LearnGrowFragmentBase
 * casts its component to this interface and calls the method once per instance during attach.
 */
package app.hilt.learngrow;

import com.zaltevex.core.ui.pages.fragments.tabLearnGrowFragment.LearnGrowFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = LearnGrowFragment.class
)
@GeneratedEntryPoint
public interface LearnGrowFragmentComponent {
  void injectLearnGrowFragment(LearnGrowFragment learnGrowFragment);
}
