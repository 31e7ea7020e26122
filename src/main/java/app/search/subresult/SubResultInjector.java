/*
 * Entry point in the fragment component through which the search sub-result fragment receives its
 * injected fields.
 */
package app.search.subresult;

import com.zaltevex.core.ui.pages.activitys.search.resultFragment.subResultFragment.SubResultFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = SubResultFragment.class)
@GeneratedEntryPoint
public interface SubResultInjector {

    /**
     * Called from SubResultBaseFragment.inject() with the attached fragment.
     */
    void injectFragment(SubResultFragment subResultFragment);
}
