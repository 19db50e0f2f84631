/*
 * Binds a list of string maps to rows that show a name and a count, reusing each recycled row's
 * ViewHolder so that view lookups happen once per inflated view. The public constructor fixes the
 * name key to the artist key. The protected one lets a subclass bind a different key while sharing
 * the layout and the ALBUM_COUNT field.
 */
package com.melnovan.addafemusic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of a name and its album count. Artist rows read the name under ARTIST_NAME; the genre
 * adapter reads it under its own key.
 */
public class ListViewArtistAdapter extends BaseAdapter {

    Activity activity;
    public ArrayList<HashMap<String, String>> list;
    /**
     * This key's value fills the name text; a row map without it shows an empty name, because
     * setText receives null.
     */
    private String nameKey;

    public ListViewArtistAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        this(activity, list, Constants.ARTIST_NAME);
    }

    protected ListViewArtistAdapter(Activity activity, ArrayList<HashMap<String, String>> list, String nameKey) {
        super();
        this.activity = activity;
        this.list = list;
        this.nameKey = nameKey;
    }

    public class ViewHolder {
        TextView RowName;
        TextView RowAlbumCount;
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
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();

        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.name_count_list_view, null);
            holder = new ViewHolder();
            holder.RowName = (TextView) convertView.findViewById(R.id.RowName);
            holder.RowAlbumCount = (TextView) convertView.findViewById(R.id.RowAlbumCount);
            // The tag carries the holder, so a recycled row skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> map = list.get(position);
        holder.RowName.setText(map.get(nameKey));
        holder.RowAlbumCount.setText(map.get(Constants.ALBUM_COUNT));
        return convertView;
    }
}
