/*
 * Robolectric tests for audio in the section and page screens, both hosted by
 * FragmentHostActivity, and for video in VideoActivity. A custom MediaPlayer shadow records the
 * headers and the display it was given. setUp registers fake media for every URL and records each
 * created player in creation order, so player(i) can address them. Each test advances the main
 * looper by set amounts with idle. It then checks player states, control visibility, toggle icons
 * and the progress bar. The content comes from the application's own loaded data, section 101 and
 * its page 201.
 */
package org.draravo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.draravo.app.SafetyNetApplication;
import org.draravo.models.Section;
import org.draravo.ui.activity.FragmentHostActivity;
import org.draravo.ui.activity.VideoActivity;
import org.draravo.ui.fragment.PageFragment;
import org.draravo.ui.fragment.SectionFragment;
import org.draravo.widget.AudioControlView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The 2000dp-high screen gives the lists room to lay out every row the tests reach, because row
 * only finds view holders that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = AudioVideoTest.HeaderPlayer.class)
public class AudioVideoTest {

    /** The stock shadow drops the headers handed to setDataSource and the display; this one keeps them. */
    @Implements(MediaPlayer.class)
    public static class HeaderPlayer extends ShadowMediaPlayer {
        /**
         * These fields are static and shared by every player, so they hold the values from the
         * most recent call in any test.
         */
        static Map<String, String> headers;
        static SurfaceHolder display;

        @Implementation
        protected void setDisplay(SurfaceHolder sh) {
            display = sh;
        }

        @Implementation
        protected void setDataSource(Context c, Uri uri, Map<String, String> h) throws java.io.IOException {
            headers = h;
            // super still runs, so the stock shadow looks up the registered media info and moves
            // the player's state as usual.
            super.setDataSource(c, uri, h);
        }
    }

    /**
     * A is the common prefix of the audio URLs, and V is the video URL.
     */
    static final String A = "https://media.example/audio/", V = "https://media.example/clip.mp4";
    final Application app = RuntimeEnvironment.getApplication();
    final List<MediaPlayer> players = new ArrayList<>();
    Section section;
    Activity activity;

    @Before
    public void setUp() {
        // Section 101 has to exist in the loaded content; every test starts from it.
        section = ((SafetyNetApplication) app).getAppContent().getSectionById(101);
        for (String f : new String[]{"privacy-intro", "lock-your-phone", "screen-lock", "app-permissions", "locking-tips"}) {
            media(A + f + ".mp3");
        }
        media(V);
        // The listener is set after the media is registered. Each new MediaPlayer is appended, so
        // index 0 is the first player a test creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    // What a device would find behind the URL: 15 s of media, ready 100 ms after prepareAsync.
    static void media(String url) {
        // MediaInfo(15000, 100) means 15000 ms of duration and a 100 ms preparation delay. A
        // prepareAsync followed by idle(100) therefore reaches the prepared state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(15000, 100));
    }

    static void idle(long ms) {
        // idleFor moves the looper's clock forward and runs every task that comes due, including
        // delayed ones, so timers fire in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    ActivityController<FragmentHostActivity> open(Class<? extends Fragment> c, Bundle args) {
        ActivityController<FragmentHostActivity> ctl = Robolectric.buildActivity(FragmentHostActivity.class,
                FragmentHostActivity.getIntent(app, "T", c, args)).setup();
        activity = ctl.get();
        // A short idle lets work posted during setup, such as list layout, run before the test
        // touches rows.
        idle(10);
        return ctl;
    }

    Bundle pageArgs() {
        return PageFragment.getExtras(section, 201, true);
    }

    View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so asking
        // for such a row fails here with a NullPointerException.
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    ImageView toggle(int position) {
        // Row 0 is the header with audio_toggle_icon; the other rows are components that use
        // component_audio_toggle.
        return row(position).findViewById(position == 0 ? R.id.audio_toggle_icon : R.id.component_audio_toggle);
    }

    View control() {
        return activity.findViewById(R.id.audio_control_view);
    }

    ShadowMediaPlayer player(int i) {
        // A negative index counts from the end. With three players, -1 picks index 2, the latest
        // one.
        return shadowOf(players.get(i < 0 ? players.size() + i : i));
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at superclasses, so the name
        // has to belong to the runtime class.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Ion loads an ImageView's drawable only when it is drawn (never under the host): read what it was asked for. */
    static Object shown(ImageView v) throws Exception {
        if (!v.getDrawable().getClass().getSimpleName().equals("IonDrawable")) {
            // A drawable that is not an Ion drawable was set from a resource, so the helper
            // returns its resource id, compared against OFF.
            return shadowOf(v.getDrawable()).getCreatedFromResId();
        }
        // For an Ion drawable, the helper follows the private chain bitmapFetcher, builder, uri to
        // the requested URI, compared against EQ.
        return field(field(field(v.getDrawable(), "bitmapFetcher"), "builder"), "uri");
    }

    /**
     * Map equality compares entries only, so the immutable map can equal the HashMap the player
     * received.
     */
    static final Map<String, String> HEADERS = Map.of("Platform", "android", "Token", BuildConfig.SAFETYNET_API_TOKEN);
    /**
     * The equaliser icon goes through Ion as an android.resource URI, while the sound-off icon is
     * a plain resource id, so the two constants have different types.
     */
    static final String EQ = "android.resource://org.draravo/" + R.drawable.eq;
    static final Integer OFF = R.drawable.ic_sound_off;

    @Test
    public void sectionAudioPlaysThroughTheControlInTheSectionColour() throws Exception {
        open(SectionFragment.class, SectionFragment.getExtras(section, true, true, false, 0));
        // The control starts hidden and stays hidden until the player is prepared, 100 ms after
        // the tap.
        assertEquals(View.GONE, control().getVisibility());
        toggle(0).performClick();
        assertEquals(View.GONE, control().getVisibility());
        idle(100);
        assertEquals(DataSource.toDataSource(A + "privacy-intro.mp3"), player(0).getDataSource());
        assertEquals(HEADERS, HeaderPlayer.headers);
        assertEquals(View.VISIBLE, control().getVisibility());
        assertEquals(STARTED, player(0).getState());
        assertEquals(EQ, shown(toggle(0)));
        ProgressBar bar = control().findViewById(R.id.audio_media_progress_bar);
        // The progress layer is tinted with the section colour 0xFF1565C0 in SRC_ATOP mode.
        assertEquals(new PorterDuffColorFilter(0xFF1565C0, PorterDuff.Mode.SRC_ATOP),
                ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).getColorFilter());

        View button = control().findViewById(R.id.audio_media_btn);
        button.performClick();
        // The play button on the control pauses and resumes the same player, and the row icon
        // switches between the equaliser and sound-off.
        assertEquals(PAUSED, player(0).getState());
        assertEquals(OFF, shown(toggle(0)));
        button.performClick();
        assertEquals(STARTED, player(0).getState());
        idle(3000);
        control().findViewById(R.id.audio_back_btn).performClick();
        // After about 3000 ms of play, the back button seeks to 0 and the bar follows at once.
        assertEquals(0, player(0).getPendingSeek());
        assertEquals(0, bar.getProgress());
        idle(2000);
        // After 2000 ms, the bar has to sit between 1500 and 2100, which allows for the timer's
        // step size.
        assertTrue(bar.getProgress() > 1500 && bar.getProgress() <= 2100);
        control().findViewById(R.id.audio_fwd_btn).performClick();
        // The forward skip from about 2000 lands above 11500, and the bar shows the same value as
        // the pending seek.
        assertTrue(player(0).getPendingSeek() > 11500 && player(0).getPendingSeek() == bar.getProgress());
        idle(10);
        control().findViewById(R.id.audio_fwd_btn).performClick();
        // The second skip would pass the end, so it stops at the 15000 ms duration.
        assertEquals(15000, player(0).getPendingSeek());
        assertEquals(15000, bar.getProgress());
    }

    @Test
    public void playingAgainJustAfterTheEndIsNotCutOffByTheDelayedRelease() {
        open(SectionFragment.class, SectionFragment.getExtras(section, true, true, false, 0));
        toggle(0).performClick();
        // Waiting 100 ms of preparation, 15000 ms of play and 400 ms more lets the track finish.
        idle(100 + 15000 + 400);
        assertEquals(PLAYBACK_COMPLETED, player(0).getState());
        control().findViewById(R.id.audio_media_btn).performClick();
        assertEquals(STARTED, player(0).getState());
        // The 2500 ms wait covers the release that was delayed at completion. The restarted player
        // must stay started, and the control must stay shown.
        idle(2500);
        assertEquals(STARTED, player(0).getState());
        assertEquals(View.VISIBLE, control().getVisibility());
    }

    @Test
    public void playingRowShowsEqAndAnotherTrackStopsTheFirst() throws Exception {
        open(PageFragment.class, pageArgs());
        toggle(0).performClick();
        idle(100);
        assertEquals(DataSource.toDataSource(A + "lock-your-phone.mp3"), player(0).getDataSource());
        assertEquals(HEADERS, HeaderPlayer.headers);
        assertEquals(List.of(EQ, OFF, OFF), List.of(shown(toggle(0)), shown(toggle(1)), shown(toggle(3))));
        // Row 2 has no audio of its own, so its toggle is hidden; its audio is an item inside the
        // component.
        assertEquals(View.GONE, toggle(2).getVisibility());

        toggle(1).performClick();
        idle(100);
        // Starting another track ends the first player, so only one player plays at a time.
        assertEquals(END, player(0).getState());
        assertEquals(DataSource.toDataSource(A + "screen-lock.mp3"), player(1).getDataSource());
        assertEquals(STARTED, player(1).getState());
        assertEquals(List.of(OFF, EQ, OFF), List.of(shown(toggle(0)), shown(toggle(1)), shown(toggle(3))));

        // The audio item (ContentType 6) inside component 302.
        row(2).performClick();
        idle(10);
        ((ViewGroup) row(2).findViewById(R.id.component_item_list_container)).getChildAt(4).performClick();
        // Playing an item's audio ends the component track, and every row toggle shows sound-off.
        idle(100);
        assertEquals(END, player(1).getState());
        assertEquals(DataSource.toDataSource(A + "locking-tips.mp3"), player(2).getDataSource());
        assertEquals(STARTED, player(2).getState());
        assertEquals(View.VISIBLE, control().getVisibility());
        assertEquals(List.of(OFF, OFF, OFF), List.of(shown(toggle(0)), shown(toggle(1)), shown(toggle(3))));
    }

    @Test
    public void theNextAudioComponentPlaysAfterATrackEnds() {
        open(PageFragment.class, pageArgs());
        toggle(0).performClick();
        idle(100);
        for (String next : new String[]{"screen-lock", "app-permissions"}) {
            // 15400 ms after each start, the track ends and a new player is created for the next
            // audio component on the page.
            idle(15000 + 400);
            assertEquals(DataSource.toDataSource(A + next + ".mp3"), player(-1).getDataSource());
            idle(100);
            assertEquals(STARTED, player(-1).getState());
            assertEquals(View.VISIBLE, control().getVisibility());
        }
        idle(15000 + 400);
        // After the third track, no fourth player is created and the control hides, because rows
        // 0, 1 and 3 are the page's only audio components.
        assertEquals(3, players.size());
        assertEquals(View.GONE, control().getVisibility());
    }

    @Test
    public void noisyOutputOrLeavingPausesAndClosingReleases() {
        for (Bundle args : new Bundle[]{SectionFragment.getExtras(section, true, true, false, 0), pageArgs()}) {
            // The fragment is chosen by whether the extras contain the page-id key.
            Class<? extends Fragment> c = args.containsKey("NNEDV:PAGEID") ? PageFragment.class : SectionFragment.class;
            ActivityController<FragmentHostActivity> ctl = open(c, args);
            toggle(0).performClick();
            idle(100);
            ShadowMediaPlayer p = player(-1);
            assertEquals(STARTED, p.getState());
            // The audio-becoming-noisy broadcast, sent for example when headphones are unplugged,
            // has to pause playback on both screens.
            app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            idle(10);
            assertEquals(c.getName(), PAUSED, p.getState());
            control().findViewById(R.id.audio_media_btn).performClick();
            assertEquals(STARTED, p.getState());
            // Pausing the activity pauses playback, and destroying the activity releases the
            // player.
            ctl.pause();
            assertEquals(c.getName(), PAUSED, p.getState());
            ctl.stop().destroy();
            assertEquals(c.getName(), END, p.getState());
        }
    }

    @Test
    public void videoPlaysOnTheSurfaceAndATapTogglesTheControls() throws Exception {
        ActivityController<VideoActivity> ctl = Robolectric.buildActivity(VideoActivity.class, VideoActivity.getIntent(app, V)).setup();
        idle(100);
        ShadowMediaPlayer p = player(0);
        assertEquals(DataSource.toDataSource(V), p.getDataSource());
        assertEquals(STARTED, p.getState());
        SurfaceView surface = ctl.get().findViewById(R.id.surface_view);
        SurfaceHolder holder = surface.getHolder();
        // The test calls surfaceCreated on every registered callback itself, using the surface's
        // holder, so that the display is attached.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        assertSame(holder, HeaderPlayer.display);
        // mediaController is read by reflection, so that the test can query isShowing directly.
        MediaController mc = (MediaController) field(ctl.get(), "mediaController");
        surface.performClick();
        idle(10);
        assertTrue(mc.isShowing());
        surface.performClick();
        idle(10);
        assertFalse(mc.isShowing());
        ctl.pause().stop().destroy();
        // Destroying the activity leaves the player released.
        assertEquals(END, p.getState());
    }

    /**
     * Helper that opens section 101 and returns its control once the first track has been prepared
     * and has started.
     */
    AudioControlView playingControl() {
        open(SectionFragment.class, SectionFragment.getExtras(section, true, true, false, 0));
        toggle(0).performClick();
        idle(100);
        return (AudioControlView) control();
    }

    @Test
    public void aSkipWhilePausedLeavesTheBarStillUntilPlay() {
        AudioControlView c = playingControl();
        ProgressBar bar = c.findViewById(R.id.audio_media_progress_bar);
        idle(2000);
        c.findViewById(R.id.audio_media_btn).performClick();
        // A forward skip while paused moves the bar once, and then the bar has to stay put until
        // play is pressed again.
        c.findViewById(R.id.audio_fwd_btn).performClick();
        int skipped = bar.getProgress();
        idle(2000);
        assertEquals(skipped, bar.getProgress());
        c.findViewById(R.id.audio_media_btn).performClick();
        idle(1000);
        assertTrue(bar.getProgress() > skipped);
    }

    @Test
    public void aStartWhilePlayingLeavesOneTimerThatPauseStops() {
        AudioControlView c = playingControl();
        ProgressBar bar = c.findViewById(R.id.audio_media_progress_bar);
        // A second start while already playing must not add another timer. If it did, the bar
        // would keep moving after the pause below.
        c.start();
        idle(1000);
        c.pause();
        int paused = bar.getProgress();
        idle(2000);
        assertEquals(paused, bar.getProgress());
    }

    @Test
    public void theTimerEndsWithoutACrashAfterThePlayerIsUnbound() {
        AudioControlView c = playingControl();
        // With the player unbound from the control, idling past the end (15000 + 2100 ms) has to
        // end the timer without an exception and hide the control.
        c.setMediaPlayer(null);
        idle(15000 + 2100);
        assertEquals(View.GONE, c.getVisibility());
    }
}
