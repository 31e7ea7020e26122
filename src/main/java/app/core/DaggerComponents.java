package app.core;

import androidx.hilt.lifecycle.ViewModelFactoryModules;

import com.zaltevex.core.di.GlobalEntryPoint;
import com.zaltevex.core.di.HttpModule;
import com.zaltevex.core.di.ServicesModule;

import javax.inject.Singleton;

import app.injection.commentDetail.CommentDetailActivityInjector;
import app.injection.commentDetail.CommentDetailModule;
import app.injection.community.CommunityActivityInjector;
import app.injection.community.CommunityShareModule;
import app.injection.communityPostDetail.CommunityPostDetailActivityInjector;
import app.injection.communityPostDetail.CommunityPostDetailModule;
import app.injection.editUserInfo.EditUserInfoActivityInjector;
import app.injection.editUserInfo.EditUserInfoModule;
import app.injection.login.LoginActivityInjector;
import app.injection.login.LoginModule;
import app.injection.login.SmsLoginActivityInjector;
import app.injection.login.SmsLoginModule;
import app.di.main.MainActivityInjector;
import app.di.main.MainModelModule;
import app.ixrerix.injection.IxreRixActivityInjector;
import app.otherinfo.injection.OtherUserInfoActivityInjector;
import app.otherinfo.injection.OtherUserInfoModule;
import app.core.main.ui.page.activity.platformutil.PlatformUtilInjector;
import app.core.main.ui.page.activity.platformutil.PlatformUtilModule;
import app.postpublish.injection.PostPublishActivityInjector;
import app.postpublish.injection.PostPublishModule;
import app.di.privacy.PrivacyPolicyInjector;
import app.search.injection.SearchActivityInjector;
import app.search.record.injection.SearchRecordFragmentInjector;
import app.search.result.injection.SearchResultFragmentInjector;
import app.search.result.injection.SearchResultModule;
import app.search.subresult.comp.SubResultCompInjector;
import app.search.subresult.SubResultInjector;
import app.comment.input.InputCommentInjector;
import app.comment.input.InputCommentViewModelModule;
import app.community.list.CommunityFragmentModule;
import app.community.list.CommunityListInjector;
import app.hilt.learngrow.LearnGrowFragmentComponent;
import app.hilt.learngrow.LearnGrowModelModule;
import app.hilt.my.MyFragmentComponent;
import app.hilt.my.MyModelModule;
import app.hilt.rest.RestFragmentComponent;
import app.hilt.rest.RestModelModule;
import app.ui.learngrow.hilt.SubLearnGrowFragmentComponent;
import app.ui.learngrow.hilt.SubLearnGrowViewModelModule;
import app.ui.learngrow.recommend.hilt.SubLGRecommendFragmentComponent;
import app.ui.learngrow.recommend.hilt.SubLGRecommendModelModule;
import app.ui.rest.hilt.SubRestFragmentComponent;
import app.ui.rest.hilt.SubRestViewModelModule;

/**
 * Holder for the component hierarchy; never instantiated.
 */
public final class DaggerComponents {
    private DaggerComponents() {}

    /**
     * View component nested under fragments, created through the builder bound in
     * ViewWithFragmentBuilderModule.
     */
    @h.k_2
    @h.l.f.k.e_2
    public abstract static class ViewWithFragmentComponent implements h.l.f.f.g_2, h.l.h.b {
        @h.k_2.a
        public interface Builder extends h.l.f.g.a.f_2 {}
    }

    /**
     * View component nested under an activity, created through the builder bound in
     * ViewBuilderModule.
     */
    @h.k_2
    @h.l.f.k.e_2
    public abstract static class ViewComponent implements h.l.f.f.f_2, h.l.h.b {
        @h.k_2.a
        public interface Builder extends h.l.f.g.a.e_2 {}
    }

    /**
     * View-model scope, reached from the singleton component through ViewModelBuilderModule.
     */
    @h.k_2
    @h.l.f.k.d_2
    public abstract static class ViewModelComponent implements h.l.f.f.e_2, h.l.h.b {
        @h.k_2.a
        public interface Builder extends h.l.f.g.a.d_2 {}
    }

    /**
     * Fragment scope, listing every fragment injector; a new fragment injector must be added to
     * this implements list or it cannot be injected. Installing ViewWithFragmentBuilderModule lets
     * fragments open the nested view component.
     */
    @h.k_2(modules = {h.l.f.g.b.c_2.d_2.class, ViewWithFragmentBuilderModule.class, ViewModelFactoryModules.FragmentModule.class})
    @h.l.f.k.c_2
    public abstract static class FragmentComponent implements SearchRecordFragmentInjector, SearchResultFragmentInjector,
            SubResultInjector, SubResultCompInjector, InputCommentInjector, CommunityListInjector,
            SubLearnGrowFragmentComponent, SubLGRecommendFragmentComponent, SubRestFragmentComponent,
            LearnGrowFragmentComponent, MyFragmentComponent, RestFragmentComponent, h.l.f.f.d_2, h.l.f.g.b.c_2.c_3,
            h.l.f.g.c.i_2.c_2, h.l.h.b {
        @h.k_2.a
        public interface Builder extends h.l.f.g.a.c_2 {}
    }

    /**
     * Root of the graph, marked Singleton, so bindings scoped Singleton are created once per
     * application. HttpModule and ServicesModule supply the network client, Retrofit and service
     * bindings; the two builder modules open the retained and view-model scopes below it.
     */
    @h.d_2(modules = {h.l.f.g.e.c_2.class, HttpModule.class, ActivityRetainedBuilderModule.class, ViewModelBuilderModule.class, ServicesModule.class})
    @Singleton
    public abstract static class SingletonComponent implements AppComponent, GlobalEntryPoint, h.l.f.f.c_2, h.l.f.g.c.g_2,
            h.l.f.g.c.h_2.a, h.l.h.b {}

    /**
     * Holds all view-model modules; a feature's model module must be listed here for its bindings
     * to resolve. ActivityBuilderModule makes the activity component a child of this scope, so
     * activity bindings can see these.
     */
    @h.k_2(modules = {CommentDetailModule.class, CommunityFragmentModule.class, CommunityPostDetailModule.class,
            CommunityShareModule.class, EditUserInfoModule.class, InputCommentViewModelModule.class,
            LearnGrowModelModule.class, LoginModule.class, MainModelModule.class, ActivityBuilderModule.class,
            MyModelModule.class, PlatformUtilModule.class, OtherUserInfoModule.class, PostPublishModule.class,
            RestModelModule.class, SearchResultModule.class, SmsLoginModule.class, SubLGRecommendModelModule.class,
            SubLearnGrowViewModelModule.class, SubRestViewModelModule.class})
    @h.l.f.k.a
    public abstract static class ActivityRetainedComponent implements h.l.f.f.b, h.l.f.g.c.a.a_2, h.l.h.b {
        @h.k_2.a
        public interface Builder extends h.l.f.g.a.b {}
    }

    /**
     * Activity scope, listing every activity injector; an activity left out of this list cannot be
     * injected. Fragment and view builder modules make those scopes its children.
     */
    @h.k_2(modules = {h.l.f.g.b.c_2.b.class, h.l.f.g.e.f_2.class, FragmentBuilderModule.class, ViewBuilderModule.class,
            ViewModelFactoryModules.ActivityModule.class})
    @h.l.f.k.b
    public abstract static class ActivityComponent implements PrivacyPolicyInjector, MainActivityInjector,
            CommentDetailActivityInjector, CommunityActivityInjector, CommunityPostDetailActivityInjector,
            EditUserInfoActivityInjector, LoginActivityInjector, SmsLoginActivityInjector, PlatformUtilInjector,
            IxreRixActivityInjector, OtherUserInfoActivityInjector, PostPublishActivityInjector,
            SearchActivityInjector, h.l.f.f.a, h.l.f.g.b.c_2.a, h.l.f.g.c.f_2.a, h.l.f.g.c.i_2.b, h.l.h.b {
        @h.k_2.a
        public interface Builder extends h.l.f.g.a.a {}
    }

    /**
     * Each builder module below declares one subcomponent and binds its Builder to the shared
     * builder interface, so the parent scope can create that child without knowing its concrete
     * type.
     */
    @h.h_2(subcomponents = ViewWithFragmentComponent.class)
    @h.l.i.b
    public interface ViewWithFragmentBuilderModule {
        @h.a
        h.l.f.g.a.f_2 bindBuilder(ViewWithFragmentComponent.Builder builder);
    }

    @h.h_2(subcomponents = ViewComponent.class)
    @h.l.i.b
    public interface ViewBuilderModule {
        @h.a
        h.l.f.g.a.e_2 bindBuilder(ViewComponent.Builder builder);
    }

    @h.h_2(subcomponents = ViewModelComponent.class)
    @h.l.i.b
    public interface ViewModelBuilderModule {
        @h.a
        h.l.f.g.a.d_2 bindBuilder(ViewModelComponent.Builder builder);
    }

    @h.h_2(subcomponents = FragmentComponent.class)
    @h.l.i.b
    public interface FragmentBuilderModule {
        @h.a
        h.l.f.g.a.c_2 bindBuilder(FragmentComponent.Builder builder);
    }

    @h.h_2(subcomponents = ActivityRetainedComponent.class)
    @h.l.i.b
    public interface ActivityRetainedBuilderModule {
        @h.a
        h.l.f.g.a.b bindBuilder(ActivityRetainedComponent.Builder builder);
    }

    @h.h_2(subcomponents = ActivityComponent.class)
    @h.l.i.b
    public interface ActivityBuilderModule {
        @h.a
        h.l.f.g.a.a bindBuilder(ActivityComponent.Builder builder);
    }
}
