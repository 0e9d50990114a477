/*
 * Fills a SplashActivity's injected fields from two providers. injectMembers first hands the
 * datastore to the BaseActivity injector, then sets api, asking each provider for a value on every
 * call.
 */
package org.draravo.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.draravo.api.SafetyNetApi;
import org.draravo.app.Datastore;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<Datastore> datastoreProvider;

  private final Provider<SafetyNetApi> apiProvider;

  public SplashActivity_MembersInjector(Provider<Datastore> datastoreProvider, Provider<SafetyNetApi> apiProvider) {
    this.datastoreProvider = datastoreProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<Datastore> datastoreProvider, Provider<SafetyNetApi> apiProvider) {
      return new SplashActivity_MembersInjector(datastoreProvider, apiProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    BaseActivity_MembersInjector.injectDatastore(instance, datastoreProvider.get());
    injectApi(instance, apiProvider.get());
  }

  /**
   * Assigns the field directly, so api must stay non-private for this to compile.
   */
  public static void injectApi(SplashActivity instance, SafetyNetApi api) {
    instance.api = api;
  }
}
