/*
 * Factory that builds a new AppModule on each get(), reading the Application from the supplied
 * Provider at that moment rather than when the factory is constructed.
 */
package org.draravo.dagger;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_Factory implements Factory<AppModule> {
  private final Provider<Application> applicationProvider;

  public AppModule_Factory(Provider<Application> applicationProvider) {  
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppModule get() {  
    return new AppModule(applicationProvider.get());
  }

  public static AppModule_Factory create(Provider<Application> applicationProvider) {  
    return new AppModule_Factory(applicationProvider);
  }
}
