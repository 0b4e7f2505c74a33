/*
 * Wires the app's object graph. The Builder collects three modules, initialize turns their
 * provider methods into Provider fields, and the accessors and inject methods read from those
 * fields. Providers wrapped in DoubleCheck build their object on the first get() and return that
 * same instance for the life of this component, so the context, settings, database, DAO,
 * repository, server wrapper and connection checker are shared. FileStorage, AppCleaner, the time
 * provider and the Activity injector are built anew on each request. A component can only be
 * obtained through builder().build(), which runs initialize before any accessor can be called.
 */
package com.cytevia.multicam.base.di;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.cytevia.multicam.App;
import com.cytevia.multicam.App_MembersInjector;
import com.cytevia.multicam.data.database.AppDatabase;
import com.cytevia.multicam.data.database.DatabaseModule;
import com.cytevia.multicam.data.database.DatabaseModule_ProvideDatabaseFactory;
import com.cytevia.multicam.data.database.DatabaseModule_ProvideVideoInfoDaoFactory;
import com.cytevia.multicam.data.database.DatabaseModule_ProvideVideoInfoRepositoryFactory;
import com.cytevia.multicam.data.database.dao.VideoInfoDao;
import com.cytevia.multicam.data.database.repository.VideoInfoRepository;
import com.cytevia.multicam.infrastructure.AppCleaner;
import com.cytevia.multicam.infrastructure.ApplicationSettings;
import com.cytevia.multicam.infrastructure.CallbackEmitter;
import com.cytevia.multicam.infrastructure.FileStorage;
import com.cytevia.multicam.infrastructure.InfrastructureModule;
import com.cytevia.multicam.infrastructure.InfrastructureModule_ProvideAppCleanUpperFactory;
import com.cytevia.multicam.infrastructure.InfrastructureModule_ProvideFileStorageFactory;
import com.cytevia.multicam.infrastructure.InfrastructureModule_TimeProviderFactory;
import com.cytevia.multicam.infrastructure.MultiCamServerInfo;
import com.cytevia.multicam.infrastructure.ServerStatusHandler;
import com.cytevia.multicam.utils.MultiCamServerWrapper;
import com.cytevia.multicam.utils.WifiEnabledReceiver;
import com.cytevia.multicam.utils.X3ConnectionChecker;
import com.cytevia.multicam.views.activities.preview.fragments.CameraPreviewFragment;
import com.cytevia.multicam.views.activities.preview.fragments.CameraPreviewFragment_MembersInjector;
import com.cytevia.multicam.views.activities.scan.ScanNotConnectedX3Activity;
import com.cytevia.multicam.views.activities.scan.ScanNotConnectedX3Activity_MembersInjector;
import com.cytevia.multicam.views.activities.settings.fragments.QRCodeScanFragment;
import com.cytevia.multicam.views.activities.settings.fragments.QRCodeScanFragment_MembersInjector;
import com.cytevia.multicam.views.activities.splash.SplashActivity;
import com.cytevia.multicam.views.activities.splash.SplashActivity_MembersInjector;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Only read by the bindings that call the module directly (file storage, app cleaner, time
   * provider); it is assigned in initialize, so those helpers work only after construction.
   */
  private InfrastructureModule infrastructureModule;

  private Provider<Context> provideContextProvider;

  private Provider<CallbackEmitter> provideCallbackEmitterProvider;

  private Provider<MultiCamServerInfo> provideServerInfoProvider;

  private Provider<MultiCamServerWrapper> provideMultiCamServerWrapperProvider;

  private Provider<ApplicationSettings> provideApplicationSettingsProvider;

  private Provider<AppDatabase> provideDatabaseProvider;

  private Provider<VideoInfoDao> provideVideoInfoDaoProvider;

  private Provider<VideoInfoRepository> provideVideoInfoRepositoryProvider;

  private Provider<ServerStatusHandler> provideServerStatusHandlerProvider;

  private Provider<X3ConnectionChecker> provideX3ConnectionCheckerProvider;

  /**
   * Unlike the other fields this is a bare factory, not wrapped in DoubleCheck, so each get() made
   * through it builds a new FileStorage.
   */
  private InfrastructureModule_ProvideFileStorageFactory provideFileStorageProvider;

  private Provider<WifiManager> provideWifiManagerProvider;

  private Provider<WifiEnabledReceiver> provideWifiEnabledReceiverProvider;

  /**
   * Private so that instances come only from Builder.build, after the required modules have been
   * checked.
   */
  private DaggerApplicationComponent(Builder builder) {
    this.initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Built from four empty maps, so no Activity class or key has an injector factory registered; a
   * new injector object is created each time App is injected.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        Collections.emptyMap(),
        Collections.emptyMap(),
        Collections.emptyMap(),
        Collections.emptyMap());
  }

  /**
   * Calls the module directly instead of going through provideFileStorageProvider, so every call
   * yields a new FileStorage built on the one shared Context.
   */
  private FileStorage getFileStorage() {
    return InfrastructureModule_ProvideFileStorageFactory.proxyProvideFileStorage(infrastructureModule, provideContextProvider.get());
  }

  /**
   * Not cached: each call builds a new AppCleaner from a fresh FileStorage and the single shared
   * VideoInfoRepository.
   */
  private AppCleaner getAppCleaner() {
    return InfrastructureModule_ProvideAppCleanUpperFactory.proxyProvideAppCleanUpper(infrastructureModule, getFileStorage(), provideVideoInfoRepositoryProvider.get());
  }

  /**
   * Order matters because each provider must exist before it is handed to the factories that
   * depend on it; the context provider comes first since settings, the X3 checker, file storage,
   * the WiFi manager and the WiFi receiver all take it, and the server wrapper comes after all
   * five of its inputs. DoubleCheck is lazy, so no application object is built here, only the
   * provider chain.
   */
  private void initialize(final Builder builder) {
    this.provideContextProvider = DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(builder.applicationModule));
    this.provideCallbackEmitterProvider = DoubleCheck.provider(ApplicationModule_ProvideCallbackEmitterFactory.create(builder.applicationModule));
    this.provideServerInfoProvider = DoubleCheck.provider(ApplicationModule_ProvideServerInfoFactory.create(builder.applicationModule));
    this.provideApplicationSettingsProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationSettingsFactory.create(builder.applicationModule, provideContextProvider, provideServerInfoProvider));
    this.provideFileStorageProvider = InfrastructureModule_ProvideFileStorageFactory.create(builder.infrastructureModule, provideContextProvider);
    // Database, DAO and repository form a chain: the DAO factory pulls the one cached database,
    // and the repository factory pulls the one cached DAO.
    this.provideDatabaseProvider = DoubleCheck.provider(DatabaseModule_ProvideDatabaseFactory.create(builder.databaseModule));
    this.provideVideoInfoDaoProvider = DoubleCheck.provider(DatabaseModule_ProvideVideoInfoDaoFactory.create(builder.databaseModule, provideDatabaseProvider));
    this.provideVideoInfoRepositoryProvider = DoubleCheck.provider(DatabaseModule_ProvideVideoInfoRepositoryFactory.create(builder.databaseModule, provideVideoInfoDaoProvider));
    this.provideX3ConnectionCheckerProvider = DoubleCheck.provider(ApplicationModule_ProvideX3ConnectionCheckerFactory.create(builder.applicationModule, provideContextProvider));
    this.provideServerStatusHandlerProvider = DoubleCheck.provider(ApplicationModule_ProvideServerStatusHandlerFactory.create(builder.applicationModule, provideX3ConnectionCheckerProvider));
    // The server wrapper takes five providers; four return cached instances, while file storage is
    // the unscoped factory set above.
    this.provideMultiCamServerWrapperProvider = DoubleCheck.provider(ApplicationModule_ProvideMultiCamServerWrapperFactory.create(builder.applicationModule, provideCallbackEmitterProvider, provideApplicationSettingsProvider, provideFileStorageProvider, provideVideoInfoRepositoryProvider, provideServerStatusHandlerProvider));
    // Holds the builder's instance, which is a default InfrastructureModule when none was
    // supplied.
    this.infrastructureModule = builder.infrastructureModule;
    this.provideWifiManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideWifiManagerFactory.create(builder.applicationModule, provideContextProvider));
    this.provideWifiEnabledReceiverProvider = DoubleCheck.provider(ApplicationModule_ProvideWifiEnabledReceiverFactory.create(builder.applicationModule, provideContextProvider, provideWifiManagerProvider));
  }

  @Override
  public Context context() {
    return provideContextProvider.get();
  }

  @Override
  public MultiCamServerWrapper multiCamServer() {
    return provideMultiCamServerWrapperProvider.get();
  }

  @Override
  public ApplicationSettings applicationSettings() {
    return provideApplicationSettingsProvider.get();
  }

  @Override
  public AppDatabase appDatabase() {
    return provideDatabaseProvider.get();
  }

  @Override
  public VideoInfoDao videoInfoDao() {
    return provideVideoInfoDaoProvider.get();
  }

  @Override
  public VideoInfoRepository videoInfoRepository() {
    return provideVideoInfoRepositoryProvider.get();
  }

  @Override
  public ServerStatusHandler serverStatusHandler() {
    return provideServerStatusHandlerProvider.get();
  }

  @Override
  public void inject(App app) {
    injectApp(app);
  }

  @Override
  public void inject(CameraPreviewFragment fragment) {
    injectCameraPreviewFragment(fragment);
  }

  @Override
  public void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  @Override
  public void inject(ScanNotConnectedX3Activity activity) {
    injectScanNotConnectedX3Activity(activity);
  }

  @Override
  public void inject(QRCodeScanFragment fragment) {
    injectQRCodeScanFragment(fragment);
  }

  /**
   * Sets three fields on App: an injector with nothing registered, the shared server wrapper and a
   * newly built AppCleaner, so injecting the same App twice gives it a different AppCleaner the
   * second time.
   */
  private App injectApp(App instance) {
    App_MembersInjector.injectDispatchingActivityInjector(instance, getDispatchingAndroidInjectorOfActivity());
    App_MembersInjector.injectMultiCamServer(instance, provideMultiCamServerWrapperProvider.get());
    App_MembersInjector.injectAppCleaner(instance, getAppCleaner());
    return instance;
  }

  private CameraPreviewFragment injectCameraPreviewFragment(CameraPreviewFragment instance) {
    CameraPreviewFragment_MembersInjector.injectApplicationSettings(instance, provideApplicationSettingsProvider.get());
    // The time provider is not cached: every injected fragment gets the result of a fresh call to
    // the module.
    CameraPreviewFragment_MembersInjector.injectTimeProvider(instance, InfrastructureModule_TimeProviderFactory.proxyTimeProvider(infrastructureModule));
    return instance;
  }

  private SplashActivity injectSplashActivity(SplashActivity instance) {
    // SplashActivity and ScanNotConnectedX3Activity receive the same cached X3ConnectionChecker.
    SplashActivity_MembersInjector.injectX3ConnectionChecker(instance, provideX3ConnectionCheckerProvider.get());
    return instance;
  }

  private ScanNotConnectedX3Activity injectScanNotConnectedX3Activity(ScanNotConnectedX3Activity instance) {
    ScanNotConnectedX3Activity_MembersInjector.injectX3ConnectionChecker(instance, provideX3ConnectionCheckerProvider.get());
    return instance;
  }

  private QRCodeScanFragment injectQRCodeScanFragment(QRCodeScanFragment instance) {
    // Every QRCodeScanFragment gets the one cached WifiEnabledReceiver, built from the shared
    // context and WifiManager.
    QRCodeScanFragment_MembersInjector.injectWifiEnabledReceiver(instance, provideWifiEnabledReceiverProvider.get());
    return instance;
  }

  /**
   * Collects the modules for one component; each setter can be called any number of times, and the
   * last value wins.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private InfrastructureModule infrastructureModule;

    private DatabaseModule databaseModule;

    private Builder() {
    }

    /**
     * applicationModule and databaseModule are required and cause an IllegalStateException when
     * never set; infrastructureModule alone falls back to a no-argument instance created here.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (infrastructureModule == null) {
        this.infrastructureModule = new InfrastructureModule();
      }
      if (databaseModule == null) {
        throw new IllegalStateException(DatabaseModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Null is rejected at set time by checkNotNull, so build() only sees null for a module whose
      // setter was never called.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder infrastructureModule(InfrastructureModule infrastructureModule) {
      this.infrastructureModule = Preconditions.checkNotNull(infrastructureModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }
  }
}
