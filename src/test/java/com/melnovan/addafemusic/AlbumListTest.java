/*
 * Exercises Home's album tab end to end under Robolectric. It covers sign-in, the first page of
 * albums, the local cache, the new-albums offer, pull-to-refresh, load-more paging, leaving during
 * a refresh, and row recycling in ListViewAlbumAdapter. The tests drive the app through
 * TestSupport helpers that launch screens, follow started activities and wait for asynchronous
 * work. They reach private listeners by reflection, and they set up cache states by deleting rows
 * straight from the np_album table.
 */
package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {

    /**
     * Returns the list only once its adapter has at least one row, so callers can read rows
     * without racing the load.
     */
    private static ListView albums(Activity home) {
        ListView list = (ListView) home.findViewById(R.id.listViewAlbum);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Signed in already: the launcher opens Home straight away. */
    private static Activity relaunch() {
        TestSupport.launch();
        return TestSupport.follow(HomeActivity.class);
    }

    @Test
    public void homeShowsTheServersAlbumsNewestFirstAndARowOpensItsAlbum() {
        ListView list = albums(TestSupport.signIn("ava@music.example", "secret2"));
        // The first page holds ten albums, newest first, so album 13 leads and row 9 is the tenth.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Morning Tide", TestSupport.row(list, 0, Constants.ALBUM_NAME));
        assertEquals("Glass City", TestSupport.row(list, 1, Constants.ALBUM_NAME));
        assertEquals("Folk by Ben Cole", TestSupport.row(list, 1, Constants.ARTIST_NAME));
        assertEquals("Copper Sky", TestSupport.row(list, 9, Constants.ALBUM_NAME));

        // Tapping the photo on a freshly built row 0 must start AlbumActivity with that album's
        // id, 13.
        list.getAdapter().getView(0, null, list).findViewById(R.id.AlbumPhoto).performClick();
        Intent open = TestSupport.nextStarted();
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("13", open.getStringExtra("album_id"));
    }

    @Test
    public void aCacheMissingTheNewestAlbumOffersNewAlbumsAndRefreshShowsIt() {
        albums(TestSupport.signIn("ava@music.example", "secret2"));
        // Since the cache was filled, the server gained album 13
        new SQLiteHandler(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("np_album", "album_id = ?", new String[]{"13"});

        // With album 13 deleted, the cache's newest album is Glass City; the relaunch shows it
        // first and must then reveal the new-albums button.
        Activity home = relaunch();
        ListView list = albums(home);
        assertEquals("Glass City", TestSupport.row(list, 0, Constants.ALBUM_NAME));
        View newAlbums = home.findViewById(R.id.buttonNewAlbum);
        TestSupport.waitUntil(() -> newAlbums.getVisibility() == View.VISIBLE);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.fragment_album_swipe_refresh_layout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called as if the user had pulled down.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        TestSupport.waitUntil(() -> "Morning Tide".equals(TestSupport.row((ListView) home.findViewById(R.id.listViewAlbum), 0, Constants.ALBUM_NAME)));
        // Waiting for the spinner to stop means the refresh has finished before the next launch
        // reads the cache.
        TestSupport.waitUntil(() -> !swipe.isRefreshing());

        // The cache now holds the newest album: no new-albums offer
        Activity again = relaunch();
        albums(again);
        TestSupport.idle(5000);
        assertEquals(View.GONE, again.findViewById(R.id.buttonNewAlbum).getVisibility());
    }

    @Test
    public void offlineHomeStartsFromTheCache() {
        albums(TestSupport.signIn("ava@music.example", "secret2"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectionDetector report offline, so the relaunch must fill
        // the list from the cache alone.
        shadowOf(cm).setActiveNetworkInfo(null);

        ListView list = albums(relaunch());
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Morning Tide", TestSupport.row(list, 0, Constants.ALBUM_NAME));
    }

    @Test
    public void loadMoreAddsTheSecondPage() {
        ListView list = albums(TestSupport.signIn("ava@music.example", "secret2"));
        // Scrolling is only checked once the list's scroll listener has been installed.
        TestSupport.waitUntil(() -> ReflectionHelpers.getField(list, "mOnScrollListener") != null);
        TestSupport.scrollToEnd(list);
        TestSupport.tapLoadMore(list);
        // Ten rows plus a second page of three give thirteen; rows 11 and 12 are the last two
        // added.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 13);
        assertEquals("Night Train", TestSupport.row(list, 11, Constants.ALBUM_NAME));
        assertEquals("Blue Harbour", TestSupport.row(list, 12, Constants.ALBUM_NAME));

        // There is no third page; a later scroll to the end may ask again
        TestSupport.scrollToEnd(list);
        TestSupport.tapLoadMore(list);
        // Asking past the last page must leave the count at thirteen, and the repeated requests
        // must not fail.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 13);
        TestSupport.scrollToEnd(list);
        TestSupport.tapLoadMore(list);
    }

    @Test
    public void leavingHomeWhileARefreshIsShownIsNoCrash() {
        Activity home = TestSupport.signIn("ava@music.example", "secret2");
        albums(home);
        SQLiteHandler cache = new SQLiteHandler(RuntimeEnvironment.getApplication());
        cache.getWritableDatabase().delete("np_album", "album_id = ?", new String[]{"13"});
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.fragment_album_swipe_refresh_layout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Back at ten cached albums, the refresh has stored album 13 again; the screen is then
        // left, and the idle lets any remaining callbacks run.
        TestSupport.waitUntil(() -> cache.getAllAlbumCount() == 10);
        TestSupport.leave(home);
        TestSupport.idle(2500);
    }

    /**
     * Builds one album row map; a blank group and the AUDIO or VIDEO type drive the visibility
     * checks below.
     */
    private static HashMap<String, String> album(String id, String group, String mediaType) {
        HashMap<String, String> row = new HashMap<>();
        row.put(Constants.ALBUM_ID, id);
        row.put(Constants.ALBUM_NAME, "Album " + id);
        row.put(Constants.ARTIST_ID, "2");
        row.put(Constants.ARTIST_NAME, "Jazz by Ava Stone");
        row.put(Constants.GROUP_NAME, group);
        row.put(Constants.TRACK_COUNT, "3 Tracks");
        row.put(Constants.TOTAL_RATING, "4");
        row.put(Constants.MEDIA_TYPE, mediaType);
        row.put(Constants.ALBUM_DISPLAY_PHOTO, "http://musicapp.example/img/album_" + id + ".png");
        row.put(Constants.ARTIST_DISPLAY_PHOTO, "");
        return row;
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnAlbumsGroupAndPicture() {
        ListViewAlbumAdapter adapter = new ListViewAlbumAdapter(TestSupport.launch(),
                new ArrayList<>(Arrays.asList(album("1", "City Sessions", "VIDEO"), album("2", "", "AUDIO"))));
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.GroupName).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.AlbumYoutube).getVisibility());

        // Binding the same view to album 2, which has no group and the AUDIO type, must hide the
        // group and video marker that album 1 left visible.
        adapter.getView(1, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.GroupName).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.AlbumPhoto).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.AlbumYoutube).getVisibility());
    }
}
