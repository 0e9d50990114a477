/*
 * Drives the handheld search and question screens through Robolectric, building activities and
 * reading what they show. Search tests open Main, type into the toolbar SearchView and read the
 * laid-out rows of the results list. Question tests start FragmentHostActivity around
 * QuestionFragment, tap rows and rebuild whatever activity each tap starts, so one test can walk
 * several screens. Each read idles the main looper first so posted adapter updates are visible,
 * and setup clears the static search query so no test sees another's text.
 */
package org.draravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.draravo.app.Datastore;
import org.draravo.app.SafetyNetApplication;
import org.draravo.ui.activity.FragmentHostActivity;
import org.draravo.ui.activity.MainActivity;
import org.draravo.ui.fragment.QuestionFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchQuestionsTest {

    private MainActivity main;
    private SearchView searchView;

    @Before
    public void onboardingSeen() {
        // The return value is discarded: the call only runs before every test, ahead of any
        // activity being built.
        new Datastore(RuntimeEnvironment.getApplication()).getShowOnboarding();
        // searchQuery is static, so without this reset a query typed in one test would still be
        // set when the next test builds Main.
        SafetyNetApplication.searchQuery = null;
    }

    private static void tap(View view) {
        // performClick also works on hidden views, so the assertion makes a test fail when the
        // view it taps is not on screen.
        assertTrue(view.isShown());
        view.performClick();
    }

    /** Opens Main and taps the toolbar's search action. */
    private void openSearch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        tap(searchView.findViewById(R.id.search_button));
    }

    private static List<String> rows(Activity activity, int listId, int titleId) {
        // Pending layout and adapter work is run first. Only children already laid out are read,
        // not the adapter's item count, so rows scrolled out of view are not listed.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    private List<String> results() {
        return rows(main, R.id.search_recycler_view, R.id.search_result_title);
    }

    private static FragmentHostActivity host(Intent intent) {
        return Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void typingThreeCharactersOrSubmittingListsAllSectionsBestMatchFirst() {
        openSearch();
        // Passing false types the text without submitting it, so three typed characters are enough
        // to produce results.
        searchView.setQuery("saf", false);
        // "saf" occurs 3 times in the Resources page, once in a SafetyNet and a Help page (kept in order).
        assertEquals(List.of("Guides to read", "Get help by phone or text", "About this app"), results());
        assertEquals(View.GONE, main.findViewById(R.id.handheld_content).getVisibility());
        // With two characters and no submit the list is empty. Submitting "pa" with true lists
        // results even though it is under three characters.
        searchView.setQuery("sa", false);
        assertEquals(List.of(), results());
        searchView.setQuery("pa", true);
        assertEquals(List.of("Strong passwords", "Lock your phone"), results());
    }

    @Test
    public void closingTheSearchReturnsToTheTab() {
        openSearch();
        searchView.setQuery("safe", true);
        // The first tap clears the query text. The second tap, on an empty query, collapses the
        // SearchView, which is what brings the tab content back.
        tap(searchView.findViewById(R.id.search_close_btn));
        tap(searchView.findViewById(R.id.search_close_btn));
        assertTrue(searchView.isIconified());
        assertEquals(View.GONE, main.findViewById(R.id.search_recycler_view).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.handheld_content).getVisibility());
    }

    @Test
    public void aResultOpensItsPageOverItsSectionScreen() {
        openSearch();
        searchView.setQuery("pass", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the best match for "pass", which the first test shows to be "Strong passwords".
        tap(((RecyclerView) main.findViewById(R.id.search_recycler_view)).getChildAt(0));
        // Most recent first: the page screen lies on its section's screen.
        assertEquals("Strong passwords", title(host(shadowOf(main).getNextStartedActivity())));
        assertEquals("Online Safety", title(host(shadowOf(main).getNextStartedActivity())));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLastQueryComesBackWhenTheSearchViewGetsFocus() {
        openSearch();
        searchView.setQuery("pass", false);
        // A new MainActivity and SearchView are built, so the query and its results must be
        // restored rather than kept by the old view.
        openSearch();
        assertEquals("pass", searchView.getQuery().toString());
        assertEquals(List.of("Strong passwords", "Lock your phone"), results());
    }

    /**
     * An id of 0 passes no extras, which gives the top-level question list. Any other id opens
     * that question's answers.
     */
    private static FragmentHostActivity questions(int questionId) {
        return host(FragmentHostActivity.getIntent(RuntimeEnvironment.getApplication(), "Q", QuestionFragment.class,
                questionId == 0 ? null : QuestionFragment.getExtras(questionId)));
    }

    private static List<String> questionRows(Activity screen) {
        return rows(screen, R.id.recycler_view, R.id.question_answer_title);
    }

    /** Taps a row and opens the screen it starts. */
    private static Intent tapRow(Activity screen, int row) {
        tap(((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(row));
        // Returns null if the tap started no activity, and the caller's next step then fails.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theQuestionsScreenListsTheTopLevelQuestions() {
        FragmentHostActivity screen = questions(0);
        assertEquals("Find your way", ((TextView) screen.findViewById(R.id.questions_start_title)).getText().toString());
        assertEquals("Pick what fits your situation best.", ((TextView) screen.findViewById(R.id.questions_start_msg)).getText().toString());
        assertEquals(List.of("Someone is bothering me online", "I want to keep my phone private", "I want to talk to someone"), questionRows(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.answers_footer).getVisibility());
    }

    @Test
    public void aQuestionOpensItsAnswersASpacerAndItsSubQuestions() {
        FragmentHostActivity screen = host(tapRow(questions(0), 0));
        assertEquals("Someone is bothering me online", title(screen));
        // Two answers, the "More questions" spacer, then two sub-questions: five rows for the
        // first top-level question.
        assertEquals(List.of("Save evidence", "Block and report", "More questions",
                "Someone is pretending to be me", "Someone seems to know where I am"), questionRows(screen));
        assertTrue(screen.findViewById(R.id.answers_footer).isShown());
        assertEquals("These pages may help.", ((TextView) screen.findViewById(R.id.answers_footer)).getText().toString());
    }

    @Test
    public void aQuestionWithOneAnswerGoesStraightToItsPage() {
        assertEquals("Lock your phone", title(host(tapRow(questions(0), 1))));
    }

    @Test
    public void anAnswerOpensItsPageOrElseItsSection() {
        assertEquals("Save evidence", title(host(tapRow(questions(501), 0))));
        FragmentHostActivity noPages = questions(505);
        // Type 1 section: its screen; Resources (type 2): the Main tab.
        assertEquals("Online Safety", title(host(tapRow(noPages, 1))));
        // Row 0 starts Main rather than a section screen, so the started intent is used to build a
        // MainActivity. Its selected bottom tab shows where the answer leads.
        MainActivity tab = Robolectric.buildActivity(MainActivity.class, tapRow(noPages, 0)).setup().get();
        TabLayout tabs = tab.findViewById(R.id.bottom_nav_tabs);
        assertEquals(MainActivity.POSITION_RESOURCES, tabs.getSelectedTabPosition());
    }

    @Test
    public void theCloseMenuItemReturnsToMain() {
        FragmentHostActivity screen = questions(0);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the item id was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_quiz_close, 0));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
