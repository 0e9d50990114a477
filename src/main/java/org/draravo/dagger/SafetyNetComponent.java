/*
 * Injection contract for the app's entry points: each method fills the given object's dependencies
 * and, in DaggerAppComponent, returns that same object.
 */
package org.draravo.dagger;

import org.draravo.app.SafetyNetApplication;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.ui.activity.SplashActivity;
import org.draravo.ui.fragment.BaseFragment;

public interface SafetyNetComponent {

    SplashActivity inject(SplashActivity activity);

    BaseActivity injectActivity(BaseActivity activity);

    SafetyNetApplication injectApplication(SafetyNetApplication application);

    BaseFragment injectFragment(BaseFragment fragment);

}
