/*
 * Binds track maps to rows of a title and a favourite check box, and relays taps. A row tap hands
 * the track's link, position and display fields to AlbumActivity.playTrack. A check-box tap writes
 * the new state into the row's map and also through SQLiteHandler. Both listeners are set again on
 * every getView call, so a recycled row always acts on the map of the position it now shows.
 */
package com.melnovan.addafemusic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Track rows of AlbumActivity. Tapping a row plays that track; the check box keeps the track's
 * favourite flag ("Yes" or "No") under Constants.IS_FAVOURITE and in SQLite.
 */
public class ListViewTrackAdapter extends BaseAdapter {

    Activity activity;
    public ArrayList<HashMap<String, String>> list;

    public ListViewTrackAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    public class ViewHolder {
        TextView TrackTitle;
        CheckBox TrackFavourite;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();

        final ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.track_list_view, null);
            holder = new ViewHolder();
            holder.TrackTitle = (TextView) convertView.findViewById(R.id.TrackTitle);
            holder.TrackFavourite = (CheckBox) convertView.findViewById(R.id.TrackFavourite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This is final so the click listeners below capture this row's map and not a later one.
        final HashMap<String, String> map = list.get(position);
        holder.TrackTitle.setText(map.get(Constants.MEDIA_TITLE));
        // Any value other than "Yes", including a missing key, shows as unchecked.
        holder.TrackFavourite.setChecked("Yes".equals(map.get(Constants.IS_FAVOURITE)));

        // The cast requires the host activity to be an AlbumActivity; position is the list index
        // of the tapped track.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AlbumActivity) activity).playTrack(map.get(Constants.TRACK_LINK), position, map.get(Constants.MEDIA_TITLE),
                        map.get(Constants.ARTIST_NAME), map.get(Constants.ALBUM_NAME), map.get(Constants.ALBUM_DISPLAY_PHOTO));
            }
        });

        holder.TrackFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when the click arrives, so isChecked gives the new
                // state.
                String isFavourite = holder.TrackFavourite.isChecked() ? "Yes" : "No";
                // Updating the shared map keeps the flag correct when the row is bound again after
                // scrolling.
                map.put(Constants.IS_FAVOURITE, isFavourite);
                SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
                sqLiteHandler.updateFavMusicTrack(map.get(Constants.MEDIA_ID), isFavourite);
            }
        });
        return convertView;
    }
}
