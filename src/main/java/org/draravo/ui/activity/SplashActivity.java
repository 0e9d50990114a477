/*
 * Shows a splash screen and then opens MainActivity, optionally reloading content from the server
 * first. The boolean extra set by the static getIntent decides the path. Without it, the activity
 * waits 2400 ms and moves on. With it, stored content is cleared, a content request goes out
 * through the injected api, and MainActivity opens as soon as the request succeeds or fails. Only
 * a successful response with a non-empty SafetyNet list replaces the stored content.
 */
package org.draravo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import java.util.Calendar;

import javax.inject.Inject;

import org.draravo.R;
import org.draravo.api.SafetyNetApi;
import org.draravo.app.SafetyNetApplication;
import org.draravo.models.AppModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    /**
     * Key under which getIntent stores the refresh flag; onCreate reads it with false as the
     * default, so an intent without it takes the delayed path.
     */
    private static final String EXTRA_FORCE_REFRESH = "SafetyNet:ForceRefresh";

    @Inject
    SafetyNetApi api;

    public static Intent getIntent(Context context, boolean forceRefresh) {

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(SplashActivity.EXTRA_FORCE_REFRESH, forceRefresh);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ((SafetyNetApplication) getApplication()).getSafetyNetComponent().inject(this);

        boolean shouldRefreshContent = getIntent().getBooleanExtra(SplashActivity.EXTRA_FORCE_REFRESH, false);

        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_splash);

        // Injection above must already have run, since refreshContent uses api right away.
        if (shouldRefreshContent) { refreshContent(); } else {
            gotoMainActivity(2400);
        }
    }

    private void refreshContent() {

        ((SafetyNetApplication)getApplication()).clearContent();
        ((SafetyNetApplication)getApplication()).loadAppConstants();

        // Request content changed since the year 2000
        final Calendar cal = Calendar.getInstance();
        // Only the year is set; month, day and time keep their current values, so the date sent is
        // today's day and time in the year 2000.
        cal.set(Calendar.YEAR, 2000);

        // Fire off request to update Local Content
        api.getAppContent(cal.getTime()).enqueue(new Callback<AppModel>() {
            @Override
            public void onResponse(Call<AppModel> call, Response<AppModel> response) {

                // On an unsuccessful response or empty body, and in onFailure, MainActivity
                // opens on the bundled content.
                if (response.isSuccessful() && response.body() != null) {

                    // Load the App Model from our response
                    AppModel appModel = response.body();

                    // These additions run on every successful body, before the SafetyNet check, so
                    // the model handed to setContent includes whatever they add.
                    appModel.addOnboardSection(SplashActivity.this);
                    appModel.addToggleTextSection(SplashActivity.this);
                    appModel.addToggleLanguageSection(SplashActivity.this);

                    // Need to make sure we received an actual data response
                    if (appModel.SafetyNet != null && appModel.SafetyNet.size() > 0) {

                        // Save the local datastore with the new content
                        datastore.setLastUpdated();
                        // setLastUpdated and setContent only run together, and only when the
                        // SafetyNet list is non-empty.
                        datastore.setContent(appModel);
                    }
                }

                // Launch MainActivity
                gotoMainActivity(0);
            }

            @Override
            public void onFailure(Call<AppModel> call, Throwable t) {

                SafetyNetApplication.logThrowable(t);
                // A failed request is logged and still opens MainActivity at once.
                gotoMainActivity(0);
            }
        });
    }

    private void gotoMainActivity(int delay) {

        // Zero opens MainActivity immediately; any other value posts the same steps to a Handler
        // on the current thread's looper, to run after that many milliseconds.
        if (delay == 0) {

            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);

            overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);

            finish();

        } else {

            // Delay the transition
            new Handler().postDelayed(() -> {

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);

                finish();

            }, delay);
        }
    }
}
