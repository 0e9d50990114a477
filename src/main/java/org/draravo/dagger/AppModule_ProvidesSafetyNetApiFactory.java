/*
 * Factory that yields a SafetyNetApi by calling the module's providesSafetyNetApi. Both the
 * instance get() and the static proxy throw NullPointerException with the given message if the
 * module returns null. The module creates a new SafetyNetApi per call, so repeated get() calls
 * never share an instance.
 */
package org.draravo.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.draravo.api.SafetyNetApi;

public final class AppModule_ProvidesSafetyNetApiFactory implements Factory<SafetyNetApi> {
  private final AppModule module;

  public AppModule_ProvidesSafetyNetApiFactory(AppModule module) {  
    this.module = module;
  }

  @Override
  public SafetyNetApi get() {  
    return Preconditions.checkNotNull(
        module.providesSafetyNetApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvidesSafetyNetApiFactory create(AppModule module) {  
    return new AppModule_ProvidesSafetyNetApiFactory(module);
  }

  public static SafetyNetApi proxyProvidesSafetyNetApi(AppModule instance) {  
    return Preconditions.checkNotNull(
        instance.providesSafetyNetApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
