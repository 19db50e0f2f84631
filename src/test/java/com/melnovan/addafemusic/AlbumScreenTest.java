/*
 * Checks AlbumActivity under Robolectric for each way an album is reached: a row on Home, a search
 * result, and a player-notification launch for an album in neither cache. Each test first gets the
 * background player service. After following the started AlbumActivity, it hands that service any
 * queued service starts. Shared helpers wait for Home's album list or the track list to be ready
 * before the tests read them.
 */
package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumScreenTest {

    /** Waits for Home's album list and opens the album in the given row. */
    static Activity openFromHome(BackgroundMediaPlayerService service, Activity home, int row) {
        ListView list = (ListView) home.findViewById(R.id.listViewAlbum);
        // row is a zero-based index; waiting until the count is greater than it makes sure the row
        // exists before getView.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        // A click on the album name of a freshly built row opens the album, as a tap on the list
        // would.
        list.getAdapter().getView(row, null, list).findViewById(R.id.AlbumName).performClick();
        Activity album = TestSupport.follow(AlbumActivity.class);
        TestSupport.deliverServiceStarts(service);
        return album;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ListView tracks(Activity album) {
        ListView list = (ListView) album.findViewById(R.id.listViewTrack);
        // The track list becoming visible marks the tracks as loaded.
        TestSupport.waitUntil(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void anAlbumFromHomeShowsItsDetailsAndTracks() {
        BackgroundMediaPlayerService service = TestSupport.playerService();
        Activity album = openFromHome(service, TestSupport.signIn("ava@music.example", "secret2"), 0);
        assertEquals("Morning Tide", text(album, R.id.AlbumTitle));
        assertEquals("Jazz by Ava Stone", text(album, R.id.ArtistMainName));
        assertTrue(text(album, R.id.AlbumDesc).startsWith("\"Morning Tide\""));
        assertEquals("(1)", text(album, R.id.countText));
        assertEquals(View.VISIBLE, album.findViewById(R.id.main).getVisibility());

        ListView tracks = tracks(album);
        assertEquals(3, tracks.getAdapter().getCount());
        assertEquals(View.GONE, album.findViewById(R.id.noTracks).getVisibility());

        album.findViewById(R.id.btnShare).performClick();
        // Share goes through a chooser, so the ACTION_SEND intent is the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://tunebox.example/search.php?work="));

        // Tapping the artist name must open a profile link as intent data.
        album.findViewById(R.id.ArtistMainName).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://tunebox.example/profile.php?profile=131072", profile.getDataString());
    }

    @Test
    public void anAlbumWithNoTracksSaysSo() {
        BackgroundMediaPlayerService service = TestSupport.playerService();
        Activity album = openFromHome(service, TestSupport.signIn("ava@music.example", "secret2"), 8);
        TestSupport.waitUntil(() -> "Silent Meadow".equals(text(album, R.id.AlbumTitle)));
        // Idling three seconds gives a track load time to finish before the empty state is
        // checked.
        TestSupport.idle(3000);
        assertEquals(View.VISIBLE, album.findViewById(R.id.noTracks).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.listViewTrack).getVisibility());
    }

    @Test
    public void anAlbumFromSearchResultsComesFromTheSearchCache() {
        BackgroundMediaPlayerService service = TestSupport.playerService();
        ListView results = SearchTest.search(SearchTest.openSearch(), "harbour");
        TestSupport.waitUntil(() -> results.getVisibility() == View.VISIBLE);
        results.getAdapter().getView(0, null, results).findViewById(R.id.AlbumName).performClick();

        Activity album = TestSupport.follow(AlbumActivity.class);
        TestSupport.deliverServiceStarts(service);
        assertEquals("Blue Harbour", text(album, R.id.AlbumTitle));
        assertEquals(3, tracks(album).getAdapter().getCount());
        // The search cache must now hold three tracks under album id "1".
        assertEquals(3, new SQLiteHandler(album).getTrackCountSearch("1"));
    }

    @Test
    public void anAlbumMissingFromTheCachesComesFromTheServer() {
        BackgroundMediaPlayerService service = TestSupport.playerService();
        // Home receives the notification extras and forwards album 3, which is in neither cache,
        // so its details and tracks must come from the server.
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        fromNotification.putExtra("FROM_NOTIFICATION", "PLAYER");
        fromNotification.putExtra("album_id", "3");
        TestSupport.start(fromNotification);
        Activity album = TestSupport.follow(AlbumActivity.class);
        TestSupport.deliverServiceStarts(service);
        TestSupport.waitUntil(() -> "Autumn Leaves Suite".equals(text(album, R.id.AlbumTitle)));
        assertEquals(3, tracks(album).getAdapter().getCount());
    }

    @Test
    public void aRatingIsPostedShownAndKept() {
        BackgroundMediaPlayerService service = TestSupport.playerService();
        Activity album = openFromHome(service, TestSupport.signIn("ava@music.example", "secret2"), 2);
        TestSupport.waitUntil(() -> "Wild Orchard".equals(text(album, R.id.AlbumTitle)));
        // Idling past four seconds lets the screen's earlier requests settle, so the thread count
        // taken next is stable.
        TestSupport.idle(4100);
        long threads = TestSupport.volleyThreads();
        ((RatingBar) album.findViewById(R.id.getRating)).setRating(4);
        // Waits until countText switches to text starting with "( ", which it shows after a
        // rating.
        TestSupport.waitUntil(() -> text(album, R.id.countText).startsWith("( "));
        // An unchanged count of Volley threads shows the rating went through the screen's existing
        // queue.
        assertEquals("the screen's request queue serves the rating too", threads, TestSupport.volleyThreads());
        // The rating is also written to cached album 11.
        assertEquals("4", new SQLiteHandler(album).getAlbumDetail("11").get(0).getUserRating());

        // A new start fills the cache from the server again: the rating is the server's
        new SQLiteHandler(album).clearTableAlbum();
        TestSupport.launch();
        // With the album table cleared, Home reloads from the server, and row 2 must show the
        // server-held rating of four.
        Activity again = openFromHome(service, TestSupport.follow(HomeActivity.class), 2);
        TestSupport.waitUntil(() -> "Wild Orchard".equals(text(again, R.id.AlbumTitle)));
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.getRating)).getRating(), 0f);
    }
}
