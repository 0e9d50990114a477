/*
 * Fills the application's package-private api and datastore fields from two providers.
 * injectMembers takes one value from each provider per call. The static methods set the fields
 * directly, which is why the class sits in the same package.
 */
package org.draravo.app;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.draravo.api.SafetyNetApi;

public final class SafetyNetApplication_MembersInjector implements MembersInjector<SafetyNetApplication> {
  private final Provider<SafetyNetApi> apiProvider;

  private final Provider<Datastore> datastoreProvider;

  public SafetyNetApplication_MembersInjector(
      Provider<SafetyNetApi> apiProvider, Provider<Datastore> datastoreProvider) {
    this.apiProvider = apiProvider;
    this.datastoreProvider = datastoreProvider;
  }

  public static MembersInjector<SafetyNetApplication> create(
      Provider<SafetyNetApi> apiProvider, Provider<Datastore> datastoreProvider) {
    return new SafetyNetApplication_MembersInjector(apiProvider, datastoreProvider);
  }

  @Override
  public void injectMembers(SafetyNetApplication instance) {
    // The API is set before the datastore, and the provider decides whether get() returns a new or
    // a shared instance.
    injectApi(instance, apiProvider.get());
    injectDatastore(instance, datastoreProvider.get());
  }

  public static void injectApi(SafetyNetApplication instance, SafetyNetApi api) {
    instance.api = api;
  }

  public static void injectDatastore(SafetyNetApplication instance, Datastore datastore) {
    instance.datastore = datastore;
  }
}
