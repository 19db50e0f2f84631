package com.melnovan.addafemusic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds album rows, each a HashMap of string fields keyed by Constants, to recycled
 * album_list_view items. getView reuses a ViewHolder kept in the row's tag and fills the text
 * fields. It then uses the row's MEDIA_TYPE to choose between a Picasso cover image and a WebView,
 * and loads the artist photo. Tapping the album name, cover, play button or video area opens
 * AlbumActivity with the album id. Tapping the artist photo opens a browser profile page whose id
 * is transformed by numhash.
 */
public class ListViewAlbumAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Holds the caller's list reference as passed, without copying it.
     */
    public ArrayList<HashMap<String, String>> list;
    /**
     * Overwritten by every YOUTUBE or VIDEO row that is bound.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    public ListViewAlbumAdapter(Activity activity,
                                ArrayList<HashMap<String, String>> list
    ) {
        super();
        this.activity = activity;
        this.list = list;
    }

    /**
     * Caches the row's view lookups, so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        TextView AlbumName;
        TextView ArtistName;
        TextView GroupName;
        TextView totRating;
        ImageView ArtistPhoto;
        ImageView AlbumPhoto;
        WebView AlbumYoutube;
        Button btnPlay;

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
            convertView = inflater.inflate(R.layout.album_list_view, null);
            holder = new ViewHolder();
            holder.ArtistPhoto = (ImageView) convertView.findViewById(R.id.ArtistPhoto);
            holder.AlbumPhoto = (ImageView) convertView.findViewById(R.id.AlbumPhoto);
            holder.AlbumName = (TextView) convertView.findViewById(R.id.AlbumName);
            holder.ArtistName = (TextView) convertView.findViewById(R.id.ArtistName);
            holder.GroupName = (TextView) convertView.findViewById(R.id.GroupName);
            holder.totRating = (TextView) convertView.findViewById(R.id.totRating);
            holder.btnPlay = (Button) convertView.findViewById(R.id.btnPlay);
            holder.AlbumYoutube = (WebView) convertView.findViewById(R.id.AlbumYoutube);
            // The holder is stored in the tag so a recycled convertView can return it in the else
            // branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> map = list.get(position);
        holder.AlbumName.setText(map.get(Constants.ALBUM_NAME));
        holder.ArtistName.setText(map.get(Constants.ARTIST_NAME));
        // Each row map must contain GROUP_NAME, MEDIA_TYPE and ARTIST_DISPLAY_PHOTO, because their
        // values are dereferenced directly. An empty group name hides the group line.
        if (!map.get(Constants.GROUP_NAME).isEmpty()) {
            holder.GroupName.setText(map.get(Constants.GROUP_NAME));
            holder.GroupName.setVisibility(View.VISIBLE);
        } else {
            holder.GroupName.setVisibility(View.GONE);
        }
        // The play button's label shows the row's track count text.
        holder.btnPlay.setText(map.get(Constants.TRACK_COUNT));
        holder.totRating.setText(map.get(Constants.TOTAL_RATING));
        // Captured by the listeners below. Listeners are replaced on every bind, so a recycled row
        // never keeps the previous album's id.
        final String AlbumId = map.get(Constants.ALBUM_ID);
        // The creator id used for the profile link is read from the ARTIST_ID field.
        final String AlbumCreatorId = map.get(Constants.ARTIST_ID);

        holder.AlbumName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, AlbumActivity.class);
                i.putExtra("album_id", AlbumId);
                i.putExtra("FROM", "ALBUM_LIST");
                activity.startActivity(i);
            }
        });

        holder.ArtistPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://musicapp.example/profile.php?profile=" + numhash(AlbumCreatorId)));
                activity.startActivity(browserIntent);
            }
        });

        holder.AlbumPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, AlbumActivity.class);
                i.putExtra("album_id", AlbumId);
                i.putExtra("FROM", "ALBUM_LIST");
                activity.startActivity(i);
            }
        });

        // A recycled row may hold another album's video or pending picture
        Picasso.with(activity).cancelRequest(holder.AlbumPhoto);
        holder.AlbumPhoto.setVisibility(View.VISIBLE);
        holder.AlbumYoutube.setVisibility(View.GONE);
        // MEDIA_TYPE is matched case-sensitively. IMAGE loads ALBUM_DISPLAY_PHOTO through Picasso,
        // showing a placeholder until the load finishes.
        if (map.get(Constants.MEDIA_TYPE).equals("IMAGE")) {
            Picasso.with(activity)
                    .load(map.get(Constants.ALBUM_DISPLAY_PHOTO))
                    .placeholder(R.drawable.no_image_music)
                    .into(holder.AlbumPhoto);
            holder.AlbumPhoto.setVisibility(View.VISIBLE);
            holder.AlbumYoutube.setVisibility(View.GONE);
        } else if (map.get(Constants.MEDIA_TYPE).equals("YOUTUBE")) {
            cd = new ConnectionDetector(activity);
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                holder.AlbumPhoto.setVisibility(View.GONE);
                holder.AlbumYoutube.setVisibility(View.VISIBLE);
                holder.AlbumYoutube.getSettings().setJavaScriptEnabled(true);
                holder.AlbumYoutube.loadUrl(map.get(Constants.ALBUM_DISPLAY_PHOTO));
                holder.AlbumYoutube.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true for every event consumes it, so the WebView never
                        // receives touches. Only ACTION_UP acts, opening the album.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                Intent i = new Intent(activity, AlbumActivity.class);
                                i.putExtra("album_id", AlbumId);
                                i.putExtra("FROM", "ALBUM_LIST");
                                activity.startActivity(i);
                                break;
                        }
                        return true;
                    }
                });
            } else {
                // When offline, the image view stays visible from the reset above and shows the
                // placeholder, and the WebView stays hidden.
                holder.AlbumPhoto.setImageResource(R.drawable.no_image_music);
            }

        } else if (map.get(Constants.MEDIA_TYPE).equals("VIDEO")) {
            cd = new ConnectionDetector(activity);
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                holder.AlbumPhoto.setVisibility(View.GONE);
                holder.AlbumYoutube.setVisibility(View.VISIBLE);
                holder.AlbumYoutube.getSettings().setJavaScriptEnabled(true);
                holder.AlbumYoutube.loadUrl(map.get(Constants.ALBUM_DISPLAY_PHOTO));
                holder.AlbumYoutube.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                Intent i = new Intent(activity, AlbumActivity.class);
                                i.putExtra("album_id", AlbumId);
                                i.putExtra("FROM", "ALBUM_LIST");
                                activity.startActivity(i);
                                break;
                        }
                        return true;
                    }
                });
            } else {
                holder.AlbumPhoto.setImageResource(R.drawable.no_image_music);
            }
        } else {
            // Any other media type falls back to the placeholder image.
            holder.AlbumPhoto.setImageResource(R.drawable.no_image_music);
        }

        // A non-empty URL loads the artist photo. For an empty one, the pending load is cancelled
        // first, so an earlier request on this recycled view cannot overwrite the default image.
        if (!map.get(Constants.ARTIST_DISPLAY_PHOTO).isEmpty()) {
            Picasso.with(activity)
                    .load(map.get(Constants.ARTIST_DISPLAY_PHOTO))
                    .placeholder(R.drawable.profile_no_image)
                    .into(holder.ArtistPhoto);
        } else {
            Picasso.with(activity).cancelRequest(holder.ArtistPhoto);
            holder.ArtistPhoto.setImageResource(R.drawable.profile_no_image);
        }

        holder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, AlbumActivity.class);
                i.putExtra("album_id", AlbumId);
                i.putExtra("FROM", "ALBUM_LIST");
                activity.startActivity(i);
            }
        });
        return convertView;
    }

    /**
     * Swaps the two 16-bit halves of the parsed id. Example: 65538 (0x00010002) gives (2 << 16) +
     * 1 = 131073. Integer.valueOf throws NumberFormatException for null or non-numeric input.
     */
    public Integer numhash(String sid) {
        int id = Integer.valueOf(sid);
        // A low half of 0x8000 or more lands in the sign bit, e.g. id 32768 gives -2147483648. The
        // >> is an arithmetic shift, so a negative id sign-extends its high half.
        return (((0xFFFF & id) << 16) + ((0xFFFF0000 & id) >> 16));
    }
}
