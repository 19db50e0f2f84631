package com.melnovan.addafemusic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Genre rows: the genre name under Constants.GENRE_NAME and its album count.
 */
public class ListViewGenreAdapter extends ListViewArtistAdapter {

    public ListViewGenreAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        super(activity, list, Constants.GENRE_NAME);
    }
}
