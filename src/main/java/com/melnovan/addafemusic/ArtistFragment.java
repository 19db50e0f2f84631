/*
 * Shows a scrolling list of artists. When its view is created, it inflates the layout, finds the
 * ListView and fills it at once with twenty rows built as string maps, which ListViewArtistAdapter
 * renders.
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

public class ArtistFragment extends Fragment {
    private ListView listViewArtist;
    /**
     * Each row map has the keys "ARTIST_NAME" and "ALBUM_COUNT"; whatever renders the rows depends
     * on these exact keys.
     */
    private ArrayList<HashMap<String, String>> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist, container, false);
        listViewArtist = (ListView) view.findViewById(R.id.listViewArtist);
        listViewArtist.setVerticalScrollBarEnabled(false);
        // Must come after listViewArtist is assigned, because fetchNShowArtist sets the adapter on
        // that field.
        fetchNShowArtist();
        return view;
    }

    private void fetchNShowArtist() {
        // Rebuilt on every call, so a recreated view gets a fresh list instead of appending to the
        // old one.
        list = new ArrayList<HashMap<String, String>>();
        int count = 20;
        String[] ArtistName = new String[count];
        String[] AlbumCount = new String[count];

        // Every row gets the same fixed text, "Artist Name" and "3 Albums", so the list always
        // shows twenty identical entries.
        for (int i = 0; i < count; i++) {
            ArtistName[i] = "Artist Name";
            AlbumCount[i] = "3 Albums";
            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("ARTIST_NAME", ArtistName[i]);
            temp.put("ALBUM_COUNT", AlbumCount[i]);
            list.add(temp);
        }

        ListViewArtistAdapter adapter = new ListViewArtistAdapter(getActivity(), list);
        listViewArtist.setAdapter(adapter);
    }
}
