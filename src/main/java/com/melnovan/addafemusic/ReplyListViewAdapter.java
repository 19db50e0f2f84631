/*
 * Binds each reply row from a list of string maps into a recycled row view, showing name, text,
 * date, avatar, a draft marker, and a delete control that appears only on the signed-in user's own
 * replies. Tapping the name or avatar opens a profile web page whose id is passed through numhash.
 * Deleting starts with a confirmation dialog. Drafts are removed from local SQLite storage
 * directly, while other replies are first deleted on the server by a Volley POST and then locally.
 * After either succeeds, a 2-second delay ends in intr.deleteReply with the row position, so the
 * callback owns the list change, and one shared progress dialog covers the wait.
 */
package com.melnovan.addafemusic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyListViewAdapter extends BaseAdapter {
    /**
     * Created on first use by showProgressDialog and reused for every later delete on this
     * adapter.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created lazily on the first server delete and shared by all later requests from this
     * adapter.
     */
    private RequestQueue requestQueue;
    /**
     * Both are overwritten on each confirmed non-draft delete; they carry no state between clicks.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    /**
     * Receives the row position as a String once a delete has finished; the adapter itself never
     * removes entries from list.
     */
    RemarkListViewAdapter.RefreshReplyInterface intr;
    Activity activity;
    /**
     * Each map is one reply keyed by PROFILE_NAME, REPLY, Date, REPLY_ID, PROFILE_ID, REMARK_ID,
     * SERIAL_NO, PROFILE_IMAGE and DRAFT. getView reads these keys but never changes the list.
     */
    public ArrayList<HashMap<String,String>> list;
    public ReplyListViewAdapter(Activity a,ArrayList<HashMap<String,String>> list,RemarkListViewAdapter.RefreshReplyInterface refreshInt){
        activity = a;
        this.list = list;
        this.intr = refreshInt;
    }
    @Override
    public int getCount() {
        // The row count follows the list's current size, so the list owner must call
        // notifyDataSetChanged after changing it.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are identified by position only.
        return 0;
    }



    /**
     * Caches the row's child views in the row view's tag, so a recycled row skips repeated
     * findViewById lookups.
     */
    public class ViewHolder{
        ImageView ProfileImage;
        TextView ProfileName;
        TextView ReplyContent;
        TextView ReplyDate;
        TextView offlinePost;
        TextView ReplyDelete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Copies the position at bind time for the delete callbacks. A recycled row gets a fresh
        // copy on its next bind.
        final int deleteReplyPosition = position;
        final ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();
        // A null convertView means no row is available to reuse, so a new one is inflated and its
        // holder stored. Otherwise the existing holder is reused.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.row_view_reply,null);
            holder = new ViewHolder();
            holder.ProfileImage = (ImageView)convertView.findViewById(R.id.ProfileImage);
            holder.ProfileName = (TextView)convertView.findViewById(R.id.ProfileName);
            holder.ReplyContent = (TextView)convertView.findViewById(R.id.ReplyContent);
            holder.ReplyDate = (TextView)convertView.findViewById(R.id.ReplyDate);
            holder.ReplyDelete = (TextView)convertView.findViewById(R.id.ReplyDelete);
            holder.offlinePost = (TextView)convertView.findViewById(R.id.offlinePost);
            convertView.setTag(holder);
        }else{
            holder =(ViewHolder)convertView.getTag();
        }



        final HashMap<String,String> map = list.get(position);

        holder.ProfileName.setText(map.get("PROFILE_NAME"));
        holder.ReplyContent.setText(map.get("REPLY"));
        holder.ReplyDate.setText(map.get("Date"));

        // Packs the ids in a fixed order that the click listeners read by index: 0 reply id, 1
        // profile id, 2 remark id, 3 serial number. The tags are reset on every bind, so a
        // recycled row always carries the current row's ids.
        List<String> data = new ArrayList<String>();
        data.add(map.get("REPLY_ID"));
        data.add(map.get("PROFILE_ID"));
        data.add(map.get("REMARK_ID"));
        data.add(map.get("SERIAL_NO"));

        holder.ProfileName.setTag(data);
        holder.ProfileImage.setTag(data);
        holder.ReplyDelete.setTag(data);

        // Shows the animated placeholder until the avatar URL loads into the (possibly recycled)
        // image view.
        Picasso.with(activity)
                .load(map.get("PROFILE_IMAGE"))
                .placeholder(R.drawable.progress_animation)
                .into(holder.ProfileImage);

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // If no user_id has been saved yet, the comparison uses "2" in its place.
        String login_user_id = sharedPreferences.getString("user_id", "2");
        String user_ref = map.get("PROFILE_ID");
        // Visibility is set in both branches because a recycled row may still show the previous
        // row's setting.
        if(login_user_id.equals(user_ref)){
            holder.ReplyDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ReplyDelete.setVisibility(View.GONE);
        }

        // Every map must contain DRAFT; without it, get returns null and equals throws a
        // NullPointerException.
        if(map.get("DRAFT").equals("Yes")){
            holder.offlinePost.setVisibility(View.VISIBLE);
        } else {
            holder.offlinePost.setVisibility(View.GONE);
        }


        holder.ProfileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the profile id from index 1 of the tag. numhash needs it to parse as an
                // int.
                String TagProfileId = ((List)v.getTag()).get(1).toString();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://musicsite.example/profile.php?profile="+numhash(TagProfileId)));
                activity.startActivity(browserIntent);
            }
        });

        holder.ProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String TagProfileId = ((List)v.getTag()).get(1).toString();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://musicsite.example/profile.php?profile="+numhash(TagProfileId)));
                activity.startActivity(browserIntent);
            }
        });

        holder.ReplyDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply id goes to the server; the serial number selects the local SQLite row.
                final String TagReplyId = ((List)v.getTag()).get(0).toString();
                final String TagSerialNo = ((List)v.getTag()).get(3).toString();

                // The confirm button does the deletion. The close button only dismisses, and
                // nothing changes until confirm is pressed.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.confirm_delete_reply_dialog);
                Button DoneRemove = (Button)dialog.findViewById(R.id.ConfirmRemove);
                DoneRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses the map captured at bind time, not the view tag, to choose between
                        // the draft path and the server path.
                        if(map.get("DRAFT").equals("Yes")){
                            // A draft exists only locally, so no connectivity check or request is
                            // made, and the dialog closes at once.
                            dialog.dismiss();

                            showProgressDialog();

                            SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
                            // SERIAL_NO must be a decimal integer string, or parseInt throws a
                            // NumberFormatException here.
                            sqLiteHandler.deleteDraftRemarkReply(Integer.parseInt(TagSerialNo));

                            final Handler handler = new Handler();
                            // After 2000 ms the spinner hides and the owner is told to drop the
                            // row. The same delay is used on every server outcome.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    intr.deleteReply(String.valueOf(deleteReplyPosition));
                                }
                            }, 2000);


                        }
                        else {

                            // Connectivity is checked before any request. With no connection, a
                            // toast is shown at the end of this branch and the dialog stays open.
                            cd = new ConnectionDetector(activity);
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {

                                showProgressDialog();

                                final String deleteRemarkReply_url = "http://musicsite.example/nanodev/mobi_music/deleteRemarkReply.php";
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, deleteRemarkReply_url,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String s) {

                                                String jsonStr = s;
                                                try {
                                                    JSONObject jObj = new JSONObject(jsonStr);

                                                    // getString throws a JSONException if auth_status is
                                                    // missing, which lands in the catch below. Only the
                                                    // exact value SUCCESS counts as deleted.
                                                    if (jObj.getString("auth_status").equals("SUCCESS")) {
                                                        // The confirm dialog closes only on success. On
                                                        // failure it stays open, so the user can retry.
                                                        dialog.dismiss();

                                                        SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
                                                        // After the server confirms, any local row with this
                                                        // serial number is also removed.
                                                        sqLiteHandler.deleteDraftRemarkReply(Integer.parseInt(TagSerialNo));

                                                        final Handler handler = new Handler();
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgressDialog();
                                                                intr.deleteReply(String.valueOf(deleteReplyPosition));
                                                            }
                                                        }, 2000);

                                                    } else {
                                                        // The server answered without SUCCESS, so the
                                                        // spinner hides at once and nothing is removed.
                                                        hideProgressDialog();

                                                        Toast.makeText(activity, "No Internet Connection!Try Again Later.", Toast.LENGTH_LONG).show();

                                                    }
                                                } catch (JSONException e) {
                                                    // The response did not parse as expected, so after
                                                    // the usual delay the spinner hides and the same
                                                    // toast as a network failure appears.
                                                    final Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideProgressDialog();

                                                            Toast.makeText(activity, "No Internet Connection!Try Again Later.", Toast.LENGTH_LONG).show();

                                                        }
                                                    }, 2000);
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                // Volley errors, such as no response or an HTTP
                                                // error status, end the same way as a parse failure.
                                                final Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgressDialog();

                                                        Toast.makeText(activity, "No Internet Connection!Try Again Later.", Toast.LENGTH_LONG).show();

                                                    }
                                                }, 2000);
                                            }
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        // The POST body carries only replyId; Volley form-encodes
                                        // it.
                                        Map<String, String> params = new Hashtable<String, String>();
                                        params.put("replyId", TagReplyId);
                                        return params;

                                    }
                                };
                                // The queue is built once and kept, so later deletes reuse it.
                                if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
                                requestQueue.add(stringRequest);
                            } else {

                                Toast.makeText(activity, "No Internet Connection!Try Again Later.", Toast.LENGTH_LONG).show();
                            }
                        }


                    }
                });
                // Dismisses without calling the server or the callback.
                Button CloseDelete=(Button)dialog.findViewById(R.id.CloseDelete);
                CloseDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });


        return convertView;
    }
    // Swaps the low and high 16 bits of the numeric id for use in profile links
    public Integer numhash(String sid)
    {
        int id = Integer.valueOf(sid);
        // Swaps the two 16-bit halves. Example: id 1 gives (1 << 16) + 0 = 65536, and id 65536
        // (0x10000) gives 0 + (0x10000 >> 16) = 1. sid must parse as an int, or Integer.valueOf
        // throws a NumberFormatException.
        return ((id&0xFFFF) << 16) + ((id&0xFFFF0000)>>16);
    }
    private void showProgressDialog() {
        // Built once, with cancel by back key and by outside touch both disabled, so the spinner
        // stays up until hideProgressDialog runs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(activity,R.style.MyTheme);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Dismisses only a dialog that is showing, so a repeated call does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
