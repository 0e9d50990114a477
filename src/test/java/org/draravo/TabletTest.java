/*
 * Runs the tablet layout of Main, with landscape qualifiers, through Robolectric and checks the
 * two-pane behaviour. In it, the nav drawer picks a section, the header and ViewPager show it, and
 * search, questions and the PIN-protected bookmarks open in an inset or the content area. Rows are
 * made and bound straight through each list's adapter, so their real click listeners run whatever
 * the list has laid out. Every click idles the main looper for a second so posted work finishes
 * before the next assertion. Results are compared through "title@page" strings from the header and
 * pager.
 */
package org.draravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.draravo.app.Datastore;
import org.draravo.app.SafetyNetApplication;
import org.draravo.ui.activity.MainActivity;
import org.draravo.ui.activity.OnboardingActivity;
import org.draravo.ui.fragment.SectionFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class TabletTest {

    /**
     * The text of an internal link on Device Safety's third page tab. Tests find it by text and
     * click its parent.
     */
    private static final String LINK = "Read how to save evidence before you change anything";

    private static ActivityController<MainActivity> start() {
        Datastore datastore = new Datastore(RuntimeEnvironment.getApplication());
        // Both getters' results are discarded: they are only called before Main is built.
        datastore.getShowOnboarding();
        datastore.getShowNavDrawer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Gives posted work after setup one second to finish, so tests start from the first
        // section already shown.
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A row as the list itself makes and binds it; its click listener is the real one. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The view is made and bound outside the list, so it works for positions not laid out. It
        // is never attached to the RecyclerView, so it cannot be checked with isShown.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void click(View view) {
        view.performClick();
        // Unlike a tap that checks visibility first, this clicks even hidden views. Only the
        // assertions that follow show whether the click took effect.
        idle();
    }

    private static void pick(MainActivity main, int position) {
        click(row(main.findViewById(R.id.tablet_nav_recycler_view), position));
    }

    private static String rowTitle(RecyclerView list, int position, int titleId) {
        return ((TextView) row(list, position).findViewById(titleId)).getText().toString();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String tabs(MainActivity main, int id) {
        TabLayout tabLayout = main.findViewById(id);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each title is followed by a bar, so three tabs read "A|B|C|" and an empty layout
            // gives "".
            titles.append(tabLayout.getTabAt(i).getText()).append('|');
        }
        return titles.toString();
    }

    /** Header title and the selected tab of the shown section. */
    private static String shown(MainActivity main) {
        // For example "Device Safety@2" means the Device Safety header with its third pager page
        // selected.
        return text(main, R.id.section_header_title) + "@" + ((ViewPager) main.findViewById(R.id.tablet_section_view_pager)).getCurrentItem();
    }

    private static boolean visible(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * A depth-first search that returns the first exact match in child order, or null. Callers use
     * the result directly, so missing text ends the test with a NullPointerException.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int color(View view) {
        // Throws ClassCastException when the background is not a plain colour drawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static RecyclerView quiz(MainActivity main) {
        // The lookup is scoped to the quiz container because the same recycler_view id is also
        // used by the question list layout.
        return main.findViewById(R.id.tablet_quiz_container).findViewById(R.id.recycler_view);
    }

    @Test
    public void drawerListsSectionsAndAPickedSectionShowsHeaderIntroductionAndOpenPages() {
        MainActivity main = start().get();
        RecyclerView nav = main.findViewById(R.id.tablet_nav_recycler_view);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < nav.getAdapter().getItemCount(); i++) {
            rows.append(rowTitle(nav, i, R.id.title)).append('|');
        }
        // Positions in this list are what pick() takes later: 1 is Device Safety, 7 Bookmarks and
        // 9 Search.
        assertEquals("Privacy|Device Safety|Harassment|Impersonation|Location Safety|Online Safety|Resources|Bookmarks|Help|Search|", rows.toString());

        // The first section shows at start: title, colour and its bundled art, then its tabs.
        assertEquals("Privacy@0", shown(main));
        assertEquals(Color.parseColor("#1565C0"), color(main.findViewById(R.id.section_header_image_container)));
        ImageView art = main.findViewById(R.id.section_header_image_bg);
        // Compares the resource id the drawable was created from, not its pixels.
        assertEquals(R.drawable.hero_privacy_bg, shadowOf(art.getDrawable()).getCreatedFromResId());
        assertEquals("Introduction|Lock your phone|Get help by phone or text|More tips coming soon|", tabs(main, R.id.tablet_section_tab_layout));
        assertEquals("Keep your phone and your personal details to yourself.", text(main, R.id.tablet_section_description));
        // Its audio plays through the activity's audio control.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/audio/privacy-intro.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The 60000 ms media entry is registered first so Robolectric's media player can prepare
        // that address once the toggle is tapped.
        assertFalse(visible(main, R.id.audio_control_view));
        click(main.findViewById(R.id.tablet_audio_toggle_icon));
        assertTrue(visible(main, R.id.audio_control_view));

        pick(main, 1);
        assertEquals("Device Safety@0", shown(main));
        assertEquals("Introduction|Update your devices|Check for tracking apps|", tabs(main, R.id.tablet_section_tab_layout));
        assertFalse(visible(main, R.id.tablet_audio_toggle_icon));
        // Section 102 is the one picked at position 1. The drawer background follows that
        // section's dark colour.
        assertEquals(main.getContent().getSectionById(102).getMainColorDark(), color(main.findViewById(R.id.tablet_nav_drawer_list_container)));
        // A page tab shows its components open, with their items.
        ((ViewPager) main.findViewById(R.id.tablet_section_view_pager)).setCurrentItem(2);
        idle();
        assertTrue(findText(main.findViewById(R.id.tablet_section_view_pager), LINK).isShown());

        assertEquals("Help me find my way", text(main, R.id.tablet_nav_find_my_way));
        click(main.findViewById(R.id.tablet_nav_find_my_way));
        assertTrue(visible(main, R.id.tablet_inset_container) && visible(main, R.id.tablet_quiz_container));
        // The three top-level questions, the same ones the handheld question screen lists.
        assertEquals(3, quiz(main).getAdapter().getItemCount());
    }

    @Test
    public void searchAndQuestionsOpenInTheInsetAndResultsAnswersAndLinksShowTheirPageTab() {
        MainActivity main = start().get();
        pick(main, 9);
        assertTrue(visible(main, R.id.tablet_inset_container) && visible(main, R.id.tablet_search_results_container));
        assertEquals("Close", text(main, R.id.tablet_close_inset_btn));
        ((SearchView) main.findViewById(R.id.tablet_search_view)).setQuery("phone", false);
        RecyclerView results = main.findViewById(R.id.search_recycler_view);
        // Row 1 for "phone" is Hotlines. Clicking it closes the inset and selects Resources'
        // second pager page, so shown() reads "Resources@1".
        assertEquals("Hotlines", rowTitle(results, 1, R.id.search_result_title));
        click(row(results, 1));
        assertFalse(visible(main, R.id.tablet_inset_container));
        assertEquals("Resources@1", shown(main));

        // Close and Back close the inset; Back with none open leaves.
        pick(main, 9);
        click(main.findViewById(R.id.tablet_close_inset_btn));
        assertFalse(visible(main, R.id.tablet_inset_container));
        click(main.findViewById(R.id.tablet_nav_find_my_way));
        // Back first closes the open question inset, and the activity stays alive.
        main.onBackPressed();
        assertFalse(visible(main, R.id.tablet_inset_container));
        assertFalse(main.isFinishing());

        // A question with one answer goes straight to its page.
        click(main.findViewById(R.id.tablet_nav_find_my_way));
        // Row 1 has a single answer, so the inset closes and Privacy's page tab 1 shows directly.
        click(row(quiz(main), 1));
        assertFalse(visible(main, R.id.tablet_inset_container));
        assertEquals("Privacy@1", shown(main));
        // Otherwise its answers list; an answer shows its page.
        click(main.findViewById(R.id.tablet_nav_find_my_way));
        click(row(quiz(main), 0));
        assertEquals("Block and report", rowTitle(quiz(main), 1, R.id.question_answer_title));
        // Row 1 of the first question's answers is "Block and report", shown as Harassment's page
        // tab 2.
        click(row(quiz(main), 1));
        assertEquals("Harassment@2", shown(main));

        // An internal link on a page tab shows its target in place.
        pick(main, 1);
        ((ViewPager) main.findViewById(R.id.tablet_section_view_pager)).setCurrentItem(2);
        idle();
        click((View) findText(main.findViewById(R.id.tablet_section_view_pager), LINK).getParent());
        assertEquals("Harassment@1", shown(main));
        // The link is handled inside Main, so no activity is started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.onBackPressed();
        // With no inset open, Back finishes Main.
        assertTrue(main.isFinishing());
    }

    @Test
    public void overflowOpensAppIntroTextSizeAndLanguageSettings() {
        MainActivity main = start().get();
        assertFalse(visible(main, R.id.tablet_overflow_container));
        click(main.findViewById(R.id.tablet_nav_overflow_btn));
        assertTrue(visible(main, R.id.tablet_overflow_container));
        assertEquals("App intro", text(main, R.id.tablet_app_intro_btn));
        click(main.findViewById(R.id.tablet_app_intro_btn));
        assertEquals(OnboardingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Text size", text(main, R.id.tablet_toggle_text_size_btn));
        click(main.findViewById(R.id.tablet_toggle_text_size_btn));
        // Text size is handed to the system accessibility settings rather than handled in the app.
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        assertEquals("Change language", text(main, R.id.tablet_change_language_btn));

        // Change language also ends the process: the host refuses that exit here.
        new Datastore(main).setContent(main.getContent());
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) { }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit refused by the test host");
            }
        });
        try {
            click(main.findViewById(R.id.tablet_change_language_btn));
        } finally {
            // The earlier manager is put back even if the click throws, so later tests run under
            // the usual host.
            System.setSecurityManager(previous);
        }
        assertEquals(android.provider.Settings.ACTION_LOCALE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The saved content key is gone after a language change.
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(main).contains("SafetyNet:AppContent"));
    }

    @Test
    public void rotationKeepsTheSectionItsPageTabAndAnOpenInset() {
        ActivityController<MainActivity> controller = start();
        // Device Safety is picked, its third page tab chosen, then Search opened, so the recreate
        // must keep all three.
        pick(controller.get(), 1);
        ((ViewPager) controller.get().findViewById(R.id.tablet_section_view_pager)).setCurrentItem(2);
        pick(controller.get(), 9);
        controller.recreate();
        idle();
        MainActivity main = controller.get();
        assertEquals("Device Safety@2", shown(main));
        assertTrue(visible(main, R.id.tablet_inset_container) && visible(main, R.id.tablet_search_results_container));

        click(main.findViewById(R.id.tablet_nav_find_my_way));
        click(row(quiz(main), 0));
        controller.recreate();
        idle();
        main = controller.get();
        assertTrue(visible(main, R.id.tablet_inset_container) && visible(main, R.id.tablet_quiz_container));
        // Five rows are the first question's two answers, the spacer and two sub-questions, so the
        // inset came back on the answers list and not the top level.
        assertEquals(5, quiz(main).getAdapter().getItemCount());
        // The restored quiz still leads to a page tab.
        click(row(quiz(main), 0));
        // Answer row 0, "Save evidence", leads to Harassment's page tab 1.
        assertEquals("Harassment@1", shown(main));
    }

    @Test
    public void aSectionWithoutAColourShowsItsHeaderAndTabs() {
        // Both an empty string and null are tried, each time on a new Main.
        for (String colour : new String[]{"", null}) {
            ((SafetyNetApplication) RuntimeEnvironment.getApplication()).getAppContent().getSectionById(102).MainColor = colour;
            MainActivity main = start().get();
            pick(main, 1);
            assertEquals("Device Safety@0", shown(main));
            assertEquals(3, ((TabLayout) main.findViewById(R.id.tablet_section_tab_layout)).getTabCount());
        }
    }

    @Test
    public void bookmarkSectionShowsBookmarkedPagesAsTabsOnlyAfterThePin() throws Exception {
        Datastore datastore = new Datastore(RuntimeEnvironment.getApplication());
        // Pages 205 and 211 appear as the tabs "Check for tracking apps" and "Hotlines" once the
        // PIN is accepted.
        datastore.addBookmark(205);
        datastore.addBookmark(211);
        datastore.setBookmarksProtected(true);
        datastore.setPin(1234);
        MainActivity main = start().get();
        pick(main, 7);
        assertEquals("Bookmarks", text(main, R.id.section_header_title));
        assertTrue(visible(main, R.id.explore_container));
        assertFalse(visible(main, R.id.tablet_bookmark_view_pager));

        click(main.findViewById(R.id.btn_explore));
        assertTrue(visible(main, R.id.bookmark_pin_container));
        TextView pin = main.findViewById(R.id.bookmark_pin_entry);
        // Checks that the PIN field was really laid out with a size, not only marked visible.
        assertTrue(pin.getWidth() > 0 && pin.getHeight() > 0);
        pin.setText("4321");
        idle();
        assertFalse(visible(main, R.id.tablet_bookmark_view_pager));
        // A wrong PIN shows a dialog. It is closed before the right PIN is typed.
        ShadowDialog.getLatestDialog().dismiss();
        pin.setText("1234");
        idle();
        assertTrue(visible(main, R.id.tablet_bookmark_view_pager));
        assertTrue(main.findViewById(R.id.tablet_bookmark_tab_layout).getHeight() > 0);
        assertEquals("Check for tracking apps|Hotlines|", tabs(main, R.id.tablet_bookmark_tab_layout));

        // Once the PIN is needed again, showing the section hides the tabs behind the explore button.
        Field pinTime = SafetyNetApplication.class.getDeclaredField("pinEnteredTime");
        pinTime.setAccessible(true);
        // Clearing the private entry time through reflection makes the app treat the PIN as not
        // entered.
        pinTime.set(RuntimeEnvironment.getApplication(), null);
        // Marking the fragment in the content container visible runs its show logic again, which
        // now hides the tabs.
        main.getSupportFragmentManager().findFragmentById(R.id.tablet_content_container).setUserVisibleHint(true);
        assertTrue(visible(main, R.id.explore_container));
        assertFalse(visible(main, R.id.tablet_bookmark_tab_layout));
    }
}
