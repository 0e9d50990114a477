/*
 * Tests content and constants sync against a local Python server that is started once for the
 * class as a child process. The first line the server prints is taken as its port. A daemon thread
 * copies its request log from stderr into served, so tests can wait for a given request and assert
 * on it. Before each test the environment is set to ENV_OTHER, the static API URL points at the
 * server and a new Dagger component is installed. Tests then rerun app.onCreate or start
 * SplashActivity or MainActivity, and poll the main looper until stored content, constants or the
 * UI show the outcome.
 */
package org.draravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.draravo.app.Datastore;
import org.draravo.app.SafetyNetApplication;
import org.draravo.dagger.AppModule;
import org.draravo.dagger.DaggerAppComponent;
import org.draravo.models.AppModel;
import org.draravo.ui.activity.MainActivity;
import org.draravo.ui.activity.SplashActivity;
import org.draravo.utils.EnvironmentUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Content sync (job 15) against the content stand-in stubs/content-server/server.py, started here.
 * Its content.json is newer than the bundled data (2026-12-01 against 2026-11-01), adds the section
 * "Smart Home" and a line to Help's description; constants.json changes HomeActionButtonTitle.
 * An app start is Application.onCreate, which Android calls once per process: here the Robolectric
 * application is started again with the setting applied (it runs the private loadAppContent).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {
    /**
     * Parsed as an instant in UTC and compared with the LastUpdated that the synced content
     * stores.
     */
    private static final Date SERVER_DATE = Date.from(Instant.parse("2026-12-01T10:00:00Z"));
    private static Process server;
    private static String base;
    /**
     * A StringBuffer because the log thread appends while the test thread searches it; its methods
     * are synchronized.
     */
    private static final StringBuffer served = new StringBuffer();

    /**
     * The default locale and time zone are captured when each test instance is created, so tests
     * that change them can be undone in restoreLocale.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();
    private SafetyNetApplication app;
    private Datastore datastore;

    @BeforeClass
    public static void startServer() throws Exception {
        // "--port 0" lets the server choose a port, and the next statement reads it from stdout to
        // build base.
        server = new ProcessBuilder("python3", "stubs/content-server/server.py", "--port", "0").start();
        base = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine() + "/";
        Thread log = new Thread(() -> new BufferedReader(new InputStreamReader(server.getErrorStream()))
                .lines().forEach(line -> served.append(line).append('\n')));
        // As a daemon the log thread cannot keep the JVM alive after the tests end, and draining
        // stderr stops the child from blocking on a full pipe.
        log.setDaemon(true);
        log.start();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** The setting that points the app at the server, then a fresh component as the start option does. */
    @Before
    public void pointAtServer() {
        // Cleared so requests made by an earlier test cannot satisfy this test's waits.
        served.setLength(0);
        app = (SafetyNetApplication) RuntimeEnvironment.getApplication();
        datastore = new Datastore(app);
        datastore.setEnvironment(EnvironmentUtils.ENV_OTHER);
        EnvironmentUtils.URL_SAFETYNET_API_OTHER = base;
        app.setSafetyNetComponent(DaggerAppComponent.builder().appModule(new AppModule(app)).build());
        // Reading the flag once counts onboarding as seen, so MainActivity opens normally.
        datastore.getShowOnboarding(); // onboarding seen
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 600 times at 50 ms, about 30 s; on timeout it returns without failing, and
        // the assertions that follow report the problem.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the server has answered the request, then lets its callback arrive. */
    private static void awaitServed(String request) throws InterruptedException {
        await(() -> served.indexOf(request) >= 0);
        // After the server has logged the request, six more rounds (300 ms) let the response's
        // callback reach the main thread.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A port that nothing listens on. */
    private static int freePort() throws Exception {
        // Binds an ephemeral loopback port and closes it on return, leaving a port number with no
        // listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Stores the stored content again with the first section renamed, so it can be told apart. */
    private AppModel storeTitle(String title) {
        AppModel content = datastore.getContent();
        // Only the first section's title is changed, so a later read shows whether the stored
        // content was replaced or kept.
        content.SafetyNet.get(0).Title = title;
        datastore.setContent(content);
        return content;
    }

    @Test
    public void startStoresNewerContentAndConstantsThatPointAtTheServer() throws Exception {
        // Rerunning onCreate performs the start-up sync again, now with the server setting in
        // place.
        app.onCreate();
        // The server's content has seven sections, so a count of 7 and the new button text show
        // that both content and constants were stored.
        await(() -> datastore.getContent().SafetyNet.size() == 7
                && app.getConstant("HomeActionButtonTitle").endsWith("questions."));

        AppModel stored = datastore.getContent();
        assertEquals(SERVER_DATE, stored.LastUpdated);
        assertEquals("Smart Home", app.getAppContent().SafetyNet.get(6).Title);
        assertEquals(base + "files/icon.png", stored.SafetyNet.get(6).HeaderIconUrl);
        assertEquals("Not sure where to start? Answer a few questions.", datastore.getConstants().get("HomeActionButtonTitle"));

        // The home grid shows the new section; Ion fetches its icon from the server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // View type 1 is a section cell, and position 6 is the seventh section, the one the server
        // added.
        RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 1);
        grid.getAdapter().bindViewHolder(cell, 6);
        cell.itemView.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertEquals("Smart Home", ((TextView) cell.itemView.findViewById(R.id.item_title)).getText().toString());
        awaitServed("GET /files/icon.png");
        assertTrue(served.indexOf("GET /files/icon.png HTTP/1.1\" 200") >= 0);
    }

    @Test
    public void laterStartSendsStoredLastUpdatedAndKeepsContentOnNothingNew() throws Exception {
        app.onCreate();
        await(() -> datastore.getContent().SafetyNet.size() == 7);
        AppModel stored = storeTitle("Kept");

        app.onCreate();
        // The pattern has two fraction digits and a literal Z; with UTC set, a time of 10:00:00 is
        // formatted as T10:00:00.00Z, and each colon is sent as %3A in the query.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String sent = utc.format(stored.LastUpdated);
        awaitServed("GET /v1/app/content?UpdatedDate=" + sent.replace(":", "%3A"));

        // The unchanged title shows that the server's answer to the sent date did not replace the
        // stored content, either on disk or in memory.
        assertEquals("Kept", datastore.getContent().SafetyNet.get(0).Title);
        assertEquals("Kept", app.getAppContent().SafetyNet.get(0).Title);
    }

    @Test
    public void startOutsideUtcSendsLastUpdatedInUtc() throws Exception {
        // A default zone other than UTC makes local-time formatting differ from UTC, so the
        // request must still carry the UTC time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        app.onCreate();
        await(() -> datastore.getContent().SafetyNet.size() == 7);
        storeTitle("Kept");

        // Stored LastUpdated is 2026-12-01 10:00 UTC, 05:00 in New York.
        served.setLength(0);
        app.onCreate();
        awaitServed("GET /v1/app/content?UpdatedDate=");
        assertTrue(served.toString(), served.indexOf("UpdatedDate=2026-12-01T10%3A00%3A00.00Z") >= 0);
        assertEquals("Kept", datastore.getContent().SafetyNet.get(0).Title);
    }

    @Test
    public void forcedSplashClearsAndReloadsEverythingThenOpensMain() throws Exception {
        // Stored content dated now, which a plain start would keep ("nothing new").
        AppModel old = datastore.getContent();
        // Dating the stored content now would make a plain start keep it, so only a forced reload
        // can replace it.
        old.LastUpdated = new Date();
        datastore.setContent(old);
        storeTitle("Old");
        HashMap<String, String> constants = datastore.getConstants();
        constants.put("HomeActionButtonTitle", "Old");
        datastore.setConstants(constants);

        // The true argument asks the splash for the forced reload named in the test.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivity.getIntent(app, true)).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // "Privacy" from the reload has replaced the "Old" title, so stored content was cleared
        // rather than kept.
        assertEquals("Privacy", app.getAppContent().SafetyNet.get(0).Title);
        assertEquals(7, datastore.getContent().SafetyNet.size());
        await(() -> app.getConstant("HomeActionButtonTitle").endsWith("questions."));
        assertEquals("Not sure where to start? Answer a few questions.", datastore.getConstants().get("HomeActionButtonTitle"));
    }

    @Test
    public void forcedSplashOpensMainOnBundledContentWhenTheReloadFails() throws Exception {
        storeTitle("Old");
        // Two kinds of failure are tried: a path that answers 404 and a port with no listener.
        for (String url : new String[] {base + "gone/", "http://127.0.0.1:" + freePort() + "/"}) {
            EnvironmentUtils.URL_SAFETYNET_API_OTHER = url;
            // A new component is built for each URL so the splash uses that URL.
            app.setSafetyNetComponent(DaggerAppComponent.builder().appModule(new AppModule(app)).build());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivity.getIntent(app, true)).setup().get();
            await(() -> shadowOf(splash).peekNextStartedActivity() != null);

            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertEquals("Privacy", app.getAppContent().SafetyNet.get(0).Title);
        }
    }

    @Test
    public void localeChangeRestartsThroughForcedSplashInTheNewLanguage() throws Exception {
        // With Spanish set before MainActivity starts, the activity finishes and restarts through
        // the splash.
        Locale.setDefault(new Locale("es", "ES"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        // Waits for both the next activity and the Spanish constant, because the splash can move
        // on before the constants have arrived.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null && app.getConstant("TabFourTitle").equals("Ayuda"));

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Privacidad", app.getAppContent().SafetyNet.get(0).Title);
        assertEquals("Hogar conectado", datastore.getContent().SafetyNet.get(6).Title);
        assertEquals("Ayuda", app.getConstant("TabFourTitle"));
    }

    private static String headerDescription(RecyclerView list) {
        // View type 0 at position 0 is the section header, whose description the refresh changes.
        RecyclerView.ViewHolder header = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(header, 0);
        return ((TextView) header.itemView.findViewById(R.id.description)).getText().toString();
    }

    @Test
    public void helpRefreshReloadsAndRebuildsTheSection() throws Exception {
        Intent help = new Intent(app, MainActivity.class).putExtras(MainActivity.getExtras(MainActivity.POSITION_HELP));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, help).setup().get();
        RecyclerView list = main.findViewById(R.id.handheld_content).findViewById(R.id.recycler_view);
        assertEquals("About this app and how to reach us.", headerDescription(list));

        // The refresh tap reloads from the server; the wait ends once the header shows the
        // server's added sentence.
        main.findViewById(R.id.safety_refresh_container).performClick();
        await(() -> headerDescription(list).endsWith("December 2026."));

        assertEquals("About this app and how to reach us. Updated in December 2026.", headerDescription(list));
        assertEquals(7, datastore.getContent().SafetyNet.size());
    }

    @Test
    public void helpRefreshedToNoAudioPausesResumesAndPausesAgain() throws Exception {
        // Giving Help an audio URL in memory before start makes the first resume set up audio,
        // while the refreshed content has none.
        app.getAppContent().Help.get(0).AudioUrl = "https://media.example/audio/help.mp3";
        Intent help = new Intent(app, MainActivity.class).putExtras(MainActivity.getExtras(MainActivity.POSITION_HELP));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, help).setup();
        RecyclerView list = controller.get().findViewById(R.id.handheld_content).findViewById(R.id.recycler_view);
        controller.get().findViewById(R.id.safety_refresh_container).performClick();
        await(() -> headerDescription(list).endsWith("December 2026."));

        // The receiver of the first resume is not unregistered a second time (that threw).
        controller.pause().resume().pause();
    }

    @Test
    public void failedAnswersLeaveStoredContentAsItWas() throws Exception {
        storeTitle("Stored");

        // The server answers 404.
        EnvironmentUtils.URL_SAFETYNET_API_OTHER = base + "gone/";
        // On a 404 answer, stored content, in-memory content and the constant all keep their
        // earlier values.
        app.onCreate();
        awaitServed("GET /gone/v1/app/content");
        assertEquals("Stored", datastore.getContent().SafetyNet.get(0).Title);
        assertEquals("Stored", app.getAppContent().SafetyNet.get(0).Title);
        assertEquals("Not sure where to start?", app.getConstant("HomeActionButtonTitle"));

        // Nothing listens on the port.
        String unreachable = ":" + freePort();
        EnvironmentUtils.URL_SAFETYNET_API_OTHER = "http://127.0.0.1" + unreachable + "/";
        app.onCreate();
        // Waits until exactly two Crashlytics entries carry a throwable that names the closed
        // port, then checks that nothing stored was changed.
        await(() -> ShadowLog.getLogsForTag("Crashlytics").stream()
                .filter(log -> String.valueOf(log.throwable).contains(unreachable)).count() == 2);
        assertEquals("Stored", datastore.getContent().SafetyNet.get(0).Title);
        assertEquals("Stored", app.getAppContent().SafetyNet.get(0).Title);
        assertEquals("Not sure where to start?", app.getConstant("HomeActionButtonTitle"));
    }
}
