/*
 * Shows one album, chosen by the "album_id" intent extra: its cover or video, creator line,
 * description, rating, tracks, remarks and an embedded Facebook comments thread. Playback runs
 * through a bound BackgroundMediaPlayerService. Album and track data come from one of two local
 * SQLite tables when they are cached there, and otherwise from POST requests to the server. Every
 * loading path fills the shared fields AlbumName, AlbumPhotoLink, AlbumCreatorTitle and
 * AlbumCreatorId before the track methods copy them into list rows. Track display waits for the
 * service binding, hands the service the song list and starts the first track; the service reports
 * back through local broadcasts that switch the play and pause buttons and restart a 100 ms
 * seek-bar poller. Remarks are stored locally as drafts first, drafts are uploaded when a
 * connection exists, and the server's copy then replaces the local rows before the list is
 * redrawn.
 */
package com.melnovan.addafemusic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.Time;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields shared by onCreate, the Volley callbacks, the Handler posts and the
 * broadcast receiver. Volley delivers responses on the main thread, and the Handlers here are
 * created on that thread, so these fields are read and written only from the UI thread.
 */
public class AlbumActivity extends AppCompatActivity{
    private static final String TAG = AlbumActivity.class.getSimpleName();
    private Toolbar toolbar;

    /**
     * Created in code only when onCreate finds a connection and the device runs KitKat or later;
     * on other paths it stays null and no comments page is built.
     */
    protected WebView fbWebView;
    /**
     * Popup window made by MyCustomChromeClient.onCreateWindow and placed in the facebookComment
     * frame; onCloseWindow removes it and sets this back to null.
     */
    private  WebView fbWebviewPop;
    /**
     * Application context captured just before the comments WebView is built; popup WebViews made
     * later in onCreateWindow reuse it, so it must be set before any popup can open.
     */
    private Context mContext;
    private FrameLayout facebookComment;
    private TextView remarksFb;
    private View fbHr;

    /**
     * Shared connectivity flag: each network step assigns it from a fresh ConnectionDetector
     * before reading it, so its old value is never relied on.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;

    /**
     * Filled from the intent in onCreate and read by nearly every loader, request body, share link
     * and comments URL in this class.
     */
    private String album_id = "";
    /**
     * Set by whichever album loader runs and read by the profile click listeners installed in
     * onCreate; until a loader runs it holds the empty string.
     */
    private String artist_id = "";
    /**
     * Read from shared preferences in onCreate and sent with rating, remark and remark-list
     * requests.
     */
    private String login_user_id = "";

    private ImageView AlbumMainPhoto;
    private WebView AlbumMainVideo;
    private ImageView ArtistPhoto;
    private ImageButton Playerprev;
    private ImageButton Playernext;
    private ImageView PlayerAlbumPhoto;
    private TextView playerSongTitle;
    private TextView playerArtistName;

    private LinearLayout loader;

    private TextView AlbumTitle;
    private TextView AlbumDesc;
    private Button PlayAll;
    private Button Download;
    private TextView noTracks;
    private ListView listViewTrack;
    private TextView SongName;
    private TextView ArtistName;
    private ImageButton btnplay;
    private ImageButton btnpause;
    private RatingBar getRating;
    private TextView ArtistMainName;
    private TextView countText;
    private ScrollView mainContent;
    private LinearLayout footerController;

    private RelativeLayout main;

    private SeekBar Playerseekbar;
    private TextView Playertimetotal;
    private TextView Playertimecurrent;

    private ProgressBar progressBarLoading;
    private ProgressBar PlayerProgress;

    private MediaPlayer mediaPlayer;
    /**
     * Playback position and track length, both in milliseconds. The updateUi broadcast and
     * UpdateSongTime write them; the rewind and fast-forward buttons read them to bound their
     * seeks.
     */
    private double startTime = 0;
    private double finalTime = 0;
    /**
     * Main-thread handler that runs the UpdateSongTime loop; the receiver and onDestroy remove its
     * pending callbacks before reposting or when tearing down.
     */
    private Handler myHandler = new Handler();;
    /**
     * Created lazily by whichever request is queued first, then shared by every later request in
     * this activity.
     */
    private RequestQueue requestQueue;
    private ImageButton Playerrew;
    private ImageButton Playerffwd;
    private ImageButton Playerplay;
    private ImageButton Playerpause;

    private SlidingUpPanelLayout slidingLayout;
    private ImageButton btnMoveTop;
    private ImageButton btnShare;
    private LinearLayout player_header_bg;

    /**
     * Seek step in milliseconds for the fast-forward button; backwardTime below is the matching
     * rewind step.
     */
    private int forwardTime = 5000;
    private int backwardTime = 5000;

    private String AlbumName;
    private String AlbumPhotoLink;
    private String AlbumCreatorTitle;
    private String AlbumCreatorId;

    /**
     * Replaced in onCreate by the "FROM" intent extra, which leaves it null when the extra is
     * absent.
     */
    private String FROM = "ALBUM_LIST";
    /**
     * Kept by onCreateOptionsMenu so the sliding-panel listener can show or hide the close item;
     * the panel callbacks need it to be set first.
     */
    Menu menu;

    /**
     * Callbacks that RemarkListViewAdapter receives from fetchNShowRemark: refresh re-reads the
     * remark rows, deleteRemark drops one row by its position string, and setScroll and
     * unSetScroll switch the parent's touch interception for the remark list.
     */
    public interface RefreshInterface{
        public void refresh();
        public void deleteRemark(String pos);
        public void setScroll();
        public void unSetScroll();
    }

    private TextView noRemarks;
    private ListView listViewRemark;
    /**
     * Rebuilt from the local database on each fetchNShowRemark call; deleteRemark removes from it
     * in place so the adapter can redraw without another query.
     */
    private ArrayList<HashMap<String, String>> listRemark;
    RemarkListViewAdapter remarkListViewAdapter;

    public LinearLayout footerRemark;
    private LinearLayout remarkContent;
    private EditText editTextRemark;
    private ImageButton postRemark;

    /**
     * Single lazily created progress dialog shared by every loading step; showProgressDialog
     * reuses it, and hideProgressDialog dismisses it only while it is showing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Row maps for ListViewTrackAdapter; each render of the track list replaces it with a new
     * list.
     */
    private ArrayList<HashMap<String, String>> list;
    /**
     * Song maps with songTitle, songPath and artistName keys, handed to the service before the
     * first track plays. Each track render appends to it, and nothing in this class clears it.
     */
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<>();

    /**
     * Valid only while mServiceBound is true; both are set by mServiceConnection, and every call
     * into the service checks the flag first.
     */
    BackgroundMediaPlayerService mBackgroundMediaPlayerService;
    boolean mServiceBound = false;

    /**
     * POST endpoint for the user's album rating; the rating listener sends album_id, login_user_id
     * and the rounded rating there.
     */
    private String GET_ALBUM_RATING_URL = "http://tunebox.example/nanodev/mobi_music/albumRating.php";

    //ALBUM ACTIVITY CREATION
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The id drives every later lookup, so the rest of onCreate depends on the caller
        // supplying this extra.
        album_id = intent.getStringExtra("album_id");
        FROM = intent.getStringExtra("FROM");
        // Falls back to "2" when no user id is stored, so requests always carry some user id.
        login_user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "2");

        AlbumTitle = (TextView) findViewById(R.id.AlbumTitle);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        AlbumMainPhoto = (ImageView) findViewById(R.id.AlbumMainPhoto);
        AlbumMainVideo = (WebView) findViewById(R.id.AlbumMainVideo);
        ArtistPhoto = (ImageView) findViewById(R.id.ArtistPhoto);
        main = (RelativeLayout) findViewById(R.id.main);
        fbHr = findViewById(R.id.fbHr);

        // ArtistPhoto onclick action to open profile.php
        ArtistPhoto.setOnClickListener(new View.OnClickListener() {
            // Reads artist_id when clicked rather than when the listener is made, so it uses
            // whatever id the album loader stored last; numhash needs that id to parse as an int.
            // The album loaders later replace this listener with one that reads AlbumCreatorId.
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tunebox.example/profile.php?profile=" + numhash(artist_id)));
                startActivity(browserIntent);
            }
        });

        ArtistMainName = (TextView) findViewById(R.id.ArtistMainName);

        // ArtistMainName onclick action to open profile.php
        ArtistMainName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tunebox.example/profile.php?profile=" + numhash(artist_id)));
                startActivity(browserIntent);
            }
        });

        AlbumDesc = (TextView) findViewById(R.id.AlbumDesc);
        PlayAll = (Button) findViewById(R.id.PlayAll);
        Download = (Button) findViewById(R.id.Download);
        // Download stays disabled; nothing in this class enables it again.
        Download.setEnabled(false);
        noTracks = (TextView) findViewById(R.id.noTracks);
        listViewTrack = (ListView) findViewById(R.id.listViewTrack);
        footerController = (LinearLayout) findViewById(R.id.footerController);
        progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
        PlayerProgress = (ProgressBar) findViewById(R.id.PlayerProgress );
        btnpause = (ImageButton) findViewById(R.id.btnpause);
        btnplay = (ImageButton) findViewById(R.id.btnplay);
        SongName = (TextView) findViewById(R.id.SongName);
        ArtistName = (TextView) findViewById(R.id.ArtistName);
        getRating = (RatingBar) findViewById(R.id.getRating);
        countText = (TextView) findViewById(R.id.countText);

        mainContent = (ScrollView)findViewById(R.id.content);
        // The scroll bar is hidden because the content is one long page, and btnMoveTop, set up
        // below, offers the way back to the top.
        mainContent.setVerticalScrollBarEnabled(false);
        // Show SCROLL-TOP button
        mainContent.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            // Runs on every scroll of the main page. It switches remark-list touch handling
            // depending on whether the page bottom is reached, and fades the scroll-to-top button
            // in or out. listViewRemark and btnMoveTop are assigned later in onCreate, but this
            // listener only fires once the page scrolls, by which time both are set.
            public void onScrollChanged() {

                int scrollY = mainContent.getScrollY(); //for verticalScrollView

                int maxScroll = mainContent.getBottom();
                View bottomView = mainContent.getChildAt(mainContent.getChildCount() - 1);
                // diff is how far the last child still extends below the visible area. For
                // example, last child bottom 3000, view height 1600 and scrollY 1400 give 0, so
                // the page counts as scrolled to the bottom.
                int diff = (bottomView.getBottom() - (mainContent.getHeight() + mainContent
                        .getScrollY()));

                // At the bottom the remark list handles its own scrolling
                if (diff <= 0) {
                    // At the bottom, the remark list takes over: on finger down it asks the
                    // ScrollView not to intercept, on finger up it allows interception again. It
                    // then passes the event to the list itself and returns true, so the list
                    // scrolls its own rows instead of moving the page.
                    listViewRemark.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                            v.onTouchEvent(event);
                            return true;
                        }
                    });
                }
                if(diff>0){
                    // Once the page is scrolled back up from the bottom, the listener is removed
                    // and the outer ScrollView handles touches on the list again.
                    listViewRemark.setOnTouchListener(null);
                }

                if (scrollY == 0) {
                    // The visibility checks make each fade run once per change: fade-out only when
                    // the button is visible at the top, and fade-in only when it is gone after
                    // scrolling.
                    if(btnMoveTop.getVisibility() == View.VISIBLE){
                        btnMoveTop.startAnimation(AnimationUtils.loadAnimation(AlbumActivity.this, android.R.anim.fade_out));
                        btnMoveTop.setVisibility(View.GONE);
                    }
                }
                if (scrollY > 0) {
                    if(btnMoveTop.getVisibility() == View.GONE){
                        btnMoveTop.startAnimation(AnimationUtils.loadAnimation(AlbumActivity.this, android.R.anim.fade_in));
                        btnMoveTop.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // SCROLL-TOP button clicked
        btnMoveTop = (ImageButton) findViewById(R.id.btnMoveTop);
        btnMoveTop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Jumps straight to the top without animation; the scroll listener above then sees
                // scrollY 0 and fades the button out.
                mainContent.scrollTo(0, 0);
            }
        });


        player_header_bg = (LinearLayout) findViewById(R.id.player_header_bg);
        playerSongTitle = (TextView) findViewById(R.id.playerSongTitle);
        playerArtistName = (TextView) findViewById(R.id.playerArtistName);
        PlayerAlbumPhoto = (ImageView) findViewById(R.id.PlayerAlbumPhoto);

        // rewind button on Second Sliding Part
        Playerrew = (ImageButton) findViewById(R.id.Playerrew);
        Playerrew.setOnClickListener(new View.OnClickListener() {
            // Rewinds by backwardTime only while the result stays above zero. For example,
            // startTime 12000 seeks to 7000, while startTime 4000 gives -1000 and the press is
            // ignored rather than clamped to 0. The seek goes through a static service method, so
            // it does not check mServiceBound.
            public void onClick(View view) {
                // get current song position
                int temp = (int) startTime;
                // check that rewinding stays after the start of the song
                if ((temp - backwardTime) > 0) {
                    // rewind song
                    startTime = startTime - backwardTime;;
                    BackgroundMediaPlayerService.seekPlayer((int) startTime);
                }
            }
        });

        // play button on Second Sliding Part
        Playerplay = (ImageButton) findViewById(R.id.Playerplay);
        Playerplay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Footer and panel controls call into the service only while it is bound; presses
                // before the binding completes do nothing.
                if (mServiceBound) mBackgroundMediaPlayerService.startPlayer();
            }
        });

        // pause button on Second Sliding Part
        Playerpause = (ImageButton) findViewById(R.id.Playerpause);
        Playerpause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mServiceBound) mBackgroundMediaPlayerService.pausePlayer();
            }
        });

        // fast forward button on Second Sliding Part
        Playerffwd = (ImageButton) findViewById(R.id.Playerffwd);
        Playerffwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Forwards by forwardTime only if the new position does not pass finalTime. With
                // finalTime 180000, startTime 170000 seeks to 175000, while 178000 would reach
                // 183000 and is ignored.
                int temp = (int) startTime;
                if ((temp + forwardTime) <= finalTime) {
                    startTime = startTime + forwardTime;
                    BackgroundMediaPlayerService.seekPlayer((int) startTime);
                }
            }
        });

        //Next Track on Second Sliding Part
        Playernext = (ImageButton) findViewById(R.id.Playernext);
        Playernext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                 // Track order is managed by the service from the song list given in
                 // updateSonglist; this class only asks for the next or previous entry.
                 if (mServiceBound) mBackgroundMediaPlayerService.playNextTrack();
            }
        });

        //Previous Track on Second Sliding Part
        Playerprev = (ImageButton) findViewById(R.id.Playerprev);
        Playerprev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mServiceBound) mBackgroundMediaPlayerService.playPrevTrack();
            }
        });

        // Seekbar on Second sliding part
        Playerseekbar = (SeekBar) findViewById(R.id.Playerseekbar);
        // No change listener is attached, so the bar only mirrors the position that the receiver
        // and UpdateSongTime write into it.
        Playerseekbar.setClickable(false);
        Playertimecurrent = (TextView) findViewById(R.id.Playertimecurrent);
        Playertimetotal = (TextView) findViewById(R.id.Playertimetotal);

        // Sliding Layout
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The panel listener swaps the footer controller for the full player header and changes
        // the action-bar title and close item as the panel opens and closes.
        slidingLayout.setPanelSlideListener(onSlideListener());

        // Initiate the Media Player
        mediaPlayer = new MediaPlayer();
        // Playback runs in the service; this local player is only created here and released in
        // onDestroy.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //Share Button on Footer Controller
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared link carries numhash(album_id) rather than the raw id, matching the
                // links used for profiles and the comments page.
                String shareBody = "http://tunebox.example/search.php?work="+numhash(album_id);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this music album!");

                // The chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(sharingIntent, "Share"));
            }
        });

        // Play button on Footer Controller
        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mServiceBound) mBackgroundMediaPlayerService.startPlayer();
            }
        });

        // Pause button on Footer Controller
        btnpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mServiceBound) mBackgroundMediaPlayerService.pausePlayer();
            }
        });

        Handler handler = new Handler();
        // The rating listener is installed only after 4000 ms, so the setRating calls made while
        // album details load within that time do not post a rating. The listener does not look at
        // fromUser, so later setRating calls also reach it.
        handler.postDelayed(new Runnable() {
            public void run() {
                getRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                        // The bar's float value is rounded to a whole number before sending; for
                        // example 3.5 becomes "4" and 2.4 becomes "2".
                        final String user_rating = String.valueOf(Math.round(rating));
                        cd = new ConnectionDetector(getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                        if(isInternetPresent) {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_ALBUM_RATING_URL, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    String jsonStr = s;
                                    try {
                                        JSONObject jsonObj = new JSONObject(jsonStr);
                                        String auth_status = jsonObj.getString("auth_status");
                                        // On SUCCESS the bar is set to the rounded rating,
                                        // countText shows the server's total_rating in brackets,
                                        // and both values are written to the cached album row so
                                        // the local loaders show them next time.
                                        if (auth_status.equals("SUCCESS")) {
                                            String total_rating = jsonObj.getString("total_rating");
                                            getRating.setRating(Float.parseFloat(String.valueOf(Math.round(rating))));
                                            countText.setText("( "+total_rating+" )");
                                            SQLiteHandler sqLiteHandler = new SQLiteHandler(AlbumActivity.this);
                                            sqLiteHandler.updateAlbumRating(album_id, total_rating, user_rating);
                                        } else {
                                            Toast.makeText(AlbumActivity.this, "Network Error! Try again later", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not JSON or lacks auth_status gets the
                                        // same toast as a network failure.
                                        Toast.makeText(AlbumActivity.this, "Network Error! Try again later", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Toast.makeText(AlbumActivity.this, "Network Error! Try again later", Toast.LENGTH_LONG).show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    // Hashtable rejects null values with a NullPointerException,
                                    // so album_id, login_user_id and the rating must all be
                                    // non-null when Volley builds the body.
                                    Map<String, String> params = new Hashtable<String, String>();
                                    params.put("album_id", album_id);
                                    params.put("login_user_id", login_user_id);
                                    params.put("rating", user_rating);
                                    //returning parameter
                                    return params;
                                }
                            };
                            //Adding the string request to the queue
                            if (requestQueue == null) requestQueue = Volley.newRequestQueue(AlbumActivity.this);
                            requestQueue.add(stringRequest);
                        }else{
                            Toast.makeText(AlbumActivity.this,"Network Error! Try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        },4000);

        // Album Loading Start From Here
        SQLiteHandler sqLiteHandler =  new SQLiteHandler(this);
        // The two cached tables are checked in order: the album table first, then the search
        // table; only if neither has the album is it fetched from the server.
        int count = sqLiteHandler.getAlbumCount(album_id);
        int searchCount = sqLiteHandler.getAlbumCountSearch(album_id);
        if(count > 0){
            getAlbumDetail(album_id);
        }else if(searchCount > 0){
            getAlbumDetailSearch(album_id);
        }else{
            getAlbumDetailServer(album_id);
        }

        footerRemark = (LinearLayout) findViewById(R.id.footerRemark);
        remarkContent = (LinearLayout) findViewById(R.id.remarkContent);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        // The visible height minus the action bar, less a fixed 680 px, becomes the remark list
        // height. For example, 1920 px of display, 168 px of bar and the 680 px offset give 1072
        // px.
        int actionBarHeight = getSupportActionBar().getHeight();
        int totalheight = height - actionBarHeight;

        noRemarks = (TextView)findViewById(R.id.noRemarks);
        listViewRemark = (ListView)findViewById(R.id.listViewRemark);
        listViewRemark.setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams listParams = listViewRemark.getLayoutParams();
        listParams.height = totalheight - 680;
        listViewRemark.setLayoutParams(listParams);
        // The explicit height lets the list sit inside the ScrollView with a fixed box that it
        // scrolls itself, which the bottom-of-page touch handling above relies on.
        listViewRemark.requestLayout();

        //Remark Submission
        editTextRemark = (EditText) findViewById(R.id.editTextRemark);
        postRemark = (ImageButton) findViewById(R.id.postRemark);
        postRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input manager is fetched first because both branches use it: one to force
                // the keyboard open, the other to hide it.
                InputMethodManager imm = (InputMethodManager) getSystemService(AlbumActivity.this.INPUT_METHOD_SERVICE);

                final String entered_remark = editTextRemark.getText().toString();
                // An empty remark is rejected with a toast; focus and a forced keyboard put the
                // user back in the field.
                if(entered_remark.isEmpty()){
                    Toast.makeText(getApplicationContext(), "Please enter remark!", Toast.LENGTH_LONG).show();
                    editTextRemark.requestFocus();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }else{
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    final String albumRef = album_id;
                    final String userRef = login_user_id;
                    // Name and photo come from preferences, so a stored draft can be drawn with
                    // its author before the server ever sees it; without stored names the author
                    // becomes "Guest ".
                    final String user_first_name = PreferenceManager.getDefaultSharedPreferences(AlbumActivity.this).getString("user_first_name", "Guest");
                    final String user_last_name = PreferenceManager.getDefaultSharedPreferences(AlbumActivity.this).getString("user_last_name", "");
                    final String userName = user_first_name +" " +user_last_name;
                    Time today = new Time(Time.getCurrentTimezone());
                    today.setToNow();
                    final String albumCreatorRef = album_id;
                    final String mainRemark = entered_remark;
                    // Time.month counts from 0, so one is added before getMonthString. For
                    // example, monthDay 22 with month 2 gives "22nd March, " followed by the year.
                    final String saveDt = today.monthDay+getDayNumberSuffix(today.monthDay)+" " +getMonthString(today.month + 1)+", "+today.year;
                    // %k gives a 24-hour hour padded with a space, then minutes and seconds, such
                    // as " 9:05:07".
                    final String saveTime = today.format("%k:%M:%S");
                    final String userPhotoLink = PreferenceManager.getDefaultSharedPreferences(AlbumActivity.this).getString("user_icon_photo_link", "");
                    final SQLiteHandler sqLiteHandler =  new SQLiteHandler(AlbumActivity.this);
                    // The field is cleared before any network step, so after this the text lives
                    // only in mainRemark and in any draft row saved below.
                    editTextRemark.setText("");
                    cd = new ConnectionDetector(AlbumActivity.this);
                    isInternetPresent = cd.isConnectingToInternet();
                    // Online, the handling depends on whether older drafts for this album wait in
                    // the local database: if so, they are uploaded first and the new remark
                    // follows only after that upload succeeds.
                    if(isInternetPresent) {
                        showProgressDialog();
                        int count = sqLiteHandler.getDraftAlbumRemarkCount(album_id);
                        if(count > 0){
                            showProgressDialog();
                            String URL = "http://tunebox.example/nanodev/mobi_music/insertDraftAlbumRemark.php";
                            // Uploads all waiting drafts in one POST. SUCCESS leads to posting the
                            // new remark a second later; any other reply or failure saves the new
                            // remark as another draft and redraws from the local rows.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    String jsonStr = s;
                                    try {
                                        JSONObject jsonObj = new JSONObject(jsonStr);
                                        String auth_status = jsonObj.getString("auth_status");
                                        if(auth_status.equals("SUCCESS")){

                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    // insertAlbumRemark posts the new remark and then
                                                    // reloads the album's remarks from the server, which
                                                    // hides the progress dialog on each of its outcomes.
                                                    insertAlbumRemark(mainRemark);
                                                }
                                            }, 1000);
                                        }else{

                                            // The last argument "Yes" marks the row as a draft,
                                            // which getDraftAlbumRemarkCount and
                                            // getDraftAlbumRemark find on the next upload.
                                            sqLiteHandler.insertAlbumRemark("",albumRef,userRef,userName,userPhotoLink,albumCreatorRef,mainRemark,"",saveDt,saveTime,"","Yes");
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    hideProgressDialog();
                                                    fetchNShowRemark(album_id);
                                                }
                                            }, 1000);
                                        }
                                    } catch (JSONException e) {
                                        sqLiteHandler.insertAlbumRemark("",albumRef,userRef,userName,userPhotoLink,albumCreatorRef,mainRemark,"",saveDt,saveTime,"","Yes");
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                hideProgressDialog();
                                                fetchNShowRemark(album_id);
                                            }
                                        }, 1000);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    sqLiteHandler.insertAlbumRemark("",albumRef,userRef,userName,userPhotoLink,albumCreatorRef,mainRemark,"",saveDt,saveTime,"","Yes");
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            hideProgressDialog();
                                            fetchNShowRemark(album_id);
                                        }
                                    }, 1000);
                                }
                            }){
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new Hashtable<String, String>();
                                    // The server gets the draft count and, for each index i from
                                    // 0, the keys AlbumId_i, UserRef_i and Content_i. For example,
                                    // two drafts produce count "2" plus AlbumId_0 through
                                    // Content_1.
                                    params.put("count", String.valueOf(count));
                                    // The arrays are sized by the count read when the button was
                                    // pressed, and the rows are read again when Volley builds the
                                    // body.
                                    List<Remark> draftRemark  = sqLiteHandler.getDraftAlbumRemark(album_id);
                                    int i = 0;
                                    String[] draftAlbumId = new String[count];
                                    String[] draftUserRef = new String[count];
                                    String[] draftContent = new String[count];
                                    for(Remark remark:draftRemark){
                                        draftAlbumId[i] = remark.getAlbumRef();
                                        draftUserRef[i] = remark.getUserRef();
                                        draftContent[i] = remark.getRemark();
                                        params.put("AlbumId_"+i, draftAlbumId[i]);
                                        params.put("UserRef_"+i, draftUserRef[i]);
                                        params.put("Content_"+i, draftContent[i]);
                                        i++;
                                    }
                                    return params;
                                }
                            };
                            //Adding the string request to the queue
                            if (requestQueue == null) requestQueue = Volley.newRequestQueue(AlbumActivity.this);
                            requestQueue.add(stringRequest);
                        }else{
                            // With no earlier drafts, the remark is stored as a draft and posted
                            // at once. A successful post is followed by a fresh server load that
                            // replaces the album's local rows, so the draft copy is dropped then.
                            sqLiteHandler.insertAlbumRemark("",albumRef,userRef,userName,userPhotoLink,albumCreatorRef,mainRemark,"",saveDt,saveTime,"","Yes");
                            insertAlbumRemark(mainRemark);
                        }
                    }else{

                        // Offline, the remark is kept only as a local draft and the list is
                        // redrawn from local rows after 2000 ms; the next online open of this
                        // album uploads it.
                        sqLiteHandler.insertAlbumRemark("",albumRef,userRef,userName,userPhotoLink,albumCreatorRef,mainRemark,"",saveDt,saveTime,"","Yes");

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                fetchNShowRemark(album_id);
                            }
                        }, 2000);
                    }
                }
            }
        });

        loader = (LinearLayout)findViewById(R.id.loader);
        //NetConnection
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Initial remark loading mirrors the post flow: pending drafts are uploaded first, then
        // the server list is fetched; when offline or when any step fails, the local rows are
        // shown after a 2000 ms loader.
        if(isInternetPresent) {
            //Remark Loading Starts From Here
            int Draftcount = sqLiteHandler.getDraftAlbumRemarkCount(album_id);
            if(Draftcount > 0){
                listViewRemark.setVisibility(View.GONE);
                loader.setVisibility(View.VISIBLE);
                String URL = "http://tunebox.example/nanodev/mobi_music/insertDraftAlbumRemark.php";
                // On SUCCESS the server list is fetched after 2000 ms through getRemarks, which
                // replaces the local rows. Every other outcome hides the loader and shows the rows
                // already stored.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        String jsonStr = s;
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            String auth_status = jsonObj.getString("auth_status");
                            if (auth_status.equals("SUCCESS")) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        getRemarks();
                                    }
                                }, 2000);
                            }else{
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        loader.setVisibility(View.GONE);
                                        fetchNShowRemark(album_id);
                                    }
                                }, 2000);
                            }
                        }catch (JSONException e) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    loader.setVisibility(View.GONE);
                                    fetchNShowRemark(album_id);
                                }
                            }, 2000);
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                loader.setVisibility(View.GONE);
                                fetchNShowRemark(album_id);
                            }
                        }, 2000);
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<String, String>();
                        // Same indexed key scheme as the post button: count plus AlbumId_i,
                        // UserRef_i and Content_i for each draft.
                        params.put("count", String.valueOf(Draftcount));
                        List<Remark> draftRemark  = sqLiteHandler.getDraftAlbumRemark(album_id);
                        int i = 0;
                        String[] draftAlbumId = new String[Draftcount];
                        String[] draftUserRef = new String[Draftcount];
                        String[] draftContent = new String[Draftcount];
                        for(Remark remark:draftRemark){
                            draftAlbumId[i] = remark.getAlbumRef();
                            draftUserRef[i] = remark.getUserRef();
                            draftContent[i] = remark.getRemark();
                            params.put("AlbumId_"+i, draftAlbumId[i]);
                            params.put("UserRef_"+i, draftUserRef[i]);
                            params.put("Content_"+i, draftContent[i]);
                            i++;
                        }
                        return params;
                    }
                };
                //Adding the string request to the queue
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(stringRequest);
            }else{
                // No drafts are waiting, so the server list is fetched directly.
                getRemarks();
            }
        }else{
            // Offline, the loader shows for 2000 ms before the local rows replace it.
            listViewRemark.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    loader.setVisibility(View.GONE);
                    fetchNShowRemark(album_id);
                }
            }, 2000);
        }

        //NetConnection
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {
            //Facebook Comment
            int currentapiVersion = Build.VERSION.SDK_INT;
            // The comments page is built only on KitKat or later and only when online; every other
            // case hides the frame, its heading and the divider.
            if (currentapiVersion >= Build.VERSION_CODES.KITKAT){
                String BASE_DOMAIN = "http://tunebox.example";

                facebookComment = (FrameLayout) findViewById(R.id.facebookComment);

                mContext = getApplicationContext();
                CookieManager cookieManager = CookieManager.getInstance();
                // Cookies must be accepted before the page loads, since the comments plugin keeps
                // its login state in them.
                cookieManager.setAcceptCookie(true);

                fbWebView = getWebView(mContext);
                fbWebView.setWebChromeClient(new MyCustomChromeClient());

                // The markup is loaded with the site's domain as base URL so the plugin sees that
                // origin. It injects the SDK script once, skipping it if an element with that id
                // already exists, and shows up to 10 comments for the album link built from
                // numhash(album_id).
                fbWebView.loadDataWithBaseURL(BASE_DOMAIN, "<div id=\"fb-root\"></div>\n" +
                        "<script>(function(d, s, id) {\n" +
                        "  var js, fjs = d.getElementsByTagName(s)[0];\n" +
                        "  if (d.getElementById(id)) return;\n" +
                        "  js = d.createElement(s); js.id = id;\n" +
                        "  js.src = \"http://connect.facebook.net/en_US/sdk.js#xfbml=1&version=v2.4&appId=YOUR_FACEBOOK_APP_ID\";\n" +
                        "  fjs.parentNode.insertBefore(js, fjs);\n" +
                        "}(document, 'script', 'facebook-jssdk'));</script>" +
                        "<div class=\"fb-comments\" data-href=\"http://tunebox.example/search.php?work=" + numhash(album_id) + "/\" data-width=\"100%\" data-numposts=\"10\"></div>", "text/html", null, null);
                // The WebView is made in code with MATCH_PARENT width and WRAP_CONTENT height and
                // placed in the layout frame, which onCreateWindow also uses for popups.
                facebookComment.addView(fbWebView);
            }else{
                facebookComment = (FrameLayout) findViewById(R.id.facebookComment);
                facebookComment.setVisibility(View.GONE);

                remarksFb = (TextView) findViewById(R.id.remarks);
                remarksFb.setVisibility(View.GONE);
                fbHr.setVisibility(View.GONE);
            }
        }else{
            facebookComment = (FrameLayout) findViewById(R.id.facebookComment);
            facebookComment.setVisibility(View.GONE);

            remarksFb = (TextView) findViewById(R.id.remarks);
            remarksFb.setVisibility(View.GONE);
            fbHr.setVisibility(View.GONE);
        }
    }

    // Menu Creation
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the panel listener can toggle the close item; this menu only holds that item.
        this.menu =menu;
        getMenuInflater().inflate(R.menu.close, menu);
        return true;
    }

    //Menu item click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_close:
                // The close item collapses the player panel; the panel listener then hides the
                // item again.
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return true;

            case android.R.id.home:
                // The up arrow goes back; with no break, this case then also returns the
                // superclass result.
                super.onBackPressed();
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackPressed(){
        // Plain back behaviour; the service keeps running after this activity closes, since it was
        // started and not only bound.
        super.onBackPressed();
    }

    //Get Album Details From LocalDatabase
    public void getAlbumDetail(String AlbumId){
        //Sqlite database handler
        SQLiteHandler sqLiteHandler =  new SQLiteHandler(this);
        // The rows come from getAlbumDetail while the arrays are sized by getAlbumCount, so both
        // must describe the same set of rows.
        List<Album> albumList = sqLiteHandler.getAlbumDetail(AlbumId);
        int i=0;
        int count = sqLiteHandler.getAlbumCount(AlbumId);
        String[] albumId = new String[count];
        String[] albumCreatorId = new String[count];
        String[] albumCreatorName = new String[count];
        String[] albumCreatorImage = new String[count];
        String[] albumGenreRef = new String[count];
        String[] albumGenre = new String[count];
        String[] albumTrackCount = new String[count];
        String[] albumDisplayPhoto = new String[count];
        String[] albumTitle = new String[count];
        String[] albumDescription = new String[count];
        String[] albumRating = new String[count];
        String[] albumDate = new String[count];
        String[] GroupName = new String[count];
        String[] MediaType = new String[count];
        String[] UserRating = new String[count];

        // looping through All Albums
        for (Album album : albumList) {
            albumId[i] = album.getAlbumId();
            albumCreatorId[i] = album.getAlbumCreatorId();
            albumCreatorName[i] = album.getAlbumCreatorName();
            albumCreatorImage[i] = album.getAlbumCreatorImage();
            albumGenreRef[i] = album.getAlbumGenreRef();
            albumGenre[i] = album.getAlbumGenre();
            albumTrackCount[i] = album.getAlbumTrackCount();
            albumDisplayPhoto[i] = album.getAlbumDisplayPhoto();
            albumTitle[i] = album.getAlbumTitle();
            albumDescription[i] = album.getAlbumDescription();
            albumRating[i] = album.getIsAlbumRating();
            albumDate[i] = album.getAlbumDate();
            GroupName[i] = album.getAlbumGroup();
            MediaType[i] = album.getMediaType();
            UserRating[i] = album.getUserRating();

            // These fields must be set before getTrackDetails runs at the end of the loop, because
            // the track rows and the song list copy the creator name, album title, photo link and
            // creator id from them.
            artist_id = albumCreatorId[i];
            AlbumName = albumTitle[i];
            AlbumPhotoLink = albumDisplayPhoto[i];
            AlbumCreatorTitle = albumCreatorName[i];
            AlbumCreatorId = albumCreatorId[i];

            AlbumTitle.setText(albumTitle[i]);

            // The media type picks the header: IMAGE loads the photo into both the page and the
            // player panel; YOUTUBE and VIDEO load the link into the WebView when online; any
            // other value, or no connection, puts the placeholder into the photo view.
            if(MediaType[i].equals("IMAGE")) {
                Picasso.with(this).load(AlbumPhotoLink).placeholder(R.drawable.no_image_music).into(PlayerAlbumPhoto);
                Picasso.with(this).load(AlbumPhotoLink).placeholder(R.drawable.no_image_music).into(AlbumMainPhoto);
                AlbumMainPhoto.setVisibility(View.VISIBLE);
                AlbumMainVideo.setVisibility(View.GONE);
            }else if(MediaType[i].equals("YOUTUBE")) {
                cd = new ConnectionDetector(this);
                isInternetPresent = cd.isConnectingToInternet();
                if(isInternetPresent) {
                    AlbumMainPhoto.setVisibility(View.GONE);
                    AlbumMainVideo.setVisibility(View.VISIBLE);
                    AlbumMainVideo.getSettings().setJavaScriptEnabled(true);
                    AlbumMainVideo.loadUrl(albumDisplayPhoto[i]);
                    final String YoutubeLink = albumDisplayPhoto[i];
                    // Tapping the embedded YouTube player opens the video outside the app. On
                    // finger up, the id is pulled from the link and the YouTube app's vnd.youtube
                    // scheme is tried; if no activity handles it, the watch page opens in a
                    // browser instead.
                    AlbumMainVideo.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    String id = extractYTId(YoutubeLink);
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
                                        startActivity(intent);
                                    }
                                    break;
                            }
                            // Every touch is consumed, so the embedded page never receives taps
                            // itself.
                            return true;
                        }
                    });
                }else{
                    // Offline, only the placeholder image is set; the photo and video visibility
                    // are left as they were.
                    AlbumMainPhoto.setImageResource(R.drawable.no_image_music);
                }
            }else if(MediaType[i].equals("VIDEO")){
                cd = new ConnectionDetector(this);
                isInternetPresent = cd.isConnectingToInternet();
                if(isInternetPresent) {
                    AlbumMainPhoto.setVisibility(View.GONE);
                    AlbumMainVideo.setVisibility(View.VISIBLE);
                    AlbumMainVideo.getSettings().setJavaScriptEnabled(true);
                    AlbumMainVideo.loadUrl(albumDisplayPhoto[i]);
                }else{
                    AlbumMainPhoto.setImageResource(R.drawable.no_image_music);
                }
            }else{
                AlbumMainPhoto.setImageResource(R.drawable.no_image_music);
            }


            // An empty creator image string gets the profile placeholder straight away instead of
            // a Picasso load.
            if (!albumCreatorImage[i].isEmpty()) {
                Picasso.with(this).load(albumCreatorImage[i]).placeholder(R.drawable.profile_no_image).into(ArtistPhoto);
            } else {
                ArtistPhoto.setImageResource(R.drawable.profile_no_image);
            }

            // ArtistPhoto onclick action to open profile.php
            ArtistPhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tunebox.example/profile.php?profile=" + numhash(AlbumCreatorId)));
                    startActivity(browserIntent);
                }
            });

            // Html.fromHtml makes only the creator name bold; for example genre "Jazz" and creator
            // "Ana" show as Jazz by Ana with Ana in bold.
            String ArtistName = albumGenre[i] + " by <strong>" + albumCreatorName[i] + "</strong>";
            ArtistMainName.setText(Html.fromHtml(ArtistName));

            // ArtistMainName onclick action to open profile.php
            ArtistMainName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tunebox.example/profile.php?profile=" + numhash(AlbumCreatorId)));
                    startActivity(browserIntent);
                }
            });

            AlbumDesc.setText(albumDescription[i]);
            // An empty total rating leaves countText unchanged.
            if(!albumRating[i].isEmpty()){
                countText.setText("("+albumRating[i]+")");
            }
            if(!UserRating[i].isEmpty()){
                // The cached user rating is a numeric string; Float.parseFloat turns, say, "4"
                // into 4.0 stars.
                getRating.setRating(Float.parseFloat(UserRating[i]));
            }

            /* Get Track Details*/
            getTrackDetails(albumId[i]);
            i++;
        }
        // The page becomes visible after the loop, even if no album row was found.
        main.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the remark list from local rows only; every network path ends here once its rows are
     * stored. With no rows it just shows the noRemarks text.
     */
    private void fetchNShowRemark(String AlbumId){
        SQLiteHandler sqLiteHandler =  new SQLiteHandler(this);
        int count = sqLiteHandler.getAlbumRemarkCount(AlbumId);
        if(count > 0) {
            List<Remark> remarkList = sqLiteHandler.getAlbumRemark(AlbumId);
            int i = 0;
            // Remark Details
            String[] RemarkId = new String[count];
            String[] AlbumRef = new String[count];
            String[] UserRef = new String[count];
            String[] RemarkContent = new String[count];
            String[] RemarkStatus = new String[count];
            String[] AlbumCreatorRef = new String[count];
            String[] SaveDt = new String[count];
            String[] SaveTime = new String[count];
            String[] Hide = new String[count];
            String[] Draft = new String[count];
            String[] UserName = new String[count];
            String[] UserPhotoLink = new String[count];
            String[] RemarkSlNo = new String[count];

            // A fresh list is built on each call, so the adapter never sees rows from an earlier
            // redraw.
            listRemark = new ArrayList<>();
            // looping through All Remarks
            for (Remark remark : remarkList) {
                RemarkId[i] = remark.getRemarkId();
                AlbumRef[i] = remark.getAlbumRef();
                UserRef[i] = remark.getUserRef();
                RemarkContent[i] = remark.getRemark();
                RemarkStatus[i] = remark.getRemarkStatus();
                AlbumCreatorRef[i] = remark.getAlbumCreatorRef();
                SaveDt[i] = remark.getSaveDt();
                SaveTime[i] = remark.getSaveTime();
                Hide[i] = remark.getHide();
                Draft[i] = remark.getDraft();
                UserName[i] = remark.getUserName();
                UserPhotoLink[i] = remark.getUserPhotoLink();
                RemarkSlNo[i] = remark.getRemarkSlNo();

                HashMap<String, String> tempRemark = new HashMap<>();
                // These keys are what RemarkListViewAdapter reads: remark text, author name and
                // image, ids, date, the draft flag, serial number and creator reference.
                tempRemark.put("REMARK", RemarkContent[i]);
                tempRemark.put("PROFILE_NAME", UserName[i]);
                tempRemark.put("PROFILE_IMAGE", UserPhotoLink[i]);
                tempRemark.put("REMARK_ID", RemarkId[i]);
                tempRemark.put("ALBUM_ID", AlbumRef[i]);
                tempRemark.put("PROFILE_ID", UserRef[i]);
                tempRemark.put("Date", SaveDt[i]);
                tempRemark.put("DRAFT", Draft[i]);
                tempRemark.put("SERIAL_NO", RemarkSlNo[i]);
                tempRemark.put("ALBUM_CREATOR_REF", AlbumCreatorRef[i]);
                listRemark.add(tempRemark);
                i++;
            }
            // A new adapter and callback object are made on each redraw, so the callbacks always
            // refer to the current listRemark.
            remarkListViewAdapter = new RemarkListViewAdapter(AlbumActivity.this, listRemark, new RefreshInterface() {
                @Override
                public void deleteRemark(String pos) {
                    // pos is the row index as a string; for example "2" removes the third row.
                    // Only the in-memory list changes here.
                    listRemark.remove(Integer.parseInt(pos));
                    remarkListViewAdapter.notifyDataSetChanged();
                    remarkListViewAdapter.notifyDataSetInvalidated();
                }

                @Override
                public void refresh() {
                    // Re-reads the local rows for the same album.
                    fetchNShowRemark(AlbumId);
                }

                @Override
                public void setScroll() {
                    // Lets a row hold the touch stream while the user scrolls inside it;
                    // unSetScroll gives it back to the outer ScrollView.
                    listViewRemark.getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void unSetScroll() {
                    listViewRemark.getParent().requestDisallowInterceptTouchEvent(false);
                }

            });
            listViewRemark.setAdapter(remarkListViewAdapter);
            listViewRemark.setVisibility(View.VISIBLE);
            noRemarks.setVisibility(View.GONE);
        }else{
            // With no rows, only the noRemarks text is shown.
            noRemarks.setVisibility(View.VISIBLE);
        }
    }
    
    //Get Album Details From LocalDatabase (search table)
    public void getAlbumDetailSearch(String AlbumId){
        //Sqlite database handler
        SQLiteHandler sqLiteHandler =  new SQLiteHandler(this);
        // Same steps as getAlbumDetail, but reads the search table and hands off to
        // getTrackDetailsSearch, so tracks are cached in the search track table.
        List<Album> albumList = sqLiteHandler.getAlbumDetailSearch(AlbumId);
        int i=0;
        int count = sqLiteHandler.getAlbumCountSearch(AlbumId);
        String[] albumId = new String[count];
        String[] albumCreatorId = new String[count];
        String[] albumCreatorName = new String[count];
        String[] albumCreatorImage = new String[count];
        String[] albumGenreRef = new String[count];
        String[] albumGenre = new String[count];
        String[] albumTrackCount = new String[count];
        String[] albumDisplayPhoto = new String[count];
        String[] albumTitle = new String[count];
        String[] albumDescription = new String[count];
        String[] albumRating = new String[count];
        String[] albumDate = new String[count];
        String[] GroupName = new String[count];
        String[] MediaType = new String[count];
        String[] UserRating = new String[count];

        // looping through All Albums
        for (Album album : albumList) {
            albumId[i] = album.getAlbumId();
            albumCreatorId[i] = album.getAlbumCreatorId();
            albumCreatorName[i] = album.getAlbumCreatorName();
            albumCreatorImage[i] = album.getAlbumCreatorImage();
            albumGenreRef[i] = album.getAlbumGenreRef();
            albumGenre[i] = album.getAlbumGenre();
            albumTrackCount[i] = album.getAlbumTrackCount();
            albumDisplayPhoto[i] = album.getAlbumDisplayPhoto();
            albumTitle[i] = album.getAlbumTitle();
            albumDescription[i] = album.getAlbumDescription();
            albumRating[i] = album.getIsAlbumRating();
            albumDate[i] = album.getAlbumDate();
            GroupName[i] = album.getAlbumGroup();
            MediaType[i] = album.getMediaType();
            UserRating[i] = album.getUserRating();

            artist_id = albumCreatorId[i];
            AlbumName = albumTitle[i];
            AlbumPhotoLink = albumDisplayPhoto[i];
            AlbumCreatorTitle = albumCreatorName[i];
            AlbumCreatorId = albumCreatorId[i];

            AlbumTitle.setText(albumTitle[i]);

            if(MediaType[i].equals("IMAGE")) {
                Picasso.with(this).load(AlbumPhotoLink).placeholder(R.drawable.no_image_music).into(PlayerAlbumPhoto);
                Picasso.with(this).load(AlbumPhotoLink).placeholder(R.drawable.no_image_music).into(AlbumMainPhoto);
                AlbumMainPhoto.setVisibility(View.VISIBLE);
                AlbumMainVideo.setVisibility(View.GONE);
            }else if(MediaType[i].equals("YOUTUBE")) {
                cd = new ConnectionDetector(this);
                isInternetPresent = cd.isConnectingToInternet();
                if(isInternetPresent) {
                    AlbumMainPhoto.setVisibility(View.GONE);
                    AlbumMainVideo.setVisibility(View.VISIBLE);
                    AlbumMainVideo.getSettings().setJavaScriptEnabled(true);
                    AlbumMainVideo.loadUrl(albumDisplayPhoto[i]);
                    final String YoutubeLink = albumDisplayPhoto[i];
                    AlbumMainVideo.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    String id = extractYTId(YoutubeLink);
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
                                        startActivity(intent);
                                    }
                                    break;
                            }
                            return true;
                        }
                    });
                }else{
                    AlbumMainPhoto.setImageResource(R.drawable.no_image_music);
                }
            }else if(MediaType[i].equals("VIDEO")){
                cd = new ConnectionDetector(this);
                isInternetPresent = cd.isConnectingToInternet();
                if(isInternetPresent) {
                    AlbumMainPhoto.setVisibility(View.GONE);
                    AlbumMainVideo.setVisibility(View.VISIBLE);
                    AlbumMainVideo.getSettings().setJavaScriptEnabled(true);
                    AlbumMainVideo.loadUrl(albumDisplayPhoto[i]);
                }else{
                    AlbumMainPhoto.setImageResource(R.drawable.no_image_music);
                }
            }else{
                AlbumMainPhoto.setImageResource(R.drawable.no_image_music);
            }


            if (!albumCreatorImage[i].isEmpty()) {
                // This loader uses the music placeholder while the creator image loads;
                // getAlbumDetail uses the profile placeholder.
                Picasso.with(this).load(albumCreatorImage[i]).placeholder(R.drawable.no_image_music).into(ArtistPhoto);
            } else {
                ArtistPhoto.setImageResource(R.drawable.profile_no_image);
            }

            // ArtistPhoto onclick action to open profile.php
            ArtistPhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tunebox.example/profile.php?profile=" + numhash(AlbumCreatorId)));
                    startActivity(browserIntent);
                }
            });

            String ArtistName = albumGenre[i] + " by <strong>" + albumCreatorName[i] + "</strong>";
            ArtistMainName.setText(Html.fromHtml(ArtistName));

            // ArtistMainName onclick action to open profile.php
            ArtistMainName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tunebox.example/profile.php?profile=" + numhash(AlbumCreatorId)));
                    startActivity(browserIntent);
                }
            });

            AlbumDesc.setText(albumDescription[i]);
            if(!albumRating[i].isEmpty()){
                countText.setText("("+albumRating[i]+")");
            }
            if(!UserRating[i].isEmpty()){
                getRating.setRating(Float.parseFloat(UserRating[i]));
            }

            /* Get Track Details*/
            getTrackDetailsSearch(albumId[i]);
            i++;
        }
        main.setVisibility(View.VISIBLE);
    }
    
    /**
     * Fetches the album from the server when neither local table has it. The reply is a flat JSON
     * object with a count and per-album keys ending in _0, _1 and so on; the album is shown but
     * not cached, and its tracks come from getTrackDetailsServer.
     */
    public void getAlbumDetailServer(final String AlbumId){
        String GET_ALBUM_DETAILS_URL = "http://tunebox.example/nanodev/mobi_music/getAlbumDetails.php";
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {
            // The dialog opened here is dismissed in each outcome below, either directly or just
            // before the failure dialog.
            showProgressDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_ALBUM_DETAILS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    String jsonStr = s;
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        String auth_status = jsonObj.getString("auth_status");
                        if (auth_status.equals("SUCCESS")) {
                            hideProgressDialog();

                            int i = 0;
                            // count sizes the arrays and bounds the loop; a missing count throws
                            // JSONException, which is handled like a failed request.
                            int count = jsonObj.getInt("count");
                            // Album Details For each Album
                            String[] albumId = new String[count];
                            String[] albumCreatorId = new String[count];
                            String[] albumCreatorName = new String[count];
                            String[] albumCreatorImage = new String[count];
                            String[] albumGenreRef = new String[count];
                            String[] albumGenre = new String[count];
                            String[] albumTrackCount = new String[count];
                            String[] albumDisplayPhoto = new String[count];
                            String[] albumTitle = new String[count];
                            String[] albumDescription = new String[count];
                            String[] albumRating = new String[count];
                            String[] albumDate = new String[count];
                            String[] GroupName = new String[count];
                            String[] MediaType = new String[count];
                            String[] UserRating = new String[count];

                            // looping through All Albums
                            for (i = 0; i < count; i++) {
                                albumId[i] = jsonObj.getString("album_id_" + i);
                                albumCreatorId[i] = jsonObj.getString("album_creator_id_" + i);
                                albumCreatorName[i] = jsonObj.getString("album_creator_name_" + i);
                                albumCreatorImage[i] = jsonObj.getString("album_creator_image_" + i);
                                albumGenreRef[i] = jsonObj.getString("album_genre_ref_" + i);
                                albumGenre[i] = jsonObj.getString("album_genre_" + i);
                                albumTrackCount[i] = jsonObj.getString("album_track_count_" + i);
                                albumDisplayPhoto[i] = jsonObj.getString("album_display_photo_" + i);
                                String base64Title = jsonObj.getString("album_title_" + i);
                                // Title and description arrive Base64 encoded and are decoded as
                                // UTF-8. Every Java platform must support UTF-8, so the catch
                                // blocks here do not run in practice.
                                byte[] dataTitle = Base64.decode(base64Title, Base64.DEFAULT);
                                try {
                                    albumTitle[i] = new String(dataTitle, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String base64Description = jsonObj.getString("album_description_" + i);
                                byte[] dataDescription = Base64.decode(base64Description, Base64.DEFAULT);
                                try {
                                    albumDescription[i] = new String(dataDescription, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                albumRating[i] = jsonObj.getString("album_rating_" + i);
                                albumDate[i] = jsonObj.getString("album_date_" + i);
                                GroupName[i] = jsonObj.getString("album_group_" + i);
                                MediaType[i] = jsonObj.getString("album_media_type_" + i);
                                UserRating[i] = jsonObj.getString("user_rating_" + i);

                                // As in the local loaders, these shared fields must be set before
                                // the track request whose results copy them.
                                artist_id = albumCreatorId[i];
                                AlbumName = albumTitle[i];
                                AlbumPhotoLink = albumDisplayPhoto[i];
                                AlbumCreatorTitle = albumCreatorName[i];
                                AlbumCreatorId = albumCreatorId[i];

                                AlbumTitle.setText(albumTitle[i]);

                                if (MediaType[i].equals("IMAGE")) {
                                    Picasso.with(AlbumActivity.this).load(AlbumPhotoLink).placeholder(R.drawable.no_image_music).into(PlayerAlbumPhoto);
                                    Picasso.with(AlbumActivity.this).load(AlbumPhotoLink).placeholder(R.drawable.no_image_music).into(AlbumMainPhoto);
                                    AlbumMainPhoto.setVisibility(View.VISIBLE);
                                    AlbumMainVideo.setVisibility(View.GONE);
                                } else if (MediaType[i].equals("YOUTUBE")) {
                                    cd = new ConnectionDetector(AlbumActivity.this);
                                    isInternetPresent = cd.isConnectingToInternet();
                                    if (isInternetPresent) {
                                        AlbumMainPhoto.setVisibility(View.GONE);
                                        AlbumMainVideo.setVisibility(View.VISIBLE);
                                        AlbumMainVideo.getSettings().setJavaScriptEnabled(true);
                                        AlbumMainVideo.loadUrl(albumDisplayPhoto[i]);
                                        final String YoutubeLink = albumDisplayPhoto[i];
                                        AlbumMainVideo.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View v, MotionEvent event) {
                                                switch (event.getAction()) {
                                                    case MotionEvent.ACTION_UP:
                                                        String id = extractYTId(YoutubeLink);
                                                        try {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
                                                            startActivity(intent);
                                                        } catch (ActivityNotFoundException ex) {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
                                                            startActivity(intent);
                                                        }
                                                        break;
                                                }
                                                return true;
                                            }
                                        });
                                    } else {
                                        AlbumMainPhoto.setImageResource(R.drawable.no_image_music);
                                    }
                                } else if (MediaType[i].equals("VIDEO")) {
                                    cd = new ConnectionDetector(AlbumActivity.this);
                                    isInternetPresent = cd.isConnectingToInternet();
                                    if (isInternetPresent) {
                                        AlbumMainPhoto.setVisibility(View.GONE);
                                        AlbumMainVideo.setVisibility(View.VISIBLE);
                                        AlbumMainVideo.getSettings().setJavaScriptEnabled(true);
                                        AlbumMainVideo.loadUrl(albumDisplayPhoto[i]);
                                    } else {
                                        AlbumMainPhoto.setImageResource(R.drawable.no_image_music);
                                    }
                                } else {
                                    AlbumMainPhoto.setImageResource(R.drawable.no_image_music);
                                }


                                if (!albumCreatorImage[i].isEmpty()) {
                                    Picasso.with(AlbumActivity.this).load(albumCreatorImage[i]).placeholder(R.drawable.no_image_music).into(ArtistPhoto);
                                } else {
                                    ArtistPhoto.setImageResource(R.drawable.profile_no_image);
                                }

                                // ArtistPhoto onclick action to open profile.php
                                ArtistPhoto.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tunebox.example/profile.php?profile=" + numhash(AlbumCreatorId)));
                                        startActivity(browserIntent);
                                    }
                                });

                                // The creator line is built the same way as in the local loaders,
                                // with only the creator name in bold.
                                String ArtistName = albumGenre[i] + " by <strong>" + albumCreatorName[i] + "</strong>";
                                ArtistMainName.setText(Html.fromHtml(ArtistName));

                                // ArtistMainName onclick action to open profile.php
                                ArtistMainName.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tunebox.example/profile.php?profile=" + numhash(AlbumCreatorId)));
                                        startActivity(browserIntent);
                                    }
                                });

                                AlbumDesc.setText(albumDescription[i]);
                                if (!albumRating[i].isEmpty()) {
                                    countText.setText("(" + albumRating[i] + ")");
                                }
                                if (!UserRating[i].isEmpty()) {
                                    getRating.setRating(Float.parseFloat(UserRating[i]));
                                }

                                /* Get Track Details*/
                                getTrackDetailsServer(AlbumId);
                            }
                            // Track rows are requested inside the loop and arrive later, so the
                            // page becomes visible before its tracks do.
                            main.setVisibility(View.VISIBLE);
                        } else {
                            hideProgressDialog();
                            // A non-SUCCESS reply and a JSON error both show the no-connection
                            // dialog, the same as a failed request.
                            showAlertDialogNoNetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                        }
                    } catch (JSONException e) {
                        hideProgressDialog();
                        showAlertDialogNoNetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideProgressDialog();
                    showAlertDialogNoNetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new Hashtable<String, String>();
                    // Sends the method's argument, which onCreate passes from album_id.
                    params.put("album_id", AlbumId);
                    //returning parameter
                    return params;
                }
            };
            //Adding the string request to the queue
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }else{
            // hideProgressDialog only dismisses a showing dialog, so calling it here with nothing
            // shown does no harm.
            hideProgressDialog();
            showAlertDialogNoNetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
        }
    }
    
    //Insert New Album Remark
    private void insertAlbumRemark(final String Remark){
        // Posts one new remark, then on SUCCESS reloads the album's full remark list from the
        // server into the local table. Every outcome ends, after 2000 ms, by hiding the progress
        // dialog and redrawing from local rows.
        String URL = "http://tunebox.example/nanodev/mobi_music/insertAlbumRemark.php";
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String jsonStr = s;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String auth_status = jsonObj.getString("auth_status");
                    if(auth_status.equals("SUCCESS")){
                        // Chained inside the success branch so the fresh list includes the remark
                        // just posted.
                        String URL = "http://tunebox.example/nanodev/mobi_music/getRemarkDetails.php";
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                String jsonStr = s;
                                try {
                                    JSONObject jsonObj = new JSONObject(jsonStr);
                                    String auth_status = jsonObj.getString("auth_status");
                                    if (auth_status.equals("SUCCESS")) {
                                        SQLiteHandler sqLiteHandler = new SQLiteHandler(AlbumActivity.this);
                                        // clearRemarkTable runs before the inserts, so the local
                                        // rows become exactly the server's list, including any
                                        // local draft copy of the posted remark.
                                        sqLiteHandler.clearRemarkTable(album_id);
                                        int i = 0;
                                        int count = jsonObj.getInt("count");
                                        String[] remarkId = new String[count];
                                        String[] albumRef = new String[count];
                                        String[] userRef = new String[count];
                                        String[] userName = new String[count];
                                        String[] userPhotoLink = new String[count];
                                        String[] albumCreatorRef = new String[count];
                                        String[] mainRemark = new String[count];
                                        String[] remarkStatus = new String[count];
                                        String[] saveDt = new String[count];
                                        String[] saveTime = new String[count];
                                        String[] hide = new String[count];
                                        String[] draft = new String[count];
                                        // Keys follow the same _i pattern as the album reply; each
                                        // remark text arrives Base64 encoded and is decoded as
                                        // UTF-8 before storing.
                                        for (i = 0; i < count; i++) {
                                            remarkId[i] = jsonObj.getString("album_remarks_id_" + i);
                                            albumRef[i] = jsonObj.getString("album_ref_" + i);
                                            userRef[i] = jsonObj.getString("user_ref_" + i);
                                            userName[i] = jsonObj.getString("user_name_" + i);
                                            userPhotoLink[i] = jsonObj.getString("user_icon_photo_link_" + i);
                                            albumCreatorRef[i] = jsonObj.getString("album_creator_ref_" + i);
                                            String base64Remark = jsonObj.getString("remark_" + i);
                                            byte[] dataRemark = Base64.decode(base64Remark, Base64.DEFAULT);
                                            try {
                                                mainRemark[i] = new String(dataRemark, "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            remarkStatus[i] = jsonObj.getString("remark_status_" + i);
                                            saveDt[i] = jsonObj.getString("save_dt_" + i);
                                            saveTime[i] = jsonObj.getString("save_time_" + i);
                                            hide[i] = jsonObj.getString("hide_" + i);
                                            draft[i] = jsonObj.getString("draft_" + i);

                                            // Each server row is stored with the server's own
                                            // remark id and draft flag, unlike locally made
                                            // drafts, which have an empty id and "Yes".
                                            sqLiteHandler.insertAlbumRemark(remarkId[i], albumRef[i], userRef[i], userName[i], userPhotoLink[i], albumCreatorRef[i], mainRemark[i], remarkStatus[i], saveDt[i], saveTime[i], hide[i], draft[i]);
                                        }
                                        // The 2000 ms delay runs before the redraw, and the dialog
                                        // is hidden at the same moment the list appears.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                hideProgressDialog();
                                                fetchNShowRemark(album_id);
                                            }
                                        }, 2000);
                                    } else {
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                hideProgressDialog();
                                                fetchNShowRemark(album_id);
                                            }
                                        }, 2000);
                                    }
                                } catch (JSONException e) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            hideProgressDialog();
                                            fetchNShowRemark(album_id);
                                        }
                                    }, 2000);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        hideProgressDialog();
                                        fetchNShowRemark(album_id);
                                    }
                                }, 2000);
                            }
                        }){
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new Hashtable<String, String>();
                                params.put("album_id", album_id);
                                params.put("login_user_id", login_user_id);
                                //returning parameter
                                return params;
                            }
                        };
                        //Adding the string request to the queue
                        if (requestQueue == null) requestQueue = Volley.newRequestQueue(AlbumActivity.this);
                        requestQueue.add(stringRequest);
                    }else{
                        // A refused post still redraws from local rows, where any draft copy of
                        // the remark remains.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                hideProgressDialog();
                                fetchNShowRemark(album_id);
                            }
                        }, 2000);
                    }
                } catch (JSONException e) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            hideProgressDialog();
                            fetchNShowRemark(album_id);
                        }
                    }, 2000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        fetchNShowRemark(album_id);
                    }
                }, 2000);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("album_id", album_id);
                params.put("login_user_id", login_user_id);
                // The remark is sent as plain text here, while the server returns remark text
                // Base64 encoded.
                params.put("remark",Remark);
                //returning parameter
                return params;
            }
        };
        //Adding the string request to the queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    
    // Album Remark Loading
    private void getRemarks(){
        // The connectivity check is assigned but not used to skip the request; offline, Volley
        // reports an error and the error listener falls back to local rows.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        listViewRemark.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        String URL = "http://tunebox.example/nanodev/mobi_music/getRemarkDetails.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String jsonStr = s;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String auth_status = jsonObj.getString("auth_status");
                    if(auth_status.equals("SUCCESS")){

                        SQLiteHandler sqLiteHandler =  new SQLiteHandler(AlbumActivity.this);
                        // As in insertAlbumRemark, the album's local remarks are replaced by the
                        // server list.
                        sqLiteHandler.clearRemarkTable(album_id);
                        int i=0;
                        int count = jsonObj.getInt("count");
                        String[] remarkId = new String[count];
                        String[] albumRef = new String[count];
                        String[] userRef = new String[count];
                        String[] userName = new String[count];
                        String[] userPhotoLink = new String[count];
                        String[] albumCreatorRef = new String[count];
                        String[] mainRemark = new String[count];
                        String[] remarkStatus = new String[count];
                        String[] saveDt = new String[count];
                        String[] saveTime = new String[count];
                        String[] hide = new String[count];
                        String[] draft = new String[count];
                        for(i = 0;i < count;i++) {
                            remarkId[i] = jsonObj.getString("album_remarks_id_"+i);
                            albumRef[i] = jsonObj.getString("album_ref_"+i);
                            userRef[i] = jsonObj.getString("user_ref_"+i);
                            userName[i] = jsonObj.getString("user_name_"+i);
                            userPhotoLink[i] = jsonObj.getString("user_icon_photo_link_"+i);
                            albumCreatorRef[i] = jsonObj.getString("album_creator_ref_"+i);
                            String base64Remark = jsonObj.getString("remark_"+i);
                            byte[] dataRemark = Base64.decode(base64Remark, Base64.DEFAULT);
                            try {
                                mainRemark[i] = new String(dataRemark, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            remarkStatus[i] = jsonObj.getString("remark_status_"+i);
                            saveDt[i] = jsonObj.getString("save_dt_"+i);
                            saveTime[i] = jsonObj.getString("save_time_"+i);
                            hide[i] = jsonObj.getString("hide_"+i);
                            draft[i] = jsonObj.getString("draft_"+i);

                            sqLiteHandler.insertAlbumRemark(remarkId[i],albumRef[i],userRef[i],userName[i],userPhotoLink[i],albumCreatorRef[i],mainRemark[i],remarkStatus[i],saveDt[i],saveTime[i],hide[i],draft[i]);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                loader.setVisibility(View.GONE);
                                fetchNShowRemark(album_id);
                            }
                        }, 2000);
                    }else{
                        // A non-SUCCESS reply shows "no remarks" instead of local rows, unlike the
                        // JSON-error and network-error paths, which still draw whatever is stored.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                loader.setVisibility(View.GONE);
                                noRemarks.setVisibility(View.VISIBLE);
                            }
                        }, 2000);
                    }
                } catch (JSONException e) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            loader.setVisibility(View.GONE);
                            fetchNShowRemark(album_id);
                        }
                    }, 2000);
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        loader.setVisibility(View.GONE);
                        fetchNShowRemark(album_id);
                    }
                }, 2000);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("album_id", album_id);
                params.put("login_user_id", login_user_id);
                //returning parameter
                return params;
            }
        };
        //Adding the string request to the queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the tracks for an album found in the album table. Cached tracks render after 100 ms;
     * otherwise the server list is fetched, each track is stored with insertAlbumMedia, and after
     * 2000 ms fetchNShowTrackDetails renders from the stored rows.
     */
    public void getTrackDetails(final String AlbumId){
        SQLiteHandler sqLiteHandler =  new SQLiteHandler(this);
        int count = sqLiteHandler.getTrackCount(AlbumId);

        if(count>0){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Posting even the cached path through a Handler lets onCreate finish before
                    // the list is built.
                    fetchNShowTrackDetails(AlbumId);
                }
            }, 100);
        }else{
            cd = new ConnectionDetector(this);
            isInternetPresent = cd.isConnectingToInternet();
            if(isInternetPresent) {
                showProgressDialog();
                String GET_TRACK_DETAILS_URL = "http://tunebox.example/nanodev/mobi_music/getTrackDetails.php";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_TRACK_DETAILS_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        String jsonStr = s;
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            String auth_status = jsonObj.getString("auth_status");
                            if(auth_status.equals("SUCCESS")){
                                // count bounds the loop; a SUCCESS reply with count 0 stores
                                // nothing, and fetchNShowTrackDetails then returns early.
                                int count = jsonObj.getInt("count");
                                //Track Details
                                String[] MediaId = new String[count];
                                String[] MediaTitle = new String[count];
                                String[] MediaLink = new String[count];
                                String[] AlbumRef = new String[count];
                                String[] MediaPos = new String[count];

                                for(int i = 0; i < count; i++) {
                                    MediaId[i] = jsonObj.getString("media_id_"+i);
                                    AlbumRef[i] = jsonObj.getString("album_ref_"+i);
                                    MediaPos[i] = jsonObj.getString("media_position_"+i);
                                    MediaTitle[i] = jsonObj.getString("media_title_"+i);
                                    MediaLink[i] = jsonObj.getString("media_link_"+i);
                                    // Tracks are stored with their server position, so the later
                                    // read can return them in album order.
                                    sqLiteHandler.insertAlbumMedia(MediaId[i],AlbumRef[i],MediaPos[i],MediaTitle[i],MediaLink[i]);

                                }
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        // Renders from the local table using album_id, which
                                        // equals AlbumId on the path from onCreate.
                                        fetchNShowTrackDetails(album_id);
                                        hideProgressDialog();
                                    }
                                }, 2000);
                            }else{
                                // A non-SUCCESS reply only closes the dialog, leaving the track
                                // list hidden with no message.
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressDialog();
                            showAlertDialogNonetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        hideProgressDialog();
                        showAlertDialogNonetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<String, String>();
                        // The body uses the album_id field rather than the AlbumId argument; on
                        // the path from onCreate both hold the same id.
                        params.put("album_id", album_id);
                        //returning parameter
                        return params;
                    }
                };
                //Adding the string request to the queue
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(stringRequest);
            }else{
                hideProgressDialog();
                showAlertDialogNonetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
            }
        }
    }
    
    /**
     * Builds the track list straight from the server reply without caching it, for albums that
     * came from getAlbumDetailServer. Favourite flags are not in this reply, so every row is
     * marked "No".
     */
    public void getTrackDetailsServer(final String AlbumId){
        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {
            showProgressDialog();
            String GET_TRACK_DETAILS_URL = "http://tunebox.example/nanodev/mobi_music/getTrackDetails.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_TRACK_DETAILS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    String jsonStr = s;
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        String auth_status = jsonObj.getString("auth_status");
                        // Requiring a count above zero matters because the code below reads
                        // MediaTitle[0] and MediaLink[0]; an empty album only closes the dialog.
                        if(auth_status.equals("SUCCESS") && jsonObj.getInt("count") > 0){
                            hideProgressDialog();
                            int count = jsonObj.getInt("count");
                            //Track Details
                            String[] MediaId = new String[count];
                            String[] MediaTitle = new String[count];
                            String[] MediaLink = new String[count];
                            String[] AlbumRef = new String[count];
                            String[] MediaPos = new String[count];

                            list = new ArrayList<>();
                            for(int i = 0; i < count; i++) {
                                MediaId[i] = jsonObj.getString("media_id_"+i);
                                AlbumRef[i] = jsonObj.getString("album_ref_"+i);
                                MediaPos[i] = jsonObj.getString("media_position_"+i);
                                MediaTitle[i] = jsonObj.getString("media_title_"+i);
                                MediaLink[i] = jsonObj.getString("media_link_"+i);

                                HashMap<String, String> temp = new HashMap<>();
                                temp.put("MEDIA_ID", MediaId[i]);
                                temp.put("MEDIA_TITLE", MediaTitle[i]);
                                temp.put("TRACK_LINK", MediaLink[i]);
                                // Row fields copy the shared album fields set earlier by
                                // getAlbumDetailServer, so this call must follow that assignment.
                                temp.put("ARTIST_NAME", "By " + AlbumCreatorTitle);
                                temp.put("ALBUM_NAME", AlbumName);
                                temp.put("ALBUM_DISPLAY_PHOTO", AlbumPhotoLink);
                                temp.put(Constants.IS_FAVOURITE, "No");
                                temp.put("ALBUM_ID", album_id);
                                temp.put("ARTIST_ID", AlbumCreatorId);
                                list.add(temp);

                                HashMap<String, String> song = new HashMap<>();
                                song.put("songTitle", MediaTitle[i]);
                                song.put("songPath", MediaLink[i]);
                                song.put("artistName", "By " + AlbumCreatorTitle);

                                // Adding each song to SongList
                                songsList.add(song);
                            }

                            // The adapter is set before the height loop, which measures its rows.
                            ListViewTrackAdapter Trackadapter = new ListViewTrackAdapter(AlbumActivity.this, list);
                            listViewTrack.setAdapter(Trackadapter);
                            //For ListView in scrollable ScrollView
                            ListAdapter listAdapter = listViewTrack.getAdapter();
                            if (listAdapter != null) {

                                int numberOfItems = listAdapter.getCount();

                                // Get total height of all items.
                                int totalItemsHeight = 0;
                                // Each row is inflated and measured with unspecified size to sum
                                // the natural heights. For example, four 120 px rows with a 2 px
                                // divider give 480 + 3 × 2 = 486 px.
                                for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                                    View item = listAdapter.getView(itemPos, null, listViewTrack);
                                    item.measure(0, 0);
                                    totalItemsHeight += item.getMeasuredHeight();
                                }

                                // Get total height of all item dividers.
                                int totalDividersHeight = listViewTrack.getDividerHeight() *
                                        (numberOfItems - 1);

                                // Set list height.
                                ViewGroup.LayoutParams params = listViewTrack.getLayoutParams();
                                params.height = totalItemsHeight + totalDividersHeight;
                                listViewTrack.setLayoutParams(params);
                                // With the list as tall as all its rows, the page ScrollView
                                // scrolls the tracks and every row stays laid out as a child,
                                // which the receiver's getChildAt(position) relies on.
                                listViewTrack.requestLayout();
                            }
                            // The footer and player panel show the first track's title before
                            // playback starts.
                            SongName.setText(MediaTitle[0]);
                            playerSongTitle.setText(MediaTitle[0]);
                            ArtistName.setText("By "+AlbumCreatorTitle);
                            playerArtistName.setText("By "+AlbumCreatorTitle);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // If the service is not bound yet, this runnable posts itself
                                    // again every 100 ms until it is. It stops retrying once the
                                    // fragment manager reports the activity destroyed.
                                    if (!mServiceBound) { if (!getSupportFragmentManager().isDestroyed()) new Handler().postDelayed(this, 100); return; }
                                    footerController.setVisibility(View.VISIBLE);

                                    listViewTrack.setVisibility(View.VISIBLE);
                                    noTracks.setVisibility(View.GONE);

                                    //the sliding panel set
                                    int padding_in_dp = 50;
                                    final float scale = getResources().getDisplayMetrics().density;
                                    // 50 dp becomes pixels with rounding. For example, density 2.0
                                    // gives 100.5, truncated to 100 px; density 1.5 gives 75 px.
                                    // The same value pads the page bottom and sets the collapsed
                                    // panel height, so the footer never covers the last rows.
                                    int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
                                    mainContent.setPadding(0,0,0,padding_in_px);
                                    slidingLayout.setPanelHeight(padding_in_px);

                                    //Start Player at First
                                    mBackgroundMediaPlayerService.updateSonglist(songsList);
                                    // The service gets the song list first, so its next and
                                    // previous controls have entries, then playback starts at
                                    // track 0.
                                    playTrack(MediaLink[0],0,MediaTitle[0],"By "+AlbumCreatorTitle,AlbumName,AlbumPhotoLink);

                                }
                            }, 100);

                            // Play All hands the first track to the service's playAllTrack; the
                            // arrays used here are captured when the list is built.
                            PlayAll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playAllTrack(MediaLink[0],0,MediaTitle[0],"By "+AlbumCreatorTitle,AlbumName,AlbumPhotoLink);
                                }
                            });
                        }else{
                            hideProgressDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        showAlertDialogNonetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    hideProgressDialog();
                    showAlertDialogNonetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new Hashtable<String, String>();
                    params.put("album_id", AlbumId);
                    //returning parameter
                    return params;
                }
            };
            //Adding the string request to the queue
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }else{
            hideProgressDialog();
            showAlertDialogNonetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
        }
    }

    /**
     * Same as getTrackDetails but uses the search tables, and the delayed render reads back with
     * the AlbumId argument.
     */
    public void getTrackDetailsSearch(final String AlbumId){
        //Sqlite database handler
        SQLiteHandler sqLiteHandler =  new SQLiteHandler(this);
        int count = sqLiteHandler.getTrackCountSearch(AlbumId);

        if(count>0){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    fetchNShowTrackDetailsSearch(AlbumId);
                }
            }, 100);
        }else{
            cd = new ConnectionDetector(this);
            isInternetPresent = cd.isConnectingToInternet();
            if(isInternetPresent) {
                showProgressDialog();
                String GET_TRACK_DETAILS_URL = "http://tunebox.example/nanodev/mobi_music/getTrackDetails.php";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_TRACK_DETAILS_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        String jsonStr = s;
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            String auth_status = jsonObj.getString("auth_status");
                            if(auth_status.equals("SUCCESS")){
                                int count = jsonObj.getInt("count");
                                //Track Details
                                String[] MediaId = new String[count];
                                String[] MediaTitle = new String[count];
                                String[] MediaLink = new String[count];
                                String[] AlbumRef = new String[count];
                                String[] MediaPos = new String[count];

                                for(int i = 0; i < count; i++) {
                                    MediaId[i] = jsonObj.getString("media_id_"+i);
                                    AlbumRef[i] = jsonObj.getString("album_ref_"+i);
                                    MediaPos[i] = jsonObj.getString("media_position_"+i);
                                    MediaTitle[i] = jsonObj.getString("media_title_"+i);
                                    MediaLink[i] = jsonObj.getString("media_link_"+i);
                                    // Stored in the search track table so
                                    // fetchNShowTrackDetailsSearch reads them back.
                                    sqLiteHandler.insertAlbumMediaSearch(MediaId[i], AlbumRef[i], MediaPos[i], MediaTitle[i], MediaLink[i]);

                                }
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        fetchNShowTrackDetailsSearch(AlbumId);
                                        hideProgressDialog();
                                    }
                                }, 2000);
                            }else{
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressDialog();
                            showAlertDialogNonetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        hideProgressDialog();
                        showAlertDialogNonetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("album_id", album_id);
                        //returning parameter
                        return params;
                    }
                };
                //Adding the string request to the queue
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(stringRequest);
            }else{
                hideProgressDialog();
                showAlertDialogNonetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
            }
        }
    }


    /**
     * Renders tracks from the album track table. It returns at once when there are none, which
     * keeps the MediaTitle[0] and MediaLink[0] reads below in range.
     */
    public void fetchNShowTrackDetails(String AlbumId){
        SQLiteHandler sqLiteHandler =  new SQLiteHandler(this);
        int count = sqLiteHandler.getTrackCount(AlbumId);
        if (count == 0) return;
        List<Track> trackList = sqLiteHandler.getTrackDetail(AlbumId);
        // The arrays are sized by getTrackCount while the loop walks getTrackDetail, so both must
        // return the same rows.
        int j=0;
        //Track Details
        String[] MediaId = new String[count];
        String[] MediaTitle = new String[count];
        String[] MediaLink = new String[count];
        String[] Favourite = new String[count];
        String[] AlbumRef = new String[count];

        list = new ArrayList<>();
        // looping through All Album Tracks
        for (Track track : trackList) {
            MediaId[j] = track.getMediaId();
            MediaTitle[j] = track.getMediaTitle();
            MediaLink[j] = track.getMediaLink();
            Favourite[j] = track.getFavourite();
            AlbumRef[j] = track.getAlbumRef();

            HashMap<String, String> temp = new HashMap<>();
            temp.put("MEDIA_ID", MediaId[j]);
            temp.put("MEDIA_TITLE", MediaTitle[j]);
            temp.put("TRACK_LINK", MediaLink[j]);
            temp.put("ARTIST_NAME", "By " + AlbumCreatorTitle);
            temp.put("ALBUM_NAME", AlbumName);
            temp.put("ALBUM_DISPLAY_PHOTO", AlbumPhotoLink);
            // The favourite flag comes from the stored row, unlike the server-only path, which
            // always sets "No".
            temp.put(Constants.IS_FAVOURITE, Favourite[j]);
            temp.put("ALBUM_ID", album_id);
            temp.put("ARTIST_ID", AlbumCreatorId);
            list.add(temp);

            HashMap<String, String> song = new HashMap<>();
            song.put("songTitle", MediaTitle[j]);
            song.put("songPath", MediaLink[j]);
            song.put("artistName", "By " + AlbumCreatorTitle);

            // Adding each song to SongList
            songsList.add(song);
            j++;
        }

        // Same sizing as the server path: measure every row and set the list height to their total
        // plus dividers.
        ListViewTrackAdapter Trackadapter = new ListViewTrackAdapter(AlbumActivity.this, list);
        listViewTrack.setAdapter(Trackadapter);
        //For ListView in scrollable ScrollView
        ListAdapter listAdapter = listViewTrack.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listViewTrack);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listViewTrack.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listViewTrack.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listViewTrack.setLayoutParams(params);
            listViewTrack.requestLayout();
        }
        SongName.setText(MediaTitle[0]);
        playerSongTitle.setText(MediaTitle[0]);
        ArtistName.setText("By "+AlbumCreatorTitle);
        playerArtistName.setText("By "+AlbumCreatorTitle);

        // Waits for the service binding, then shows the footer, sets the panel height, sends the
        // song list and plays the first track.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!mServiceBound) { if (!getSupportFragmentManager().isDestroyed()) new Handler().postDelayed(this, 100); return; }
                footerController.setVisibility(View.VISIBLE);

                listViewTrack.setVisibility(View.VISIBLE);
                noTracks.setVisibility(View.GONE);

                //the sliding panel set
                int padding_in_dp = 50;
                final float scale = getResources().getDisplayMetrics().density;
                int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
                mainContent.setPadding(0, 0, 0, padding_in_px);
                slidingLayout.setPanelHeight(padding_in_px);

                //Start Player at First
                mBackgroundMediaPlayerService.updateSonglist(songsList);
                playTrack(MediaLink[0], 0, MediaTitle[0], "By " + AlbumCreatorTitle, AlbumName, AlbumPhotoLink);

            }
        }, 100);

        // The handler uses the arrays captured in this call.
        PlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAllTrack(MediaLink[0], 0, MediaTitle[0], "By " + AlbumCreatorTitle, AlbumName, AlbumPhotoLink);
            }
        });
    }


    /**
     * Search-table twin of fetchNShowTrackDetails; the early return on zero rows likewise guards
     * the index-0 reads.
     */
    public void fetchNShowTrackDetailsSearch(String AlbumId){
        SQLiteHandler sqLiteHandler =  new SQLiteHandler(this);
        int count = sqLiteHandler.getTrackCountSearch(AlbumId);
        if (count == 0) return;
        List<Track> trackList = sqLiteHandler.getTrackDetailSearch(AlbumId);
        int j=0;
        //Track Details
        String[] MediaId = new String[count];
        String[] MediaTitle = new String[count];
        String[] MediaLink = new String[count];
        String[] Favourite = new String[count];
        String[] AlbumRef = new String[count];

        list = new ArrayList<>();
        // looping through All Album Tracks
        for (Track track : trackList) {
            MediaId[j] = track.getMediaId();
            MediaTitle[j] = track.getMediaTitle();
            MediaLink[j] = track.getMediaLink();
            Favourite[j] = track.getFavourite();
            AlbumRef[j] = track.getAlbumRef();

            HashMap<String, String> temp = new HashMap<>();
            temp.put("MEDIA_ID", MediaId[j]);
            temp.put("MEDIA_TITLE", MediaTitle[j]);
            temp.put("TRACK_LINK", MediaLink[j]);
            temp.put("ARTIST_NAME", "By " + AlbumCreatorTitle);
            temp.put("ALBUM_NAME", AlbumName);
            temp.put("ALBUM_DISPLAY_PHOTO", AlbumPhotoLink);
            temp.put(Constants.IS_FAVOURITE, Favourite[j]);
            temp.put("ALBUM_ID", album_id);
            temp.put("ARTIST_ID", AlbumCreatorId);
            list.add(temp);
            
            HashMap<String, String> song = new HashMap<>();
            song.put("songTitle", MediaTitle[j]);
            song.put("songPath", MediaLink[j]);
            song.put("artistName", "By " + AlbumCreatorTitle);

            // Adding each song to SongList
            songsList.add(song);
            j++;
        }

        ListViewTrackAdapter Trackadapter = new ListViewTrackAdapter(AlbumActivity.this, list);
        listViewTrack.setAdapter(Trackadapter);
        //For ListView in scrollable ScrollView
        ListAdapter listAdapter = listViewTrack.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listViewTrack);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listViewTrack.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listViewTrack.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listViewTrack.setLayoutParams(params);
            listViewTrack.requestLayout();
        }
        SongName.setText(MediaTitle[0]);
        playerSongTitle.setText(MediaTitle[0]);
        ArtistName.setText("By "+AlbumCreatorTitle);
        playerArtistName.setText("By "+AlbumCreatorTitle);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Same binding wait as the other renderers: retry every 100 ms until bound, stop
                // once the activity is destroyed.
                if (!mServiceBound) { if (!getSupportFragmentManager().isDestroyed()) new Handler().postDelayed(this, 100); return; }
                footerController.setVisibility(View.VISIBLE);

                listViewTrack.setVisibility(View.VISIBLE);
                noTracks.setVisibility(View.GONE);

                //the sliding panel set
                int padding_in_dp = 50;
                final float scale = getResources().getDisplayMetrics().density;
                int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
                mainContent.setPadding(0, 0, 0, padding_in_px);
                slidingLayout.setPanelHeight(padding_in_px);

                //Start Player at First
                mBackgroundMediaPlayerService.updateSonglist(songsList);
                playTrack(MediaLink[0],0,MediaTitle[0],"By "+AlbumCreatorTitle,AlbumName,AlbumPhotoLink);

            }
        }, 100);

        PlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAllTrack(MediaLink[0],0,MediaTitle[0],"By "+AlbumCreatorTitle,AlbumName,AlbumPhotoLink);
            }
        });
    }
        
    @Override
    public void onStart () {
        // Start and bind the media player service
        super.onStart();
        Intent intent = new Intent(this, BackgroundMediaPlayerService.class);
        // The action and the album id travel with both the start and the bind intent; the service
        // decides how to use them.
        intent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        intent.putExtra("album_id", album_id);
        startService(intent);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE); // bind media player service
        // One receiver is registered under four separate filters; a single unregister removes all
        // four.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("preUpdateUi"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("updateUi"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("StartPlayer"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("PausePlayer"));

    }
    
    @Override
    public void onResume() {
        // Start and bind the media player service
        super.onResume();
        Intent intent = new Intent(this, BackgroundMediaPlayerService.class);
        intent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        intent.putExtra("album_id", album_id);
        startService(intent);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE); // bind media player service
        // Unregistering first means the four registrations below replace those from onStart
        // instead of adding a second set of filters.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver); // registered once, by onStart or here
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("preUpdateUi"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("updateUi"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("StartPlayer"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("PausePlayer"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mServiceBound) {
            unbindService(mServiceConnection);
            mServiceBound = false;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mServiceBound) {
            unbindService(mServiceConnection);
            mServiceBound = false;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        myHandler.removeCallbacks(UpdateSongTime);
        mediaPlayer.release();
    }

    // For Facebook Comment Start Here
    WebView getWebView(Context context) {
        // Builds a WebView for the comments page and its popups: full width, height wrapping the
        // content, JavaScript and DOM storage on, and window.open allowed.
        WebView wv = new WebView(context);
        wv.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));


        // Clears the cache, including files on disk, for each new WebView, so the plugin page is
        // fetched fresh.
        wv.clearCache(true);

        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Multiple-window support makes window.open go through WebChromeClient.onCreateWindow
        // instead of opening in the same view.
        webSettings.setSupportMultipleWindows(true); // allows window.open()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, mixed content and third-party cookies are off by default, so both
            // are enabled here for the plugin's requests and sign-in cookies.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true);
        }

        return wv;
    }

    public void clearCookies(Context context)
    {
        // Lollipop MR1 and later clear cookies with removeAllCookies and flush them to storage;
        // older releases use CookieSyncManager around the older removal calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d(TAG, "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));

            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        else
        {
            Log.d(TAG, "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            // On older releases cookie changes are written out only when the sync manager syncs,
            // hence the start, remove, stop and sync sequence.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    // Default ChromeClient to handle new windows
    private class MyCustomChromeClient  extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            fbWebviewPop = getWebView(mContext);
            fbWebviewPop.setWebViewClient(new WebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Facebook hosts load inside the popup and return true, so the WebView does
                    // not load them a second time. Other hosts open in an external viewer and
                    // return false, which also lets the popup load them.
                    boolean result = true;

                    String host = Uri.parse(url).getHost();
                    Log.d(TAG, "host=" + host);

                    if (host.contains("facebook.com")) {
                        view.loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        result = false;
                    }

                    return result;
                }

            });
            // Giving the popup its own chrome client lets it open further windows and receive
            // onCloseWindow.
            fbWebviewPop.setWebChromeClient(new MyCustomChromeClient());
            facebookComment.addView(fbWebviewPop);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(fbWebviewPop);
            // The message is sent only after the transport holds the new WebView; the opener's
            // window.open gets its result at that point.
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
            // Hides the popup, detaches it from the frame and drops the field; nulling it means
            // the next window.open builds a fresh popup.
            fbWebviewPop.setVisibility(View.GONE);
            facebookComment.removeView(fbWebviewPop);
            fbWebviewPop = null;
        }
    }
    
    private void showProgressDialog() {
        // Built once with the custom theme, non-cancellable by outside taps; later calls only show
        // it again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this,R.style.MyTheme);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Checking isShowing lets every failure path call this without knowing whether a dialog
        // was opened.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
    public void showAlertDialogNonetwork(Context context, String title, String message, Boolean status) {
        // No-connection dialog used by the track loaders. REFRESH checks connectivity again: when
        // online it opens HomeActivity and finishes this activity, otherwise it opens the same
        // dialog again.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting Icon to Dialog
        alertDialog.setIcon((status) ? R.drawable.ic_vector_success : R.drawable.ic_vector_fail);

        // Setting Refresh Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"REFRESH", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if(isInternetPresent) {
                    // Only this activity is finished here, so any screens below it in the task
                    // remain.
                    Intent i = new Intent(AlbumActivity.this, HomeActivity.class);
                    startActivity(i);
                    finish();
                }else{
                    showAlertDialogNonetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                }
            }
        });

        // Setting Settings Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system settings; the request code is 0 and this class has no result
                // handler.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    // Swaps the low and high 16 bits of an id for use in public links
    public Integer numhash(String sid) {
        // Integer.valueOf needs a plain decimal int, so the id must be parsed from a numeric
        // string.
        int id = Integer.valueOf(sid);
        // Moves the low 16 bits to the top and the high 16 bits to the bottom. For example, id 5
        // gives 5 << 16 = 327680, and id 70000 (low part 4464, high part 1) gives 4464 × 65536 + 1
        // = 292552705. >> is an arithmetic shift, so results for ids at or above 2^31 or with bit
        // 15 set differ from a plain swap.
        return ((0xffff & id) << 16) + ((~0xffff & id) >> 16) ;
    }
    
    /**
     * Returns the text after youtu.be/, v/, u/x/, embed/ or watch?v=, stopping at #, & or ?; for
     * example a watch link ending in ?v=abc123&t=5 gives "abc123". Any non-http(s) or non-matching
     * link returns null.
     */
    public static String extractYTId(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile(
                "^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch\\?v=)([^#&?]*).*$",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.matches()){
            vId = matcher.group(1);
        }
        return vId;
    }

    public void setItemSelected(View view){
        View rowView = view;
        // Colours the TrackTitle of the given row; the view must be a track row that contains that
        // id.
        TextView tv = (TextView) rowView.findViewById(R.id.TrackTitle);
        tv.setTextColor(Color.parseColor("#F4A460"));
    }

    public void setItemNormal(){
        // Resets only the rows that currently exist as ListView children; because the track list
        // is sized to its full height, that covers every track.
        for (int i = 0; i < listViewTrack.getChildCount(); i++) {
            TextView tv = (TextView) listViewTrack.getChildAt(i).findViewById(R.id.TrackTitle);
            tv.setTextColor(Color.WHITE);
        }
    }
    
    /**
     * Passes the request to the service only when online and bound; offline shows a toast, and
     * online but unbound does nothing.
     */
    public void playTrack(String MediaLink,int position,String TrackName,String SongArtistName,String AlbumName,String AlbumPhotoLink){
        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {

            if (mServiceBound) {
                mBackgroundMediaPlayerService.playTrack(MediaLink,position,TrackName,SongArtistName,AlbumName,AlbumPhotoLink);
            }
        }else{
            Toast.makeText(this,"No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same checks as playTrack, but calls the service's playAllTrack for the Play All button.
     */
    public void playAllTrack(String MediaLink,int position,String TrackName,String SongArtistName,String AlbumName,String AlbumPhotoLink){
        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {

            if (mServiceBound) {
                mBackgroundMediaPlayerService.playAllTrack(MediaLink, position, TrackName, SongArtistName, AlbumName, AlbumPhotoLink);
            }
        }else{
            Toast.makeText(this,"No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Swaps the UI between the collapsed footer and the expanded player; slide, anchored and
     * hidden events need no change.
     */
    private SlidingUpPanelLayout.PanelSlideListener onSlideListener(){
        return new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelCollapsed(View view) {
                footerController.setVisibility(View.VISIBLE);
                player_header_bg.setVisibility(View.GONE);
                // Collapsed: the footer controls come back, the header hides, and the up arrow
                // returns with the album title.
                getSupportActionBar().setTitle("Tunebox Album");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The menu field must already be set by onCreateOptionsMenu before the panel first
                // collapses or expands.
                MenuItem CloseItem = menu.findItem(R.id.action_close);
                CloseItem.setVisible(false);
            }

            @Override
            public void onPanelExpanded(View view) {
                // Expanded: the footer hides, the full player header shows, the title reads "Now
                // Playing" and only the close item leads back.
                footerController.setVisibility(View.GONE);
                player_header_bg.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle("Now Playing");
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                MenuItem CloseItem = menu.findItem(R.id.action_close);
                CloseItem.setVisible(true);
            }

            @Override
            public void onPanelAnchored(View view) {

            }

            @Override
            public void onPanelHidden(View leftPanel) {
            }
        };
    }

    /**
     * Ordinal suffix for a day of the month. 11, 12 and 13 always take "th"; other days follow
     * their last digit, so 1 and 21 give "st", 22 gives "nd", 23 gives "rd" and 24 gives "th".
     */
    private String getDayNumberSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Maps 1 to 12 onto English month names; the caller adds one to Time's zero-based month first.
     */
    private String getMonthString(int i){
        String MONTH;
        switch (i) {
            case 1:  MONTH = "January";
                break;
            case 2:  MONTH = "February";
                break;
            case 3:  MONTH = "March";
                break;
            case 4:  MONTH = "April";
                break;
            case 5:  MONTH = "May";
                break;
            case 6:  MONTH = "June";
                break;
            case 7:  MONTH = "July";
                break;
            case 8:  MONTH = "August";
                break;
            case 9:  MONTH = "September";
                break;
            case 10: MONTH = "October";
                break;
            case 11: MONTH = "November";
                break;
            case 12: MONTH = "December";
                break;
            // Any value outside 1 to 12 gives an empty name instead of an exception.
            default: MONTH = "";
                break;
        }
        return MONTH;
    }

    public void showAlertDialogNoNetwork(Context context, String title, String message, Boolean status) {
        // No-connection dialog used by the album loader. Its REFRESH differs from
        // showAlertDialogNonetwork: when online it starts HomeActivity as a new task and clears
        // the old one, so every screen in that task closes.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting Icon to Dialog
        alertDialog.setIcon((status) ? R.drawable.ic_vector_success : R.drawable.ic_vector_fail);

        // Setting Refresh Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"REFRESH", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cd = new ConnectionDetector(AlbumActivity.this);
                isInternetPresent = cd.isConnectingToInternet();
                if(isInternetPresent) {
                    Intent intent = new Intent(AlbumActivity.this, HomeActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the current task before
                    // HomeActivity starts, so no finish call is needed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else{
                    showAlertDialogNoNetwork(AlbumActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                }
            }
        });

        // Setting Settings Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }
    //service connection
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away unexpectedly; clearing the flag makes
            // every service call here skip until a new binding arrives.
            mServiceBound = false;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's local binder class, so the service object is used
            // directly; setting the flag releases the renderers waiting to start playback.
            BackgroundMediaPlayerService.MyBinder myBinder = (BackgroundMediaPlayerService.MyBinder) service;
            mBackgroundMediaPlayerService = myBinder.getService();
            mServiceBound = true;
        }
    };


    // Receives player state updates from the media player service
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action names the service state: preUpdateUi shows loading spinners while a track
            // prepares, updateUi brings the position, length and track details once it plays, and
            // StartPlayer and PausePlayer switch the play and pause buttons.
            if (intent.getAction().equals("updateUi")) {
                // Times are milliseconds and default to 0 when an extra is missing.
                finalTime = intent.getDoubleExtra("finalTime",0);
                startTime = intent.getDoubleExtra("startTime",0);
                int position = intent.getIntExtra("position", 0);
                String TrackName = intent.getStringExtra("TrackName");
                String SongArtistName = intent.getStringExtra("SongArtistName");

                btnpause.setVisibility(View.VISIBLE);
                progressBarLoading.setVisibility(View.GONE);
                PlayerProgress.setVisibility(View.GONE);
                Playerpause.setVisibility(View.VISIBLE);
                Playerplay.setVisibility(View.GONE);
                btnplay.setVisibility(View.GONE);

                SongName.setText(TrackName);
                playerSongTitle.setText(TrackName);
                ArtistName.setText(SongArtistName);
                playerArtistName.setText(SongArtistName);

                //Select the current track
                setItemNormal();
                // position is the track's index in the song list; with the list at full height,
                // the child at that index is the matching row.
                View rowView = listViewTrack.getChildAt(position);
                setItemSelected(rowView);

                Playerseekbar.setProgress((int) startTime);
                // SeekBar clamps progress to the current max, so the setProgress above can be cut
                // to the old max; the repeated setProgress below, after the new max, sets the real
                // position.
                Playerseekbar.setMax((int) finalTime);

                // Displaying Total Duration time
                Playertimetotal.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
                // Displaying time completed playing
                Playertimecurrent.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
                // updating SeekBar and perform related actions
                Playerseekbar.setProgress((int) startTime);
                // Removing before posting keeps a single polling chain, even when updateUi arrives
                // several times.
                myHandler.removeCallbacks(UpdateSongTime);
                myHandler.postDelayed(UpdateSongTime, 100);
            }
            else if(intent.getAction().equals("StartPlayer")) {
                // Playing state shows pause in both the footer and the panel and hides play.
                btnplay.setVisibility(View.GONE);
                btnpause.setVisibility(View.VISIBLE);
                Playerplay.setVisibility(View.GONE);
                Playerpause.setVisibility(View.VISIBLE);
            }
            else if(intent.getAction().equals("PausePlayer")) {
                // Paused state is the reverse: play visible and pause hidden in both places.
                btnpause.setVisibility(View.GONE);
                btnplay.setVisibility(View.VISIBLE);
                Playerpause.setVisibility(View.GONE);
                Playerplay.setVisibility(View.VISIBLE);
            }
            else if(intent.getAction().equals("preUpdateUi")) {
                // While a track prepares, both buttons hide in each place and the two progress
                // spinners show; updateUi reverses this.
                btnpause.setVisibility(View.GONE);
                btnplay.setVisibility(View.GONE);
                progressBarLoading.setVisibility(View.VISIBLE);
                PlayerProgress.setVisibility(View.VISIBLE);
                Playerpause.setVisibility(View.GONE);
                Playerplay.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Polls the service every 100 ms to move the seek bar and elapsed time. The loop runs from the
     * first updateUi until onDestroy removes it.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            // Reads the position through a static service method, so polling does not need the
            // binding.
            startTime =  BackgroundMediaPlayerService.getCurrentPosition();
            // Minutes come from the whole milliseconds, seconds from the remainder. For example,
            // 185000 ms gives 3 minutes and 185 − 180 = 5 seconds, shown as "03:05".
            Playertimecurrent.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
            Playerseekbar.setProgress((int)startTime);
            // Each run schedules the next, so the loop continues without further broadcasts.
            myHandler.postDelayed(this, 100);
        }
    };
}
