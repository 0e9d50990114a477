/*
 * Runs the phone-layout screens end to end: the splash delay and first-launch onboarding, the four
 * onboarding pages and their buttons, the Home grid, a section screen, the bottom tabs and the
 * Help tab's own pages. Expected texts come from the app's constants via c, colours from resources
 * or the bundled content, and icons from the resource id each drawable was created from. Each
 * screen is built with setup and the main looper idled; the intent a screen starts is read with
 * next and then started by hand to follow navigation. Reading Datastore.getShowOnboarding before
 * MainActivity starts keeps onboarding from launching.
 */
package org.draravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.draravo.app.Datastore;
import org.draravo.app.SafetyNetApplication;
import org.draravo.models.AppModel;
import org.draravo.models.Section;
import org.draravo.ui.activity.FragmentHostActivity;
import org.draravo.ui.activity.MainActivity;
import org.draravo.ui.activity.OnboardingActivity;
import org.draravo.ui.activity.SplashActivity;
import org.draravo.ui.fragment.BookmarkFragment;
import org.draravo.ui.fragment.MainFragment;
import org.draravo.ui.fragment.PageFragment;
import org.draravo.ui.fragment.PlaceholderFragment;
import org.draravo.ui.fragment.QuestionFragment;
import org.draravo.ui.fragment.SectionFragment;
import org.draravo.utils.ViewUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Phone jobs 1-6: launch, onboarding, Home, section screen, tabs, Help's own pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PhoneScreensTest {

    private final SafetyNetApplication app = (SafetyNetApplication) RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up a text constant by key, so assertions follow whatever the current content defines.
     */
    private String c(String key) {
        return app.getConstant(key);
    }

    private static <A extends Activity> A start(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Reads the onboarding flag first so this MainActivity behaves as a later launch and starts no
     * onboarding, then opens it on the given tab.
     */
    private MainActivity main(int tab) {
        new Datastore(app).getShowOnboarding();
        return start(MainActivity.class, new Intent(app, MainActivity.class).putExtras(MainActivity.getExtras(tab)));
    }

    /**
     * findViewHolderForAdapterPosition gives holders only for laid-out rows; the h2000dp screen is
     * tall enough for every row these tests read.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Accepts an activity or a view as the search root so assertions read the same for both.
     */
    private static <V extends View> V find(Object in, int id) {
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    private static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    /**
     * Backgrounds are compared by the ColorDrawable's colour, so the views checked are expected to
     * have plain colour backgrounds.
     */
    private static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * The shadow records which drawable resource built the image, letting icons be compared by
     * resource id.
     */
    private static int res(Object in, int id) {
        return shadowOf(((ImageView) find(in, id)).getDrawable()).getCreatedFromResId();
    }

    private static Fragment shown(android.support.v4.app.FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Opens a SectionFragment screen for the section, with the section title as the screen title.
     */
    private FragmentHostActivity section(Section section) {
        return start(FragmentHostActivity.class, FragmentHostActivity.getIntent(app, section.Title, SectionFragment.class,
                SectionFragment.getExtras(section, true, true, false, 0)));
    }

    @Test
    public void splashOpensMainAfterItsDelayAndOnboardingOnlyOnTheFirstLaunch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started at 2300 ms and MainActivity starts 100 ms later, so the splash delay
        // falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent toMain = next(splash);
        assertEquals(MainActivity.class.getName(), target(toMain));
        assertTrue(splash.isFinishing());

        // The first MainActivity launches onboarding over the Home fragment; a second one started
        // from the same intent launches nothing.
        MainActivity first = start(MainActivity.class, toMain);
        assertEquals(OnboardingActivity.class.getName(), target(next(first)));
        assertTrue(shown(first, R.id.handheld_content) instanceof MainFragment);
        MainActivity later = start(MainActivity.class, toMain);
        assertNull(next(later));
    }

    @Test
    public void onboardingPageKeepsItsTextsAndColourAfterRotation() {
        new Datastore(app).getShowOnboarding();
        // Recreating after setup stands in for a configuration change such as rotation.
        ActivityController<OnboardingActivity> onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup();
        idle();
        onboarding.recreate();
        idle();
        View shown = null;
        for (Fragment f : onboarding.get().getSupportFragmentManager().getFragments()) {
            // The pager holds neighbouring pages too; the fragment with a visible user hint is the
            // page on screen.
            if (f.getUserVisibleHint()) shown = f.getView();
        }
        assertEquals(c("OnboardTitleOne"), text(shown, R.id.onboard_title));
        assertEquals(ContextCompat.getColor(app, R.color.colorOnboard0), colour(shown.findViewById(R.id.onboard_container)));
    }

    @Test
    public void onboardingStepsThroughFourPagesAndItsButtonsOpenHelpHomeOrEndTheTask() {
        // Suffixes for the per-page constant keys, from OnboardTitleOne to OnboardTitleFour and
        // likewise for messages.
        String[] n = {"One", "Two", "Three", "Four"};
        int[] colours = {R.color.colorOnboard0, R.color.colorOnboard1, R.color.colorOnboard2, R.color.colorOnboard3};
        int[] dots = {R.id.onboard_btn_0, R.id.onboard_btn_1, R.id.onboard_btn_2, R.id.onboard_btn_3};
        new Datastore(app).getShowOnboarding();
        OnboardingActivity onboarding = start(OnboardingActivity.class, null);
        // Page 0 shows at start; each later page is reached by one continue click.
        for (int page = 0; page < 4; page++) {
            if (page > 0) {
                onboarding.findViewById(R.id.btn_continue).performClick();
                idle();
            }
            View shown = null;
            for (Fragment f : onboarding.getSupportFragmentManager().getFragments()) {
                if (f.getUserVisibleHint()) shown = f.getView();
            }
            assertEquals(c("OnboardTitle" + n[page]), text(shown, R.id.onboard_title));
            assertEquals(c("OnboardMsg" + n[page]), text(shown, R.id.onboard_msg));
            int colour = ContextCompat.getColor(onboarding, colours[page]);
            assertEquals(colour, colour(shown.findViewById(R.id.onboard_container)));
            // The continue label takes the page colour too, and only the dot for the current page
            // uses the on drawable.
            assertEquals(colour, ((TextView) onboarding.findViewById(R.id.btn_continue_text)).getCurrentTextColor());
            for (int d = 0; d < 4; d++) {
                assertEquals(d == page ? R.drawable.circle_white_on : R.drawable.circle_white_off, res(onboarding, dots[d]));
            }
            // On the last page the close button becomes a get-help button and continue becomes
            // enter-app.
            assertEquals(c(page == 3 ? "BtnGetHelpNow" : "BtnCloseApp"), text(onboarding, R.id.btn_close_app));
            assertEquals(c(page == 3 ? "BtnEnterApp" : "BtnContinue"), text(onboarding, R.id.btn_continue_text));
        }
        // Continue on the last page finishes onboarding and starts MainActivity on the Home
        // fragment.
        onboarding.findViewById(R.id.btn_continue).performClick();
        assertTrue(onboarding.isFinishing());
        MainActivity home = start(MainActivity.class, next(onboarding));
        assertTrue(shown(home, R.id.handheld_content) instanceof MainFragment);
        OnboardingActivity last = start(OnboardingActivity.class, null);
        for (int page = 1; page < 4; page++) {
            last.findViewById(R.id.btn_continue).performClick();
            idle();
        }
        // Close on the last page opens MainActivity at the Help tab, checked by its toolbar title.
        last.findViewById(R.id.btn_close_app).performClick();
        MainActivity help = start(MainActivity.class, next(last));
        assertEquals(c("TabFourTitle"), text(help, R.id.toolbar_title));

        // Close on the first page finishes onboarding without starting anything.
        OnboardingActivity closed = start(OnboardingActivity.class, null);
        closed.findViewById(R.id.btn_close_app).performClick();
        assertTrue(closed.isFinishing());
        assertNull(next(closed));
        OnboardingActivity back = start(OnboardingActivity.class, null);
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // Back also finishes, with the bottom pop-enter animation.
        assertEquals(R.anim.pop_enter_bottom, shadowOf(back).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void homeGridShowsTheSectionsAndOpensQuestionsAndASection() {
        MainActivity main = main(MainActivity.POSITION_HOME);
        AppModel content = app.getAppContent();
        // Indexed by each section's Ordered value minus one, so Ordered values 1 to 6 pick these
        // icons in turn.
        int[] icons = {R.drawable.grid_phone, R.drawable.grid_device, R.drawable.grid_harrassment,
                R.drawable.grid_impersonation, R.drawable.grid_location, R.drawable.grid_online};
        for (int i = 0; i < content.SafetyNet.size(); i++) {
            Section s = content.SafetyNet.get(i);
            View cell = row(main, i);
            assertEquals(s.Title, text(cell, R.id.item_title));
            assertEquals(Color.parseColor(s.MainColor), colour(cell.findViewById(R.id.item_container)));
            assertEquals(icons[s.Ordered - 1], res(cell, R.id.item_icon));
        }
        // The footer sits right after the last section cell, at the position equal to the section
        // count.
        View footer = row(main, content.SafetyNet.size());
        assertEquals(c("HomeActionButtonTitle"), text(footer, R.id.btn_main_grid_footer));
        footer.performClick();
        FragmentHostActivity questions = start(FragmentHostActivity.class, next(main));
        assertTrue(shown(questions, R.id.fragment_container) instanceof QuestionFragment);

        // Row 1 is the second section; its screen's first row shows that section's description.
        row(main, 1).performClick();
        FragmentHostActivity section = start(FragmentHostActivity.class, next(main));
        assertEquals(content.SafetyNet.get(1).Title, text(section, R.id.toolbar_title));
        assertEquals(content.SafetyNet.get(1).Description, text(row(section, 0), R.id.description));
    }

    @Test
    public void sectionScreenShowsHeaderAndPagesOpensAPageAndGoesHome() {
        Section privacy = app.getAppContent().SafetyNet.get(0);
        FragmentHostActivity host = section(privacy);
        // Row 0 is the header; page p sits at row p + 1.
        View header = row(host, 0);
        assertEquals(privacy.Description, text(header, R.id.description));
        assertEquals(View.VISIBLE, header.findViewById(R.id.audio_toggle_icon).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.section_911_header).getVisibility());
        for (int p = 0; p < privacy.Pages.size(); p++) {
            assertEquals(privacy.Pages.get(p).Title, text(row(host, p + 1), R.id.title));
        }
        View empty = row(host, 3); // page 203: no description, no components
        // A page without description or components takes no taps and shows no icon.
        assertFalse(empty.hasOnClickListeners());
        assertEquals(View.GONE, empty.findViewById(R.id.icon).getVisibility());

        row(host, 1).performClick();
        FragmentHostActivity page = start(FragmentHostActivity.class, next(host));
        assertTrue(shown(page, R.id.fragment_container) instanceof PageFragment);
        assertEquals(privacy.Pages.get(0).Title, text(page, R.id.toolbar_title));

        Toolbar toolbar = host.findViewById(R.id.toolbar);
        // The home action starts MainActivity with CLEAR_TOP, so screens above an existing
        // MainActivity are dropped, and finishes this screen.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_home, 0));
        Intent home = next(host);
        assertEquals(MainActivity.class.getName(), target(home));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(host.isFinishing());

        // SectionType 3 (Help): emergency row dials 911; no audio toggle without audio.
        FragmentHostActivity help = section(app.getAppContent().Help.get(0));
        header = row(help, 0);
        assertEquals(View.GONE, header.findViewById(R.id.audio_toggle_icon).getVisibility());
        assertEquals(c("Emergency"), text(header, R.id.emergency_title));
        header.findViewById(R.id.section_911_header).performClick();
        Intent dial = next(help);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://911", dial.getDataString());
    }

    @Test
    public void tabsSwitchContentToolbarTitleAndColours() {
        MainActivity main = main(MainActivity.POSITION_HOME);
        AppModel content = app.getAppContent();
        TabLayout tabs = main.findViewById(R.id.bottom_nav_tabs);
        String[] titles = {"TabOneTitle", "TabTwoTitle", "TabThreeTitle", "TabFourTitle"};
        int[] icons = {R.drawable.ic_tab_home, R.drawable.ic_tab_resources, R.drawable.ic_tab_bookmarks, R.drawable.ic_tab_help};
        int[] colours = {ContextCompat.getColor(main, R.color.colorTabActive), Color.parseColor(content.Resources.get(0).MainColor),
                ContextCompat.getColor(main, R.color.colorBookmarks), Color.parseColor(content.Help.get(0).MainColor)};
        // Home uses colorMainDark, Resources and Help use their first section's dark colour, and
        // Bookmarks darkens its colour by factor 0.8.
        int[] status = {ContextCompat.getColor(main, R.color.colorMainDark), content.Resources.get(0).getMainColorDark(),
                ViewUtils.darkenColor(colours[2], 0.8f), content.Help.get(0).getMainColorDark()};
        Class<?>[] fragments = {MainFragment.class, SectionFragment.class, BookmarkFragment.class, SectionFragment.class};
        View toolbar = main.findViewById(R.id.toolbar);
        // Tab 0 comes last so Home is checked after switching back from another tab, not only in
        // its first state; each click goes to the tab's own view, the parent of its custom view,
        // as a user tap would.
        for (int t : new int[]{1, 2, 3, 0}) {
            ((View) tabs.getTabAt(t).getCustomView().getParent()).performClick();
            idle();
            // Home shows the app name and primary colour in the toolbar; other tabs show their tab
            // title and tab colour.
            assertEquals(t == 0 ? main.getString(R.string.app_name) : c(titles[t]), text(main, R.id.toolbar_title));
            assertEquals(t == 0 ? ContextCompat.getColor(main, R.color.colorPrimary) : colours[t], colour(toolbar));
            assertEquals(status[t], main.getWindow().getStatusBarColor());
            assertEquals(fragments[t], shown(main, R.id.handheld_content).getClass());
            for (int i = 0; i < 4; i++) {
                View tab = tabs.getTabAt(i).getCustomView();
                assertEquals(c(titles[i]), text(tab, R.id.tab));
                assertEquals(icons[i], res(tab, R.id.tab_icon));
                // Only the selected tab's label uses that tab's colour; all others use the
                // inactive colour.
                int expected = i == t ? colours[i] : ContextCompat.getColor(main, R.color.colorTabInactive);
                assertEquals(expected, ((TextView) tab.findViewById(R.id.tab)).getCurrentTextColor());
            }
            if (t == 1) {
                assertEquals(content.Resources.get(0).Description, text(row(main, 0), R.id.description));
                // The version block is hidden on Resources and shown on Help.
                assertEquals(View.GONE, main.findViewById(R.id.version_container).getVisibility());
            }
            if (t == 3) {
                assertEquals(content.Help.get(0).Description, text(row(main, 0), R.id.description));
                // Help shows the version, the last-updated date formatted with the app's pattern,
                // and a refresh icon.
                assertEquals(main.getString(R.string.version, "1.0.1.40"), text(main, R.id.safety_version));
                String updated = new SimpleDateFormat(main.getString(R.string.version_updated_format)).format(new Datastore(app).getLastUpdated());
                assertEquals(updated, text(main, R.id.safety_updated));
                assertTrue(main.findViewById(R.id.safety_refresh_icon).isShown());
            }
        }
        // With no Resources sections left, that tab falls back to a placeholder fragment.
        content.Resources.clear();
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        idle();
        assertTrue(shown(main, R.id.handheld_content) instanceof PlaceholderFragment);
    }

    @Test
    public void helpListsItsOwnPagesAfterANormalStartAndEachOpensItsScreen() {
        // Stores the bundled content through Datastore before MainActivity starts.
        new Datastore(app).setContent(app.getAppContent());
        MainActivity main = main(MainActivity.POSITION_HELP);
        int own = 3; // after the header and the two bundled pages
        assertEquals(c("OnboardTitle"), text(row(main, own), R.id.title));
        assertEquals(c("ToggleTextSize"), text(row(main, own + 1), R.id.title));
        assertEquals(c("ChangeLanguage"), text(row(main, own + 2), R.id.title));

        // Each own page opens its own screen: onboarding, then the accessibility and locale
        // settings.
        row(main, own).performClick();
        assertEquals(OnboardingActivity.class.getName(), target(next(main)));
        row(main, own + 1).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next(main).getAction());
        row(main, own + 2).performClick();
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, next(main).getAction());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("SafetyNet:AppContent"));
    }
}
