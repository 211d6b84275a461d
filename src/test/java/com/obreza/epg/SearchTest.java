/*
 * Tests the search screen, opened from the drawer's Search entry or directly with the intent
 * extras strSearchCriteria and strSearchText that the programme screens use for a preset search.
 * Each test waits for the result list's adapter, then reads the titles from the rows, the sort
 * label and the backend's last SearchApi request. A re-sort through the filter installs a new
 * adapter, so the old one is kept to tell when the reload is done. The date order cannot be fixed
 * ahead because it depends on the clock, so the expected order is rebuilt from EpgApi's showings
 * inside assertAsOf.
 */
package com.obreza.epg;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.obreza.R;
import com.obreza.activities.SearchPage;
import com.obreza.apphelpers.AppUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import stub.EpgApi;

import static org.junit.Assert.assertEquals;

public class SearchTest extends EpgTest {

    /**
     * Reads the label that names the current sort order.
     */
    static String sortedBy(Activity search) {
        return ((TextView) search.findViewById(R.id.txtSortType)).getText().toString();
    }

    /** Free text from the drawer's Search: by relevance first, by date after the sort filter; a result opens its programme. */
    @Test
    public void freeTextSortsByRelevanceThenByDate() {
        SearchPage search = (SearchPage) fromDrawer(1122);
        RecyclerView results = search.findViewById(R.id.searchResultList);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("river", true);
        waitFor(() -> results.getAdapter() != null);
        // "river" is in The Silent River's title and synopsis, and in Desert Kings' synopsis only
        assertEquals(Arrays.asList("The Silent River", "Desert Kings"), column(results, R.id.textView34));
        assertEquals("Sorted by Relevance", sortedBy(search));

        RecyclerView.Adapter<?> byRelevance = results.getAdapter();
        // Row 1 of the sort filter sorts by start time.
        pickInFilter(search.findViewById(R.id.searchFilter), 1);
        waitFor(() -> results.getAdapter() != byRelevance);
        // each at its next showing from the backend's time, the earlier first
        assertAsOf(t -> {
            // For each of the two programmes found, the inner loop keeps only the first showing
            // that has not yet ended at t (break stops it there); the two are then ordered by
            // start, so a programme still on air comes before one that starts later.
            List<EpgApi.Airing> byDate = new ArrayList<>();
            for (String id : new String[]{"P1001", "P1004"})
                for (EpgApi.Airing a : EpgApi.showings(id))
                    if (a.end.isAfter(t)) {
                        byDate.add(a);
                        break;
                    }
            byDate.sort(Comparator.comparing(a -> a.start));
            return Arrays.asList(name(byDate.get(0)), name(byDate.get(1)));
        }, column(results, R.id.textView34));
        assertEquals("Sorted by starttime", sortedBy(search));

        // The title is read before the tap, so the programme screen can be matched against it.
        String first = column(results, R.id.textView34).get(0);
        rows(results).get(0).findViewById(R.id.cardlayoutItem).performClick();
        Activity programme = follow(search);
        waitFor(() -> ((TextView) programme.findViewById(R.id.txtvTitle)).getText().toString().equals(first));
    }

    /** Cast, director, category and sub-category searches (as the programme screens start them) find what the data holds. */
    @Test
    public void presetSearchesFindWhatTheDataHolds() {
        // Each case is the criterion, the text to search, then the titles expected, which are
        // compared from index 2 on.
        String[][] cases = {
                {"cast", "Kabir Khan", "The Silent River", "Night Train"},
                {"director", "Anita Gill", "Monsoon Letters", "Jungle Friends", "Space Pals"},
                {"category", "Sports", "Cricket Live", "Football Extra", "Sports Desk"},
                {"subcategory", "Animation", "Jungle Friends", "Space Pals"}};
        for (String[] c : cases) {
            Intent intent = new Intent(app, SearchPage.class).putExtra("strSearchCriteria", c[0]).putExtra("strSearchText", c[1]);
            SearchPage search = open(SearchPage.class, intent);
            RecyclerView results = search.findViewById(R.id.searchResultList);
            waitFor(() -> results.getAdapter() != null);
            // The criterion is the failure message, so a failing case can be told apart, and the
            // titles are compared as sets.
            assertEquals(c[0], new HashSet<>(Arrays.asList(c).subList(2, c.length)), new HashSet<>(column(results, R.id.textView34)));
            // A preset search also shows its text in the query box.
            assertEquals(c[1], ((SearchView) search.findViewById(R.id.searchView)).getQuery().toString());
        }
    }

    /** A preset search re-sorted from the filter searches its text again. */
    @Test
    public void presetSearchResortedByDateKeepsItsText() {
        Intent intent = new Intent(app, SearchPage.class).putExtra("strSearchCriteria", "category").putExtra("strSearchText", "Sports");
        SearchPage search = open(SearchPage.class, intent);
        RecyclerView results = search.findViewById(R.id.searchResultList);
        waitFor(() -> results.getAdapter() != null);
        RecyclerView.Adapter<?> byRelevance = results.getAdapter();
        pickInFilter(search.findViewById(R.id.searchFilter), 1);
        // The wait also ends if a message dialog shows, so a search that fails stops here and the
        // assertions below report it.
        waitFor(() -> results.getAdapter() != byRelevance || message() != null);
        // The re-sort sends the preset text again as the query.
        assertEquals("Sports", asked("SearchApi", "query"));
        assertEquals(3, results.getAdapter().getItemCount());
    }

    /** An empty query is refused before any request; a query nothing matches says so. */
    @Test
    public void emptyAndUnmatchedQueries() {
        SearchPage search = open(SearchPage.class, null);
        // The listener is called directly with an empty string, and the refusal message shows at
        // once without a wait.
        search.onQueryTextSubmit("");
        assertEquals("Please enter valid text to search", message());
        // The first dialog is dismissed so that the next check reads only the message of the
        // second.
        AppUtils.currentDialog.dismiss();

        ((SearchView) search.findViewById(R.id.searchView)).setQuery("zebra", true);
        waitFor(() -> "No result found".equals(message()));
        // A query with no match leaves the list without an adapter.
        assertEquals(null, ((RecyclerView) search.findViewById(R.id.searchResultList)).getAdapter());
    }

    /**
     * The title of the programme that a showing belongs to.
     */
    private static String name(EpgApi.Airing a) {
        return a.programme.get("programmename").getAsString();
    }
}
