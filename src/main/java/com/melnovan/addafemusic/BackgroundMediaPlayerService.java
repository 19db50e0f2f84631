/*
 * Plays audio in a sticky, bindable service through one static MediaPlayer. Bound clients call
 * playTrack, playAllTrack and updateSonglist through MyBinder, while the notification buttons send
 * PREV, PLAY, NEXT and STOPFOREGROUND intents to onStartCommand. Each play request cancels the
 * previous task, resets the player, stores the track details in fields and runs an AsyncTask that
 * prepares the source off the main thread. Its onPostExecute starts playback, posts the foreground
 * notification through showNotification and broadcasts "updateUi" locally. pausePlayer and
 * startPlayer rebuild that notification from the views, bigViews and pendingIntent that
 * showNotification creates.
 */
package com.melnovan.addafemusic;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class BackgroundMediaPlayerService extends Service {

    Notification status;
    private RemoteViews views;
    private RemoteViews bigViews;
    private PendingIntent pendingIntent;
    /**
     * Static and public so that getCurrentPosition and seekPlayer work without a service instance.
     * It is also the lock that keeps a play call's reset from running while a task is inside
     * setDataSource or prepare.
     */
    public static MediaPlayer mp = new MediaPlayer();
    private static String LOG_TAG = "BoundService";
    /**
     * Both values are in milliseconds, taken from the player after start and sent as doubles in
     * the "updateUi" broadcast.
     */
    private double startTime = 0;
    private double finalTime = 0;
    private String songName = "";
    private String artistName = "";
    private String albumName = "";
    private String albumPhoto = "";
    private String mediaLink = "";
    /**
     * The play methods always set rowPosition and currentSongIndex together. currentSongIndex
     * drives next and previous navigation, and rowPosition goes out in the "updateUi" broadcast.
     */
    private int rowPosition = 0;
    private int currentSongIndex = 0;
    private String album_id = "";
    /**
     * Each entry is expected to hold the keys "songTitle", "songPath" and "artistName", which
     * navigation and the completion listener read.
     */
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    private IBinder mBinder = new MyBinder();
    /**
     * Holds the most recent prepare task so that the next play request can cancel it.
     */
    private AsyncTask<String, Void, Boolean> playerTask;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(LOG_TAG, "in onBind");
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.v(LOG_TAG, "in onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(LOG_TAG, "in onUnbind");
        // Returning true makes the system call onRebind, not onBind, when a client binds again.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(LOG_TAG, "in onDestroy");
        // Only stops playback. The static player outlives this instance, and the next play call's
        // reset makes it usable again.
        mp.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed delivers no intent.
        if (intent == null) return START_STICKY;
        // The actions come from the PendingIntents that showNotification attaches to the
        // notification buttons; PLAY toggles depending on whether the player is currently playing.
        if (intent.getAction().equals(Constants.ACTION.PREV_ACTION)) {
            playPrevTrack();
            Log.i(LOG_TAG, "Clicked Prev");
        } else if (intent.getAction().equals(Constants.ACTION.PLAY_ACTION)) {
            if (mp.isPlaying()) {
                pausePlayer();
            } else {
                startPlayer();
            }
            Log.i(LOG_TAG, "Clicked Play");
        } else if (intent.getAction().equals(Constants.ACTION.NEXT_ACTION)) {
            playNextTrack();
            Log.i(LOG_TAG, "Clicked Next");
        } else if (intent.getAction().equals(Constants.ACTION.STOPFOREGROUND_ACTION)) {
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            closeNotification();
        }
        // Only the activity's start command carries album_id; the notification buttons keep it.
        if (intent.hasExtra("album_id")) {
            album_id = intent.getStringExtra("album_id");
        }
        return START_STICKY;
    }

    /**
     * Resets the shared player and stores the track details for the notification and UI broadcast.
     * It then prepares and starts playback on a background task. Returns true before preparation
     * finishes. A track still preparing is cancelled, and the reset waits until its prepare ends.
     */
    public Boolean playTrack(String MediaLink, int position, String SongName, String ArtistName, String AlbumName, String AlbumPhotoLink) {
        // cancel(false) does not interrupt a prepare already running; it only makes AsyncTask skip
        // onPostExecute, so the older track is never started or announced.
        if (playerTask != null) playerTask.cancel(false);
        // reset returns the player to the idle state, the only state in which the task's
        // setDataSource call is accepted.
        synchronized (mp) { mp.reset(); }
        mediaLink = MediaLink;
        rowPosition = position;
        currentSongIndex = position;
        songName = SongName;
        artistName = ArtistName;
        albumName = AlbumName;
        albumPhoto = AlbumPhotoLink;
        // The prepare result is known only later, in onPostExecute; the true returned below says
        // nothing about whether the source loaded.
        playerTask = new Player().execute(MediaLink);
        return true;
    }


    /**
     * Same as playTrack, but runs PlayerAll, whose completion listener goes on to the next track.
     */
    public Boolean playAllTrack(String MediaLink, int position, String SongName, String ArtistName, String AlbumName, String AlbumPhotoLink) {
        if (playerTask != null) playerTask.cancel(false);
        synchronized (mp) { mp.reset(); }
        mediaLink = MediaLink;
        rowPosition = position;
        currentSongIndex = position;
        songName = SongName;
        artistName = ArtistName;
        albumName = AlbumName;
        albumPhoto = AlbumPhotoLink;
        playerTask = new PlayerAll().execute(MediaLink);
        return true;
    }

    public Boolean updateSonglist(ArrayList songList) {
        // Stores the caller's list itself, not a copy, so later changes the caller makes to that
        // list affect next, previous and auto-advance.
        songsList = songList;
        return true;
    }

    /**
     * Moves one step forward and wraps at the end: with 5 songs and currentSongIndex 4, the else
     * branch plays index 0. The album name and photo carry over from the current track. The list
     * must not be empty, because get(0) would throw. Because it calls playTrack, the new track
     * gets Player's completion listener and does not advance on its own.
     */
    public Boolean playNextTrack() {
        if (currentSongIndex < songsList.size() - 1) {
            String songTitle = songsList.get(currentSongIndex + 1).get("songTitle");
            String songPath = songsList.get(currentSongIndex + 1).get("songPath");
            String artistName = songsList.get(currentSongIndex + 1).get("artistName");
            playTrack(songPath, (currentSongIndex + 1), songTitle, artistName, albumName, albumPhoto);
        }else{
            String songTitle = songsList.get(0).get("songTitle");
            String songPath = songsList.get(0).get("songPath");
            String artistName = songsList.get(0).get("artistName");
            playTrack(songPath, 0, songTitle, artistName, albumName, albumPhoto);
            currentSongIndex = 0;
        }
        return true;
    }
    /**
     * Moves one step back and wraps at the start: with 5 songs and currentSongIndex 0, the else
     * branch plays index 4. Like playNextTrack, it needs a non-empty list and continues with the
     * current album name and photo.
     */
    public Boolean playPrevTrack() {
        if (currentSongIndex > 0) {
            String songTitle = songsList.get(currentSongIndex - 1).get("songTitle");
            String songPath = songsList.get(currentSongIndex - 1).get("songPath");
            String artistName = songsList.get(currentSongIndex - 1).get("artistName");
            playTrack(songPath, (currentSongIndex - 1), songTitle, artistName, albumName, albumPhoto);
        }else{
            String songTitle = songsList.get(songsList.size() - 1).get("songTitle");
            String songPath = songsList.get(songsList.size() - 1).get("songPath");
            String artistName = songsList.get(songsList.size() - 1).get("artistName");
            playTrack(songPath, songsList.size() - 1, songTitle, artistName, albumName, albumPhoto);
            currentSongIndex = songsList.size() - 1;
        }
        return true;
    }

    public Boolean startPlayer() {
        if (mp == null) {
            playTrack(mediaLink, rowPosition, songName, artistName, albumName, albumPhoto);
        } else {
            // Resumes from the paused position. The play icon is switched to the pause drawable on
            // the existing bigViews, which showNotification must already have created.
            mp.start();
            bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
            // The notification is rebuilt only on API 16 and later, where bigContentView exists.
            // Calling startForeground again with the same id replaces the notification that is
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                status = new Notification.Builder(this).build();
                status.bigContentView = bigViews;
                status.contentView = views;
                status.flags = Notification.FLAG_ONGOING_EVENT;
                status.icon = R.mipmap.ic_launcher;
                status.contentIntent = pendingIntent;
                startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, status);
            }
            // Sent through LocalBroadcastManager, so only receivers registered in this app's
            // process get it.
            Intent intent = new Intent("StartPlayer");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
        return true;
    }

    public Boolean pausePlayer() {

        // Precondition: bigViews exists only after showNotification has run, so a track must have
        // started successfully in this service instance before pausing.
        mp.pause();
        bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            status = new Notification.Builder(this).build();
            status.bigContentView = bigViews;
            status.contentView = views;
            status.flags = Notification.FLAG_ONGOING_EVENT;
            status.icon = R.mipmap.ic_launcher;
            status.contentIntent = pendingIntent;
            startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, status);
        }

        // Lets bound screens switch their controls to the paused state, just as "StartPlayer" does
        // for resume.
        Intent intent = new Intent("PausePlayer");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        return true;
    }


    /**
     * Returns the position in milliseconds. It is static, so screens can poll progress without
     * holding the binder.
     */
    public static double getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    /**
     * Seeks to the given millisecond offset on the shared player.
     */
    public static  Boolean seekPlayer(int duration) {
        mp.seekTo(duration);
        return true;
    }

    /**
     * Called from a task's onPostExecute right after playback starts. It builds both layouts and
     * every click intent anew each time, and the resulting fields are what pausePlayer and
     * startPlayer reuse later.
     */
    private void showNotification(String Songname, String ArtistName, String AlbumName) {
        views = new RemoteViews(this.getPackageName(), R.layout.status_bar);
        bigViews = new RemoteViews(this.getPackageName(), R.layout.status_bar_expanded);

        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        // The collapsed layout shows the app icon instead of album art; only the expanded layout
        // gets the art.
        views.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        // Album art loads asynchronously and is written into bigViews only, then the notification is
        // posted again. If loading fails, the expanded view keeps no art.
        Picasso.with(this).load(albumPhoto).placeholder(R.drawable.no_image_music).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                bigViews.setImageViewBitmap(R.id.status_bar_album_art, bitmap);
                // Posting status again makes the new bitmap visible. The null check covers a
                // callback that arrives before any notification object exists.
                if (status != null) startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, status);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });

        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.setAction(Constants.ACTION.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("album_id", album_id);
        notificationIntent.putExtra("FROM_NOTIFICATION", "PLAYER");
        notificationIntent.putExtra("song_name", songName);
        notificationIntent.putExtra("artist_name", artistName);

        // Records whether the player was playing when the notification was built, under the extra
        // "status" read by the activity.
        if (mp.isPlaying()) {
            notificationIntent.putExtra("status", "Play");
        } else {
            notificationIntent.putExtra("status", "Pause");
        }

        // Masks the current time to its low 28 bits, which gives a non-negative int that differs
        // between calls. Example: any timestamp ANDed with 0xfffffff stays below 2^28. Different
        // request codes keep an earlier PendingIntent and its old extras from being reused.
        int UNIQUE_INT_PER_CALL = (int) (System.currentTimeMillis() & 0xfffffff);
        pendingIntent = PendingIntent.getActivity(this, UNIQUE_INT_PER_CALL, notificationIntent, 0);

        Intent previousIntent = new Intent(this, BackgroundMediaPlayerService.class);
        previousIntent.setAction(Constants.ACTION.PREV_ACTION);
        // All four service intents share request code 0 but have different actions, so they stay
        // four separate PendingIntents.
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0, previousIntent, 0);

        Intent playIntent = new Intent(this, BackgroundMediaPlayerService.class);
        playIntent.setAction(Constants.ACTION.PLAY_ACTION);
        PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent nextIntent = new Intent(this, BackgroundMediaPlayerService.class);
        nextIntent.setAction(Constants.ACTION.NEXT_ACTION);
        PendingIntent pnextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        Intent closeIntent = new Intent(this, BackgroundMediaPlayerService.class);
        closeIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0, closeIntent, 0);

        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        // A fresh notification shows the pause icon because it is built right after playback
        // starts.
        bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);

        views.setTextViewText(R.id.status_bar_track_name, Songname);
        views.setTextViewText(R.id.status_bar_artist_name, ArtistName);

        bigViews.setTextViewText(R.id.status_bar_artist_name, ArtistName);
        bigViews.setTextViewText(R.id.status_bar_album_name, AlbumName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            status = new Notification.Builder(this).build();
            status.bigContentView = bigViews;
            status.contentView = views;
            status.flags = Notification.FLAG_ONGOING_EVENT;
            status.icon = R.mipmap.ic_launcher;
            status.contentIntent = pendingIntent;
            startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, status);
        }
    }

    public void closeNotification() {
        // Pausing first stops audio and updates the icon. Then the notification is removed and the
        // service asks to stop, though it stays alive while clients are still bound.
        pausePlayer();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Prepares the player off the main thread and then starts it. Unlike Player, its completion
     * listener plays the next track of the list, until the last one.
     */
    class PlayerAll extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean prepared;
            String mediaLink = params[0];
            try {
                // The lock spans both setDataSource and prepare, so a new play call's reset waits
                // here instead of changing the player mid-prepare.
                synchronized (mp) {
                mp.setDataSource(mediaLink);

                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Ends after the last track with no wrap-around, unlike playNextTrack:
                        // with 5 songs, finishing index 4 plays nothing more.
                        if (currentSongIndex < songsList.size() - 1) {
                            HashMap<String, String> song = songsList.get(currentSongIndex + 1);
                            // Calls playAllTrack rather than playTrack, so the next track gets
                            // this same listener and the chain continues through the list.
                            playAllTrack(song.get("songPath"), currentSongIndex + 1, song.get("songTitle"), song.get("artistName"), albumName, albumPhoto);
                        }
                    }
                });
                // prepare blocks until the source is ready, which is why it runs in doInBackground
                // rather than on the main thread.
                mp.prepare();
                }
                prepared = true;
            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IOException e) {
                prepared = false;
                e.printStackTrace();
            }
            // Any of the four caught exceptions gives false, and onPostExecute then neither starts
            // playback nor posts a notification or broadcast.
            return prepared;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("Prepared", "//" + result);
            if (!result) return;

            mp.start();
            // Duration and position are both in milliseconds, read right after start, so startTime
            // is normally close to 0.
            finalTime = mp.getDuration();
            startTime = mp.getCurrentPosition();

            // Creates views, bigViews and pendingIntent, which pausePlayer and startPlayer need
            // later.
            showNotification(songName, artistName, albumName);

            Intent intent = new Intent("updateUi");
            intent.putExtra("finalTime", finalTime);
            intent.putExtra("startTime", startTime);
            intent.putExtra("position", rowPosition);
            intent.putExtra("TrackName", songName);
            intent.putExtra("SongArtistName", artistName);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        protected void onPreExecute() {
            // Runs on the main thread before the possibly slow prepare, so receivers can react
            // before "updateUi" arrives.
            Intent intent = new Intent("preUpdateUi");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            super.onPreExecute();
        }
    }


    /**
     * Prepares and starts a single track the same way as PlayerAll, but its completion listener
     * only stops the player, so playback ends after this track.
     */
    class Player extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean prepared;
            String mediaLink = params[0];
            try {
                synchronized (mp) {
                mp.setDataSource(mediaLink);

                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // stop leaves the player stopped, and the next play call's reset makes it
                        // usable again.
                        mediaPlayer.stop();
                    }
                });
                mp.prepare();
                }
                prepared = true;
            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IOException e) {
                prepared = false;
                e.printStackTrace();
            }
            return prepared;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("Prepared", "//" + result);
            if (!result) return;

            mp.start();
            finalTime = mp.getDuration();
            startTime = mp.getCurrentPosition();

            showNotification(songName, artistName, albumName);

            Intent intent = new Intent("updateUi");
            intent.putExtra("finalTime", finalTime);
            intent.putExtra("startTime", startTime);
            intent.putExtra("position", rowPosition);
            intent.putExtra("TrackName", songName);
            intent.putExtra("SongArtistName", artistName);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        protected void onPreExecute() {
            Intent intent = new Intent("preUpdateUi");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            super.onPreExecute();
        }
    }

    /**
     * Clients in the same process cast the IBinder from onBind to MyBinder and call getService to
     * reach this instance directly.
     */
    public class MyBinder extends Binder {
        BackgroundMediaPlayerService getService() {
            return BackgroundMediaPlayerService.this;
        }
    }

}
