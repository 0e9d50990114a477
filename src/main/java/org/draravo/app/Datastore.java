/*
 * Keeps app state in the default SharedPreferences, storing lists, constants and content as JSON
 * through the shared Gson. The constants and content getters fall back to bundled raw resources
 * when nothing is stored, so clearing a key restores the bundled data. Locale tracking compares
 * the device locale with the stored country and language, and updates them when they differ.
 * Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background.
 */
package org.draravo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.draravo.R;
import org.draravo.api.SafetyNetApi;
import org.draravo.models.AppModel;
import org.draravo.models.BookmarkList;
import org.draravo.utils.EnvironmentUtils;

/**
 * Stores data such as country, language, pin, bookmarks and app content in the shared preferences
 */
public class Datastore {
    /**
     * Constant keys dor the data
     **/
    private static final String SAFETYNET_PIN = "SafetyNet:Pin";
    /**
     * Integer read by SafetyNetApi to choose its base URL. The default is 0 when unset.
     */
    private static final String SAFETYNET_ENVIRONMENT = "SafetyNet:Environment";
    private static final String SAFETYNET_LANGUAGE = "SafetyNet:Language";
    private static final String SAFETYNET_COUNTRY = "SafetyNet:Country";
    private static final String SAFETYNET_BOOKMARKS = "SafetyNet:Bookmarks";
    /**
     * Holds YES or NO, and stays absent until setBookmarksProtected is first called.
     */
    private static final String SAFETYNET_BOOKMARKS_PROTECTED = "SafetyNet:Bookmarks:Protected";
    /**
     * Epoch milliseconds recorded when new content is stored.
     */
    private static final String SAFETYNET_LAST_UPDATED = "SafetyNet:LastUpdated";
    private static final String SAFETYNET_SHOW_START = "SafetyNet:ShowStart";
    private static final String SAFETYNET_APP_CONTENT = "SafetyNet:AppContent";
    private static final String SAFETYNET_APP_CONSTANTS = "SafetyNet:AppConstants";
    /**
     * This flag and the next are one-shot: their getters return true once and then store false.
     */
    private static final String SAFETYNET_SHOW_NAV_DRAWER = "SafetyNet:ShowNavDrawer";
    private static final String SAFETYNET_SHOW_ONBOARDING = "SafetyNet:ShowOnboarding";


    private static final String BOOKMARKS_PROTECTED_YES = "YES";
    private static final String BOOKMARKS_PROTECTED_NO = "NO";
    SharedPreferences sharedPreferences;
    /**
     * Used only to open the raw resource fallbacks.
     */
    WeakReference<Context> weakContext;


    public Datastore(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        weakContext = new WeakReference<Context>(context);
    }

    private SharedPreferences.Editor getEditor() {
        return sharedPreferences.edit();
    }

    private SharedPreferences getPrefs() {
        return sharedPreferences;
    }


    /**
     * On the very first call the stored values are empty, so getCountry and getLanguage seed them
     * from the current locale. The comparison then matches and the result is false.
     */
    public boolean hasInternationalizationChanged() {
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        String storedCountry = getCountry();
        String storedLanguage = getLanguage();
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(language)) {
            // This shouldn't happen, but play it safe and assume we need to do something
            return true;
        } else {
            if (country.equals(storedCountry) && language.equals(storedLanguage)) {
                return false;
            } else {
                // The stored values are updated before returning true, so the next call returns
                // false until the locale changes again.
                setCountry(country);
                setLanguage(language);
                return true;
            }
        }
    }


    /**
     * Bookmark features
     */
    public BookmarkList getBookmarks() {
        String json = getPrefs().getString(SAFETYNET_BOOKMARKS, null);
        if (json == null) {
            // This empty list is not saved until a bookmark is added or removed.
            return new BookmarkList();
        } else {
            return SafetyNetApi.getGson().fromJson(json, BookmarkList.class);
        }

    }

    public void addBookmark(int id) {
        // get object
        BookmarkList bookmarkList = getBookmarks();
        // Each change reads the whole list, changes it and writes the whole JSON back.
        bookmarkList.addBookmark(id);
        setBookmarks(bookmarkList);
    }

    public void removeBookmark(int id) {
        // get object
        BookmarkList bookmarkList = getBookmarks();
        bookmarkList.removeBookmark(id);
        setBookmarks(bookmarkList);
    }

    private void setBookmarks(BookmarkList bookmarkList) {
        getEditor().putString(SAFETYNET_BOOKMARKS, SafetyNetApi.getGson().toJson(bookmarkList)).apply();
    }

    public Boolean getBookmarksProtected() {
        String isProtected = getPrefs().getString(SAFETYNET_BOOKMARKS_PROTECTED, null);
        // Three states: null means the user has never chosen, and true or false is the stored
        // choice.
        if (isProtected == null)
            return null;
        // The match ignores case, and any stored value other than YES counts as false.
        return isProtected.equalsIgnoreCase(BOOKMARKS_PROTECTED_YES);
    }

    public void setBookmarksProtected(boolean isProtected) {
        String bookmarksProtected = BOOKMARKS_PROTECTED_NO;
        if (isProtected) {
            bookmarksProtected = BOOKMARKS_PROTECTED_YES;
        }
        getEditor().putString(SAFETYNET_BOOKMARKS_PROTECTED, bookmarksProtected).apply();
    }

    public HashMap<String, String> getConstants() {
        String json = getPrefs().getString(SAFETYNET_APP_CONSTANTS, null);
        // Stored constants win. Otherwise the bundled appconstants resource is parsed, and the
        // result is null only when the context is gone.
        if (json == null) {
            // Read from the raw resources
            if (weakContext.get() == null) {
                return null;
            }
            InputStream inputStream = weakContext.get().getResources().openRawResource(R.raw.appconstants);
            json = EnvironmentUtils.readTextFile(inputStream);
        }
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return SafetyNetApi.getGson().fromJson(json, type);
    }

    public void setConstants(HashMap<String, String> constants) {
        if (constants == null) {
            // Removing the key makes the next getConstants read the bundled file again.
            getEditor().remove(SAFETYNET_APP_CONSTANTS).apply();
        } else {
            String json = SafetyNetApi.getGson().toJson(constants);
            getEditor().putString(SAFETYNET_APP_CONSTANTS, json).apply();
        }
    }

    public AppModel getContent() {
        String json = getPrefs().getString(SAFETYNET_APP_CONTENT, null);
        // Same order as getConstants, falling back to the bundled data resource.
        if (json == null) {
            // Read from the raw resources
            if (weakContext.get() == null) {
                return null;
            }
            InputStream inputStream = weakContext.get().getResources().openRawResource(R.raw.data);
            json = EnvironmentUtils.readTextFile(inputStream);
        }
        return SafetyNetApi.getGson().fromJson(json, AppModel.class);
    }

    public void setContent(AppModel content) {
        if (content == null) {
            // Removing the key makes getContent return the bundled content.
            getEditor().remove(SAFETYNET_APP_CONTENT).apply();
        } else {
            String json = SafetyNetApi.getGson().toJson(content);
            getEditor().putString(SAFETYNET_APP_CONTENT, json).apply();
        }
    }

    private String getCountry() {
        String country = getPrefs().getString(SAFETYNET_COUNTRY, null);
        // An empty stored value is replaced by the current locale and saved.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
            getEditor().putString(SAFETYNET_COUNTRY, country).apply();
        }
        return country;
    }

    private void setCountry(String country) {
        getEditor().putString(SAFETYNET_COUNTRY, country).apply();
    }

    public int getEnvironment() {
        return getPrefs().getInt(SAFETYNET_ENVIRONMENT, 0);
    }

    public void setEnvironment(int environment) {
        getEditor().putInt(SAFETYNET_ENVIRONMENT, environment).apply();
    }

    private String getLanguage() {
        String language = getPrefs().getString(SAFETYNET_LANGUAGE, null);
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
            getEditor().putString(SAFETYNET_LANGUAGE, language).apply();
        }
        return language;
    }

    private void setLanguage(String language) {
        getEditor().putString(SAFETYNET_LANGUAGE, language).apply();
    }

    public Date getLastUpdated() {
        // When no time was stored, this falls back to the content's own LastUpdated. If no content
        // is available, the result is the epoch, Date(0).
        long time = getPrefs().getLong(SAFETYNET_LAST_UPDATED, 0);
        if (time == 0) {
            AppModel appModel = getContent();
            if (appModel != null) {
                time = appModel.LastUpdated.getTime();
            }
        }
        return new Date(time);
    }

    public void setLastUpdated() {
        Date date = new Date();
        // Records the device's current time, not a time from the server.
        getEditor().putLong(SAFETYNET_LAST_UPDATED, date.getTime()).apply();
    }

    public int getPin() {
        // Returns 0 when no PIN was ever set.
        return getPrefs().getInt(SAFETYNET_PIN, 0);
    }

    public void setPin(int pin) {
        getEditor().putInt(SAFETYNET_PIN, pin).apply();
    }

    public boolean getShowStart() {
        // Defaults to true until setShowStart stores otherwise.
        return getPrefs().getBoolean(SAFETYNET_SHOW_START, true);
    }

    public void setShowStart(boolean isStart) {
        getEditor().putBoolean(SAFETYNET_SHOW_START, isStart).apply();
    }

    public boolean getShowNavDrawer() {
        // The first call returns true and stores false, so every later call returns false.
        boolean showCoach = getPrefs().getBoolean(SAFETYNET_SHOW_NAV_DRAWER, true);
        if (showCoach) {
            getEditor().putBoolean(SAFETYNET_SHOW_NAV_DRAWER, false).apply();
        }
        return showCoach;
    }

    public boolean getShowOnboarding() {
        // One-shot like getShowNavDrawer: true on the first read only.
        boolean showCoach = getPrefs().getBoolean(SAFETYNET_SHOW_ONBOARDING, true);
        if (showCoach) {
            getEditor().putBoolean(SAFETYNET_SHOW_ONBOARDING, false).apply();
        }
        return showCoach;
    }


}
