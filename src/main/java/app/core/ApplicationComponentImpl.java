/*
 * Builds and holds the app's object graph. A singleton component lazily creates one OkHttpClient,
 * one Retrofit on top of it, four HTTP service interfaces from that Retrofit, and a ServiceManager
 * that takes those four services. Nested components cover the retained-activity, activity,
 * fragment, view and service scopes, and each is made through its own builder. Activity and
 * fragment components return a ViewModelProvider.Factory backed by a map from ViewModel class name
 * to a provider of an assisted factory. Those factories receive a Provider of the ServiceManager
 * rather than the manager, so the network stack is built the first time something calls that
 * provider's get.
 */
package app.core;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.hilt.lifecycle.ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory;
import androidx.hilt.lifecycle.ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zaltevex.core.MyApplication;
import com.zaltevex.core.di.HttpModule;
import com.zaltevex.core.di.ServicesModule;
import com.zaltevex.core.http.service.CommunityService;
import com.zaltevex.core.http.service.NewsService;
import com.zaltevex.core.http.service.OtherService;
import com.zaltevex.core.http.service.ServiceManager;
import com.zaltevex.core.http.service.UserService;
import com.zaltevex.core.ui.pages.activitys.PrivacyPolicy.PrivacyPolicyActivity;
import com.zaltevex.core.ui.pages.activitys.activityMain.MainActivity;
import com.zaltevex.core.ui.pages.activitys.commentDetail.CommentDetailActivity;
import com.zaltevex.core.ui.pages.activitys.community.CommunityActivity;
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity;
import com.zaltevex.core.ui.pages.activitys.editUserInfo.EditUserInfoActivity;
import com.zaltevex.core.ui.pages.activitys.login.LoginActivity;
import com.zaltevex.core.ui.pages.activitys.login.SmsLoginActivity;
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity;
import com.zaltevex.core.ui.pages.activitys.newsReport.NewsReportActivity;
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity;
import com.zaltevex.core.ui.pages.activitys.postPublish.PostPublishActivity;
import com.zaltevex.core.ui.pages.activitys.search.SearchActivity;
import com.zaltevex.core.ui.pages.activitys.search.recordFragment.SearchRecordFragment;
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.SearchResultFragment;
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.subResultCompFragment.SubResultCompFragment;
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.subResultFragment.SubResultFragment;
import com.zaltevex.core.ui.pages.fragments.InputCommentFragment.InputCommentFragment;
import com.zaltevex.core.ui.pages.fragments.communityListFragment.CommunityListFragment;
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.SubLGFragment;
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend.SubLGRecommendFragment;
import com.zaltevex.core.ui.pages.fragments.subRestFragment.SubRestFragment;
import com.zaltevex.core.ui.pages.fragments.tabLearnGrowFragment.LearnGrowFragment;
import com.zaltevex.core.ui.pages.fragments.tabMyFragment.MyFragment;
import com.zaltevex.core.ui.pages.fragments.tabRestFragment.RestFragment;

import app.core.provider.CommunityServiceProvider;
import app.core.provider.HttpClientProvider;
import app.core.provider.NewsServiceProvider;
import app.core.provider.OtherServiceProvider;
import app.core.provider.RetrofitProvider;
import app.core.provider.UserServiceProvider;

import app.di.main.MainModelFactory;
import app.di.main.MainModelFactoryFactory;
import app.injection.commentDetail.CommentDetailModelFactory;
import app.injection.commentDetail.CommentDetailModelFactoryFactory;
import app.injection.community.CommunityShareModelFactory;
import app.injection.community.CommunityShareModelFactoryFactory;
import app.injection.communityPostDetail.CommunityPostDetailModelFactory;
import app.injection.communityPostDetail.CommunityPostDetailModelFactoryFactory;
import app.injection.editUserInfo.EditUserInfoModelFactory;
import app.injection.editUserInfo.EditUserInfoModelFactoryFactory;
import app.injection.login.LoginModelFactory;
import app.injection.login.LoginModelFactoryFactory;
import app.injection.login.SmsLoginModelFactory;
import app.injection.login.SmsLoginModelFactoryFactory;
import app.core.main.ui.pages.activities.newsDetails.NewsDetailsModelFactory;
import app.core.main.ui.pages.activities.newsDetails.NewsDetailsModelFactoryFactory;
import app.otherinfo.injection.OtherUserInfoModelFactory;
import app.otherinfo.injection.OtherUserInfoModelFactory_Factory;
import app.postpublish.injection.PostPublishModelFactory;
import app.postpublish.injection.PostPublishModelFactory_Factory;
import app.search.result.injection.SearchResultModelFactory;
import app.search.result.injection.SearchResultModelFactory_Factory;
import app.community.list.CommunityFragmentModelFactory;
import app.community.list.CommunityFragmentModelFactoryProvider;
import app.comment.input.InputCommentModelFactory;
import app.comment.input.InputCommentModelFactoryProvider;
import app.ui.learngrow.hilt.SubLearnGrowViewModelFactory;
import app.ui.learngrow.hilt.SubLearnGrowViewModelFactoryProvider;
import app.ui.learngrow.recommend.hilt.SubLGRecommendModelFactory;
import app.ui.learngrow.recommend.hilt.SubLGRecommendModelFactoryProvider;
import app.ui.rest.hilt.SubRestViewModelFactory;
import app.ui.rest.hilt.SubRestViewModelFactoryProvider;
import app.hilt.learngrow.LearnGrowModelFactory;
import app.hilt.learngrow.LearnGrowModelFactoryProvider;
import app.hilt.my.MyModelFactory;
import app.hilt.my.MyModelFactoryProvider;
import app.hilt.rest.RestModelFactory;
import app.hilt.rest.RestModelFactoryProvider;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Root of the graph. It keeps the memoized singletons and the application context module, and its
 * inner component classes reach its private getters through ApplicationComponentImpl.this.
 */
public final class ApplicationComponentImpl extends DaggerComponents.SingletonComponent {
  /**
   * Holds a MemoizedSentinel until getOkHttpClient first runs, then the client. The field is typed
   * Object so one volatile slot can hold either value; the six fields below follow the same scheme
   * for their own instances.
   */
  private volatile Object okHttpClient = new MemoizedSentinel();
  private volatile Object retrofit = new MemoizedSentinel();
  private volatile Object userService = new MemoizedSentinel();
  private volatile Object newsService = new MemoizedSentinel();
  private volatile Object communityService = new MemoizedSentinel();
  private volatile Object otherService = new MemoizedSentinel();
  private volatile Object serviceManager = new MemoizedSentinel();
  /**
   * Set once in the constructor. It is read through getApplicationContextModule to obtain the
   * Application that is passed to the activity and fragment ViewModel factories.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Null until getServiceManagerProvider first runs. After that it holds the provider that every
   * activity component's create method hands to its factory.
   */
  private volatile Provider<ServiceManager> serviceManagerProvider;

  /**
   * Private, so instances come from ApplicationComponentBuilder.build, which has already rejected
   * a missing module.
   */
  private ApplicationComponentImpl(
      ApplicationContextModule applicationContextModuleParam) {

    this.applicationContextModule = applicationContextModuleParam;

  }

  /**
   * Usage: call applicationContextModule(...) on the returned builder, then build(); calling
   * build() without the module throws.
   */
  public static ApplicationComponentBuilder builder() {
    return new ApplicationComponentBuilder();
  }

  /**
   * Static bridge used by ActivityComponentImpl's create methods. It returns the cached provider
   * rather than the ServiceManager, so calling it does not build any of the HTTP objects.
   */
  public static Provider<ServiceManager> serviceManagerProviderOf(
      ApplicationComponentImpl arg0) {
    return arg0.getServiceManagerProvider();
  }

  /**
   * Lazy singleton using double-checked locking on the sentinel. The first caller builds the
   * service from the shared Retrofit and stores it; later callers read the stored instance without
   * locking.
   */
  private CommunityService getCommunityService() {
    Object local = communityService;
    // Fast path: once the field holds the service, the sentinel check fails and no lock is taken.
    if (local instanceof MemoizedSentinel) {
      // Locks the sentinel object itself, and each field has its own sentinel. First creations of
      // unrelated singletons therefore do not wait on one another, but this lock stays held while
      // getRetrofit takes the Retrofit lock.
      synchronized (local) {
        // Re-read under the lock, because another thread may have stored the service while this
        // one waited.
        local = communityService;
        if (local instanceof MemoizedSentinel) {
          // getRetrofit builds the Retrofit, and through it the OkHttpClient, if neither exists
          // yet, so all four services share one Retrofit.
          local = CommunityServiceProvider.provideCommunityService(getRetrofit());
          // reentrantCheck returns local when the field still holds the sentinel or the same
          // object. If a recursive call during provideCommunityService already stored a different
          // instance, it throws IllegalStateException instead of overwriting it.
          communityService = DoubleCheck.reentrantCheck(communityService, local);
        }
      }
    }
    // The cast holds because by this point local is the stored or newly provided service, never
    // the sentinel.
    return (CommunityService) local;
  }

  /**
   * Same locking scheme as getCommunityService, building NewsService from the shared Retrofit.
   * getServiceManager calls it second, after getUserService.
   */
  private NewsService getNewsService() {
    Object local = newsService;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = newsService;
        if (local instanceof MemoizedSentinel) {
          local = NewsServiceProvider.provideNewsService(getRetrofit());
          newsService = DoubleCheck.reentrantCheck(newsService, local);
        }
      }
    }
    return (NewsService) local;
  }

  /**
   * Bottom of the chain, with no dependencies inside this component. Its first call comes from
   * getRetrofit while the Retrofit lock is held.
   */
  private OkHttpClient getOkHttpClient() {
    Object local = okHttpClient;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = okHttpClient;
        if (local instanceof MemoizedSentinel) {
          // The provider takes no arguments here, so the whole client configuration comes from
          // HttpClientProvider.
          local = HttpClientProvider.provideOkHttpClient();
          okHttpClient = DoubleCheck.reentrantCheck(okHttpClient, local);
        }
      }
    }
    return (OkHttpClient) local;
  }

  /**
   * Same scheme for OtherService. It is the last of the four service arguments evaluated in
   * getServiceManager.
   */
  private OtherService getOtherService() {
    Object local = otherService;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = otherService;
        if (local instanceof MemoizedSentinel) {
          local = OtherServiceProvider.provideOtherService(getRetrofit());
          otherService = DoubleCheck.reentrantCheck(otherService, local);
        }
      }
    }
    return (OtherService) local;
  }

  /**
   * Middle layer shared by the four service getters. Along the call paths shown, locks nest
   * downward: serviceManager, then a service, then retrofit, then okHttpClient.
   */
  private Retrofit getRetrofit() {
    Object local = retrofit;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = retrofit;
        if (local instanceof MemoizedSentinel) {
          // Building Retrofit forces the OkHttpClient first, so a Retrofit's first use never meets
          // a half-built client.
          local = RetrofitProvider.provideRetrofit(getOkHttpClient());
          retrofit = DoubleCheck.reentrantCheck(retrofit, local);
        }
      }
    }
    return (Retrofit) local;
  }

  /**
   * Lazy creation without a lock. Two racing threads may each create a provider, and the last
   * write wins; either instance resolves through getServiceManager to the one memoized manager.
   */
  private Provider<ServiceManager> getServiceManagerProvider() {
    Provider<ServiceManager> provider = serviceManagerProvider;
    if (provider == null) {
      // Index 0 is the case ServiceManagerProvider.get handles; any other index would throw
      // AssertionError when get is called.
      provider = new ServiceManagerProvider<>(0);
      serviceManagerProvider = provider;
    }
    return provider;
  }

  /**
   * Same scheme for UserService. It is the first service argument evaluated in getServiceManager,
   * so on a cold start its call is what triggers the Retrofit and OkHttpClient builds.
   */
  private UserService getUserService() {
    Object local = userService;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = userService;
        if (local instanceof MemoizedSentinel) {
          local = UserServiceProvider.provideUserService(getRetrofit());
          userService = DoubleCheck.reentrantCheck(userService, local);
        }
      }
    }
    return (UserService) local;
  }

  /**
   * Empty body: no fields of the application object are set here, and the manager is exposed
   * through getServiceManager instead.
   */
  @Override
  public void inject(MyApplication arg0) {
  }

  /**
   * A new builder on every call; nothing is cached between service components.
   */
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceComponentBuilder();
  }

  /**
   * A new builder on every call; retained components share nothing but the singletons of this
   * outer instance.
   */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilder();
  }

  /**
   * Top of the chain, also reached from ServiceManagerProvider.get. On a cold first call, Java's
   * left-to-right argument order builds the user service first (which creates OkHttpClient then
   * Retrofit), followed by the news, community and other services.
   */
  @Override
  public ServiceManager getServiceManager() {
    Object local = serviceManager;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = serviceManager;
        if (local instanceof MemoizedSentinel) {
          // Fully qualified because the nested ServiceManagerProvider class in this file shadows
          // the simple name of the class that builds the manager.
          local = app.core.provider.ServiceManagerProvider.provideServiceManager(getUserService(), getNewsService(), getCommunityService(), getOtherService());
          serviceManager = DoubleCheck.reentrantCheck(serviceManager, local);
        }
      }
    }
    return (ServiceManager) local;
  }

  /**
   * Static accessor that takes the outer instance explicitly. Inner components pass
   * ApplicationComponentImpl.this to read the module.
   */
  private static ApplicationContextModule getApplicationContextModule(ApplicationComponentImpl instance) {
    return instance.applicationContextModule;
  }

  /**
   * Reached from case 0 of ActivitySwitchingProvider.get. It forwards straight to
   * createCommentDetailModel with no caching, so every get() asks newInstance for the factory
   * again.
   */
  private static CommentDetailModelFactory getCommentDetailModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createCommentDetailModel();
  }

  /**
   * Reached from switching-provider case 1.
   */
  private static CommunityFragmentModelFactory getCommunityFragmentModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createCommunityFragmentModel();
  }

  /**
   * Reached from switching-provider case 2.
   */
  private static CommunityPostDetailModelFactory getCommunityPostDetailModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createCommunityPostDetailModel();
  }

  /**
   * Reached from switching-provider case 3.
   */
  private static CommunityShareModelFactory getCommunityShareModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createCommunityShareModel();
  }

  /**
   * Reached from switching-provider case 4.
   */
  private static EditUserInfoModelFactory getEditUserInfoModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createEditUserInfoModel();
  }

  /**
   * Reached from switching-provider case 5.
   */
  private static InputCommentModelFactory getInputCommentModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createInputCommentModel();
  }

  /**
   * Reached from case 6. Unlike most bridges, it ends in a provideFactory call rather than
   * newInstance.
   */
  private static LearnGrowModelFactory getLearnGrowModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createLearnGrowModel();
  }

  /**
   * Reached from switching-provider case 7.
   */
  private static LoginModelFactory getLoginModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createLoginModel();
  }

  /**
   * Reached from switching-provider case 8.
   */
  private static MainModelFactory getMainModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createMainModel();
  }

  /**
   * Reached from case 9; like case 6 it ends in provideFactory.
   */
  private static MyModelFactory getMyFragmentModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createMyFragmentModel();
  }

  /**
   * Reached from switching-provider case 10.
   */
  private static NewsDetailsModelFactory getNewsDetailsModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createNewsDetailsModel();
  }

  /**
   * Reached from switching-provider case 11.
   */
  private static OtherUserInfoModelFactory getOtherUserInfoModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createOtherUserInfoModel();
  }

  /**
   * Reached from switching-provider case 12.
   */
  private static PostPublishModelFactory getPostPublishModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createPostPublishModel();
  }

  /**
   * Reached from case 13; it ends in provideFactory.
   */
  private static RestModelFactory getRestModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createRestModel();
  }

  /**
   * Reached from switching-provider case 14.
   */
  private static SearchResultModelFactory getSearchResultModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createSearchResultModel();
  }

  /**
   * Reached from switching-provider case 15.
   */
  private static SmsLoginModelFactory getSmsLoginModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createSmsLoginModel();
  }

  /**
   * Reached from switching-provider case 16.
   */
  private static SubLGRecommendModelFactory getSubLGRecommendModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createSubLGRecommendModel();
  }

  /**
   * Reached from switching-provider case 17.
   */
  private static SubLearnGrowViewModelFactory getSubLGViewModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createSubLGViewModel();
  }

  /**
   * Reached from switching-provider case 18, the highest index handled.
   */
  private static SubRestViewModelFactory getSubRestViewModel(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createSubRestViewModel();
  }

  /**
   * Used by FragmentComponentImpl to fetch the map of its enclosing activity component, so
   * fragment factories reuse that component's cached providers rather than creating new ones.
   */
  private static Map<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>> getViewModelProviders(
      ActivityRetainedComponentImpl.ActivityComponentImpl arg0) {
    return arg0.createViewModelProviders();
  }

  /**
   * Takes no inputs, and build returns a fresh retained component on every call.
   */
  public final class ActivityRetainedComponentBuilder implements DaggerComponents.ActivityRetainedComponent.Builder {
    private ActivityRetainedComponentBuilder() {
    }

    @Override
    public DaggerComponents.ActivityRetainedComponent build() {
      return new ActivityRetainedComponentImpl();
    }
  }

  /**
   * Holds no state of its own. The activity components it creates read singletons from the
   * enclosing ApplicationComponentImpl.
   */
  public final class ActivityRetainedComponentImpl extends DaggerComponents.ActivityRetainedComponent {
    private ActivityRetainedComponentImpl() {
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilder();
    }

    /**
     * activity(...) must be called before build; the builder keeps the last activity it was given.
     */
    public final class ActivityComponentBuilder implements DaggerComponents.ActivityComponent.Builder {
      private Activity activity;

      private ActivityComponentBuilder() {
      }

      @Override
      public DaggerComponents.ActivityComponent build() {
        // Throws if activity was never called; activity itself already rejects null.
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        // The same builder can be built again, which gives a separate component around the same
        // activity with its own provider caches.
        return new ActivityComponentImpl(activity);
      }

      @Override
      public ActivityComponentBuilder activity(Activity activity) {
        // checkNotNull throws NullPointerException on null, so a null activity fails here rather
        // than at build.
        this.activity = Preconditions.checkNotNull(activity);
        return this;
      }
    }

    /**
     * One instance per activity. It keeps the activity and 19 lazily cached switching providers,
     * and builds ViewModel factories for itself and for the fragment components nested inside it.
     */
    public final class ActivityComponentImpl extends DaggerComponents.ActivityComponent {
      /**
       * Passed as the owner to the activity-scoped ViewModel factory in createViewModelFactory.
       */
      private final Activity activity;

      /**
       * Null until getCommentDetailModelProvider runs, then the switching provider for index 0.
       * The eighteen fields below follow the same pattern with indexes 1 to 18 in declaration
       * order.
       */
      private volatile Provider<CommentDetailModelFactory> commentDetailModelProvider;

      private volatile Provider<CommunityFragmentModelFactory> communityFragmentModelProvider;

      private volatile Provider<CommunityPostDetailModelFactory> communityPostDetailModelProvider;

      private volatile Provider<CommunityShareModelFactory> communityShareModelProvider;

      private volatile Provider<EditUserInfoModelFactory> editUserInfoModelProvider;

      private volatile Provider<InputCommentModelFactory> inputCommentModelProvider;

      private volatile Provider<LearnGrowModelFactory> learnGrowModelProvider;

      private volatile Provider<LoginModelFactory> loginModelProvider;

      private volatile Provider<MainModelFactory> mainModelProvider;

      private volatile Provider<MyModelFactory> myFragmentModelProvider;

      private volatile Provider<NewsDetailsModelFactory> newsDetailsModelProvider;

      private volatile Provider<OtherUserInfoModelFactory> otherUserInfoModelProvider;

      private volatile Provider<PostPublishModelFactory> postPublishModelProvider;

      private volatile Provider<RestModelFactory> restModelProvider;

      private volatile Provider<SearchResultModelFactory> searchResultModelProvider;

      private volatile Provider<SmsLoginModelFactory> smsLoginModelProvider;

      private volatile Provider<SubLGRecommendModelFactory> subLGRecommendModelProvider;

      private volatile Provider<SubLearnGrowViewModelFactory> subLGViewModelProvider;

      private volatile Provider<SubRestViewModelFactory> subRestViewModelProvider;

      /**
       * Keeps only the activity; every provider field starts null and is filled on first request.
       */
      private ActivityComponentImpl(Activity activityParam) {
        this.activity = activityParam;

      }

      /**
       * Hands the factory a Provider of the ServiceManager. The manager and its HTTP stack are
       * built when that provider's get runs, not during this call.
       */
      private CommentDetailModelFactory createCommentDetailModel() {
        return CommentDetailModelFactoryFactory.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private CommunityFragmentModelFactory createCommunityFragmentModel(
          ) {
        return CommunityFragmentModelFactoryProvider.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private CommunityPostDetailModelFactory createCommunityPostDetailModel(
          ) {
        return CommunityPostDetailModelFactoryFactory.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private CommunityShareModelFactory createCommunityShareModel() {
        return CommunityShareModelFactoryFactory.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private EditUserInfoModelFactory createEditUserInfoModel() {
        return EditUserInfoModelFactoryFactory.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private InputCommentModelFactory createInputCommentModel() {
        return InputCommentModelFactoryProvider.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      /**
       * Here, as for the My and Rest factories, provideFactory is called instead of newInstance;
       * all three receive the same shared ServiceManager provider.
       */
      private LearnGrowModelFactory createLearnGrowModel() {
        return LearnGrowModelFactoryProvider.provideFactory(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private LoginModelFactory createLoginModel() {
        return LoginModelFactoryFactory.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private MainModelFactory createMainModel() {
        return MainModelFactoryFactory.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private MyModelFactory createMyFragmentModel() {
        return MyModelFactoryProvider.provideFactory(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private NewsDetailsModelFactory createNewsDetailsModel() {
        return NewsDetailsModelFactoryFactory.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private OtherUserInfoModelFactory createOtherUserInfoModel(
          ) {
        return OtherUserInfoModelFactory_Factory.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private PostPublishModelFactory createPostPublishModel() {
        return PostPublishModelFactory_Factory.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private RestModelFactory createRestModel() {
        return RestModelFactoryProvider.provideFactory(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private SearchResultModelFactory createSearchResultModel() {
        return SearchResultModelFactory_Factory.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private SmsLoginModelFactory createSmsLoginModel() {
        return SmsLoginModelFactoryFactory.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private SubLGRecommendModelFactory createSubLGRecommendModel(
          ) {
        return SubLGRecommendModelFactoryProvider.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private SubLearnGrowViewModelFactory createSubLGViewModel() {
        return SubLearnGrowViewModelFactoryProvider.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      private SubRestViewModelFactory createSubRestViewModel() {
        return SubRestViewModelFactoryProvider.newInstance(ApplicationComponentImpl.serviceManagerProviderOf(ApplicationComponentImpl.this));
      }

      /**
       * Builds the name-to-provider map that both the activity and fragment ViewModel factories
       * use. The map object is rebuilt on every call, but its values are the cached provider
       * fields, so repeated calls hand out the same provider instances.
       */
      private Map<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>> createViewModelProviders(
          ) {
        // The capacity of 19 matches the number of put calls. Keys are the fully qualified
        // ViewModel class names the factory looks up, so a ViewModel moved or renamed without
        // updating its key here loses its entry. The raw (Provider) casts are needed because Java
        // generics are invariant: a Provider<LoginModelFactory> is not a
        // Provider<ViewModelAssistedFactory<...>>.
        return MapBuilder.<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>>newMapBuilder(19).put("com.zaltevex.core.ui.pages.activitys.commentDetail.CommentDetailModel", (Provider) getCommentDetailModelProvider()).put("com.zaltevex.core.ui.pages.fragments.communityListFragment.CommunityFragmentModel", (Provider) getCommunityFragmentModelProvider()).put("com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailModel", (Provider) getCommunityPostDetailModelProvider()).put("com.zaltevex.core.ui.pages.activitys.community.CommunityShareModel", (Provider) getCommunityShareModelProvider()).put("com.zaltevex.core.ui.pages.activitys.editUserInfo.EditUserInfoModel", (Provider) getEditUserInfoModelProvider()).put("com.zaltevex.core.ui.pages.fragments.InputCommentFragment.InputCommentModel", (Provider) getInputCommentModelProvider()).put("com.zaltevex.core.ui.pages.fragments.tabLearnGrowFragment.LearnGrowModel", (Provider) getLearnGrowModelProvider()).put("com.zaltevex.core.ui.pages.activitys.login.LoginModel", (Provider) getLoginModelProvider()).put("com.zaltevex.core.ui.pages.activitys.activityMain.MainModel", (Provider) getMainModelProvider()).put("com.zaltevex.core.ui.pages.fragments.tabMyFragment.MyFragmentModel", (Provider) getMyFragmentModelProvider()).put("com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsModel", (Provider) getNewsDetailsModelProvider()).put("com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoModel", (Provider) getOtherUserInfoModelProvider()).put("com.zaltevex.core.ui.pages.activitys.postPublish.PostPublishModel", (Provider) getPostPublishModelProvider()).put("com.zaltevex.core.ui.pages.fragments.tabRestFragment.RestModel", (Provider) getRestModelProvider()).put("com.zaltevex.core.ui.pages.activitys.search.resultFragment.SearchResultModel", (Provider) getSearchResultModelProvider()).put("com.zaltevex.core.ui.pages.activitys.login.SmsLoginModel", (Provider) getSmsLoginModelProvider()).put("com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend.SubLGRecommendModel", (Provider) getSubLGRecommendModelProvider()).put("com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.SubLGViewModel", (Provider) getSubLGViewModelProvider()).put("com.zaltevex.core.ui.pages.fragments.subRestFragment.SubRestViewModel", (Provider) getSubRestViewModelProvider()).build();
      }

      /**
       * Activity-scoped factory: the activity is the owner, the Application comes from the module,
       * and the assisted-factory map comes from createViewModelProviders.
       */
      private ViewModelProvider.Factory createViewModelFactory() {
        // The Application is read from the ApplicationContextModule stored when the root component
        // was built.
        return ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory.provideFactory(activity, ApplicationContextModule_ProvideApplicationFactory.provideApplication(ApplicationComponentImpl.getApplicationContextModule(ApplicationComponentImpl.this)), createViewModelProviders());
      }

      /**
       * Lazily creates and caches the provider without locking; a race can create two, but both
       * resolve the same way. The index 0 here must match case 0 in ActivitySwitchingProvider.get.
       */
      private Provider<CommentDetailModelFactory> getCommentDetailModelProvider(
          ) {
        Provider<CommentDetailModelFactory> provider = commentDetailModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(0);
          commentDetailModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 1, matching switch case 1 and the CommunityFragmentModel key.
       */
      private Provider<CommunityFragmentModelFactory> getCommunityFragmentModelProvider(
          ) {
        Provider<CommunityFragmentModelFactory> provider = communityFragmentModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(1);
          communityFragmentModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 2, matching switch case 2.
       */
      private Provider<CommunityPostDetailModelFactory> getCommunityPostDetailModelProvider(
          ) {
        Provider<CommunityPostDetailModelFactory> provider = communityPostDetailModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(2);
          communityPostDetailModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 3, matching switch case 3.
       */
      private Provider<CommunityShareModelFactory> getCommunityShareModelProvider(
          ) {
        Provider<CommunityShareModelFactory> provider = communityShareModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(3);
          communityShareModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 4, matching switch case 4.
       */
      private Provider<EditUserInfoModelFactory> getEditUserInfoModelProvider(
          ) {
        Provider<EditUserInfoModelFactory> provider = editUserInfoModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(4);
          editUserInfoModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 5, matching switch case 5.
       */
      private Provider<InputCommentModelFactory> getInputCommentModelProvider(
          ) {
        Provider<InputCommentModelFactory> provider = inputCommentModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(5);
          inputCommentModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 6, matching switch case 6, which ends in provideFactory.
       */
      private Provider<LearnGrowModelFactory> getLearnGrowModelProvider(
          ) {
        Provider<LearnGrowModelFactory> provider = learnGrowModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(6);
          learnGrowModelProvider = provider;
        }
        return provider;
      }

      /**
       * Worked case: index 7 makes get() take case 7, which calls getLoginModel and then
       * createLoginModel. If this number and that case drifted apart, the LoginModel key would
       * hand out another screen's factory.
       */
      private Provider<LoginModelFactory> getLoginModelProvider() {
        Provider<LoginModelFactory> provider = loginModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(7);
          loginModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 8, matching switch case 8.
       */
      private Provider<MainModelFactory> getMainModelProvider() {
        Provider<MainModelFactory> provider = mainModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(8);
          mainModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 9, matching switch case 9.
       */
      private Provider<MyModelFactory> getMyFragmentModelProvider() {
        Provider<MyModelFactory> provider = myFragmentModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(9);
          myFragmentModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 10, matching switch case 10.
       */
      private Provider<NewsDetailsModelFactory> getNewsDetailsModelProvider(
          ) {
        Provider<NewsDetailsModelFactory> provider = newsDetailsModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(10);
          newsDetailsModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 11, matching switch case 11.
       */
      private Provider<OtherUserInfoModelFactory> getOtherUserInfoModelProvider(
          ) {
        Provider<OtherUserInfoModelFactory> provider = otherUserInfoModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(11);
          otherUserInfoModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 12, matching switch case 12.
       */
      private Provider<PostPublishModelFactory> getPostPublishModelProvider(
          ) {
        Provider<PostPublishModelFactory> provider = postPublishModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(12);
          postPublishModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 13, matching switch case 13.
       */
      private Provider<RestModelFactory> getRestModelProvider() {
        Provider<RestModelFactory> provider = restModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(13);
          restModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 14, matching switch case 14.
       */
      private Provider<SearchResultModelFactory> getSearchResultModelProvider(
          ) {
        Provider<SearchResultModelFactory> provider = searchResultModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(14);
          searchResultModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 15, matching switch case 15.
       */
      private Provider<SmsLoginModelFactory> getSmsLoginModelProvider(
          ) {
        Provider<SmsLoginModelFactory> provider = smsLoginModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(15);
          smsLoginModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 16, matching switch case 16.
       */
      private Provider<SubLGRecommendModelFactory> getSubLGRecommendModelProvider(
          ) {
        Provider<SubLGRecommendModelFactory> provider = subLGRecommendModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(16);
          subLGRecommendModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 17, matching switch case 17.
       */
      private Provider<SubLearnGrowViewModelFactory> getSubLGViewModelProvider(
          ) {
        Provider<SubLearnGrowViewModelFactory> provider = subLGViewModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(17);
          subLGViewModelProvider = provider;
        }
        return provider;
      }

      /**
       * Index 18, matching the last handled case; 19 or more would reach the default branch and
       * throw.
       */
      private Provider<SubRestViewModelFactory> getSubRestViewModelProvider(
          ) {
        Provider<SubRestViewModelFactory> provider = subRestViewModelProvider;
        if (provider == null) {
          provider = new ActivitySwitchingProvider<>(18);
          subRestViewModelProvider = provider;
        }
        return provider;
      }

      /**
       * Empty body: the activity has no field injection; its ViewModels come through
       * getActivityViewModelFactory.
       */
      @Override
      public void inject(CommentDetailActivity arg0) {
      }

      @Override
      public void inject(CommunityActivity arg0) {
      }

      @Override
      public void inject(
          CommunityPostDetailActivity arg0) {
      }

      @Override
      public void inject(EditUserInfoActivity arg0) {
      }

      @Override
      public void inject(LoginActivity arg0) {
      }

      @Override
      public void inject(SmsLoginActivity arg0) {
      }

      @Override
      public void inject(MainActivity arg0) {
      }

      @Override
      public void inject(NewsDetailsActivity arg0) {
      }

      @Override
      public void inject(NewsReportActivity arg0) {
      }

      @Override
      public void inject(OtherUserInfoActivity arg0) {
      }

      @Override
      public void inject(PostPublishActivity arg0) {
      }

      @Override
      public void inject(SearchActivity arg0) {
      }

      /**
       * A new builder on every call; the view component it builds keeps nothing.
       */
      @Override
      public ViewComponentBuilder viewComponentBuilder() {
        return new ViewComponentBuilder();
      }

      /**
       * Every call creates a new factory and a new map, wrapped in a one-element immutable set.
       */
      @Override
      public Set<ViewModelProvider.Factory> getActivityViewModelFactory() {
        return Collections.singleton(createViewModelFactory());
      }

      /**
       * A new builder on every call, bound to this activity component so its fragments share the
       * activity's providers.
       */
      @Override
      public FragmentComponentBuilder fragmentComponentBuilder() {
        return new FragmentComponentBuilder();
      }

      @Override
      public void inject(PrivacyPolicyActivity arg0) {
      }

      /**
       * fragment(...) must be called before build; the builder keeps the last fragment it was
       * given.
       */
      public final class FragmentComponentBuilder implements DaggerComponents.FragmentComponent.Builder {
        private Fragment fragment;

        private FragmentComponentBuilder() {
        }

        @Override
        public DaggerComponents.FragmentComponent build() {
          // Throws if fragment was never called.
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          return new FragmentComponentImpl(fragment);
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
          // A null fragment fails here with NullPointerException rather than at build.
          this.fragment = Preconditions.checkNotNull(fragment);
          return this;
        }
      }

      /**
       * One instance per fragment, nested in the activity component it was built from. It keeps
       * the fragment as the owner of its ViewModel factory.
       */
      public final class FragmentComponentImpl extends DaggerComponents.FragmentComponent {
        private final Fragment fragment;

        private FragmentComponentImpl(Fragment fragmentParam) {
          this.fragment = fragmentParam;

        }

        /**
         * Differs from the activity version in two ways: the fragment is the owner, and the map
         * comes from the enclosing activity component. Fragment and activity ViewModels therefore
         * draw on the same 19 cached providers.
         */
        private ViewModelProvider.Factory createViewModelFactory() {
          return ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory.provideFactory(fragment, ApplicationContextModule_ProvideApplicationFactory.provideApplication(ApplicationComponentImpl.getApplicationContextModule(ApplicationComponentImpl.this)), ApplicationComponentImpl.getViewModelProviders(ActivityComponentImpl.this));
        }

        @Override
        public Set<ViewModelProvider.Factory> getFragmentViewModelFactory() {
          // As in the activity component, every call creates a new factory inside a one-element
          // immutable set.
          return Collections.singleton(createViewModelFactory());
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
          // A new builder on every call.
          return new ViewWithFragmentComponentBuilder();
        }

        /**
         * None of the fragment inject methods below sets any field; fragment ViewModels come
         * through getFragmentViewModelFactory.
         */
        @Override
        public void inject(SearchRecordFragment arg0) {
        }

        @Override
        public void inject(SearchResultFragment arg0) {
        }

        /**
         * The injectFragment overloads are chosen by parameter type at the call site; their bodies
         * are empty like the others.
         */
        @Override
        public void injectFragment(InputCommentFragment arg0) {
        }

        @Override
        public void injectFragment(SubResultCompFragment arg0) {
        }

        @Override
        public void injectFragment(SubResultFragment arg0) {
        }

        @Override
        public void injectFragment(CommunityListFragment arg0) {
        }

        @Override
        public void injectLearnGrowFragment(LearnGrowFragment arg0) {
        }

        @Override
        public void injectMyFragment(MyFragment arg0) {
        }

        @Override
        public void injectRestFragment(RestFragment arg0) {
        }

        @Override
        public void injectSubLGFragment(SubLGFragment arg0) {
        }

        @Override
        public void injectSubLGRecommendFragment(SubLGRecommendFragment arg0) {
        }

        @Override
        public void injectSubRestFragment(SubRestFragment arg0) {
        }

        /**
         * view(...) must be called before build.
         */
        public final class ViewWithFragmentComponentBuilder implements DaggerComponents.ViewWithFragmentComponent.Builder {
          private View view;

          private ViewWithFragmentComponentBuilder() {
          }

          @Override
          public DaggerComponents.ViewWithFragmentComponent build() {
            // Throws if view was never called. The view itself is not kept by the built
            // component.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentComponentImpl(view);
          }

          @Override
          public ViewWithFragmentComponentBuilder view(View view) {
            // A null view fails here with NullPointerException rather than at build.
            this.view = Preconditions.checkNotNull(view);
            return this;
          }
        }

        /**
         * Holds nothing; the constructor ignores its argument.
         */
        public final class ViewWithFragmentComponentImpl extends DaggerComponents.ViewWithFragmentComponent {
          private ViewWithFragmentComponentImpl(View viewParam) {

          }
        }
      }

      /**
       * view(...) must be called before build.
       */
      public final class ViewComponentBuilder implements DaggerComponents.ViewComponent.Builder {
        private View view;

        private ViewComponentBuilder() {
        }

        @Override
        public DaggerComponents.ViewComponent build() {
          // Throws if view was never called. The view is only checked, never stored.
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewComponentImpl(view);
        }

        @Override
        public ViewComponentBuilder view(View view) {
          // A null view fails here with NullPointerException rather than at build.
          this.view = Preconditions.checkNotNull(view);
          return this;
        }
      }

      /**
       * Holds nothing; the constructor ignores its argument.
       */
      public final class ViewComponentImpl extends DaggerComponents.ViewComponent {
        private ViewComponentImpl(View viewParam) {

        }
      }

      // Creates the assisted factory registered under the given index on demand.
      public final class ActivitySwitchingProvider<T> implements Provider<T> {
        /**
         * The intended range is 0 to 18. The index is fixed at construction and selects a case in
         * get.
         */
        private final int index;

        public ActivitySwitchingProvider(int index) {
          this.index = index;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
          // No caching: every call goes through a static bridge to the matching create method. The
          // (T) cast is unchecked because T is erased, so a wrong index-to-field pairing is not
          // caught here.
          switch (index) {
            case 0:
            return (T) ApplicationComponentImpl.getCommentDetailModel(ActivityComponentImpl.this);

            case 1:
            return (T) ApplicationComponentImpl.getCommunityFragmentModel(ActivityComponentImpl.this);

            case 2:
            return (T) ApplicationComponentImpl.getCommunityPostDetailModel(ActivityComponentImpl.this);

            case 3:
            return (T) ApplicationComponentImpl.getCommunityShareModel(ActivityComponentImpl.this);

            case 4:
            return (T) ApplicationComponentImpl.getEditUserInfoModel(ActivityComponentImpl.this);

            case 5:
            return (T) ApplicationComponentImpl.getInputCommentModel(ActivityComponentImpl.this);

            case 6:
            return (T) ApplicationComponentImpl.getLearnGrowModel(ActivityComponentImpl.this);

            case 7:
            return (T) ApplicationComponentImpl.getLoginModel(ActivityComponentImpl.this);

            case 8:
            return (T) ApplicationComponentImpl.getMainModel(ActivityComponentImpl.this);

            case 9:
            return (T) ApplicationComponentImpl.getMyFragmentModel(ActivityComponentImpl.this);

            case 10:
            return (T) ApplicationComponentImpl.getNewsDetailsModel(ActivityComponentImpl.this);

            case 11:
            return (T) ApplicationComponentImpl.getOtherUserInfoModel(ActivityComponentImpl.this);

            case 12:
            return (T) ApplicationComponentImpl.getPostPublishModel(ActivityComponentImpl.this);

            case 13:
            return (T) ApplicationComponentImpl.getRestModel(ActivityComponentImpl.this);

            case 14:
            return (T) ApplicationComponentImpl.getSearchResultModel(ActivityComponentImpl.this);

            case 15:
            return (T) ApplicationComponentImpl.getSmsLoginModel(ActivityComponentImpl.this);

            case 16:
            return (T) ApplicationComponentImpl.getSubLGRecommendModel(ActivityComponentImpl.this);

            case 17:
            return (T) ApplicationComponentImpl.getSubLGViewModel(ActivityComponentImpl.this);

            case 18:
            return (T) ApplicationComponentImpl.getSubRestViewModel(ActivityComponentImpl.this);

            default:
            // Reached by an index outside 0 to 18, for example new
            // ActivitySwitchingProvider<>(19). It fails on get rather than at construction.
            throw new AssertionError(index);
          }
        }
      }
    }
  }

  /**
   * service(...) must be called before build.
   */
  public final class ServiceComponentBuilder implements DaggerComponents.ServiceComponent.Builder {
    private Service service;

    private ServiceComponentBuilder() {
    }

    @Override
    public DaggerComponents.ServiceComponent build() {
      // Throws if service was never called. The service is not kept by the built component.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(service);
    }

    @Override
    public ServiceComponentBuilder service(Service service) {
      // A null service fails here with NullPointerException rather than at build.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }
  }

  /**
   * Holds nothing; the constructor ignores its argument.
   */
  public final class ServiceComponentImpl extends DaggerComponents.ServiceComponent {
    private ServiceComponentImpl(Service serviceParam) {

    }
  }

  // Supplies the singleton ServiceManager; index 0 is the only binding.
  public final class ServiceManagerProvider<T> implements Provider<T> {
    /**
     * 0 is the one handled value; other values throw on get.
     */
    private final int index;

    public ServiceManagerProvider(int index) {
      this.index = index;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      switch (index) {
        case 0:
        // Delegates to the outer component's memoized getter, so the first get builds the
        // ServiceManager and the whole HTTP stack beneath it.
        return (T) ApplicationComponentImpl.this.getServiceManager();

        default:
        throw new AssertionError(index);
      }
    }
  }

  /**
   * Static, so it can be created without an existing component, through
   * ApplicationComponentImpl.builder().
   */
  public static final class ApplicationComponentBuilder {
    private ApplicationContextModule applicationContextModule;

    private ApplicationComponentBuilder() {
    }

    public ApplicationComponentBuilder applicationContextModule(ApplicationContextModule module) {
      // checkNotNull throws NullPointerException on null; a later call replaces the stored module.
      this.applicationContextModule = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException if the module was never set. Every
     * build creates a new component, so two builds yield two separate sets of singletons,
     * including two OkHttpClients.
     */
    public DaggerComponents.SingletonComponent build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new ApplicationComponentImpl(applicationContextModule);
    }

    // The module is only null-checked; it carries no state the component uses.
    @Deprecated
    public ApplicationComponentBuilder httpModule(HttpModule module) {
      Preconditions.checkNotNull(module);
      return this;
    }

    // The module is only null-checked; it carries no state the component uses.
    @Deprecated
    public ApplicationComponentBuilder servicesModule(ServicesModule module) {
      Preconditions.checkNotNull(module);
      return this;
    }
  }
}
