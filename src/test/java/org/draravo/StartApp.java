package org.draravo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.draravo.app.Datastore;
import org.draravo.app.SafetyNetApplication;
import org.draravo.dagger.AppModule;
import org.draravo.dagger.DaggerAppComponent;
import org.draravo.ui.activity.SplashActivity;
import org.draravo.utils.EnvironmentUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, as Android does: the application from the manifest,
 * then the launcher activity, each started activity in turn. It prints the visible texts of the
 * screen it reaches, top to bottom, and writes a PNG of it to target/screen.png. Not a test: run it
 * with `mvn -B test -Dtest=StartApp#phone` (or #tablet). With -Dstart.server=true it first starts
 * the content server stand-in, points the app at it and starts the splash with forceRefresh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void phone() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tablet() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    private static void start(Intent launch) throws Exception {
        Process server = null;
        if (Boolean.getBoolean("start.server")) {
            // The content server stand-in, and the setting that points the app at it.
            server = new ProcessBuilder("python3", "stubs/content-server/server.py", "--port", "0")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            SafetyNetApplication app = (SafetyNetApplication) RuntimeEnvironment.getApplication();
            new Datastore(app).setEnvironment(EnvironmentUtils.ENV_OTHER);
            EnvironmentUtils.URL_SAFETYNET_API_OTHER = "http://127.0.0.1:" + port + "/";
            app.setSafetyNetComponent(DaggerAppComponent.builder().appModule(new AppModule(app)).build());
            launch = SplashActivity.getIntent(app, true);
        }
        try {
            show(launch);
        } finally {
            if (server != null) server.destroy();
        }
    }

    private static void show(Intent launch) throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash delay (or its network answer), then every activity the app starts.
        for (int wait = 0; wait < 200; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                if (!screen.isFinishing() && !(screen instanceof SplashActivity)) break;
                Thread.sleep(100);
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        View root = screen.getWindow().getDecorView();
        List<int[]> places = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(root, places, texts);
        Integer[] order = new Integer[texts.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        java.util.Arrays.sort(order, (a, b) -> places.get(a)[1] != places.get(b)[1]
                ? Integer.compare(places.get(a)[1], places.get(b)[1]) : Integer.compare(places.get(a)[0], places.get(b)[0]));
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        for (Integer i : order) System.out.println(texts.get(i));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<int[]> places, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            int[] place = new int[2];
            view.getLocationOnScreen(place);
            places.add(place);
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), places, texts);
            }
        }
    }
}
