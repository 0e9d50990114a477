package org.draravo.app;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.inject.Inject;

import org.draravo.R;
import org.draravo.api.SafetyNetApi;
import org.draravo.dagger.AppModule;
import org.draravo.dagger.DaggerAppComponent;
import org.draravo.dagger.SafetyNetComponent;
import org.draravo.models.AppModel;
import org.draravo.utils.EnvironmentUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Keeps content and constants in memory, backed by Datastore. Serves constants to EnvironmentUtils
 * through ConstantProvider.
 */
public class SafetyNetApplication extends Application implements EnvironmentUtils.ConstantProvider {

    // Application class that sets up the component to allow access to the apis
    @Inject
    SafetyNetApi api;
    @Inject
    Datastore datastore;

    private SafetyNetComponent appComponent;

    public static final String LOG_TAG = "SafetyNet";
    public static String searchQuery;

    @Override
    public void onCreate() {
        super.onCreate();

        // Crashlytics
        Fabric.with(this, new Crashlytics());


        // Must run before the loads below, because api and datastore stay null until injected.
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        appComponent.injectApplication(this);                // Will fill the needed API object

        // If our content needs updating do so here

        loadAppConstants();

        // Must be checked before loadAppContent so a locale change forces a full reload. The call
        // stores the new locale, so it reports a change only once.
        boolean internationalizationChanged = datastore.hasInternationalizationChanged();

        loadAppContent(internationalizationChanged);

        // Calligraphy
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/SourceSansPro-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

    }

    public SafetyNetComponent getSafetyNetComponent() {
        return appComponent;
    }

    /**
     * Replaces the component and injects the application again
     *
     * @param testingComponent the component to use
     */
    public void setSafetyNetComponent(SafetyNetComponent testingComponent) {
        // Re-injection replaces api and datastore. Content and constants already in memory are
        // kept.
        this.appComponent = testingComponent;
        this.appComponent.injectApplication(this);
    }

    /**
     * Data storage for the API calls
     */
    AppModel appContent;
    HashMap<String, String> appConstants;

    /**
     * appConstants in memory is kept. Stored reads fall back to the bundled resources afterwards.
     */
    public void clearContent() {
        appContent = null;
        datastore.setContent(null);
        datastore.setConstants(null);
    }

    public void loadAppConstants() {
        // Read from Shared Preferences
        HashMap<String, String> map = datastore.getConstants();
        if (map != null) {
            // Use the stored version until the new one arrives
            appConstants = map;
        }
        // Load the provided data and store when we're ready
        api.getAppConstants().enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        datastore.setConstants(response.body());

                        // Store it if it's now retrieved
                        appConstants = response.body();

                    }
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                SafetyNetApplication.logThrowable(t);
            }
        });
    }

    private void loadAppContent(boolean internationalizationChanged) {
        // Read from Shared Preferences
        AppModel model = datastore.getContent();
        if (model != null) {
            // Use the stored version until the new one arrives
            model.addOnboardSection(this);
            model.addToggleTextSection(this);
            model.addToggleLanguageSection(this);
            appContent = model;
        }

        Date lastUpdated = null;

        // If we're internationalized, and we've changed we want to retrigger a full load of the data, since we'll get translations in a different language.
        if (model != null && !internationalizationChanged) {
            lastUpdated = model.LastUpdated;
        }

        // Without a last updated date, request everything since the year 2000
        if (lastUpdated == null) {
            // Only the year changes, so the start is the current day and time moved to the year
            // 2000.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, 2000);
            lastUpdated = cal.getTime();
        }


        // Load the provided data and store when we're ready
        api.getAppContent(lastUpdated).enqueue(new Callback<AppModel>() {
            @Override
            public void onResponse(Call<AppModel> call, Response<AppModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        AppModel appModel = response.body();
                        // The local sections are added before storing, so the saved content
                        // already contains them.
                        appModel.addOnboardSection(SafetyNetApplication.this);
                        appModel.addToggleTextSection(SafetyNetApplication.this);
                        appModel.addToggleLanguageSection(SafetyNetApplication.this);
                        // We received new content, we'll only load data
                        if (appModel.SafetyNet != null && appModel.SafetyNet.size() > 0) {
                            datastore.setLastUpdated();
                            datastore.setContent(appModel);

                            // Store it if it's now retrieved
                            appContent = appModel;

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AppModel> call, Throwable t) {
                SafetyNetApplication.logThrowable(t);
            }
        });
    }

    /**
     * Falls back to stored or bundled constants. This is null if neither can be read.
     */
    public HashMap<String, String> getAppConstants() {
        // Invalidate based on change of stored data or environment and language/country codes
        // For now we assume nothing changes
        if (appConstants == null) {
            appConstants = datastore.getConstants();
        }
        return appConstants;
    }

    public AppModel getAppContent() {
        // Invalidate based on change of stored data or environment and language/country codes
        // For now we assume nothing changes
        if (appContent == null) {
            appContent = datastore.getContent();
            // Add the onboarding section before any other call
            appContent.addOnboardSection(this);
            appContent.addToggleTextSection(this);
            appContent.addToggleLanguageSection(this);

        }
        return appContent;
    }

    @Override
    public String getConstant(String key) {
        // A missing key yields "" rather than null.
        if (getAppConstants().containsKey(key)) {
            return getAppConstants().get(key);
        } else {
            return "";
        }
    }


    /**
     * Kept only in memory, so after a process restart the pin is asked again when protection
     * applies.
     */
    Date pinEnteredTime;

    public void setPinEnteredTime() {
        pinEnteredTime = new Date();
    }

    private static final int PIN_ENTER_TIMEOUT = 5; // 5 minutes

    public boolean isPinRequired() {
        // An unset choice (null) counts as protected.
        Boolean isBookmarksProtected = datastore.getBookmarksProtected();
        if (isBookmarksProtected != null && !isBookmarksProtected ) {
            // Bookmarks are explicitly not protected
            return false;
        }

        // If nothing is returned we don't know, so assume it wasn't set, and set the pin protection
        // this will ask the user the following time
        if (pinEnteredTime == null) {
            return true;
        }
        final Date newDate = new Date();
        // PIN_ENTER_TIMEOUT is in minutes, converted to ms. A pin entered at 10:00 is required
        // again after 10:05.
        final Date maximumDate = new Date(pinEnteredTime.getTime() + (PIN_ENTER_TIMEOUT * 60 * 1000));
        return maximumDate.before(newDate);
    }

    public static void logThrowable(Throwable t) {
        logThrowable(LOG_TAG, "Error", t);
    }

    public static void logThrowable(String message, Throwable t) {
        logThrowable(LOG_TAG, message, t);
    }

    /**
     * tag and message are not passed on. Only the throwable is recorded.
     */
    public static void logThrowable(String tag, String message, Throwable t) {
        try {
            Crashlytics.getInstance().core.logException(t);
        } catch(Exception e) {
            // Logging must never crash the app
        }
    }

}
