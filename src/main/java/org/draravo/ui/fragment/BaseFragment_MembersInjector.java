/*
 * Dagger members injector for BaseFragment. injectMembers takes one Datastore from the provider
 * per call and writes it into the fragment's package-visible datastore field through the static
 * injectDatastore, which can also be called directly with a given instance.
 */
package org.draravo.ui.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.draravo.app.Datastore;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
    private final Provider<Datastore> datastoreProvider;

    public BaseFragment_MembersInjector(Provider<Datastore> datastoreProvider) {
        this.datastoreProvider = datastoreProvider;
    }

    public static MembersInjector<BaseFragment> create(Provider<Datastore> datastoreProvider) {
        return new BaseFragment_MembersInjector(datastoreProvider);
    }

    @Override
    public void injectMembers(BaseFragment instance) {
        injectDatastore(instance, datastoreProvider.get());
    }

    public static void injectDatastore(BaseFragment instance, Datastore datastore) {
        instance.datastore = datastore;
    }
}
