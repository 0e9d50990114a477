/*
 * Factory that yields a Datastore by calling the module's provideDatastore. Both the instance
 * get() and the static proxy reject a null result by throwing NullPointerException with the given
 * message. Because the module builds a new Datastore on every call, each get() returns a distinct
 * object.
 */
package org.draravo.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.draravo.app.Datastore;

public final class AppModule_ProvideDatastoreFactory implements Factory<Datastore> {
  private final AppModule module;

  public AppModule_ProvideDatastoreFactory(AppModule module) {  
    this.module = module;
  }

  @Override
  public Datastore get() {  
    return Preconditions.checkNotNull(
        module.provideDatastore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideDatastoreFactory create(AppModule module) {  
    return new AppModule_ProvideDatastoreFactory(module);
  }

  public static Datastore proxyProvideDatastore(AppModule instance) {  
    return Preconditions.checkNotNull(
        instance.provideDatastore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
