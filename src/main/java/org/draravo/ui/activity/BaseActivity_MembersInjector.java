/*
 * Dagger member injector for BaseActivity: each injectMembers call asks the provider for a
 * Datastore and writes it into the activity's package-private field through the static helper.
 */
package org.draravo.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.draravo.app.Datastore;

/**
 * Sets BaseActivity's injected field. Subclass injectors call the static method, because the
 * field belongs to BaseActivity.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<Datastore> datastoreProvider;

  public BaseActivity_MembersInjector(Provider<Datastore> datastoreProvider) {
    this.datastoreProvider = datastoreProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<Datastore> datastoreProvider) {
    return new BaseActivity_MembersInjector(datastoreProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // get() is called on every injection, so the provider's scope decides whether activities share
    // one Datastore.
    injectDatastore(instance, datastoreProvider.get());
  }

  public static void injectDatastore(BaseActivity instance, Datastore datastore) {
    instance.datastore = datastore;
  }
}
