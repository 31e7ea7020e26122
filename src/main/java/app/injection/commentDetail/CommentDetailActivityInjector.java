package app.injection.commentDetail;

import com.zaltevex.core.ui.pages.activitys.commentDetail.CommentDetailActivity;

import h.l.e_2;

@e_2(h.l.f.f.a.class)
@h.l.g.a(topLevelClass = CommentDetailActivity.class)
@h.l.h.d_2
public interface CommentDetailActivityInjector {
  /**
   * Fills the injected members of the given CommentDetailActivity target.
   */
  public void inject(CommentDetailActivity target);
}
