/*
 * Entry point in the fragment component through which the community-list fragment gets its fields
 * injected.
 */
package app.community.list;

import com.zaltevex.core.ui.pages.fragments.communityListFragment.CommunityListFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = CommunityListFragment.class)
@GeneratedEntryPoint
public interface CommunityListInjector {

    /**
     * Invoked by CommunityListBaseFragment.inject() with the attached fragment.
     */
    void injectFragment(CommunityListFragment communityListFragment);
}
