/*
 * Builds Retrofit clients for the content service and exposes two calls, one for the app constants
 * and one for the app content changed since a given date. The constructor copies the app version
 * string and the stored environment code into static fields. Each call then builds a new
 * OkHttpClient and Retrofit instance. The base URL follows that environment code, and an
 * interceptor adds app, locale, platform and token headers to every request. One shared Gson with
 * the custom Date adapter converts responses here, and Datastore also uses it for stored JSON.
 */
package org.draravo.api;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.draravo.BuildConfig;
import org.draravo.R;
import org.draravo.api.typeadapters.DateTypeJsonAdapter;
import org.draravo.app.Datastore;
import org.draravo.models.AppModel;
import org.draravo.utils.EnvironmentUtils;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class SafetyNetApi {
    /**
     * Filled into the {version} path segment, so requests go to paths such as v1/app/content.
     */
    private static final String VERSION = "v1";
    /**
     * Set from Datastore by each constructor. Because it is static, the most recently built
     * instance decides the base URL for all instances.
     */
    private static int environment = 0;
    /**
     * Read by NoAuthRequestInterceptor for the AppVersion header. It is also static and
     * overwritten by each constructor.
     */
    private static String app_version;
    private static boolean debugRetrofit = false;
    private Datastore datastore;
    private WeakReference<Context> weakContext;

    // Lazy loaded singleton
    private static Gson gson = null;

    /**
     * Creates the Gson on the first call and returns that same instance afterwards. Because
     * Datastore uses it too, the Date adapter governs both network parsing and locally stored
     * JSON.
     */
    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Date.class, new DateTypeJsonAdapter());
            gson = gsonBuilder.create();
        }

        return gson;
    }

    /**
     * Requires a context to be passed in
     */
    public SafetyNetApi(final Context context) {
        weakContext = new WeakReference<Context>(context);
        // Datastore gets the application context rather than the caller's context.
        datastore = new Datastore(context.getApplicationContext());
        app_version = context.getString(R.string.app_version);
        // Read only once here, so a later change to the stored environment takes effect only when
        // a new instance is built.
        environment = datastore.getEnvironment();
    }

    /**
     * Returns the service calls that have been defined in the interface
     */
    private SafetyNetApiService getSafetyNetServiceCalls() {
        // Which URL should we provide
        String url = EnvironmentUtils.URL_SAFETYNET_API_PROD;

        // Code 1 selects the dev URL and 2 the other URL. Code 0, or any unlisted code, keeps the
        // production URL.
        switch (environment) {
            case 1:
                url = EnvironmentUtils.URL_SAFETYNET_API_DEV;
                break;

            case 2:
                url = EnvironmentUtils.URL_SAFETYNET_API_OTHER;
                break;
        }

        // A new client is built on every call, so the current environment and debug flag apply to
        // each request.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // This interceptor is added before the logging one, so logged requests already carry the
        // custom headers.
        httpClient.addInterceptor(new NoAuthRequestInterceptor());

        if (debugRetrofit) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(logging);
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .client(httpClient.build())
                .build();

        return retrofit.create(SafetyNetApiService.class);
    }

    // Service calls
    public interface SafetyNetApiService {
        @GET("{version}/app/content")
        Call<AppModel> getAppContent(@Path("version") String version, @Query("UpdatedDate") String updateDate);

        @GET("{version}/app/constants")
        Call<HashMap<String, String>> getAppConstants(@Path("version") String version);
    }

    /**
     * Language and country are read from the default locale when each request is sent, so a locale
     * change shows up on the next request.
     */
    class NoAuthRequestInterceptor implements Interceptor {
        public Response intercept(Chain chain) throws IOException {

            Request original = chain.request();


            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .addHeader("AppBuild", Integer.toString(BuildConfig.VERSION_CODE))
                    .addHeader("AppId", "org.example.safetynet") // move to constant
                    .addHeader("AppVersion", app_version)
                    .addHeader("language", language)
                    .addHeader("localization", country)
                    .addHeader("Platform", "android")
                    .addHeader("Token", BuildConfig.SAFETYNET_API_TOKEN)
                    .addHeader("Accept", "application/json")
                    .addHeader("OSVersion", String.format("%d", android.os.Build.VERSION.SDK_INT));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }


    /**
     * Returns the call that fetches the app constants
     */
    public Call<HashMap<String, String>> getAppConstants() {
        return getSafetyNetServiceCalls().getAppConstants(VERSION);
    }

    /**
     * Loads the data as a revere cronological overview
     * So it will only load the updates that have happened since last upload/ initialisation to prevent too muh traffic
     */
    public Call<AppModel> getAppContent(Date updateDate) {
        // The formatter writes UTC, which the literal Z names. The result is sent as the
        // UpdatedDate query value, in the form 2000-01-05T14:03:09.123Z.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
        // Without the UTC zone, local time would be written while the literal Z still marks it as
        // UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = format.format(updateDate);
        return getSafetyNetServiceCalls().getAppContent(VERSION, date);
    }


}
