/*
 * Checks model rules on plain objects and on the bundled content: how a SearchResult weights a
 * page against a query, how SearchResultList.sortDesc orders results, and how sections are found
 * by id across the content groups.
 */
package org.draravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.draravo.app.SafetyNetApplication;
import org.draravo.models.AppModel;
import org.draravo.models.Component;
import org.draravo.models.ComponentList;
import org.draravo.models.Item;
import org.draravo.models.ItemList;
import org.draravo.models.Page;
import org.draravo.models.SearchResult;
import org.draravo.models.SearchResultList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private static Page page(String title) {
        Page page = new Page();
        page.Title = title;
        return page;
    }

    @Test
    public void searchWeightCountsTheQueryInEveryTextIgnoringCase() {
        Page page = page("Lock it");
        page.Description = "LOCK and lock";
        Component component = new Component();
        component.Title = "Locks";
        component.Description = "Padlock";
        Item item = new Item();
        item.Title = "unlock";
        item.Content = "Block, clock";
        component.Items = new ItemList();
        component.Items.add(item);
        page.Components = new ComponentList();
        page.Components.add(component);
        // The expected 8 is the case-insensitive count of "lock" in every text: page title 1, page
        // description 2, component title 1, component description 1, item title 1, item content 2;
        // matches inside words such as "Padlock" and "clock" count.
        assertEquals(8, new SearchResult("lOcK", page).weight);
    }

    @Test
    public void sortDescPutsTheHighestWeightFirstAndKeepsTies() {
        SearchResultList results = new SearchResultList();
        for (String title : new String[] {"a x", "b x x x", "c x", "d x x", "e"}) {
            results.add(new SearchResult("x", page(title)));
        }
        // The weight of each title here is its number of "x": 1, 3, 1, 2 and 0.
        results.sortDesc();
        List<String> titles = new ArrayList<>();
        for (SearchResult result : results) {
            titles.add(result.title);
        }
        // "a x" and "c x" tie at weight 1 and keep their insertion order, so the sort is expected
        // to be stable.
        assertEquals(List.of("b x x x", "d x x", "a x", "c x", "e"), titles);
    }

    @Test
    public void sectionLookupSearchesEveryGroupAndGivesNullForUnknownIds() {
        AppModel content = ((SafetyNetApplication) RuntimeEnvironment.getApplication()).getAppContent();
        assertEquals("Privacy", content.getSectionById(101).Title);
        assertEquals("Resources", content.getSectionById(107).Title);
        assertEquals("Help", content.getSectionById(108).Title);
        assertNull(content.getSectionById(999));
        assertEquals("Resources", content.Resources.getSection(107).Title);
        // Section 107 is in the Resources group, so a lookup within SafetyNet alone finds nothing.
        assertNull(content.SafetyNet.getSection(107));
    }
}
