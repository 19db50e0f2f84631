/*
 * Shows a paged list of albums that is kept in a local SQLite cache and filled from a remote POST
 * endpoint, ten albums per request. On creation the fragment does one of two things. If the cache
 * has rows, it renders them and a few seconds later asks the server whether a newer album exists.
 * If the cache is empty, it downloads the first page, stores it and renders it. Swipe-to-refresh
 * and the new-album button both wipe the cache and reload page one. Scrolling to the bottom adds a
 * Load More footer whose click downloads the next page, at an offset taken from the album_count
 * preference, and appends it. The preferences user_id, album_count and latest_album_id, the shared
 * request queue and the list of row maps tie these paths together, and every successful load ends
 * in fetchNShowAlbum or fetchNShowMoreAlbum, which turn cached rows into list rows.
 */
package com.melnovan.addafemusic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handlers here are all created on the main thread, and Volley delivers responses there too,
 * so every delayed runnable and callback touches views from the main thread.
 */
public class AlbumFragment extends Fragment {
    // check Network Connection
    ConnectionDetector cd;
    /**
     * Result of the most recent connectivity check. Each network path overwrites both this and cd
     * just before deciding whether to send a request, so the value is only meaningful right after
     * that assignment.
     */
    Boolean isInternetPresent = false;

    private ListView listViewAlbum;
    /**
     * Row maps handed to ListViewAlbumAdapter. fetchNShowAlbum replaces the list and
     * fetchNShowMoreAlbum appends to it, so the latter depends on the former having run at least
     * once, otherwise the list is null.
     */
    private ArrayList<HashMap<String, String>> list;

    // Check Login Status
    private String user_id="";

    /**
     * Built on the first call to showProgressDialog and reused afterwards. It cannot be cancelled
     * by touch or back, so each path that shows it has to end in hideProgressDialog or the spinner
     * stays up.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created lazily by whichever request is sent first, then shared by every later request from
     * this fragment.
     */
    private RequestQueue requestQueue;

    /**
     * Its refreshing spinner is turned on and off by refreshAllAlbum, whether the refresh came
     * from a swipe or from the new-album button.
     */
    SwipeRefreshLayout albumSwipeRefreshLayout;

    /**
     * Revealed by the latest-album check in getRecentAlbums when the server reports something
     * newer; clicking it hides it again and reloads page one.
     */
    Button buttonNewAlbum;


    /**
     * Only defers to the base class; view setup and the first load happen in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    /**
     * Inflates the layout and reads the user id, falling back to "2" when none is stored. It
     * builds the Load More footer in code, wires the new-album button and swipe refresh to
     * refreshAllAlbum, and starts getRecentAlbums. Only 200 ms later does it attach the pagination
     * scroll listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_album, container, false);

        // Check Login Status
        // Get logged in user id from shared preference
        user_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_id", "2");

        // Load More Button
        final Button btnLoadMore = new Button(getActivity());
        // The footer is not part of the layout; the scroll listener adds it when the bottom is
        // reached and each pull result removes it.
        btnLoadMore.setText("Load More");
        btnLoadMore.setTextColor(Color.parseColor("#FFFFFF"));
        btnLoadMore.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        buttonNewAlbum = (Button) view.findViewById(R.id.buttonNewAlbum);
        buttonNewAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade-out runs only if the button is currently shown, but the refresh below
                // runs on every click.
                if (buttonNewAlbum.getVisibility() == View.VISIBLE) {
                    buttonNewAlbum.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                    buttonNewAlbum.setVisibility(View.GONE);
                }

                refreshAllAlbum();
            }
        });


        // Album
        listViewAlbum = (ListView) view.findViewById(R.id.listViewAlbum);
        listViewAlbum.setVerticalScrollBarEnabled(false);

        // Runs before the scroll listener exists, so the first page is shown or requested with no
        // pagination state involved.
        getRecentAlbums();


        // Load More Albums
        Handler handler = new Handler();
        // The listener's albumCount field is read from preferences when this runnable runs. It is
        // read again each time the footer is added, which picks up values written by
        // getRecentAlbums or a refresh in the meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pagination
                listViewAlbum.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // Latest values reported by onScroll, kept so the idle-state check can tell
                    // whether the last row is on screen.
                    int currentFirstVisibleAlbum = 0;
                    int currentVisibleAlbumCount = 0;
                    int totalAlbumCount = 0;
                    int currentScrollState = 0;
                    // Pages already loaded, as stored under album_count; the next page starts at
                    // albumCount * 10.
                    int albumCount = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("album_count", 1);

                    // Set true when the footer is added and cleared when a pull finishes on any of
                    // its branches. While it is true, reaching the bottom again adds nothing, so
                    // the footer is added at most once per pull.
                    boolean loadingMore = false;

                    @Override
                    public void onScroll(AbsListView lw, final int firstVisibleAlbum, final int visibleAlbumCount, final int totalAlbumCount) {
                        // onScroll fires continuously during scrolling, so it only records
                        // positions and leaves the decision to the state-change callback.
                        currentFirstVisibleAlbum = firstVisibleAlbum;
                        currentVisibleAlbumCount = visibleAlbumCount;
                        this.totalAlbumCount = totalAlbumCount;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Only scroll state changes trigger the bottom check, so the footer
                        // appears once a drag or fling comes to rest.
                        currentScrollState = scrollState;
                        this.isScrollCompleted();
                    }

                    private void isScrollCompleted() {
                        int TotalAlbum = listViewAlbum.getAdapter().getCount();
                        // Requires at least ten rows in the adapter, an idle list and the last row
                        // on screen. Example: in a 10-row list with first visible 4 and 6 rows
                        // visible, 4 + 6 = 10 matches the total and the footer is added. With
                        // first visible 3 the sum is 9 and nothing happens. A list of nine or
                        // fewer rows never paginates.
                        if (currentVisibleAlbumCount > 0 && TotalAlbum > 9 && currentScrollState == SCROLL_STATE_IDLE && totalAlbumCount == (currentFirstVisibleAlbum + currentVisibleAlbumCount)) {

                            if (loadingMore == true) return;
                            loadingMore = true;

                            // Re-read here because a refresh resets the stored value to 1 and
                            // getRecentAlbums sets it from the cache size, either of which may
                            // have happened after the listener was created.
                            albumCount = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("album_count", 1);

                            listViewAlbum.addFooterView(btnLoadMore);

                            // The click listener is set again each time the footer is added; the
                            // button object itself is the same one built in onCreateView.
                            btnLoadMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    pullMoreData();
                                }
                            });

                        }
                    }

                    private void pullMoreData() {

                        // The spinner goes up before the connectivity check, so the offline branch
                        // below has to hide it as well.
                        showProgressDialog();

                        // check Network Connection
                        cd = new ConnectionDetector(getActivity());
                        isInternetPresent = cd.isConnectingToInternet();

                        if (isInternetPresent) {

                            // Offset from the pages loaded so far: albumCount 1 gives offset 10,
                            // and albumCount 3 gives 30. It is captured in final locals, so later
                            // changes to albumCount do not alter this request.
                            final int valoffset = albumCount * 10;
                            final String offset = String.valueOf(valoffset);

                            // Posts limit 10, the offset and user_id to the album endpoint. The
                            // reply is JSON whose auth_status must be SUCCESS for any rows to be
                            // stored.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/mobi_music/getAlbum.php",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            String jsonStr = s;

                                            // Fetch and store data to SQLite Database
                                            // Get Data
                                            try {
                                                JSONObject jsonObj = new JSONObject(jsonStr);
                                                String auth_status = jsonObj.getString("auth_status");
                                                // Any other status takes the else branch, which
                                                // drops the footer and clears the guard without
                                                // showing a message.
                                                if (auth_status.equals("SUCCESS")){
                                                    // Database Handler
                                                    SQLiteHandler sqLiteHandler = new SQLiteHandler(getActivity());

                                                    // The reply is a flat object: count, plus for each
                                                    // index i from 0 to count-1 a set of keys ending in
                                                    // _i. A missing key makes getString throw
                                                    // JSONException, which lands in the catch below
                                                    // after the earlier rows of this page have already
                                                    // been inserted.
                                                    int count = jsonObj.getInt("count");
                                                    for(int i= 0;i<count;i++) {
                                                        String albumId = jsonObj.getString("album_id_" + i);
                                                        String albumCreatorId = jsonObj.getString("album_creator_id_" + i);
                                                        String albumCreatorName = jsonObj.getString("album_creator_name_" + i);
                                                        String albumCreatorImage = jsonObj.getString("album_creator_image_"+i);
                                                        String albumGenreRef = jsonObj.getString("album_genre_ref_"+i);
                                                        String albumGenre = jsonObj.getString("album_genre_"+i);
                                                        String albumTrackCount = jsonObj.getString("album_track_count_"+i);
                                                        String albumDisplayPhoto = jsonObj.getString("album_display_photo_"+i);

                                                        String base64_Title = jsonObj.getString("album_title_"+i);
                                                        // Title and description arrive Base64-encoded and
                                                        // are decoded to bytes, then read as UTF-8. Java
                                                        // guarantees a UTF-8 charset, so the catch does not
                                                        // run in practice and the string is not left null.
                                                        byte[] data_Title = Base64.decode(base64_Title, Base64.DEFAULT);
                                                        String albumTitle =null;
                                                        try {
                                                            albumTitle = new String(data_Title, "UTF-8");
                                                        } catch (UnsupportedEncodingException e) {
                                                            e.printStackTrace();
                                                        }

                                                        String base64_Description = jsonObj.getString("album_description_"+i);
                                                        byte[] data_Description = Base64.decode(base64_Description, Base64.DEFAULT);
                                                        String albumDescription =null;
                                                        try {
                                                            albumDescription = new String(data_Description, "UTF-8");
                                                        } catch (UnsupportedEncodingException e) {
                                                            e.printStackTrace();
                                                        }

                                                        String albumRating = jsonObj.getString("album_rating_"+i);
                                                        String albumDate = jsonObj.getString("album_date_"+i);
                                                        String albumGroup = jsonObj.getString("album_group_"+i);
                                                        String mediaType = jsonObj.getString("album_media_type_"+i);
                                                        String userRating = jsonObj.getString("user_rating_"+i);

                                                        // The fifteen values are passed in the order
                                                        // insertAlbum declares them; the decoded title and
                                                        // description replace their Base64 forms.
                                                        sqLiteHandler.insertAlbum(albumId,albumCreatorId,albumCreatorName,albumCreatorImage,albumGenreRef,albumGenre,albumTrackCount,albumDisplayPhoto,albumTitle,albumDescription,albumRating,albumDate,albumGroup,mediaType,userRating);
                                                    }


                                                    // Process results
                                                    Handler handler = new Handler();
                                                    // Two seconds later, on the main thread, this clears
                                                    // the guard first, so a detached fragment does not
                                                    // leave it stuck. It then returns if the fragment is
                                                    // no longer added, leaving footer and spinner
                                                    // untouched.
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loadingMore = false;
                                                            if (!isAdded()) return;

                                                            // Example: after the page at offset 10 is read with
                                                            // albumCount 1, the count becomes 2 and the next
                                                            // pull asks for offset 20. It is stored in
                                                            // preferences right after the rows are appended.
                                                            albumCount = albumCount + 1;

                                                            // Reads the just-inserted page back from the cache
                                                            // at the same offset the request used and appends it
                                                            // to the list.
                                                            fetchNShowMoreAlbum(valoffset);

                                                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("album_count", albumCount).commit();
                                                            listViewAlbum.removeFooterView(btnLoadMore);

                                                            hideProgressDialog();
                                                        }
                                                    }, 2000);

                                                }else{
                                                    // Non-SUCCESS replies, parse errors below and
                                                    // transport errors all undo the same three things:
                                                    // spinner, footer and guard.
                                                    hideProgressDialog();
                                                    listViewAlbum.removeFooterView(btnLoadMore);
                                                    loadingMore = false;
                                                }

                                            } catch (JSONException e) {
                                                hideProgressDialog();

                                                listViewAlbum.removeFooterView(btnLoadMore);
                                                loadingMore = false;
                                            }

                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            hideProgressDialog();
                                            listViewAlbum.removeFooterView(btnLoadMore);
                                            loadingMore = false;
                                        }
                                    }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    // Hashtable rejects null values; all three values put here are
                                    // non-null strings.
                                    Map<String, String> params = new Hashtable<String, String>();

                                    String limit = "10";
                                    params.put("limit", limit);
                                    params.put("offset", offset);
                                    params.put("user_id", user_id);


                                    return params;
                                }
                            };

                            // Shares the queue with every other request from this fragment.
                            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
                            requestQueue.add(stringRequest);

                        } else {

                            // The offline branch also waits two seconds before dropping the footer
                            // and spinner, then shows a toast instead of the dialog used by the
                            // other paths.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    listViewAlbum.removeFooterView(btnLoadMore);

                                    hideProgressDialog();
                                    Toast.makeText(getActivity(), "No Internet Connection!", Toast.LENGTH_LONG).show();

                                    loadingMore = false;
                                }
                            }, 2000);

                        }

                    }

                });

            }
        }, 200);
        // Refresh
        albumSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_album_swipe_refresh_layout);
        // Pulling down reloads page one through the same path as the new-album button.
        albumSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        albumSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAllAlbum();
            }
        });


        return view;
    }


    // Refresh all albums
    private void refreshAllAlbum() {
        // check Network Connection
        cd = new ConnectionDetector(getActivity());
        // A refresh reloads page one at offset 0, and only on a SUCCESS reply does it replace the
        // whole cache with that page. It then resets album_count to 1 and re-renders from the
        // cache. Without a connection it stops the spinner and shows the no-connection dialog.
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {

            // Turned on in code because this method is also reached from the new-album button,
            // where no pull gesture has started the spinner.
            albumSwipeRefreshLayout.setRefreshing(true);

            String offset = "0";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/mobi_music/getAlbum.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            String jsonStr = s;

                            // Fetch and store data to SQLite Database
                            // Get Data
                            try {
                                JSONObject jsonObj = new JSONObject(jsonStr);
                                String auth_status = jsonObj.getString("auth_status");
                                if (auth_status.equals("SUCCESS")){
                                    // Database Handler
                                    SQLiteHandler sqLiteHandler = new SQLiteHandler(getActivity());

                                    // Both the album and album-media tables are emptied only after
                                    // the reply parses and reports SUCCESS, so a failed refresh
                                    // keeps the old cache. A missing key later in the loop,
                                    // however, leaves the cache holding only the rows inserted
                                    // before it.
                                    sqLiteHandler.clearTableAlbum();
                                    sqLiteHandler.clearTableAlbumMedia();

                                    int count = jsonObj.getInt("count");
                                    for(int i= 0;i<count;i++) {
                                        String albumId = jsonObj.getString("album_id_" + i);
                                        String albumCreatorId = jsonObj.getString("album_creator_id_" + i);
                                        String albumCreatorName = jsonObj.getString("album_creator_name_" + i);
                                        String albumCreatorImage = jsonObj.getString("album_creator_image_"+i);
                                        String albumGenreRef = jsonObj.getString("album_genre_ref_"+i);
                                        String albumGenre = jsonObj.getString("album_genre_"+i);
                                        String albumTrackCount = jsonObj.getString("album_track_count_"+i);
                                        String albumDisplayPhoto = jsonObj.getString("album_display_photo_"+i);

                                        String base64_Title = jsonObj.getString("album_title_"+i);
                                        byte[] data_Title = Base64.decode(base64_Title, Base64.DEFAULT);
                                        String albumTitle =null;
                                        try {
                                            albumTitle = new String(data_Title, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }

                                        String base64_Description = jsonObj.getString("album_description_"+i);
                                        byte[] data_Description = Base64.decode(base64_Description, Base64.DEFAULT);
                                        String albumDescription =null;
                                        try {
                                            albumDescription = new String(data_Description, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }

                                        String albumRating = jsonObj.getString("album_rating_"+i);
                                        String albumDate = jsonObj.getString("album_date_"+i);
                                        String albumGroup = jsonObj.getString("album_group_"+i);
                                        String mediaType = jsonObj.getString("album_media_type_"+i);
                                        String userRating = jsonObj.getString("user_rating_"+i);

                                        sqLiteHandler.insertAlbum(albumId,albumCreatorId,albumCreatorName,albumCreatorImage,albumGenreRef,albumGenre,albumTrackCount,albumDisplayPhoto,albumTitle,albumDescription,albumRating,albumDate,albumGroup,mediaType,userRating);
                                    }

                                    // Process results
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The delayed runnable may run after the fragment is
                                            // detached, in which case getActivity would no longer
                                            // give a usable context, so it returns first.
                                            if (!isAdded()) return;
                                            // The cache now holds just the first page, so the next
                                            // Load More asks for offset 10.
                                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("album_count", 1).commit();

                                            // fetchNShowAlbum sets a new adapter, which drops any
                                            // rows that were appended by earlier pulls.
                                            fetchNShowAlbum();

                                            albumSwipeRefreshLayout.setRefreshing(false);
                                        }
                                    }, 2000);

                                }else{
                                    // A non-SUCCESS status, a parse error and a transport error
                                    // all end in the same no-connection dialog as a missing
                                    // network.
                                    albumSwipeRefreshLayout.setRefreshing(false);
                                    showAlertDialogNoNetwork(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                                }

                            } catch (JSONException e) {

                                albumSwipeRefreshLayout.setRefreshing(false);

                                showAlertDialogNoNetwork(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            albumSwipeRefreshLayout.setRefreshing(false);

                            showAlertDialogNoNetwork(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new Hashtable<String, String>();

                    String limit = "10";
                    params.put("limit", limit);
                    params.put("offset", offset);
                    params.put("user_id", user_id);


                    return params;
                }
            };

            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        } else {
            // Without a connection no request is sent, and the current list stays as it is.
            albumSwipeRefreshLayout.setRefreshing(false);

            showAlertDialogNoNetwork(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
        }

    }

    /**
     * Chooses between showing the cache and loading from the server. With cached rows, it renders
     * them after 100 ms and checks for a newer album after 3 s. With an empty cache, it fetches
     * page one behind the progress dialog, stores it, resets album_count to 1 and renders.
     */
    private void getRecentAlbums(){

        // Database Handler
        SQLiteHandler sqLiteHandler = new SQLiteHandler(getActivity());
        // Only the number of cached rows decides which branch runs; connectivity is checked inside
        // each branch.
        int count = sqLiteHandler.getAllAlbumCount();

        if (count > 0){
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) return;
                    // count / 10 is integer division: 10 cached rows store 1, so the next pull
                    // starts at offset 10, and 25 rows store 2, so it starts at offset 20.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putInt("album_count", count / 10)
                            .commit();

                    // Besides rendering, this stores the first cached row's id as latest_album_id,
                    // which the check below sends.
                    fetchNShowAlbum();
                }
            }, 100);

            // By the time this runs, the 100 ms runnable has normally stored latest_album_id from
            // the first cached row; the server's reply to that id decides whether the new-album
            // button appears.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Any exception thrown while checking connectivity or building and queuing the
                    // request is printed and ignored, so the cached list stays as shown.
                    try {
                        cd = new ConnectionDetector(getActivity());
                        isInternetPresent = cd.isConnectingToInternet();

                        if (isInternetPresent) {

                            String latest_album_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("latest_album_id", "");

                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/mobi_music/checkLatestAlbum.php",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            String jsonStr = s;

                                            // Get results
                                            try {
                                                JSONObject jsonObj = new JSONObject(jsonStr);
                                                String auth_status = jsonObj.getString("auth_status");
                                                // Only a SUCCESS reply reveals the button; any other
                                                // status, a parse error or a transport error leaves
                                                // it as it is.
                                                if (auth_status.equals("SUCCESS")){
                                                    // Checking for GONE first keeps the fade-in from
                                                    // replaying when the button is already showing.
                                                    if (buttonNewAlbum.getVisibility() == View.GONE){

                                                        buttonNewAlbum.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                                                        buttonNewAlbum.setVisibility(View.VISIBLE);
                                                    }

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            volleyError.printStackTrace();
                                        }
                                    }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {

                                    Map<String, String> params = new Hashtable<String, String>();

                                    params.put("latest_album_id", latest_album_id);


                                    return params;
                                }
                            };

                            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
                            requestQueue.add(stringRequest);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 3000);


        }else{
            // check Network Connection
            cd = new ConnectionDetector(getActivity());
            isInternetPresent = cd.isConnectingToInternet();

            // With an empty cache there is nothing to show offline, so a missing connection goes
            // straight to the dialog.
            if (isInternetPresent) {

                // Unlike refreshAllAlbum, the first load uses the modal progress dialog, because
                // no swipe spinner is active yet.
                showProgressDialog();

                String offset = "0";

                StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/mobi_music/getAlbum.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                String jsonStr = s;

                                // Fetch and store data to SQLite Database
                                // Get Data
                                try {
                                    JSONObject jsonObj = new JSONObject(jsonStr);
                                    String auth_status = jsonObj.getString("auth_status");
                                    if (auth_status.equals("SUCCESS")){
                                        // Database Handler
                                        SQLiteHandler sqLiteHandler = new SQLiteHandler(getActivity());

                                        // Clearing an already-empty cache keeps this path
                                        // identical to a refresh in what it leaves behind.
                                        sqLiteHandler.clearTableAlbum();
                                        sqLiteHandler.clearTableAlbumMedia();

                                        int count = jsonObj.getInt("count");
                                        for(int i= 0;i<count;i++) {
                                            String albumId = jsonObj.getString("album_id_" + i);
                                            String albumCreatorId = jsonObj.getString("album_creator_id_" + i);
                                            String albumCreatorName = jsonObj.getString("album_creator_name_" + i);
                                            String albumCreatorImage = jsonObj.getString("album_creator_image_"+i);
                                            String albumGenreRef = jsonObj.getString("album_genre_ref_"+i);
                                            String albumGenre = jsonObj.getString("album_genre_"+i);
                                            String albumTrackCount = jsonObj.getString("album_track_count_"+i);
                                            String albumDisplayPhoto = jsonObj.getString("album_display_photo_"+i);

                                            String base64_Title = jsonObj.getString("album_title_"+i);
                                            byte[] data_Title = Base64.decode(base64_Title, Base64.DEFAULT);
                                            String albumTitle =null;
                                            try {
                                                albumTitle = new String(data_Title, "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }

                                            String base64_Description = jsonObj.getString("album_description_"+i);
                                            byte[] data_Description = Base64.decode(base64_Description, Base64.DEFAULT);
                                            String albumDescription =null;
                                            try {
                                                albumDescription = new String(data_Description, "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }

                                            String albumRating = jsonObj.getString("album_rating_"+i);
                                            String albumDate = jsonObj.getString("album_date_"+i);
                                            String albumGroup = jsonObj.getString("album_group_"+i);
                                            String mediaType = jsonObj.getString("album_media_type_"+i);
                                            String userRating = jsonObj.getString("user_rating_"+i);

                                            sqLiteHandler.insertAlbum(albumId,albumCreatorId,albumCreatorName,albumCreatorImage,albumGenreRef,albumGenre,albumTrackCount,albumDisplayPhoto,albumTitle,albumDescription,albumRating,albumDate,albumGroup,mediaType,userRating);
                                        }

                                        // Process results
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isAdded()) return;
                                                // The cache now holds one page, so pagination
                                                // continues from offset 10.
                                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("album_count", 1).commit();

                                                fetchNShowAlbum();

                                                hideProgressDialog();
                                            }
                                        }, 2000);

                                    }else{
                                        hideProgressDialog();
                                        showAlertDialogNoNetwork(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                                    }

                                } catch (JSONException e) {

                                    hideProgressDialog();

                                    showAlertDialogNoNetwork(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                                hideProgressDialog();

                                showAlertDialogNoNetwork(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<String, String>();

                        String limit = "10";
                        params.put("limit", limit);
                        params.put("offset", offset);
                        params.put("user_id", user_id);


                        return params;
                    }
                };

                if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
                requestQueue.add(stringRequest);
            } else {
                // The dialog was never shown on this branch; hideProgressDialog checks isShowing
                // first, so the call does nothing.
                hideProgressDialog();
                showAlertDialogNoNetwork(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
            }
        }

    }


    // Show and process Albums
    private void fetchNShowAlbum(){
        // Fetch and process data
        SQLiteHandler sqLiteHandler = new SQLiteHandler(getActivity());

        // Reads every cached album, rebuilds list with one map per row and attaches a new adapter,
        // so the list view always shows the full cache after this call. The per-field arrays are
        // sized from getAllAlbumCount and filled in step with AlbumCount, one slot per returned
        // album.
        int count = sqLiteHandler.getAllAlbumCount();

        List<Album> AllAlbum = sqLiteHandler.getAllAlbum();

        int AlbumCount=0;
        String AlbumId[] = new String[count];
        String AlbumCreatorId[] = new String[count];
        String AlbumCreatorName[] = new String[count];
        String AlbumCreatorImage[] = new String[count];
        String AlbumGenreRef[] = new String[count];
        String AlbumGenre[] = new String[count];
        String AlbumTrackCount[] = new String[count];
        String AlbumDisplayPhoto[] = new String[count];
        String AlbumTitle[] = new String[count];
        String AlbumDescription[] = new String[count];
        String AlbumRating[] = new String[count];
        String AlbumDate[] = new String[count];
        String GroupName[] = new String[count];
        String MediaType[] = new String[count];



        // A fresh list means rows appended by earlier pulls are rebuilt from the cache rather than
        // carried over.
        list = new ArrayList<HashMap<String, String>>();

        for (Album data : AllAlbum){

            AlbumId[AlbumCount] = data.getAlbumId();
            AlbumCreatorId[AlbumCount] = data.getAlbumCreatorId();
            AlbumCreatorName[AlbumCount] = data.getAlbumCreatorName();
            AlbumCreatorImage[AlbumCount] = data.getAlbumCreatorImage();
            AlbumGenreRef[AlbumCount] = data.getAlbumGenreRef();
            AlbumGenre[AlbumCount] = data.getAlbumGenre();
            AlbumTrackCount[AlbumCount] = data.getAlbumTrackCount();
            AlbumDisplayPhoto[AlbumCount] = data.getAlbumDisplayPhoto();
            AlbumTitle[AlbumCount] = data.getAlbumTitle();
            AlbumDescription[AlbumCount] = data.getAlbumDescription();
            AlbumRating[AlbumCount] = data.getIsAlbumRating();
            AlbumDate[AlbumCount] = data.getAlbumDate();
            GroupName[AlbumCount] = data.getAlbumGroup();
            MediaType[AlbumCount] = data.getMediaType();


            HashMap<String, String> temp = new HashMap<String, String>();


            // These upper-case keys are what ListViewAlbumAdapter receives for each row;
            // fetchNShowMoreAlbum builds identical maps.
            temp.put("ALBUM_NAME", AlbumTitle[AlbumCount]);
            temp.put("ALBUM_ID", AlbumId[AlbumCount]);
            temp.put("ALBUM_DISPLAY_PHOTO", AlbumDisplayPhoto[AlbumCount]);

            // Combines genre and creator into one line; for example, genre Rock and creator name
            // Band give "Rock by Band".
            temp.put("ARTIST_NAME", AlbumGenre[AlbumCount]+" by "+ AlbumCreatorName[AlbumCount]);
            temp.put("ARTIST_ID", AlbumCreatorId[AlbumCount]);
            temp.put("ARTIST_DISPLAY_PHOTO", AlbumCreatorImage[AlbumCount]);

            temp.put("GROUP_NAME", GroupName[AlbumCount]);
            temp.put("MEDIA_TYPE", MediaType[AlbumCount]);

            // parseInt throws NumberFormatException on a non-numeric count. Example: "12" gives
            // "12 Tracks", "1" gives "1 Track", and "0" also gives "0 Track", since only counts
            // above one take the plural.
            if (Integer.parseInt(AlbumTrackCount[AlbumCount]) > 1){
                temp.put("TRACK_COUNT", AlbumTrackCount[AlbumCount]+ " Tracks");
            }else{
                temp.put("TRACK_COUNT", AlbumTrackCount[AlbumCount]+ " Track");
            }
            
            temp.put("TOTAL_RATING", AlbumRating[AlbumCount]);

            list.add(temp);
            AlbumCount = AlbumCount + 1;

        }

        // get for preference to refresh
        if (count > 0) PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("latest_album_id", AlbumId[0]).commit();

        // Just above, the first row's id was stored as latest_album_id; an empty cache stores
        // nothing and keeps whatever value was there. Each call attaches a new adapter built from
        // the new list.
        ListViewAlbumAdapter adapter = new ListViewAlbumAdapter(getActivity(), list);
        listViewAlbum.setAdapter(adapter);

    }

    /**
     * Appends the cached rows for one later page to list. It takes the same offset the pull
     * request used, so it reads back exactly the page that was just inserted.
     */
    private void fetchNShowMoreAlbum(int valoffset){
        // Fetch and process data
        SQLiteHandler sqLiteHandler = new SQLiteHandler(getActivity());

        // The arrays are sized by getMoreAlbumCount for the same offset that getMoreAlbum reads
        // from, so the two calls describe the same set of rows.
        int count = sqLiteHandler.getMoreAlbumCount(valoffset);

        List<Album> AllAlbum = sqLiteHandler.getMoreAlbum(valoffset);

        int AlbumCount=0;
        String AlbumId[] = new String[count];
        String AlbumCreatorId[] = new String[count];
        String AlbumCreatorName[] = new String[count];
        String AlbumCreatorImage[] = new String[count];
        String AlbumGenreRef[] = new String[count];
        String AlbumGenre[] = new String[count];
        String AlbumTrackCount[] = new String[count];
        String AlbumDisplayPhoto[] = new String[count];
        String AlbumTitle[] = new String[count];
        String AlbumDescription[] = new String[count];
        String AlbumRating[] = new String[count];
        String AlbumDate[] = new String[count];
        String GroupName[] = new String[count];
        String MediaType[] = new String[count];


        // Rows go onto the existing list field that fetchNShowAlbum gave to the adapter. This
        // method makes no adapter call of its own and does not touch latest_album_id.
        for (Album data : AllAlbum){

            AlbumId[AlbumCount] = data.getAlbumId();
            AlbumCreatorId[AlbumCount] = data.getAlbumCreatorId();
            AlbumCreatorName[AlbumCount] = data.getAlbumCreatorName();
            AlbumCreatorImage[AlbumCount] = data.getAlbumCreatorImage();
            AlbumGenreRef[AlbumCount] = data.getAlbumGenreRef();
            AlbumGenre[AlbumCount] = data.getAlbumGenre();
            AlbumTrackCount[AlbumCount] = data.getAlbumTrackCount();
            AlbumDisplayPhoto[AlbumCount] = data.getAlbumDisplayPhoto();
            AlbumTitle[AlbumCount] = data.getAlbumTitle();
            AlbumDescription[AlbumCount] = data.getAlbumDescription();
            AlbumRating[AlbumCount] = data.getIsAlbumRating();
            AlbumDate[AlbumCount] = data.getAlbumDate();
            GroupName[AlbumCount] = data.getAlbumGroup();
            MediaType[AlbumCount] = data.getMediaType();


            HashMap<String, String> temp = new HashMap<String, String>();


            temp.put("ALBUM_NAME", AlbumTitle[AlbumCount]);
            temp.put("ALBUM_ID", AlbumId[AlbumCount]);
            temp.put("ALBUM_DISPLAY_PHOTO", AlbumDisplayPhoto[AlbumCount]);

            temp.put("ARTIST_NAME", AlbumGenre[AlbumCount]+" by "+ AlbumCreatorName[AlbumCount]);
            temp.put("ARTIST_ID", AlbumCreatorId[AlbumCount]);
            temp.put("ARTIST_DISPLAY_PHOTO", AlbumCreatorImage[AlbumCount]);

            temp.put("GROUP_NAME", GroupName[AlbumCount]);
            temp.put("MEDIA_TYPE", MediaType[AlbumCount]);

            // Same singular and plural rule as in fetchNShowAlbum: only counts above one get
            // "Tracks".
            if (Integer.parseInt(AlbumTrackCount[AlbumCount]) > 1){
                temp.put("TRACK_COUNT", AlbumTrackCount[AlbumCount]+ " Tracks");
            }else{
                temp.put("TRACK_COUNT", AlbumTrackCount[AlbumCount]+ " Track");
            }

            temp.put("TOTAL_RATING", AlbumRating[AlbumCount]);

            list.add(temp);
            AlbumCount = AlbumCount + 1;

        }

    }

    /**
     * Builds the dialog once and then shows the same instance on every call, so repeated calls
     * never stack several spinners.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
        }

        // Calling show on a dialog that is already visible just leaves it up.
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The isShowing check makes this a no-op when the dialog was never built or is already
        // gone, which the offline branches rely on.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows a two-button dialog; status only picks the success or failure icon, and every caller
     * in this fragment passes false.
     */
    public void showAlertDialogNoNetwork(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting Icon to Dialog
        alertDialog.setIcon((status) ? R.drawable.ic_vector_success : R.drawable.ic_vector_fail);

        // No network
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"REFRESH", new DialogInterface.OnClickListener() {
            // REFRESH checks the connection again. When online, it restarts from HomeActivity in a
            // cleared task, discarding this fragment's screen; when still offline, it opens a new
            // copy of this dialog.
            public void onClick(DialogInterface dialog, int which) {
                cd = new ConnectionDetector(getActivity());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent){
                    Intent intent = new Intent(getActivity(),HomeActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes the existing activities in the
                    // task, so back does not return to the old screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivity(intent);
                }else{
                    showAlertDialogNoNetwork(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                }
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system settings screen; the dialog closes on the button press and
                // nothing here reloads the albums on return.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
            }
        });



        // Showing Alert Message
        alertDialog.show();
    }


}
