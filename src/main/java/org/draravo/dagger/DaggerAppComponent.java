/*
 * Component implementation that wires Datastore and SafetyNetApi into the application, activities
 * and fragments. A Builder must receive an AppModule before build(), and initialize copies it into
 * the component. Every public inject method forwards to a private helper that obtains values
 * through the factories' static proxy methods and hands each one to the target's members injector.
 * Since the module creates new objects per call, each injected target gets its own Datastore and
 * SafetyNetApi.
 */
package org.draravo.dagger;

import dagger.internal.Preconditions;

import org.draravo.app.SafetyNetApplication;
import org.draravo.app.SafetyNetApplication_MembersInjector;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.ui.activity.BaseActivity_MembersInjector;
import org.draravo.ui.activity.SplashActivity;
import org.draravo.ui.activity.SplashActivity_MembersInjector;
import org.draravo.ui.fragment.BaseFragment;
import org.draravo.ui.fragment.BaseFragment_MembersInjector;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Set once in initialize from the builder; never null after build(), because the builder checks
   * it first.
   */
  private AppModule appModule;
  
  private DaggerAppComponent(Builder builder) {  
    initialize(builder);
  }
  
  public static Builder builder() {  
    return new Builder();
  }
  
  private void initialize(final Builder builder) {
    this.appModule = builder.appModule;
  }
  
  @Override
  public BaseActivity injectActivity(BaseActivity baseActivity) {
    return injectBaseActivity(baseActivity);
  }
  @Override
  public SafetyNetApplication injectApplication(SafetyNetApplication safetyNetApplication) {
    return injectSafetyNetApplication(safetyNetApplication);
  }
  @Override
  public BaseFragment injectFragment(BaseFragment baseFragment) {
    return injectBaseFragment(baseFragment);
  }
  @Override
  public SplashActivity inject(SplashActivity splashActivity) {
    return injectSplashActivity(splashActivity);
  }
  /**
   * Fills only the datastore field and returns the same object it received.
   */
  private BaseActivity injectBaseActivity(BaseActivity baseActivity) {
    BaseActivity_MembersInjector.injectDatastore(baseActivity, 
        AppModule_ProvideDatastoreFactory.proxyProvideDatastore(appModule));
    return baseActivity;
  }
  /**
   * The api is injected before the datastore, and each comes from its own provider call.
   */
  private SafetyNetApplication injectSafetyNetApplication(SafetyNetApplication safetyNetApplication) {
    SafetyNetApplication_MembersInjector.injectApi(safetyNetApplication, 
        AppModule_ProvidesSafetyNetApiFactory.proxyProvidesSafetyNetApi(appModule));
    SafetyNetApplication_MembersInjector.injectDatastore(safetyNetApplication, 
        AppModule_ProvideDatastoreFactory.proxyProvideDatastore(appModule));
    return safetyNetApplication;
  }
  private BaseFragment injectBaseFragment(BaseFragment baseFragment) {
    BaseFragment_MembersInjector.injectDatastore(baseFragment, 
        AppModule_ProvideDatastoreFactory.proxyProvideDatastore(appModule));
    return baseFragment;
  }
  /**
   * Passing splashActivity to BaseActivity_MembersInjector fills the datastore field it inherits;
   * only then is its own api field set.
   */
  private SplashActivity injectSplashActivity(SplashActivity splashActivity) {
    BaseActivity_MembersInjector.injectDatastore(splashActivity, 
        AppModule_ProvideDatastoreFactory.proxyProvideDatastore(appModule));
    SplashActivity_MembersInjector.injectApi(splashActivity, 
        AppModule_ProvidesSafetyNetApiFactory.proxyProvidesSafetyNetApi(appModule));
    return splashActivity;
  }
  
  public static final class Builder {
    private AppModule appModule;
    
    private Builder() {  
    }
    
    /**
     * Fails fast with IllegalStateException naming AppModule if appModule(...) was never called.
     */
    public AppComponent build() {  
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
    
    public Builder appModule(AppModule appModule) {
      // A null module is rejected here with NullPointerException, so build() only ever sees an
      // unset field, never an explicitly null one.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
