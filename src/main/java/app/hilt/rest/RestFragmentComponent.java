/*
 * Declares the single injection method of the fragment component. RestFragmentBase casts its
 * component to this interface and calls the method once per instance during attach.
 */
package app.hilt.rest;

import com.zaltevex.core.ui.pages.fragments.tabRestFragment.RestFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = RestFragment.class
)
@GeneratedEntryPoint
public interface RestFragmentComponent {
  void injectRestFragment(RestFragment restFragment);
}
