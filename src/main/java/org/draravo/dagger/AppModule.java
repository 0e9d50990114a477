/*
 * Dagger module that holds the Application and builds a Datastore and a SafetyNetApi from it;
 * neither method caches, so each provider call creates a fresh instance.
 */
package org.draravo.dagger;

import android.app.Application;

import dagger.Provides;

import javax.inject.Inject;

import org.draravo.api.SafetyNetApi;
import org.draravo.app.Datastore;

@dagger.Module
public class AppModule{

	private final Application application;

	@Inject
	public AppModule(Application application) {
		this.application = application;
	}

	@Provides Datastore provideDatastore() {
		return new Datastore(application);
	}

	@Provides SafetyNetApi providesSafetyNetApi() {
		return new SafetyNetApi(application);
	}
}
