/*
 * Runs an album search screen: it posts a query and an optional sub-category to a web service,
 * shows the matching albums in a paged list, and shows sub-category buttons that narrow the
 * search. onCreate wires the views, installs a scroll listener and fetches the sub-categories;
 * submitting a query or tapping a sub-category button calls submitSearch, which loads the first
 * ten results from offset 0, refills the local SQLite search tables and sets a fresh list adapter.
 * Scrolling to the end of at least ten rows adds a "Load More" footer, and each tap fetches the
 * next page and appends it to the same list and table. The page counter lives in default
 * SharedPreferences under "item_count_search"; submitSearch resets it to 1 and each successful
 * load-more raises it by one. Back and Up first hide a visible result list and leave the activity
 * only on a second press.
 */
package com.melnovan.addafemusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    /**
     * Both are recreated and refreshed just before each network request, so they only hold the
     * result of the most recent connectivity check.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * limit and offset are written just before a request is queued and read again when its
     * parameters are built; SearchString follows the search field; sub_cat_id stays empty until a
     * sub-category button is tapped and then applies to every later search and load-more.
     */
    private String limit = "", offset = "", SearchString="", user_id= "", sub_cat_id = "";
    private SearchView searchView;
    ProgressDialog mProgressDialog;
    /**
     * Created lazily by whichever request runs first, then shared by the sub-category, search and
     * load-more requests.
     */
    private RequestQueue requestQueue;
    private LinearLayout noSearchResultContent,filterSubCat, loader;
    private TextView noSearchResult;
    private GridView dyanamicBtnLayout;
    /**
     * list is replaced by a new one on each successful search and then only grows as load-more
     * pages are appended to it.
     */
    private ArrayList<HashMap<String, String>> listSubCat, list;
    private ListView listView;

    private String GET_SEARCH_URL = "http://music.example/api/searchAlbum.php";
    private String GET_SUB_CAT_URL = "http://music.example/api/getSubCategory.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // searchView is only built at the end of this method, so the menu, Back and Up handlers
        // that use it depend on onCreate finishing first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        //assigning toolbar as actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // assigning views
        noSearchResultContent = (LinearLayout) findViewById(R.id.noSearchResultContent);
        filterSubCat= (LinearLayout) findViewById(R.id.filterSubCat);

        dyanamicBtnLayout = (GridView) findViewById(R.id.dyanamicBtnLayout);
        noSearchResult = (TextView) findViewById(R.id.noSearchResult);
        loader = (LinearLayout) findViewById(R.id.loader);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);
        // The user id is read once here and sent with every request; if no id has been saved, the
        // fixed default shown is used instead.
        user_id = sharedPref.getString("user_id", "2"); // get user id from preferrence

        // A single button instance serves as the footer each time more rows are offered; it is
        // added and removed repeatedly rather than rebuilt.
        final Button btnLoadMore = new Button(this);
        btnLoadMore.setText("Load More");
        btnLoadMore.setTextColor(Color.parseColor("#FFFFFF"));
        btnLoadMore.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        listView = (ListView) findViewById(R.id.listSearchAlbum);
        listView.setVerticalScrollBarEnabled(false);
        // The listener records the latest scroll position in onScroll and only acts when scrolling
        // comes to rest, through isScrollCompleted.
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){
            int currentFirstVisibleItemSearch = 0;
            int currentVisibleItemCountSearch = 0;
            int totalItemCountSearch = 0;
            int currentScrollStateSearch = 0;
            // Only a starting value: pullMoreSearchData reads the stored page count again before
            // each request, so a count reset by a new search takes effect.
            int itemCountSearch = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).
                    getInt("item_count_search", 1);
            // True from the moment the footer is added until the load-more request ends in any
            // way; it stops the footer from being added again while the list sits at the bottom.
            boolean loadingMoreSearch = false;
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollStateSearch = scrollState;
                // Scroll state changes are the only trigger for offering more rows; onScroll by
                // itself never adds the footer.
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // These three values are only stored here for the end-of-list test in
                // isScrollCompleted.
                this.currentFirstVisibleItemSearch = firstVisibleItem;
                this.currentVisibleItemCountSearch = visibleItemCount;
                this.totalItemCountSearch = totalItemCount;
            }

            private void isScrollCompleted() {
                // Reads the live adapter count, so the footer is only offered once a search has
                // set an adapter with ten or more rows.
                int TotalItem = listView.getAdapter().getCount();
                // offer more records only once at least 10 are listed and the end of the list is reached
                if (this.currentVisibleItemCountSearch > 0 && TotalItem > 9 && this.currentScrollStateSearch == SCROLL_STATE_IDLE
                        && this.totalItemCountSearch == currentFirstVisibleItemSearch + currentVisibleItemCountSearch
                        && loadingMoreSearch == false) {
                    // The flag is set before the footer is added, so the idle events that follow
                    // while the footer is visible fail the last test and add nothing.
                    loadingMoreSearch = true;
                    listView.addFooterView(btnLoadMore);
                    // The click listener is assigned again on each offer; the footer is the same
                    // button every time, so only one listener is active.
                    btnLoadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            pullMoreSearchData();
                        }
                    });
                }
            }

            private void pullMoreSearchData() {
                // Query and sub-category are copied now because getParams runs later, when Volley
                // sends the request, and the fields may have changed by then.
                final String newSearchString = SearchString;
                final String newSubCatId = sub_cat_id;
                // page count is reset on every new search
                itemCountSearch = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).
                        getInt("item_count_search", 1);
                // The dialog stays up until one of the response, error or offline branches below
                // hides it.
                showProgressDialog();

                cd = new ConnectionDetector(SearchActivity.this);
                isInternetPresent = cd.isConnectingToInternet();
                if(isInternetPresent) {
                    limit = "10";
                    // The page number becomes the offset: after a new search the counter is 1, so
                    // the first load-more asks for rows 10 onward, the next for 20 onward, and so
                    // on, each with a limit of 10.
                    int valoffset = itemCountSearch * 10;
                    offset = String.valueOf(valoffset);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                            GET_SEARCH_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // A response without "auth_status" or with malformed JSON
                                        // throws and lands in the JSONException branch, which
                                        // drops the footer and clears the loading flag.
                                        JSONObject jsonObj = new JSONObject(response);
                                        String auth_status = jsonObj.getString("auth_status");
                                        if(auth_status.equals("SUCCESS")){
                                            SQLiteHandler db = new SQLiteHandler(SearchActivity.this);
                                            // readCount rejects a negative count or one larger
                                            // than the number of fields, which bounds the arrays
                                            // sized from it below.
                                            int count = readCount(jsonObj);
                                            String[] AlbumId = new String[count];
                                            String[] AlbumCreatorId = new String[count];
                                            String[] AlbumCreatorName = new String[count];
                                            String[] AlbumCreatorImage = new String[count];
                                            String[] AlbumGenreRef = new String[count];
                                            String[] AlbumGenre = new String[count];
                                            String[] AlbumTrackCount = new String[count];
                                            String[] AlbumDisplayPhoto = new String[count];
                                            String[] AlbumTitle = new String[count];
                                            String[] AlbumDescription = new String[count];
                                            String[] AlbumRating = new String[count];
                                            String[] AlbumDate = new String[count];
                                            String[] GroupName = new String[count];
                                            String[] MediaType = new String[count];
                                            String[] UserRating = new String[count];

                                            // Each album arrives as a set of flat keys suffixed
                                            // with its index, from "_0" to "_count-1"; a missing
                                            // key throws and stops the loop partway, after earlier
                                            // albums have already been stored and appended.
                                            for (int i = 0; i < count; i++) {
                                                AlbumId[i] = jsonObj.getString("album_id_"+i);
                                                AlbumCreatorId[i] = jsonObj.getString("album_creator_id_"+i);
                                                AlbumCreatorName[i] = jsonObj.getString("album_creator_name_"+i);
                                                AlbumCreatorImage[i] = jsonObj.getString("album_creator_image_"+i);
                                                AlbumGenreRef[i] = jsonObj.getString("album_genre_ref_"+i);
                                                AlbumGenre[i] = jsonObj.getString("album_genre_"+i);
                                                AlbumTrackCount[i] = jsonObj.getString("album_track_count_"+i);
                                                AlbumDisplayPhoto[i] = jsonObj.getString("album_display_photo_"+i);
                                                // Title and description arrive Base64-encoded and
                                                // are decoded to bytes and read as UTF-8 text before
                                                // being stored or shown.
                                                String base64Title = jsonObj.getString("album_title_"+i);
                                                byte[] dataTitle = Base64.decode(base64Title, Base64.DEFAULT);
                                                try {
                                                    AlbumTitle[i] = new String(dataTitle, "UTF-8");
                                                } catch (UnsupportedEncodingException e1) {
                                                    e1.printStackTrace();
                                                }
                                                String base64Description = jsonObj.getString("album_description_"+i);
                                                byte[] dataDescription = Base64.decode(base64Description, Base64.DEFAULT);
                                                try {
                                                    AlbumDescription[i] = new String(dataDescription, "UTF-8");
                                                } catch (UnsupportedEncodingException e1) {
                                                    e1.printStackTrace();
                                                }

                                                AlbumRating[i] = jsonObj.getString("album_rating_"+i);
                                                AlbumDate[i] = jsonObj.getString("album_date_"+i);
                                                GroupName[i] = jsonObj.getString("album_group_"+i);
                                                MediaType[i] = jsonObj.getString("album_media_type_"+i);
                                                UserRating[i] = jsonObj.getString("user_rating_"+i);

                                                // Rows from later pages are added to the local
                                                // search table without clearing it; only
                                                // submitSearch empties the table.
                                                db.insertAlbumSearch(AlbumId[i], AlbumCreatorId[i], AlbumCreatorName[i], AlbumCreatorImage[i],
                                                        AlbumGenreRef[i], AlbumGenre[i], AlbumTrackCount[i], AlbumDisplayPhoto[i],
                                                        AlbumTitle[i], AlbumDescription[i], AlbumRating[i], AlbumDate[i], GroupName[i],
                                                        MediaType[i], UserRating[i]);

                                                // The map keys are the ones the list adapter reads;
                                                // ARTIST_NAME joins genre and creator name as "genre
                                                // by name".
                                                HashMap<String, String> temp = new HashMap<>();
                                                temp.put("ALBUM_NAME",AlbumTitle[i]);
                                                temp.put("ALBUM_ID",AlbumId[i]);
                                                temp.put("ALBUM_DISPLAY_PHOTO",AlbumDisplayPhoto[i]);
                                                temp.put("ARTIST_NAME",AlbumGenre[i]+ " by "+AlbumCreatorName[i]);
                                                temp.put("ARTIST_ID",AlbumCreatorId[i]);
                                                temp.put("ARTIST_DISPLAY_PHOTO",AlbumCreatorImage[i]);
                                                temp.put("GROUP_NAME",GroupName[i]);
                                                temp.put("MEDIA_TYPE",MediaType[i]);
                                                // The label is singular unless the count is above
                                                // one, so "1" gives "1 Track", "0" gives "0 Track"
                                                // and "3" gives "3 Tracks".
                                                if(Integer.parseInt(AlbumTrackCount[i]) > 1)
                                                    temp.put("TRACK_COUNT",(AlbumTrackCount[i]+" Tracks"));
                                                else
                                                    temp.put("TRACK_COUNT",(AlbumTrackCount[i]+" Track"));

                                                temp.put("TOTAL_RATING",AlbumRating[i]);
                                                // Rows are appended to the same list object that
                                                // submitSearch gave to the adapter, rather than to a
                                                // new one.
                                                list.add(temp);
                                            }
                                            loadingMoreSearch = false;
                                            // The counter advances only after a successful page,
                                            // and it is saved so the next pullMoreSearchData,
                                            // which reads it back from preferences, asks for the
                                            // following offset.
                                            itemCountSearch++;
                                            PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).edit().
                                                    putInt("item_count_search", itemCountSearch).commit(); // save page count for the search
                                            // Removing the footer after the rows are appended lets
                                            // the scroll listener offer it again once the user
                                            // reaches the new end.
                                            listView.removeFooterView(btnLoadMore);
                                            hideProgressDialog();
                                        }else {
                                            // Any status other than "SUCCESS" leaves the list and
                                            // page counter as they were, so the same page can be
                                            // requested again.
                                            listView.removeFooterView(btnLoadMore);
                                            hideProgressDialog();
                                            loadingMoreSearch = false;
                                        }
                                    } catch (JSONException e) {
                                        listView.removeFooterView(btnLoadMore);
                                        hideProgressDialog();
                                        loadingMoreSearch = false;
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On network or server errors the counter is not advanced, so retrying
                            // asks for the same offset.
                            listView.removeFooterView(btnLoadMore);
                            hideProgressDialog();
                            loadingMoreSearch = false;
                        }
                    })
                    {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Hashtable rejects null keys and values, so each value put here must
                            // be non-null or building the request fails.
                            Map<String, String> params = new Hashtable<>();
                            params.put("limit", limit);
                            // Uses the offset computed for this request rather than the shared
                            // offset field.
                            params.put("offset", String.valueOf(valoffset));
                            params.put("searchString", newSearchString);
                            params.put("user_id", user_id);
                            params.put("sub_cat_id", newSubCatId);

                            return params;
                        }
                    };
                    // The queue is created on first use, so whichever request runs first creates
                    // it.
                    if (requestQueue == null) requestQueue = Volley.newRequestQueue(SearchActivity.this);
                    requestQueue.add(stringRequest);
                }
                else {
                    // When offline, the spinner stays up for two seconds before the footer is
                    // removed and the toast is shown, and no request is queued.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.removeFooterView(btnLoadMore);
                            hideProgressDialog();
                            Toast.makeText(SearchActivity.this, "No Internet Connection!", Toast.LENGTH_LONG).show();
                            loadingMoreSearch = false;
                        }
                    }, 2000);
                }
            }
        });
        // Sub-categories are fetched once per activity creation; a failure only hides the filter
        // area and does not block searching.
        getSubCategory();
        // Built with the action bar's themed context and attached to the search menu item when the
        // menu is created.
        searchView = new SearchView(getSupportActionBar().getThemedContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        searchView.setQueryHint("Search Albums, Artists...");
        // Not iconified, so the field appears already open for typing.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only a submitted query starts a search; the text in SearchString at that moment
                // is what submitSearch sends.
                SearchString = query;
                submitSearch();

                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // SearchString follows each edit, so a later load-more or sub-category tap sends
                // the text in the field at that time; returning false leaves the default
                // SearchView handling in place.
                SearchString = newText;
                return false;
            }
        });
        // Expanding the item and then installing the view built in onCreate makes this SearchView
        // the one shown in the action bar.
        searchMenuItem.expandActionView();
        searchMenuItem.setActionView(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The Up arrow behaves like Back: hide the keyboard, close a visible result list,
                // and only otherwise leave the screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                if(listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                    noSearchResultContent.setVisibility(View.VISIBLE);
                } else
                    super.onBackPressed();
                break;
        }
        // Every item, including home after handling, is also passed to the default handling.
        return super.onOptionsItemSelected(item);
    }
    //load progress dialog box
    private void showProgressDialog() {
        // A single dialog is created on first use and reused, so repeated calls show the same
        // dialog instead of stacking new ones.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this,R.style.MyTheme);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }
    //cancel progress dialog box
    private void hideProgressDialog() {
        // The checks make this a no-op when no dialog was ever created or it is already hidden, so
        // several failure paths can call it in turn.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    //reads the item count, which cannot exceed the number of fields in the response
    private static int readCount(JSONObject jsonObj) throws JSONException {
        // Each key in the response counts toward length(), so a count above it cannot be backed by
        // its fields; for example a count of 5 in a response with only 3 keys throws, and the
        // caller handles it as a JSON error.
        int count = jsonObj.getInt("count");
        if (count < 0 || count > jsonObj.length()) {
            throw new JSONException("Invalid count: " + count);
        }
        return count;
    }

    //swaps the low and high 16-bit halves of the id
    public Integer numhash(String sid){
        // Integer.valueOf throws NumberFormatException for text that is not a decimal int; for
        // example "1" gives 65536 and "65536" gives 1.
        int id = Integer.valueOf(sid);
        return ((0xFFFF & id) << 16) + ((~0xFFFF & id) >> 16);
    }

    private void submitSearch() {
        // Collapsing the SearchView clears its text, which runs onQueryTextChange with an empty
        // string; the query is saved before and restored after so the search and later load-more
        // pages still use it.
        final String newSearchString = SearchString;
        searchView.clearFocus();
        searchView.onActionViewCollapsed();
        SearchString = newSearchString;

        // Copied now because getParams runs later, after a sub-category tap could change
        // sub_cat_id.
        final String newSubCatId = sub_cat_id;
        // The placeholder content is hidden while the request runs; every failure path shows it
        // again and hides the list.
        noSearchResultContent.setVisibility(View.GONE);
        showProgressDialog();

        // A new search always starts at offset 0 with ten rows, which is also the size that makes
        // the footer appear.
        limit = "10";
        offset = "0";

        cd = new ConnectionDetector(SearchActivity.this);
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    GET_SEARCH_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                String auth_status = jsonObj.getString("auth_status");
                                // On "SUCCESS" the local search tables are cleared before
                                // insertion, so they only hold this search's albums plus any
                                // load-more pages fetched after it.
                                if(auth_status.equals("SUCCESS")){
                                    SQLiteHandler db = new SQLiteHandler(SearchActivity.this);

                                    db.clearTableAlbumSearch();
                                    db.clearTableAlbumMediaSearch();
                                    // The tables are already empty when readCount runs, so a
                                    // rejected count leaves them cleared and shows the no-result
                                    // message.
                                    int count =  readCount(jsonObj);
                                    String[] AlbumId = new String[count];
                                    String[] AlbumCreatorId = new String[count];
                                    String[] AlbumCreatorName = new String[count];
                                    String[] AlbumCreatorImage = new String[count];
                                    String[] AlbumGenreRef = new String[count];
                                    String[] AlbumGenre = new String[count];
                                    String[] AlbumTrackCount = new String[count];
                                    String[] AlbumDisplayPhoto = new String[count];
                                    String[] AlbumTitle = new String[count];
                                    String[] AlbumDescription = new String[count];
                                    String[] AlbumRating = new String[count];
                                    String[] AlbumDate = new String[count];
                                    String[] GroupName = new String[count];
                                    String[] MediaType = new String[count];
                                    String[] UserRating = new String[count];
                                    // A new list replaces the old one, so rows from an earlier
                                    // search are not carried into this result.
                                    list = new ArrayList<HashMap<String, String>>();

                                    // Same per-index parsing as the load-more path; a missing key
                                    // stops the loop with the tables holding only the albums
                                    // stored so far.
                                    for (int i = 0; i < count; i++) {
                                        AlbumId[i] = jsonObj.getString("album_id_"+i);
                                        AlbumCreatorId[i] = jsonObj.getString("album_creator_id_"+i);
                                        AlbumCreatorName[i] = jsonObj.getString("album_creator_name_"+i);
                                        AlbumCreatorImage[i] = jsonObj.getString("album_creator_image_"+i);
                                        AlbumGenreRef[i] = jsonObj.getString("album_genre_ref_"+i);
                                        AlbumGenre[i] = jsonObj.getString("album_genre_"+i);
                                        AlbumTrackCount[i] = jsonObj.getString("album_track_count_"+i);
                                        AlbumDisplayPhoto[i] = jsonObj.getString("album_display_photo_"+i);
                                        String base64Title = jsonObj.getString("album_title_"+i);
                                        byte[] dataTitle = Base64.decode(base64Title, Base64.DEFAULT);
                                        try {
                                            AlbumTitle[i] = new String(dataTitle, "UTF-8");
                                        } catch (UnsupportedEncodingException e1) {
                                            e1.printStackTrace();
                                        }
                                        String base64Description = jsonObj.getString("album_description_"+i);
                                        byte[] dataDescription = Base64.decode(base64Description, Base64.DEFAULT);
                                        try {
                                            AlbumDescription[i] = new String(dataDescription, "UTF-8");
                                        } catch (UnsupportedEncodingException e1) {
                                            e1.printStackTrace();
                                        }

                                        AlbumRating[i] = jsonObj.getString("album_rating_"+i);
                                        AlbumDate[i] = jsonObj.getString("album_date_"+i);
                                        GroupName[i] = jsonObj.getString("album_group_"+i);
                                        MediaType[i] = jsonObj.getString("album_media_type_"+i);
                                        UserRating[i] = jsonObj.getString("user_rating_"+i);

                                        db.insertAlbumSearch(AlbumId[i], AlbumCreatorId[i], AlbumCreatorName[i], AlbumCreatorImage[i],
                                                AlbumGenreRef[i], AlbumGenre[i], AlbumTrackCount[i], AlbumDisplayPhoto[i],
                                                AlbumTitle[i], AlbumDescription[i], AlbumRating[i], AlbumDate[i], GroupName[i],
                                                MediaType[i], UserRating[i]);

                                        HashMap<String, String> temp = new HashMap<String, String>();
                                        temp.put("ALBUM_NAME",AlbumTitle[i]);
                                        temp.put("ALBUM_ID",AlbumId[i]);
                                        temp.put("ALBUM_DISPLAY_PHOTO",AlbumDisplayPhoto[i]);
                                        temp.put("ARTIST_NAME",AlbumGenre[i]+ " by "+AlbumCreatorName[i]);
                                        temp.put("ARTIST_ID",AlbumCreatorId[i]);
                                        temp.put("ARTIST_DISPLAY_PHOTO",AlbumCreatorImage[i]);
                                        temp.put("GROUP_NAME",GroupName[i]);
                                        temp.put("MEDIA_TYPE",MediaType[i]);
                                        // As in load-more, a count of one or less gets the
                                        // singular label.
                                        if(Integer.parseInt(AlbumTrackCount[i]) > 1)
                                            temp.put("TRACK_COUNT",(AlbumTrackCount[i]+" Tracks"));
                                        else
                                            temp.put("TRACK_COUNT",(AlbumTrackCount[i]+" Track"));

                                        temp.put("TOTAL_RATING",AlbumRating[i]);
                                        list.add(temp);
                                    }
                                    // reset page count for the new search
                                    PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).edit().
                                            putInt("item_count_search", 1).commit();

                                    // The page counter is reset before the adapter is set, so the
                                    // first load-more for these results uses offset 10.
                                    hideProgressDialog();
                                    // The adapter is built over the list that load-more later
                                    // appends to.
                                    ListViewAlbumAdapter adapter = new ListViewAlbumAdapter(SearchActivity.this, list);
                                    //List view
                                    listView.setAdapter(adapter);
                                    listView.setVisibility(View.VISIBLE);

                                }else {
                                    // A non-success status is reported as no result: the message
                                    // shows, the list hides and the placeholder returns.
                                    hideProgressDialog();
                                    noSearchResult.setText("No Such Result Found!");
                                    noSearchResult.setVisibility(View.VISIBLE);
                                    Handler handler = new Handler();
                                    // Only the message is hidden after five seconds; the
                                    // placeholder content stays visible.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            noSearchResult.setVisibility(View.GONE);
                                        }
                                    }, 5000);
                                    noSearchResultContent.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON, a missing key or a rejected count shows the same
                                // no-result message as a non-success status.
                                hideProgressDialog();
                                noSearchResult.setText("No Such Result Found!");
                                noSearchResult.setVisibility(View.VISIBLE);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        noSearchResult.setVisibility(View.GONE);
                                    }
                                }, 5000);
                                noSearchResult.setVisibility(View.VISIBLE);
                                noSearchResultContent.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors show a connection message instead of the no-result
                    // message, with the same five-second hide.
                    hideProgressDialog();
                    noSearchResult.setText("Please check your network connection!");
                    noSearchResult.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            noSearchResult.setVisibility(View.GONE);
                        }
                    }, 5000);
                    noSearchResultContent.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            })
            {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Sends the shared limit and offset fields as they are when Volley builds
                        // the request, along with the values captured above.
                        Map<String, String> params = new Hashtable<>();
                        params.put("limit", limit);
                        params.put("offset", offset);
                        params.put("searchString", newSearchString);
                        params.put("user_id", user_id);
                        params.put("sub_cat_id", newSubCatId);

                        return params;
                    }
                };
            // Shares the lazily created queue with the other two requests.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
        else {
            Handler handler = new Handler();
            // With no connection no request is sent; after two seconds the spinner is hidden and
            // the connection message appears, then hides after five more.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    noSearchResult.setText("Please check your network connection!");
                    noSearchResult.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            noSearchResult.setVisibility(View.GONE);
                        }
                    }, 5000);
                    noSearchResultContent.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * Fills the sub-category button grid; the loader shows during the request and every outcome
     * hides it.
     */
    private void getSubCategory() {
        try {
            cd = new ConnectionDetector(this);
            isInternetPresent = cd.isConnectingToInternet();
            if(isInternetPresent) {
                loader.setVisibility(View.VISIBLE);
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        GET_SUB_CAT_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObj = new JSONObject(response);
                                    String auth_status = jsonObj.getString("auth_status");
                                    if(auth_status.equals("SUCCESS")){
                                        loader.setVisibility(View.GONE);
                                        // A count that fails readCount goes to the JSONException
                                        // branch and hides the filter area.
                                        int count = readCount(jsonObj);
                                        // creating array variables for storing data
                                        String[] SubCatId = new String[count];
                                        String[] SubCatName = new String[count];
                                        String[] ItemCount = new String[count];
                                        // Each sub-category becomes a map with its id, name and
                                        // item count, the keys GridViewSubCatAdapter reads.
                                        listSubCat = new ArrayList<HashMap<String, String>>();

                                        for (int i = 0; i < count; i++) {
                                            SubCatId[i] = jsonObj.getString("sub_cat_id_"+i);
                                            SubCatName[i] = jsonObj.getString("sub_cat_name_"+i);
                                            ItemCount[i] = jsonObj.getString("item_count_"+i);

                                            HashMap<String, String> tempSubCat = new HashMap<>();
                                            tempSubCat.put("SUB_CAT_ID",SubCatId[i]);
                                            tempSubCat.put("SUB_CAT_NAME",SubCatName[i]);
                                            tempSubCat.put("ITEM_COUNT",ItemCount[i]);
                                            listSubCat.add(tempSubCat);
                                        }
                                        GridViewSubCatAdapter subCatAdapter = new GridViewSubCatAdapter(SearchActivity.this, listSubCat);
                                        dyanamicBtnLayout.setAdapter(subCatAdapter);
                                        // The filter area is only shown once the adapter is set;
                                        // every other outcome hides it.
                                        filterSubCat.setVisibility(View.VISIBLE);

                                    }else {
                                        // A non-success status hides both the filter area and the
                                        // loader, leaving search usable without sub-categories.
                                        filterSubCat.setVisibility(View.GONE);
                                        loader.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    filterSubCat.setVisibility(View.GONE);
                                    loader.setVisibility(View.GONE);
                                    // JSON error
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        filterSubCat.setVisibility(View.GONE);
                        loader.setVisibility(View.GONE);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Posting parameters here
                        Map<String, String> params = new Hashtable<>();
                        // Only the user id is sent; the sub-category list does not depend on the
                        // search text.
                        params.put("user_id", user_id);
                        return params;
                    }
                };
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(stringRequest);
            }
            else {
                // Offline, the filter area is hidden at once and no retry is scheduled.
                filterSubCat.setVisibility(View.GONE);
                loader.setVisibility(View.GONE);

            }
        }
        catch (Exception e){
            // Catches any exception thrown while setting up the request, so a failure here does
            // not stop onCreate.
            e.printStackTrace();
        }
    }

    /**
     * Turns each sub-category map into a button; tapping one sets the activity's sub_cat_id and
     * reruns the current search with it.
     */
    public class GridViewSubCatAdapter extends BaseAdapter {
        Activity activity;
        public ArrayList<HashMap<String, String>> listBtn;

        /**
         * Keeps the caller's list itself, so the grid reflects that list object.
         */
        public GridViewSubCatAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
            this.activity = activity;
            listBtn = list;
        }
        public int getCount() {
            return listBtn.size();
        }
        public Object getItem(int position) {
            return listBtn.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Caches the button lookup so recycled row views skip findViewById.
         */
        public class ViewHolder{
            Button btn_sub_cat;
        }
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            LayoutInflater inflater = activity.getLayoutInflater();
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sub_cat_grid_view, null);
                holder = new ViewHolder();
                holder.btn_sub_cat = (Button) convertView.findViewById(R.id.btn_sub_cat);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, String> map = listBtn.get(position);
            // The label is the name followed by the count in brackets, so name "A" with count "3"
            // shows "A (3)".
            holder.btn_sub_cat.setText(map.get("SUB_CAT_NAME") +" "+ "(" +map.get("ITEM_COUNT")+")");
            // The tag carries the sub-category id, which the click listener reads back.
            holder.btn_sub_cat.setTag(map.get("SUB_CAT_ID"));
            holder.btn_sub_cat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected id stays in sub_cat_id for all later searches and load-more
                    // requests until another button is tapped.
                    sub_cat_id = v.getTag().toString();
                    // Reruns the search with the current SearchString, so a tap also resets paging
                    // to offset 0.
                    submitSearch();
                }
            });

            return convertView;
        }
        //swaps the low and high 16-bit halves of the id
        public Integer numhash(String sid){
            // Same computation as the activity's numhash: "1" gives 65536 and "65536" gives 1.
            int id = Integer.valueOf(sid);
            return ((0xFFFF & id) << 16) + ((~0xFFFF & id) >> 16);
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the Up handling: a visible result list is closed first, and only a second press
        // leaves the activity.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        if(listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
            noSearchResultContent.setVisibility(View.VISIBLE);
        } else
            super.onBackPressed();
    }
}
