/*
 * Dagger component built from AppModule that exposes the four injection methods declared in
 * SafetyNetComponent.
 */
package org.draravo.dagger;

import dagger.Component;

@Component(modules = {AppModule.class})
public interface AppComponent extends SafetyNetComponent {
}
