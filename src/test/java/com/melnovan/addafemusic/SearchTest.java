/*
 * Robolectric tests of the album search screen, each opening it fresh by signing in and picking
 * search from Home's toolbar. A query is typed and submitted into the toolbar's search field. The
 * test then waits while TestSupport idles the main looper until the network reply fills the result
 * list or shows the no-result text. The tests also cover the sub-category grid's genre filter and
 * the "Load More" paging, which must keep the typed text and reuse one request queue.
 */
package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Signs in and opens search from Home's toolbar. */
    static Activity openSearch() {
        // The tests below rely on this account opening Home straight after sign-in, since the menu
        // click is made on the returned activity.
        Activity home = TestSupport.signIn("ava@music.example", "secret2");
        // The click only records a start intent; follow then waits for it, checks that it names
        // SearchActivity and runs that activity up to resumed.
        shadowOf(home).clickMenuItem(R.id.action_search);
        return TestSupport.follow(SearchActivity.class);
    }

    /** Types the text into the toolbar's search field and submits it. */
    static ListView search(Activity search, String text) {
        Toolbar toolbar = (Toolbar) search.findViewById(R.id.toolbar);
        // The field is reached as the action view of the toolbar's search menu item rather than by
        // a view id on the activity.
        SearchView field = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query as well as setting it, so the screen's submit handling
        // runs.
        field.setQuery(text, true);
        // The list comes back at once, possibly before any rows exist, so callers wait with
        // waitForRows before reading it.
        return (ListView) search.findViewById(R.id.listSearchAlbum);
    }

    private static void waitForRows(ListView list) {
        // Both checks are needed because the rows arrive from a network reply that is handled
        // later on the main looper.
        TestSupport.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
    }

    @Test
    public void aTypedSearchShowsOnlyMatchingAlbumsAndOpensOne() {
        Activity search = openSearch();
        ListView list = search(search, "harbour");
        waitForRows(list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Blue Harbour", TestSupport.row(list, 0, Constants.ALBUM_NAME));

        // The row is built anew from the adapter with no recycled view, and the click goes to its
        // album-name child view.
        list.getAdapter().getView(0, null, list).findViewById(R.id.AlbumName).performClick();
        Intent open = TestSupport.nextStarted();
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());
        // The album id travels as the string "1", not as a number extra.
        assertEquals("1", open.getStringExtra("album_id"));
    }

    @Test
    public void noMatchSaysSo() {
        Activity search = openSearch();
        search(search, "zzz");
        TextView noResult = (TextView) search.findViewById(R.id.noSearchResult);
        // The no-result text appears only once the empty reply is handled, so the test waits for
        // it instead of asserting at once.
        TestSupport.waitUntil(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals("No Such Result Found!", noResult.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.listSearchAlbum).getVisibility());
    }

    @Test
    public void aSubCategoryButtonFiltersToItsGenre() {
        Activity search = openSearch();
        GridView grid = (GridView) search.findViewById(R.id.dyanamicBtnLayout);
        // The grid is filled from its own server reply; three buttons are expected, and position 1
        // is Rock.
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        View rock = grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_sub_cat);
        // The label shows the genre with its album count, and that count of 4 matches the rows
        // checked below.
        assertEquals("Rock (4)", ((TextView) rock).getText().toString());
        rock.performClick();

        ListView list = (ListView) search.findViewById(R.id.listSearchAlbum);
        waitForRows(list);
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(TestSupport.row(list, i, Constants.ARTIST_NAME).startsWith("Rock by "));
        }
    }

    @Test
    public void loadMoreKeepsTheTypedText() {
        Activity search = openSearch();
        // "o" is in every album's title or creator name but "Autumn Leaves Suite" by Eve Park
        ListView list = search(search, "o");
        waitForRows(list);
        // The first page holds 10 rows, while "o" matches 12 albums, so the next page should add
        // 2.
        assertEquals(10, list.getAdapter().getCount());
        // NetworkDispatcher threads are counted before paging, so that paging which builds a new
        // Volley queue would show up at the final assert.
        long threads = TestSupport.volleyThreads();
        // The list's scroll listener is read through the AbsListView field, and it is set only
        // after the first results, so scrollToEnd must wait for it.
        TestSupport.waitUntil(() -> ReflectionHelpers.getField(list, "mOnScrollListener") != null);
        TestSupport.scrollToEnd(list);
        TestSupport.tapLoadMore(list);
        // 10 rows plus 2 from page two; the order of the next two asserts shows the new rows are
        // appended after the first ten.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals("Night Train", TestSupport.row(list, 10, Constants.ALBUM_NAME));
        assertEquals("Blue Harbour", TestSupport.row(list, 11, Constants.ALBUM_NAME));

        // There is no third page; a later scroll to the end may ask again
        TestSupport.scrollToEnd(list);
        TestSupport.tapLoadMore(list);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 12);
        TestSupport.scrollToEnd(list);
        TestSupport.tapLoadMore(list);
        assertEquals("the screen's request queue serves every page", threads, TestSupport.volleyThreads());
    }
}
