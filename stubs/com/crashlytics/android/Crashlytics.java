package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the crash-reporting kit. There is no reporting service here: logged exceptions
 * are written to the Android log under the tag "Crashlytics".
 */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public final Core core = new Core();

    /**
     * The kit given to Fabric.with, or a new one when none was given.
     */
    public static Crashlytics getInstance() {
        Crashlytics instance = Fabric.getKit(Crashlytics.class);
        return instance != null ? instance : new Crashlytics();
    }

    public static class Core {
        public void logException(Throwable throwable) {
            Log.e(TAG, "Logged exception", throwable);
        }
    }
}
