/*
 * Tests bookmarking from a page screen and the Bookmarks tab under the optional PIN. Helpers build
 * either FragmentHostActivity showing page 201 or MainActivity opened on the Bookmarks tab. They
 * tap the toolbar bookmark item, answer dialog buttons or set the PIN field's text, then advance
 * the main looper by fixed amounts so delayed work runs. Results are read back from Datastore (the
 * protect flag, where null means the question was never answered, the stored PIN and the
 * bookmarks) and from the application's in-memory pinEnteredTime. The tests read and back-date
 * that time by reflection to cross the five-minute window.
 */
package org.draravo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

import org.draravo.app.Datastore;
import org.draravo.app.SafetyNetApplication;
import org.draravo.ui.activity.FragmentHostActivity;
import org.draravo.ui.activity.MainActivity;
import org.draravo.ui.fragment.PageFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11 and 12: bookmarks on a page and the Bookmarks tab behind the PIN rules. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksPinTest {
    /**
     * Negative is "No", neutral is "Later" and positive is "Yes", as the button texts checked in
     * the first test confirm.
     */
    private static final int NO = AlertDialog.BUTTON_NEGATIVE, LATER = AlertDialog.BUTTON_NEUTRAL, YES = AlertDialog.BUTTON_POSITIVE;

    private static SafetyNetApplication app() {
        return (SafetyNetApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * A new Datastore is built on every call rather than cached, both to seed state before an
     * activity starts and to read what the UI stored afterwards.
     */
    private static Datastore ds() {
        return new Datastore(app());
    }

    /**
     * Expected texts come from the app's constants by key, so the assertions follow the content
     * rather than hard-coded strings.
     */
    private static String c(String key) {
        return app().getConstant(key);
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs what falls due; idle(0) runs only
        // tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The page screen of "Lock your phone" (page 201 of the first SafetyNet section). */
    private static ActivityController<FragmentHostActivity> page() {
        Intent intent = FragmentHostActivity.getIntent(app(), "Lock your phone", PageFragment.class,
                PageFragment.getExtras(app().getAppContent().SafetyNet.get(0), 201, true));
        ActivityController<FragmentHostActivity> controller = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup();
        // Lets work posted during setup run before the test looks at the menu icon.
        idle(0);
        return controller;
    }

    /** The Bookmarks tab, after its section has loaded (500 ms after resume). */
    private static MainActivity tab() {
        Intent intent = new Intent(app(), MainActivity.class).putExtras(MainActivity.getExtras(MainActivity.POSITION_BOOKMARKS));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // 600 ms clears the 500 ms load delay with 100 ms to spare; a shorter idle would leave the
        // tab still unloaded.
        idle(600);
        return main;
    }

    private static void tapBookmark(FragmentHostActivity page) {
        shadowOf(page).clickMenuItem(R.id.action_bookmark);
        // Gives the question dialog, PIN dialog or snackbar that follows the tap time to appear
        // before the test inspects it.
        idle(400);
    }

    private static int icon(FragmentHostActivity page) {
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // The drawable's source resource id is compared with ic_bookmark_on or ic_bookmark_off, so
        // this reads which state the menu shows.
        return shadowOf(toolbar.getMenu().findItem(R.id.action_bookmark).getIcon()).getCreatedFromResId();
    }

    private static AlertDialog dialog() {
        // Returns whichever dialog opened last, so tests capture it before a tap and use
        // assertSame afterwards to prove that no new dialog opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(int button) {
        dialog().getButton(button).performClick();
        idle(400);
    }

    /** The message of the latest dialog, such as an error dialog. */
    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String snackbar(FragmentHostActivity page) {
        // The snackbar is looked up through the window's decor view by the design library's text
        // id.
        return text(page.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
    }

    private static void type(View pinRoot, String pin) {
        ((TextView) pinRoot.findViewById(R.id.bookmark_pin_entry)).setText(pin);
        idle(400);
    }

    /** SafetyNetApplication's in-memory PIN time (package-private). */
    private static Field pinField() throws Exception {
        // The field is found by name at run time, so renaming it in SafetyNetApplication breaks
        // these tests only when they run.
        Field field = SafetyNetApplication.class.getDeclaredField("pinEnteredTime");
        field.setAccessible(true);
        return field;
    }

    private static Date pinTime() throws Exception {
        return (Date) pinField().get(app());
    }

    /** Moves the PIN time into the past: the app reads the clock with new Date(). */
    private static void setPinTimeMinutesAgo(double minutes) throws Exception {
        // Minutes become milliseconds: 4.9 gives 294,000 ms and 5.1 gives 306,000 ms, on either
        // side of the 300,000 ms five-minute window.
        pinField().set(app(), new Date(System.currentTimeMillis() - (long) (minutes * 60_000)));
    }

    @Test
    public void pageProtectQuestionLaterAsksAgainAndNoTogglesAtOnce() {
        FragmentHostActivity page = page().get();
        assertEquals(R.drawable.ic_bookmark_off, icon(page));

        tapBookmark(page);
        AlertDialog question = dialog();
        assertEquals(c("BookmarksProtectTitle"), text(question.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        assertEquals(c("BookmarksProtectMsgAndroid"), text(question.getWindow().getDecorView(), android.R.id.message));
        assertEquals(c("BookmarksProtectNo") + c("BookmarksProtectLater") + c("BtnYes"),
                "" + question.getButton(NO).getText() + question.getButton(LATER).getText() + question.getButton(YES).getText());
        // "Later" stores no answer (the flag stays null) and does not bookmark, so the next tap
        // must ask again.
        answer(LATER);
        assertNull(ds().getBookmarksProtected());
        assertFalse(ds().getBookmarks().isBookmarked(201));

        tapBookmark(page);
        assertNotSame(question, dialog());
        // "No" both stores false and applies the pending toggle at once, without a PIN.
        answer(NO);
        assertEquals(Boolean.FALSE, ds().getBookmarksProtected());
        assertTrue(ds().getBookmarks().isBookmarked(201));
        assertEquals(c("BookmarkSaved"), snackbar(page));
        assertEquals(R.drawable.ic_bookmark_on, icon(page));

        // No question and no PIN any more.
        AlertDialog last = dialog();
        // With protection off, the tap toggles straight back, and the latest dialog is still the
        // old one.
        tapBookmark(page);
        assertSame(last, dialog());
        assertFalse(ds().getBookmarks().isBookmarked(201));
        assertEquals(c("BookmarkRemoved"), snackbar(page));
        assertEquals(R.drawable.ic_bookmark_off, icon(page));
    }

    @Test
    public void leavingThePageRightAfterATogglePassesQuietly() {
        ds().setBookmarksProtected(false);
        ActivityController<FragmentHostActivity> page = page();
        // The tap is not followed by an idle, so the toggle's delayed work runs only after the
        // activity is destroyed; it must not fail, and the bookmark is still saved.
        shadowOf(page.get()).clickMenuItem(R.id.action_bookmark);
        page.pause().stop().destroy();
        idle(400);
        assertTrue(ds().getBookmarks().isBookmarked(201));
    }

    @Test
    public void pageYesCreatesAPinTypedTwiceThenNoPinIsAskedInTheWindow() {
        FragmentHostActivity page = page().get();
        tapBookmark(page);
        answer(YES);
        assertEquals(Boolean.TRUE, ds().getBookmarksProtected());
        View pin = dialog().getWindow().getDecorView();
        assertEquals(c("BookmarksNoPasscodeTitle"), text(pin, R.id.pin_title));

        // The first entry only advances to the verify step and clears the field; getPin stays 0,
        // which is its value while no PIN is stored.
        type(pin, "1234");
        assertEquals(c("BookmarksNoPasscodeVerifyTitle"), text(pin, R.id.pin_title));
        assertEquals("", text(pin, R.id.bookmark_pin_entry));
        assertEquals(0, ds().getPin());
        // A matching second entry stores the PIN as the int 1234, closes the dialog and applies
        // the pending bookmark.
        type(pin, "1234");
        assertEquals(1234, ds().getPin());
        assertFalse(dialog().isShowing());
        assertEquals(c("BookmarkSaved"), snackbar(page));
        assertEquals(R.drawable.ic_bookmark_on, icon(page));

        AlertDialog last = dialog();
        // The PIN was just entered, so the five-minute window is open and removing the bookmark
        // asks nothing.
        tapBookmark(page);
        assertSame(last, dialog());
        assertEquals(c("BookmarkRemoved"), snackbar(page));
    }

    @Test
    public void pageRejectsZerosAndNonDigitsAsInvalidPin() {
        FragmentHostActivity page = page().get();
        tapBookmark(page);
        answer(YES);
        AlertDialog pinDialog = dialog();
        View pin = pinDialog.getWindow().getDecorView();
        // Both an all-zero PIN and one with a letter give the invalid-passcode error and keep the
        // dialog on its first-entry step.
        for (String invalid : new String[] {"0000", "12a4"}) {
            type(pin, invalid);
            assertEquals(c("ErrInvalidPasscode"), message());
            assertEquals(c("BookmarksNoPasscodeTitle"), text(pin, R.id.pin_title));
        }
        assertTrue(pinDialog.isShowing());
        assertEquals(0, ds().getPin());
        assertFalse(ds().getBookmarks().isBookmarked(201));
    }

    @Test
    public void tabMismatchStartsOverAndANewPinOpensTheEmptyList() {
        MainActivity main = tab();
        View explore = main.findViewById(R.id.btn_explore);
        assertEquals(c("BtnExploreBookmarks"), text(main.getWindow().getDecorView(), R.id.btn_explore));
        explore.performClick();
        assertEquals(c("BookmarksProtectMsgAndroid"), message());
        answer(YES);
        View root = main.getWindow().getDecorView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bookmark_pin_container).getVisibility());
        assertEquals(c("BookmarksNoPasscodeTitle"), text(root, R.id.pin_title));

        type(root, "1234");
        // A second entry that differs gives the mismatch error and stores nothing; the flow starts
        // over, so the next two entries both count as a new first and second entry.
        type(root, "4321");
        assertEquals(c("ErrPasscodesNotMatch"), message());
        assertEquals(0, ds().getPin());
        type(root, "5678");
        type(root, "5678");
        assertEquals(5678, ds().getPin());
        // Once the PIN is stored the PIN container hides, and with no bookmarks the empty message
        // shows instead of the list.
        assertEquals(View.GONE, main.findViewById(R.id.bookmark_pin_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bookmarks_empty).getVisibility());
        assertEquals(c("BookmarksEmpty"), text(root, R.id.bookmarks_empty_msg));
        // A right PIN opens the five minutes.
        assertFalse(app().isPinRequired());
    }

    @Test
    public void tabLaterKeepsExploreAndNoListsBookmarksWithoutAPin() {
        ds().addBookmark(201);
        MainActivity main = tab();
        main.findViewById(R.id.btn_explore).performClick();
        answer(LATER);
        assertNull(ds().getBookmarksProtected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.explore_container).getVisibility());

        main.findViewById(R.id.btn_explore).performClick();
        answer(NO);
        assertEquals(Boolean.FALSE, ds().getBookmarksProtected());
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list has one row more than there are bookmarks: one bookmark gives 2 rows here, and
        // two give 3 rows in the next test.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.bookmark_pin_container).getVisibility());
    }

    @Test
    public void tabAsksTheStoredPinAfterARestartThenListsPagesThatOpen() {
        ds().setBookmarksProtected(true);
        ds().setPin(1234);
        ds().addBookmark(201);
        ds().addBookmark(211);
        MainActivity main = tab();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, main.findViewById(R.id.explore_container).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        main.findViewById(R.id.btn_explore).performClick();
        View root = main.getWindow().getDecorView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bookmark_pin_container).getVisibility());
        assertEquals(c("BookmarksPasscodeTitle"), text(root, R.id.pin_title));
        // A wrong stored-PIN entry shows the incorrect-passcode error and keeps the list hidden.
        type(root, "9999");
        assertEquals(c("ErrIncorrectPasscode"), message());
        assertEquals(View.GONE, list.getVisibility());

        type(root, "1234");
        assertEquals(View.VISIBLE, list.getVisibility());
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        // Position 2 holds the second bookmark, page 211, whose title is "Hotlines"; position 1
        // would be page 201.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(2));
        adapter.bindViewHolder(row, 2);
        assertEquals("Hotlines", text(row.itemView, R.id.title));
        row.itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Activities started that are not FragmentHostActivity are skipped until the page screen's
        // intent is found.
        while (opened != null && !FragmentHostActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        FragmentHostActivity hotlines = Robolectric.buildActivity(FragmentHostActivity.class, opened).setup().get();
        idle(0);
        assertEquals("Hotlines", text(hotlines.getWindow().getDecorView(), R.id.toolbar_title));
    }

    @Test
    public void tabRowsShownBeforeAResumeOpenPagesOfTheNewBookmarks() {
        ds().setBookmarksProtected(false);
        ds().addBookmark(201);
        Intent intent = new Intent(app(), MainActivity.class).putExtras(MainActivity.getExtras(MainActivity.POSITION_BOOKMARKS));
        ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(600);
        RecyclerView list = tab.get().findViewById(R.id.recycler_view);
        assertEquals("Lock your phone", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.title));

        ds().removeBookmark(201);
        ds().addBookmark(211);
        // The bookmarks are changed while the tab is open; pausing and resuming must rebuild the
        // rows, so the row at position 1 now opens page 211 rather than page 201.
        tab.pause().resume();
        idle(600);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Hotlines", text(row, R.id.title));
        row.performClick();
        Intent opened = shadowOf(tab.get()).getNextStartedActivity();
        FragmentHostActivity hotlines = Robolectric.buildActivity(FragmentHostActivity.class, opened).setup().get();
        idle(0);
        assertTrue(((RecyclerView) hotlines.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void pageAsksAStoredPinOnceAndNotAgainForFiveMinutes() throws Exception {
        ds().setBookmarksProtected(true);
        ds().setPin(1234);
        ds().addBookmark(201);
        FragmentHostActivity page = page().get();
        // Bookmarked, but the PIN is required: the icon stays off.
        assertEquals(R.drawable.ic_bookmark_off, icon(page));

        tapBookmark(page);
        AlertDialog pinDialog = dialog();
        View pin = pinDialog.getWindow().getDecorView();
        type(pin, "9999");
        assertEquals(c("ErrIncorrectPasscode"), message());
        assertTrue(ds().getBookmarks().isBookmarked(201));
        // The right PIN closes the dialog and applies the tap made before it, which removes the
        // existing bookmark.
        type(pin, "1234");
        assertFalse(pinDialog.isShowing());
        assertFalse(ds().getBookmarks().isBookmarked(201));
        assertEquals(c("BookmarkRemoved"), snackbar(page));

        // At 4.9 minutes the window is still open, so the tap toggles without any dialog.
        setPinTimeMinutesAgo(4.9);
        AlertDialog last = dialog();
        tapBookmark(page);
        assertSame(last, dialog());
        assertTrue(ds().getBookmarks().isBookmarked(201));
        assertEquals(R.drawable.ic_bookmark_on, icon(page));

        setPinTimeMinutesAgo(5.1);
        // The icon is only recomputed when the menu is rebuilt, so it is invalidated after moving
        // the time past five minutes.
        page.invalidateOptionsMenu();
        idle(0);
        assertEquals(R.drawable.ic_bookmark_off, icon(page));
        tapBookmark(page);
        assertNotSame(last, dialog());
        assertTrue(dialog().isShowing());
        assertTrue(ds().getBookmarks().isBookmarked(201));
    }

    @Test
    public void resumeRenewsOnlyAStillValidPinTime() throws Exception {
        ds().setBookmarksProtected(true);
        ds().setPin(1234);
        ActivityController<FragmentHostActivity> page = page();

        // Never entered: a resume (BaseFragment.onResume -> setPinEntered) does not open it.
        page.pause().resume();
        assertNull(pinTime());
        assertTrue(app().isPinRequired());

        // Expired: not renewed either.
        setPinTimeMinutesAgo(6);
        Date expired = pinTime();
        page.pause().resume();
        assertEquals(expired, pinTime());
        assertTrue(app().isPinRequired());

        // Still valid: a resume renews it to now.
        setPinTimeMinutesAgo(4);
        // Taken before the resume so that a renewed time, set to now during the resume, is at
        // least this value.
        long before = System.currentTimeMillis();
        page.pause().resume();
        assertTrue(pinTime().getTime() >= before);
        assertFalse(app().isPinRequired());
    }
}
