/*
 * Declares the Dagger component tree for the app with Hilt's standard scopes: a singleton root,
 * then activity-retained, activity, fragment, view-with-fragment and view subcomponents, plus a
 * service subcomponent. Each child is attached by a builder module listed in its parent's modules.
 * The parent implements the matching builder entry point, so Hilt's component managers can get
 * that child's builder. The injector interfaces on the activity and fragment components, and the
 * feature modules on the retained component, hook the app's screens into this tree. A scoped
 * binding is cached per instance of the component that carries its scope.
 */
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
import app.newsreport.injection.NewsReportActivityInjector;
import app.otherinfo.injection.OtherUserInfoActivityInjector;
import app.otherinfo.injection.OtherUserInfoModule;
import app.core.main.ui.pages.activities.newsDetails.NewsDetailsModule;
import app.core.ui.pages.activities.injection.newsDetails.NewsDetailsActivityInjector;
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

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

public final class DaggerComponents {
    /**
     * Private, so the class serves only as a namespace for its nested types.
     */
    private DaggerComponents() {}

    /**
     * Child of FragmentComponent through ViewWithFragmentBuilderModule, for views tied to a
     * fragment. It adds no modules of its own, so it sees only fragment, activity, retained and
     * application bindings.
     */
    @Subcomponent
    @ViewScoped
    public abstract static class ViewWithFragmentComponent implements dagger.hilt.android.components.ViewWithFragmentComponent, GeneratedComponent {
        @Subcomponent.Builder
        public interface Builder extends ViewWithFragmentComponentBuilder {}
    }

    @Subcomponent
    @ViewScoped
    public abstract static class ViewComponent implements dagger.hilt.android.components.ViewComponent, GeneratedComponent {
        @Subcomponent.Builder
        public interface Builder extends ViewComponentBuilder {}
    }

    /**
     * Service scope, reached from the singleton component through ServiceBuilderModule.
     */
    @Subcomponent
    @ServiceScoped
    public abstract static class ServiceComponent implements dagger.hilt.android.components.ServiceComponent, GeneratedComponent {
        /**
         * Hilt's service manager reaches this through the builder entry point on
         * SingletonComponent.
         */
        @Subcomponent.Builder
        public interface Builder extends ServiceComponentBuilder {}
    }

    /**
     * Child of ActivityComponent through FragmentBuilderModule. Its modules add the default view
     * model factory bindings for fragments and attach ViewWithFragmentComponent. The injector and
     * component interfaces it implements put their declared methods here, so fragments are served
     * from fragment scope and every ancestor above it.
     */
    @Subcomponent(modules = {DefaultViewModelFactories.FragmentModule.class, ViewWithFragmentBuilderModule.class, ViewModelFactoryModules.FragmentModule.class})
    @FragmentScoped
    public abstract static class FragmentComponent implements SearchRecordFragmentInjector, SearchResultFragmentInjector,
            SubResultInjector, SubResultCompInjector, InputCommentInjector, CommunityListInjector,
            SubLearnGrowFragmentComponent, SubLGRecommendFragmentComponent, SubRestFragmentComponent,
            LearnGrowFragmentComponent, MyFragmentComponent, RestFragmentComponent, dagger.hilt.android.components.FragmentComponent,
            DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            GeneratedComponent {
        @Subcomponent.Builder
        public interface Builder extends FragmentComponentBuilder {}
    }

    /**
     * Root of the graph, marked Singleton, so bindings scoped Singleton are created once per
     * application. HttpModule and ServicesModule supply the network client, Retrofit and service
     * bindings; the two builder modules open the retained and service scopes below it.
     */
    @Component(modules = {ApplicationContextModule.class, HttpModule.class, ActivityRetainedBuilderModule.class, ServiceBuilderModule.class, ServicesModule.class})
    @Singleton
    public abstract static class SingletonComponent implements AppComponent, GlobalEntryPoint, dagger.hilt.android.components.ApplicationComponent,
            HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint,
            ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {}

    /**
     * Child of SingletonComponent through ActivityRetainedBuilderModule, and it outlives activity
     * recreation in Hilt. The feature modules listed here share their bindings across recreated
     * activities, and ActivityBuilderModule attaches ActivityComponent. Because a parent cannot
     * see its children's bindings, nothing here may depend on activity-scoped objects.
     */
    @Subcomponent(modules = {CommentDetailModule.class, CommunityFragmentModule.class, CommunityPostDetailModule.class,
            CommunityShareModule.class, EditUserInfoModule.class, InputCommentViewModelModule.class,
            LearnGrowModelModule.class, LoginModule.class, MainModelModule.class, ActivityBuilderModule.class,
            MyModelModule.class, NewsDetailsModule.class, OtherUserInfoModule.class, PostPublishModule.class,
            RestModelModule.class, SearchResultModule.class, SmsLoginModule.class, SubLGRecommendModelModule.class,
            SubLearnGrowViewModelModule.class, SubRestViewModelModule.class})
    @ActivityRetainedScoped
    public abstract static class ActivityRetainedComponent implements dagger.hilt.android.components.ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint, GeneratedComponent {
        // Obtained through the retained-builder entry point on SingletonComponent and bound by
        // ActivityRetainedBuilderModule.
        @Subcomponent.Builder
        public interface Builder extends ActivityRetainedComponentBuilder {}
    }

    /**
     * Created under ActivityRetainedComponent through ActivityBuilderModule.
     * HiltWrapper_ActivityModule and the factory modules supply activity-level and default view
     * model factory bindings. FragmentBuilderModule and ViewBuilderModule attach its two children,
     * and the activity injector interfaces put their methods on this component.
     */
    @Subcomponent(modules = {DefaultViewModelFactories.ActivityModule.class, HiltWrapper_ActivityModule.class, FragmentBuilderModule.class, ViewBuilderModule.class,
            ViewModelFactoryModules.ActivityModule.class})
    @ActivityScoped
    public abstract static class ActivityComponent implements PrivacyPolicyInjector, MainActivityInjector,
            CommentDetailActivityInjector, CommunityActivityInjector, CommunityPostDetailActivityInjector,
            EditUserInfoActivityInjector, LoginActivityInjector, SmsLoginActivityInjector, NewsDetailsActivityInjector,
            NewsReportActivityInjector, OtherUserInfoActivityInjector, PostPublishActivityInjector,
            SearchActivityInjector, dagger.hilt.android.components.ActivityComponent,
            DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
        @Subcomponent.Builder
        public interface Builder extends ActivityComponentBuilder {}
    }

    @Module(subcomponents = ViewWithFragmentComponent.class)
    @DisableInstallInCheck
    public interface ViewWithFragmentBuilderModule {
        /**
         * Exposes the Dagger builder under Hilt's interface type, which is what the fragment
         * component's builder entry point returns to Hilt's view component manager.
         */
        @Binds
        ViewWithFragmentComponentBuilder bindBuilder(ViewWithFragmentComponent.Builder builder);
    }

    /**
     * Same pattern for ViewComponent; ActivityComponent lists this module and exposes the builder
     * through ViewComponentBuilderEntryPoint.
     */
    @Module(subcomponents = ViewComponent.class)
    @DisableInstallInCheck
    public interface ViewBuilderModule {
        @Binds
        ViewComponentBuilder bindBuilder(ViewComponent.Builder builder);
    }

    /**
     * Listed by SingletonComponent, so services get their component straight from the root, with
     * no retained or activity layer between them.
     */
    @Module(subcomponents = ServiceComponent.class)
    @DisableInstallInCheck
    public interface ServiceBuilderModule {
        @Binds
        ServiceComponentBuilder bindBuilder(ServiceComponent.Builder builder);
    }

    /**
     * Listed by ActivityComponent, whose FragmentComponentBuilderEntryPoint returns the builder
     * bound here.
     */
    @Module(subcomponents = FragmentComponent.class)
    @DisableInstallInCheck
    public interface FragmentBuilderModule {
        @Binds
        FragmentComponentBuilder bindBuilder(FragmentComponent.Builder builder);
    }

    /**
     * Listed by SingletonComponent. Without it in the root's modules there would be no way to
     * build the retained component, and so no activity or fragment component either.
     */
    @Module(subcomponents = ActivityRetainedComponent.class)
    @DisableInstallInCheck
    public interface ActivityRetainedBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bindBuilder(ActivityRetainedComponent.Builder builder);
    }

    /**
     * Listed by ActivityRetainedComponent, whose ActivityComponentBuilderEntryPoint returns the
     * builder bound here.
     */
    @Module(subcomponents = ActivityComponent.class)
    @DisableInstallInCheck
    public interface ActivityBuilderModule {
        @Binds
        ActivityComponentBuilder bindBuilder(ActivityComponent.Builder builder);
    }
}
