/*
 * Exercises the album player: picking tracks, pausing and playing, seeking, next and previous with
 * wrap-around, play-all moving on, favourites, the sliding now-playing panel and the foreground
 * notification. It also covers a sticky restart, an unopenable source, a late service binding and
 * stopping the screen's clock on leave. Checks read the service's static mp player, and most tests
 * start from openAlbum, which opens album 13 from Home's row 0.
 */
package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Created for each test instance, so each test passes its own copy of the service TestSupport
     * provides to the album screen and reads notifications from it.
     */
    private final BackgroundMediaPlayerService service = TestSupport.playerService();

    /** Album 13's tracks as its list shows them (highest position first). */
    private static final String FIRST = "Morning Tide - Track 3", SECOND = "Morning Tide - Track 2", THIRD = "Morning Tide - Track 1";

    /** Signs in, opens album 13 from Home and waits until its first track plays. */
    private Activity openAlbum() {
        Activity album = AlbumScreenTest.openFromHome(service, TestSupport.signIn("ava@music.example", "secret2"), 0);
        AlbumScreenTest.tracks(album);
        waitForTrack(album, FIRST);
        return album;
    }

    private static void waitForTrack(Activity album, String title) {
        // Waits on the label and the player together, so it returns only once the named track is
        // both shown and playing; the panel title must then match too.
        TestSupport.waitUntil(() -> title.equals(AlbumScreenTest.text(album, R.id.SongName))
                && BackgroundMediaPlayerService.mp.isPlaying());
        assertEquals(title, AlbumScreenTest.text(album, R.id.playerSongTitle));
    }

    private static View notificationView(android.widget.RemoteViews views) {
        // RemoteViews only describe a layout; applying them into a throwaway FrameLayout inflates
        // real views whose text can be read.
        return views.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void tracksPlayPauseSeekAndStepAndATrackCanBeAFavourite() {
        Activity album = openAlbum();
        ListView tracks = (ListView) album.findViewById(R.id.listViewTrack);
        assertEquals("By Ava Stone", AlbumScreenTest.text(album, R.id.ArtistName));

        // List row 1 is the second-listed track, because the list runs from the highest track
        // position down.
        tracks.getChildAt(1).performClick();
        waitForTrack(album, SECOND);
        TestSupport.tap(album, R.id.Playernext);
        waitForTrack(album, THIRD);

        TestSupport.tap(album, R.id.btnpause);
        assertFalse(BackgroundMediaPlayerService.mp.isPlaying());
        assertEquals(View.VISIBLE, album.findViewById(R.id.btnplay).getVisibility());
        TestSupport.tap(album, R.id.btnplay);
        assertTrue(BackgroundMediaPlayerService.mp.isPlaying());

        // One second of play puts the position above zero, and the fast-forward jump must then
        // reach at least 5000 ms.
        TestSupport.idle(1000);
        TestSupport.tap(album, R.id.Playerffwd);
        assertTrue(BackgroundMediaPlayerService.getCurrentPosition() >= 5000);
        TestSupport.idle(300);
        // Rewinding from just past 5000 ms must bring the position back below it.
        TestSupport.tap(album, R.id.Playerrew);
        assertTrue(BackgroundMediaPlayerService.getCurrentPosition() < 5000);

        View favourite = tracks.getChildAt(0).findViewById(R.id.TrackFavourite);
        favourite.performClick();
        // The favourite is read back from the local database, so the click must have been stored
        // against album 13's first track entry.
        assertEquals("Yes", new SQLiteHandler(album).getTrackDetail("13").get(0).getFavourite());

        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) album.findViewById(R.id.sliding_layout);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // The panel slides as frames are drawn; the host draws them
        TestSupport.waitUntil(() -> {
            panel.computeScroll();
            return "Now Playing".contentEquals(((AlbumActivity) album).getSupportActionBar().getTitle());
        });
        assertEquals(View.VISIBLE, album.findViewById(R.id.player_header_bg).getVisibility());
        shadowOf(album).clickMenuItem(R.id.action_close);
        TestSupport.waitUntil(() -> {
            panel.computeScroll();
            return "Tunebox Album".contentEquals(((AlbumActivity) album).getSupportActionBar().getTitle());
        });
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        Activity album = openAlbum();
        // Previous from the first-listed track wraps to the last, and next from the last wraps
        // back to the first.
        TestSupport.tap(album, R.id.Playerprev);
        waitForTrack(album, THIRD);
        TestSupport.tap(album, R.id.Playernext);
        waitForTrack(album, FIRST);
    }

    @Test
    public void playAllGoesOnToTheNextTrackWhenOneEnds() {
        Activity album = openAlbum();
        TestSupport.tap(album, R.id.PlayAll);
        waitForTrack(album, FIRST);
        // Sixty-one seconds of main looper time are expected to run the first track past its end,
        // so play-all starts the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitForTrack(album, SECOND);
    }

    @Test
    public void theNotificationShowsTheTrackItsButtonsReachThePlayerAndItsTapOpensTheAlbum() {
        openAlbum();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        View small = notificationView(notification.contentView);
        assertEquals(FIRST, ((TextView) small.findViewById(R.id.status_bar_track_name)).getText().toString());
        assertEquals("By Ava Stone", ((TextView) small.findViewById(R.id.status_bar_artist_name)).getText().toString());

        // The next button is only in the expanded layout; its click yields a service start that
        // deliverServiceStarts hands to the service before the small view is polled for the second
        // track.
        notificationView(notification.bigContentView).findViewById(R.id.status_bar_next).performClick();
        TestSupport.deliverServiceStarts(service);
        TestSupport.waitUntil(() -> SECOND.equals(((TextView) notificationView(shadowOf(service).getLastForegroundNotification().contentView)
                .findViewById(R.id.status_bar_track_name)).getText().toString()));

        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        TestSupport.start(tap);
        Intent open = TestSupport.nextStarted();
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("13", open.getStringExtra("album_id"));
    }

    @Test
    public void aStickyRestartAndATrackThatCannotOpenLeaveThePlayerQuiet() {
        // A null intent is what the system passes when it restarts a sticky service, and the
        // service must still ask to stay sticky.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
        String missing = "http://musicapp.example/media/missing.mp3";
        // ShadowMediaPlayer throws this IOException when given the missing URL, so playTrack meets
        // a source that cannot be set; then nothing may play and no foreground notification may be
        // posted.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("not found"));
        service.playTrack(missing, 0, "Missing", "By Nobody", "Nowhere", "http://musicapp.example/img/album_1.png");
        TestSupport.idle(1000);
        assertFalse(BackgroundMediaPlayerService.mp.isPlaying());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void tracksWaitForAPlayerServiceThatAnswersLate() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName player = new ComponentName(app, BackgroundMediaPlayerService.class);
        // With the service unbindable, the album screen's bind gets no connection; three idle
        // seconds pass before the test passes the activity's private connection the service's
        // binder itself.
        shadowOf(app).declareComponentUnbindable(player);
        Activity album = AlbumScreenTest.openFromHome(service, TestSupport.signIn("ava@music.example", "secret2"), 0);
        TestSupport.idle(3000);
        // The system hands over the binding only now
        ServiceConnection connection = ReflectionHelpers.getField(album, "mServiceConnection");
        connection.onServiceConnected(player, service.onBind(null));
        AlbumScreenTest.tracks(album);
        waitForTrack(album, FIRST);
    }

    @Test
    public void leavingTheAlbumStopsItsPlayerClock() {
        Activity album = openAlbum();
        TestSupport.leave(album);
        // myHandler and UpdateSongTime are the activity's private handler and the runnable it
        // posts; after leaving, no pending post of that runnable may remain.
        Handler clock = ReflectionHelpers.getField(album, "myHandler");
        assertFalse(clock.hasCallbacks(ReflectionHelpers.getField(album, "UpdateSongTime")));
    }
}
