/*
 * Entry point in the fragment component through which the comment-input fragment receives its
 * injected fields.
 */
package app.comment.input;

import com.zaltevex.core.ui.pages.fragments.InputCommentFragment.InputCommentFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = InputCommentFragment.class)
@GeneratedEntryPoint
public interface InputCommentInjector {

    /**
     * Called from InputCommentBaseFragment.inject() with the attached fragment itself.
     */
    void injectFragment(InputCommentFragment inputCommentFragment);
}
