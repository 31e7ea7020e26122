/*
 * Declares the single injection method of the fragment component. MyFragmentBase casts its
 * component to this interface and calls the method once per instance during attach.
 */
package app.hilt.my;

import com.zaltevex.core.ui.pages.fragments.tabMyFragment.MyFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = MyFragment.class
)
@GeneratedEntryPoint
public interface MyFragmentComponent {
  void injectMyFragment(MyFragment myFragment);
}
