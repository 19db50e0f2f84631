/*
 * Shows a genre list in a ListView. Each time its view is created, it fills the list with twenty
 * placeholder rows, each pairing a genre name with an album count under keys from Constants, for
 * ListViewGenreAdapter to render.
 */
package com.melnovan.addafemusic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class GenreFragment extends Fragment {

    private ListView listViewGenre;
    private ArrayList<HashMap<String, String>> list;
    public GenreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_genre, container, false);
        listViewGenre = (ListView) view.findViewById(R.id.listViewGenre);
        // Hides the vertical scroll bar; the list still scrolls.
        listViewGenre.setVerticalScrollBarEnabled(false);
        // Must run after listViewGenre is assigned, because it sets the adapter on that view.
        fetchNShowGenre();
        return view;
    }

    /**
     * Builds a new list on every call, so re-creating the view replaces the rows instead of
     * appending to them. With max = 20, the loop adds twenty maps, each holding the same two
     * texts.
     */
    private void fetchNShowGenre() {
        int max = 20;
        list = new ArrayList<HashMap<String, String>>();
        String[] GenreName = new String[max];
        String[] AlbumCount = new String[max];
        for (int i = 0; i < max; i++) {
            GenreName[i] = "Genre Name";
            AlbumCount[i] = "3 Albums";
            HashMap<String, String> temp = new HashMap<>();
            temp.put(Constants.GENRE_NAME, GenreName[i]);
            temp.put(Constants.ALBUM_COUNT, AlbumCount[i]);
            list.add(temp);
        }
        ListViewGenreAdapter adapter = new ListViewGenreAdapter(getActivity(), list);
        listViewGenre.setAdapter(adapter);
    }


}
