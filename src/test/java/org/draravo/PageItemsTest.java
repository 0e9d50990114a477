/*
 * Drives PageFragment screens hosted in FragmentHostActivity against the bundled content and
 * checks what tapping each kind of item does: links, phone numbers, texts, email, video, audio,
 * internal links and PDF downloads. Helpers find visible TextViews by their text, climb to the
 * nearest clickable ancestor to tap as a user would, and press the positive button of the latest
 * AlertDialog before reading the next started intent. The field act holds the activity under test;
 * open and start replace it. Some tests rewrite an item's target in the in-memory content before
 * opening its page.
 */
package org.draravo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.draravo.app.SafetyNetApplication;
import org.draravo.models.Item;
import org.draravo.models.Section;
import org.draravo.ui.activity.FragmentHostActivity;
import org.draravo.ui.activity.MainActivity;
import org.draravo.ui.activity.VideoActivity;
import org.draravo.ui.adapter.PageComponentsAdapter;
import org.draravo.ui.fragment.PageFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The very tall screen lets every row of a page lay out at once, so rows further down can be found
 * and count as shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PageItemsTest {
    /**
     * The application holds the parsed content; item edits this same model in place, so changes
     * show on screens opened afterwards.
     */
    final SafetyNetApplication app = (SafetyNetApplication) RuntimeEnvironment.getApplication();
    /**
     * Assigned from open, start and pdf results; text, tap, open(String) and confirm all read from
     * it.
     */
    FragmentHostActivity act;

    /**
     * Runs posted main-looper work, such as fragment transactions and click handlers, before the
     * next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Section section(int id) {
        return app.getAppContent().getSectionById(id);
    }

    /**
     * The last two indexes are positions in the page's component list and in that component's item
     * list, not ids.
     */
    Item item(int sectionId, int pageId, int compIndex, int itemIndex) {
        return section(sectionId).Pages.getPageById(pageId).Components.get(compIndex).Items.get(itemIndex);
    }

    /**
     * Opens the page screen with the title "t" and stores the new activity in act.
     */
    FragmentHostActivity open(int sectionId, int pageId) {
        return act = start(FragmentHostActivity.getIntent(app, "t", PageFragment.class, PageFragment.getExtras(section(sectionId), pageId, true)));
    }

    static FragmentHostActivity start(Intent intent) {
        FragmentHostActivity a = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** The on-screen TextViews under v whose text is t. */
    static void find(View v, String t, List<View> out) {
        // Depth-first, so matches come out in view-tree order; text inside a collapsed component
        // fails isShown and is skipped.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), t, out);
        else if (v instanceof TextView && v.isShown() && t.equals(((TextView) v).getText().toString())) out.add(v);
    }

    View text(String t) {
        List<View> out = new ArrayList<>();
        find(act.getWindow().getDecorView(), t, out);
        // Null when nothing visible shows the text, which lets tests assert that collapsed content
        // is hidden.
        return out.isEmpty() ? null : out.get(0);
    }

    /** Taps the row that shows text t, as a user does. */
    void tap(String t) {
        // Climbs from the label to the first ancestor with a click listener, so the tap reaches
        // the row rather than the bare TextView.
        View v = text(t);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Opens a component and taps one of its items. */
    void tapItem(String component, String item) {
        tap(component);
        tap(item);
    }

    /**
     * Only the newest dialog is returned, so each check sees the dialog opened by the last tap.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /**
     * Checks the confirmation's title and message, presses the positive button and returns the
     * intent that started, or null if none did.
     */
    Intent confirm(String title, String msg) {
        assertEquals(title, dialogText(R.id.alertTitle));
        assertEquals(msg, dialogText(android.R.id.message));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(act).getNextStartedActivity();
    }

    /**
     * Registers a fake handler named "h" for the intent so package manager queries find an app to
     * open it; without this the app reports that nothing can handle it.
     */
    void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.name = info.activityInfo.applicationInfo.packageName = "h";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Tells whether the component whose title shows this text is expanded, by climbing to its
     * title container and checking the content container under the same parent.
     */
    boolean open(String component) {
        View title = text(component);
        while (title.getId() != R.id.component_title_container) title = (View) title.getParent();
        return ((View) title.getParent()).findViewById(R.id.component_content_container).getVisibility() == View.VISIBLE;
    }

    @Test
    public void headerShowsDescriptionAndAudioAndComponentsOpenOneAtATime() {
        open(101, 201);
        assertNotNull(text("A screen lock keeps others out of your phone.\nPick a code that is hard to guess."));
        assertTrue(act.findViewById(R.id.audio_toggle_icon).isShown());
        RecyclerView list = act.findViewById(R.id.recycler_view);
        // Four adapter rows for page 201; position 0 is the description header, as the next test
        // binds it.
        assertEquals(4, list.getAdapter().getItemCount());
        // Items of a collapsed component are not shown, while the next component's title is.
        assertNull(text("Tip for other phones"));
        assertNotNull(text("Review app permissions"));

        tap("Set a screen lock");
        assertTrue(open("Set a screen lock"));
        assertNotNull(text("Use a PIN or passcode of six digits or more."));
        assertNotNull(text("Longer codes are harder to guess."));
        // Opening a second component closes the first, and tapping an open component closes it.
        tap("Learn more");
        assertTrue(open("Learn more"));
        assertFalse(open("Set a screen lock"));
        tap("Learn more");
        assertFalse(open("Learn more"));
    }

    @Test
    public void componentsOfAMissingPageAreNoneAndAHeaderWithoutListenerTakesNoAudioTap() {
        open(101, 201);
        RecyclerView list = act.findViewById(R.id.recycler_view);
        // Page 999 does not exist in section 101, which yields an empty adapter rather than an
        // error.
        assertEquals(0, new PageComponentsAdapter(act, app.getAppContent(), section(101), 999, null, null).getItemCount());

        // Built with null listeners, so the header still shows the audio toggle but performClick
        // returns false because no click listener is set.
        PageComponentsAdapter quiet = new PageComponentsAdapter(act, app.getAppContent(), section(101), 201, null, null);
        RecyclerView.ViewHolder header = quiet.createViewHolder(list, quiet.getItemViewType(0));
        quiet.bindViewHolder(header, 0);
        View toggle = header.itemView.findViewById(R.id.audio_toggle_icon);
        assertTrue(toggle.getVisibility() == View.VISIBLE && !toggle.performClick());
    }

    @Test
    public void linkConfirmsThenOpensWebViewWithSectionColourAndProgress() {
        item(104, 208, 0, 1).ContentUrl = "info.example/fake-profiles";
        open(101, 201);
        tapItem("Learn more", "Read a short guide to phone privacy");
        // Tapping a web link first asks to leave the app; only the positive button starts the web
        // screen.
        Intent web = confirm("Leave the app?", "This link opens a page from outside the app.");
        act = start(web);
        WebView view = act.findViewById(R.id.web_view);
        assertEquals("https://info.example/guide", shadowOf(view).getLastLoadedUrl());
        View progress = act.findViewById(R.id.web_view_progress);
        // The progress view stays visible from the load until the WebViewClient reports the page
        // finished.
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://info.example/guide", null);
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://info.example/guide");
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) act.findViewById(R.id.toolbar).getBackground()).getColor());

        open(104, 208);
        tapItem("Report the profile", "Read how to report a fake profile");
        act = start(confirm("Leave the app?", "This link opens a page from outside the app."));
        assertEquals("http://info.example/fake-profiles", shadowOf((WebView) act.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void phoneConfirmsThenDialsOrSaysNoAppHandlesIt() {
        open(101, 202);
        tapItem("Reach a helper", "Call a trained helper, day or night");
        // With no activity registered for dialing, a dialog explains that and nothing is started.
        assertEquals("No app on this device can open this.", dialogText(android.R.id.message));
        assertNull(shadowOf(act).getNextStartedActivity());

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://555-0100"));
        // Once a dial handler is registered, the same tap leads to a confirmation and then to the
        // dial intent.
        handle(dial);
        tap("Call a trained helper, day or night");
        Intent started = confirm("Call 555-0100?", "Your phone will keep a record of this call.");
        // filterEquals compares action, data, type, component and categories, ignoring extras.
        assertTrue(dial.filterEquals(started));
    }

    @Test
    public void textConfirmsThenOpensMessaging() {
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:555-0142"));
        handle(sms);
        open(101, 202);
        tapItem("Reach a helper", "Send a text if calling is not safe");
        assertTrue(sms.filterEquals(confirm("Text 555-0142?", "Your phone will keep a copy of this message.")));
    }

    @Test
    public void emailSendsToTheAddress() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*");
        handle(send);
        open(102, 204);
        tapItem("Stay up to date", "Ask our team about updates");
        // No confirmation dialog is expected for email; the intent starts at once.
        Intent started = shadowOf(act).getNextStartedActivity();
        assertTrue(send.filterEquals(started));
        assertArrayEquals(new String[]{"questions@support.example"}, started.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void videoOpensVideoActivityWithTheUrl() {
        open(102, 204);
        tapItem("Stay up to date", "Watch a short video about updates");
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // The URL is looked for in the extras' text form, which does not depend on the extra's
        // key.
        assertTrue(started.getExtras().toString().contains("https://media.example/clip.mp4"));
    }

    @Test
    public void audioItemStartsPlayback() {
        // MediaPlayer under Robolectric needs media info for a data source before it can prepare;
        // here every source reports 60000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        open(101, 201);
        tapItem("Learn more", "Listen to tips on locking your phone");
        assertEquals(View.VISIBLE, act.findViewById(R.id.audio_control_view).getVisibility());
        // Audio plays in the page's own control view without starting another activity.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void internalLinkOpensSectionUnderPageOrSectionAlone() {
        open(102, 205);
        tapItem("Signs to look for", "Read how to save evidence before you change anything");
        // One tap starts two screens, a page screen and its section screen, and finishes the
        // current one; each is started in turn to check its content.
        Intent page = shadowOf(act).getNextStartedActivity();
        Intent sectionIntent = shadowOf(act).getNextStartedActivity();
        assertTrue(act.isFinishing());
        act = start(sectionIntent);
        assertNotNull(text("Block and report"));
        act = start(page);
        assertNotNull(text("Make a record"));

        open(103, 207);
        tapItem("Find support", "See every resource in one list");
        Intent main = shadowOf(act).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Bundles have no value equality, so their text forms are compared.
        assertEquals(MainActivity.getExtras(MainActivity.POSITION_RESOURCES).toString(), main.getExtras().toString());
    }

    /** Taps the PDF link, pointed at url, confirms and waits for the PDF screen to settle. */
    FragmentHostActivity pdf(String url) throws Exception {
        // Points the page-201 checklist item at url before opening, so each call can aim at a
        // different server.
        item(101, 201, 1, 1).ContentUrl = url;
        open(101, 201);
        tapItem("Learn more", "Open a one-page privacy checklist");
        act = start(confirm("Leave the app?", "This link opens a page from outside the app."));
        // Keeps the confirmation dialog; a different latest dialog means an error was shown.
        Object confirm = dialog();
        // Polls up to 100 times, 100 ms apart, about ten seconds, until the PDF view gets a
        // content description or another dialog appears, since the download needs real time that
        // idling alone does not pass.
        for (int i = 0; i < 100 && act.findViewById(R.id.pdf_view).getContentDescription() == null
                && dialog() == confirm; i++) {
            Thread.sleep(100);
            idle();
        }
        return act;
    }

    @Test
    public void pdfLinkDownloadsAndShowsTheFileOrSaysItFailed() throws Exception {
        // Port 0 lets the stub server pick a free port; it prints that port as its first output
        // line, which is read below to build the base URL.
        Process server = new ProcessBuilder("python3", "stubs/content-server/server.py", "--port", "0").start();
        try {
            String base = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            pdf(base + "/files/checklist.pdf");
            assertEquals("checklist.pdf (1 page)", act.findViewById(R.id.pdf_view).getContentDescription());
            assertTrue(new File(app.getFilesDir(), "checklist.pdf").exists());

            // Binding an ephemeral port and closing it gives a local port with no listener, so the
            // download is refused and the failure dialog shows.
            ServerSocket closed = new ServerSocket(0);
            closed.close();
            pdf("http://127.0.0.1:" + closed.getLocalPort() + "/files/checklist.pdf");
            assertEquals("The document could not be loaded.", dialogText(android.R.id.message));
        } finally {
            server.destroy();
        }
    }

    @Test
    public void itemsWithoutTargetDoNothing() {
        // Empty or null targets on a link, a phone and a text item; tapping them must open no
        // dialog and start nothing.
        item(101, 201, 1, 0).ContentUrl = "";
        item(101, 202, 0, 0).PhoneNumber = null;
        item(101, 202, 0, 1).TextNumber = "";
        open(101, 201);
        tapItem("Learn more", "Read a short guide to phone privacy");
        open(101, 202);
        tapItem("Reach a helper", "Call a trained helper, day or night");
        tap("Send a text if calling is not safe");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
