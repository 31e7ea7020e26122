/*
 * Entry point in the fragment component through which the search sub-result comp fragment receives
 * its injected fields.
 */
package app.search.subresult.comp;

import com.zaltevex.core.ui.pages.activitys.search.resultFragment.subResultCompFragment.SubResultCompFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = SubResultCompFragment.class)
@GeneratedEntryPoint
public interface SubResultCompInjector {

    /**
     * Invoked by SubResultCompBaseFragment.inject() with the attached fragment.
     */
    void injectFragment(SubResultCompFragment subResultCompFragment);
}
