/*
 * Entry point on the fragment component through which the base class's inject fills the fields of
 * a SubRestFragment.
 */
package app.ui.rest.hilt;

import com.zaltevex.core.ui.pages.fragments.subRestFragment.SubRestFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = SubRestFragment.class
)
@GeneratedEntryPoint
public interface SubRestFragmentComponent {
  /**
   * Reached at most once per fragment instance, since componentContext is never cleared.
   */
  void injectSubRestFragment(SubRestFragment fragment);
}
