/*
 * Binds each remark of an album to a row view and runs that row's reply thread, profile links,
 * reply posting and remark deletion. getView fills the row from the remark's string map. For a
 * remark whose DRAFT value is No, it also uploads any locally queued draft replies, pulls the
 * server's replies into the local store behind SQLiteHandler and shows them in the row's nested
 * ListView; offline it shows only the stored replies. Replying and deleting open small dialogs
 * whose handlers chain Volley POSTs, local writes and Handler delays, and most branches end by
 * rereading the local store and rebuilding the nested list. Rows are recycled, so each nested list
 * is tagged with the remark map it currently shows, and delayed callbacks drop their result once
 * that tag has moved on to another remark.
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
import android.text.format.Time;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for remark rows. Everything a row needs is built inside getView, including
 * listeners whose callbacks may run seconds later. The fields below are shared by every row and
 * every pending callback of this adapter.
 */
public class RemarkListViewAdapter extends BaseAdapter {
	/**
	 * Replaced with a new detector each time connectivity is checked, so it never carries state
	 * from one check to the next.
	 */
	ConnectionDetector cd;
	/**
	 * One spinner for the whole adapter. It is created lazily by showProgressDialog, and whichever
	 * callback finishes first hides it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Created on first use by whichever request is sent first, then reused by every later POST
	 * from any row.
	 */
	private RequestQueue requestQueue;
	/**
	 * Overwritten just before each branch that reads it, so its value only reflects the most
	 * recent check.
	 */
	Boolean isInternetPresent = false;
	/**
	 * Supplies the inflater, the context for dialogs, preferences, SQLiteHandler and Picasso, and
	 * starts the profile browser intents.
	 */
	Activity activity;
	/**
	 * Backing data kept by reference. Each map holds one remark under keys such as REMARK_ID,
	 * PROFILE_ID, ALBUM_ID, SERIAL_NO, DRAFT, REMARK, PROFILE_NAME, PROFILE_IMAGE, Date and
	 * ALBUM_CREATOR_REF.
	 */
	public ArrayList<HashMap<String, String>> list;
	/**
	 * Holds the reply adapter built most recently by any row. Each rebuild also uses its fresh
	 * instance immediately, so the field only remembers the last one.
	 */
	ReplyListViewAdapter replyListViewAdapter;
	/**
	 * Host callbacks used here: setScroll and unSetScroll from the nested list's touches, refresh
	 * after a reply deletion, and deleteRemark after a remark is removed.
	 */
	AlbumActivity.RefreshInterface intr;
	/**
	 * Reply rows of whichever remark was rebuilt last. Every rebuild replaces it with a new list
	 * rather than clearing the old one.
	 */
	private ArrayList<HashMap<String, String>> listReply;
	/**
	 * Keeps the caller's list instance, so later changes the caller makes to that list show up in
	 * getCount and getView.
	 */
	public RemarkListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list,AlbumActivity.RefreshInterface refreshInt) {
		super();
		this.activity = activity;
		this.list = list;
		this.intr= refreshInt;
	}

	@Override
	public int getCount() {
		// Follows the current size of the shared list; getView indexes into that same list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the remark's own map, the same object getView binds and later uses as the nested
		// list's tag.
		return list.get(position);
	}

	@Override
	public long getItemId(int position){
		// Every position reports id 0. BaseAdapter's default hasStableIds() is false, so the list
		// does not use ids to track rows.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Runs on every bind of a row. Apart from filling views, it installs fresh listeners and,
		// for non-draft remarks, starts a reply sync each time.
		LayoutInflater inflater = activity.getLayoutInflater();
		ViewHolder holder;
		// A new row gets its views looked up once and cached in a ViewHolder, so a recycled row
		// skips the findViewById calls.
		if (convertView == null) {
			// Inflated without a parent, so the layout's root layout_ attributes are not turned
			// into LayoutParams; the ListView supplies its own when it adds the row.
			convertView = inflater.inflate(R.layout.row_view_remark, null);
			holder = new ViewHolder();

			holder.listViewReply = (ListView) convertView
							.findViewById(R.id.listViewReply);

			holder.ProfileImage = (ImageView) convertView
							.findViewById(R.id.ProfileImage);

			holder.ProfileName = (TextView) convertView
							.findViewById(R.id.ProfileName);

			holder.RemarkContent = (TextView) convertView
							.findViewById(R.id.RemarkContent);

			holder.RemarkDate = (TextView) convertView
							.findViewById(R.id.RemarkDate);

			holder.RemarkReply = (TextView) convertView
							.findViewById(R.id.RemarkReply);

			holder.RemarkDelete = (TextView) convertView
							.findViewById(R.id.RemarkDelete);
			holder.offlinePost=(TextView)convertView.findViewById(R.id.offlinePost);
			// The holder rides on the row view, so the else branch below can only accept
			// convertViews inflated by this method.
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder, but the nested list may still show the previous
			// remark's replies until the guard further down clears it.
			holder = (ViewHolder)convertView.getTag();
		}
		// Copies the bind-time position into a final local for the delete callbacks. If the list
		// is reordered before a delete finishes, the old index is still reported.
		final int deleteRemarkPosition= position;
		// Each row's listeners and delayed callbacks capture this map. It also serves as the
		// identity token that the tag guards compare against.
		final HashMap<String, String> map = list.get(position);
		// Missing keys give null, which setText shows as empty text.
		holder.ProfileName.setText(map.get("PROFILE_NAME"));
		holder.RemarkContent.setText(map.get("REMARK"));
		holder.RemarkDate.setText(map.get("Date"));


		//TagID
		List<String> data = new ArrayList<String>();
		// The order here fixes the meaning of each index for the click handlers: 0 is remark id, 1
		// is profile id, 2 is album id and 3 is serial number.
		data.add(map.get("REMARK_ID"));
		data.add(map.get("PROFILE_ID"));
		data.add(map.get("ALBUM_ID"));
		data.add(map.get("SERIAL_NO"));
		// All four views share one list instance. A rebind replaces the tag with a new list, so a
		// click always reads the remark currently shown.
		holder.ProfileName.setTag(data);
		holder.ProfileImage.setTag(data);
		holder.RemarkReply.setTag(data);
		holder.RemarkDelete.setTag(data);
		// Picasso shows the progress drawable until the profile image URL loads. Binding a
		// recycled row to a new URL takes the ImageView over for the new request.
		Picasso.with(activity)
						.load(map.get("PROFILE_IMAGE"))
						.placeholder(R.drawable.progress_animation)
						.into(holder.ProfileImage);
		final SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(activity);
		// If no user_id is stored, the string "2" is used as the id here. The delete-button test
		// and the reply uploads then act as that id.
		final String login_user_id= preferences.getString("user_id", "2");
		final String user_ref = map.get("PROFILE_ID");
		// The delete action shows only when the remark's PROFILE_ID string equals the logged-in id
		// exactly. A null PROFILE_ID fails the test and hides it.
		if (login_user_id.equals(user_ref)){
			holder.RemarkDelete.setVisibility(View.VISIBLE);
		} else {
			holder.RemarkDelete.setVisibility(View.GONE);
		}
		// Every row map must carry a DRAFT value; a missing one makes the equals call below throw.
		String Draft = map.get("DRAFT");
		// Only the exact string Yes counts as a draft here. The marker replaces the reply action,
		// so a remark that only exists locally cannot take replies.
		if (Draft.equals("Yes")){
			holder.offlinePost.setVisibility(View.VISIBLE);
			holder.RemarkReply.setVisibility(View.GONE);
		} else {
			holder.offlinePost.setVisibility(View.GONE);
			holder.RemarkReply.setVisibility(View.VISIBLE);
		}
		// A recycled row shows no other remark's replies, now or when their delayed loading ends
		if (holder.listViewReply.getTag() != map) {
			holder.listViewReply.setAdapter(null);
			holder.listViewReply.setVisibility(View.GONE);
		}
		// The map is set as the tag after the comparison, so this bind and every callback it
		// starts can later test whether the row still belongs to this remark by reference.
		holder.listViewReply.setTag(map);
		holder.ProfileName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 1 of the shared tag list is the profile id. numhash needs it to parse as
				// an int, or a NumberFormatException reaches the click.
				String TagProfileId = ((List<String>) v.getTag()).get(1).toString();

				// The profile query value is numhash of the id, not the id itself. For id 5 that
				// gives 327680. ACTION_VIEW lets whatever app handles the URI open it.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/profile.php?profile="+numhash(TagProfileId)));
				activity.startActivity(browserIntent);

			}
		});

		holder.ProfileImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same profile link as the name tap, read from the image's copy of the tag list.
				String TagProfileId = ((List<String>) v.getTag()).get(1).toString();

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/profile.php?profile="+numhash(TagProfileId)));
				activity.startActivity(browserIntent);
			}
		});



		// Reports press and release on the nested reply list to the host through intr, for as long
		// as this listener stays on the row's list.
		holder.listViewReply.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();

				switch (action) {


					// Only DOWN and UP reach the host. MOVE and every other action pass through
					// without a callback.
					case MotionEvent.ACTION_DOWN:
						intr.setScroll();
						break;
					case MotionEvent.ACTION_UP:
						intr.unSetScroll();
						break;
				}

				// Hands the event to the ListView's own touch handling and returns false, so the
				// listener does not consume the event.
				v.onTouchEvent(event);
				return false;

			}

		});

		holder.RemarkReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The remark id comes from index 0 of the tapped view's tag, so it reflects the
				// remark bound when the tap happens.
				String TagRemarkId = ((List<String>) v.getTag()).get(0).toString();
				final String TagAlbumId = ((List<String>) v.getTag()).get(2).toString();
				// A new dialog is built on every tap. FEATURE_NO_TITLE has to be requested before
				// setContentView, which is why the calls come in this order.
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.remark_reply_dialog);
				final Button ConfirmPost = (Button) dialog.findViewById(R.id.ConfirmPost);
				final EditText editTextReply = (EditText)dialog.findViewById(R.id.editTextReply);
				// Everything below runs only on the confirm tap. Until then nothing is stored or
				// sent.
				ConfirmPost.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
						final String entered_reply = editTextReply.getText().toString();
						// Only the empty string is rejected; a reply of spaces passes and is
						// posted as typed.
						if (entered_reply.isEmpty()) {
							Toast.makeText(activity, "Please enter reply!", Toast.LENGTH_LONG).show();
							editTextReply.requestFocus();
							// Focus returns to the field and the keyboard is forced open again, so
							// the user can type without tapping the field.
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						}else{
							// The keyboard is hidden through the button's window token while the
							// button is still attached. The dialog is dismissed next, and the
							// shared spinner covers the screen until a delayed callback hides it.
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							dialog.dismiss();
							showProgressDialog();
							final String remarkRef = TagRemarkId;
							final String userRef =	login_user_id;
							// The remark's album creator reference is passed with every local
							// reply written in this handler and with the server replies stored by
							// the no-drafts branch.
							final String albumCreatorRef=map.get("ALBUM_CREATOR_REF");
							final SharedPreferences preferences = PreferenceManager
											.getDefaultSharedPreferences(activity);
							final String user_first_name = preferences.getString(
											"user_first_name", "Guest");
							final String user_last_name= preferences
											.getString("user_last_name", "");


							// With no stored names this gives "Guest " with a trailing space,
							// because the last name defaults to empty.
							final String userName = user_first_name+" "+user_last_name;
							// Time in the device's current zone gives the day, month and year used
							// to build both date strings below.
							Time today = new Time(Time.getCurrentTimezone());
							today.setToNow();
							// Time.month is 0-based, so 1 is added before the month-name lookup.
							// Day 22 with month index 1 becomes "22nd February, " followed by the
							// four-digit year.
							final String replyDt = today.monthDay+ getDayNumberSuffix(today.monthDay)+ " "+getMonthString(today.month+1)+ ", "+today.year;
							final String mainReply = entered_reply;
							// Numeric form with no zero padding; day 3 of month index 0 gives
							// "3/1/" followed by the year.
							final String saveDt = today.monthDay+ "/"+(today.month+1)+ "/"+today.year;
							// Uses the strftime style of format, where %k is a space-padded
							// 24-hour hour. Hour 9, minute 5, second 7 gives " 9:05:07".
							final String saveTime =today.format("%k:%M:%S");
							final String userPhotoLink = preferences.getString(
											"user_icon_photo_link", "");

							// One handler serves this whole reply chain and is captured by its
							// callbacks. Several inner callbacks open their own instances instead.
							final SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
							// The field is cleared after its text was copied into entered_reply,
							// so the captured value is unaffected.
							editTextReply.setText("");
							cd = new ConnectionDetector(activity);
							isInternetPresent = cd.isConnectingToInternet();
							// Offline, the reply is only stored locally as a draft. No request is
							// queued for it here.
							if (!isInternetPresent){
								// Uses the same argument order as insertAlbumRemarkReply further
								// down. The reply id, status and hide slots are empty and the
								// draft slot is Yes.
								sqLiteHandler.insertDraftAlbumRemarkReply("",remarkRef,userRef,userName,userPhotoLink,replyDt,mainReply,"",saveDt,saveTime,"","Yes",albumCreatorRef);
								Handler handler = new Handler();
								// The spinner stays up for 2000 ms before the local replies are
								// read back and shown.
								handler.postDelayed(new Runnable() {
									public void run() {
										hideProgressDialog();
										// If the count is 0, nothing is rebuilt and the nested
										// list keeps its current adapter and visibility.
										int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
										if (count > 0) {
											List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
											int i = 0;
											// The parallel arrays are sized from the count and
											// filled in the order getAlbumRemarkReply returns
											// replies. Only their values reach the maps built
											// below.
											String[] ReplyId = new String[count];
											String[] RemarkRef = new String[count];
											String[] UserRef = new String[count];
											String[] ReplyContent = new String[count];
											String[] ReplyStatus = new String[count];
											String[] ReplyDt = new String[count];
											String[] SaveDt = new String[count];
											String[] SaveTime = new String[count];
											String[] Hide = new String[count];
											String[] Draft = new String[count];
											String[] UserName = new String[count];
											String[] UserPhotoLink = new String[count];
											String[] ReplySlNo=new String[count];
											// The shared field gets a new list here, replacing
											// whatever another row's rebuild left in it.
											listReply = new ArrayList<HashMap<String, String>>();
											for (Reply reply : Reply) {
												ReplyId[i] = reply.getReplyId();
												RemarkRef[i] = reply.getRemarkRef();
												UserRef[i] = reply.getUserRef();
												ReplyContent[i] = reply.getReply();
												ReplyStatus[i] = reply.getReplyStatus();
												ReplyDt[i] = reply.getReplyDt();
												SaveDt[i] = reply.getSaveDt();
												SaveTime[i] = reply.getSaveTime();
												Hide[i] = reply.getHide();
												Draft[i] = reply.getDraft();
												UserName[i] = reply.getUserName();
												UserPhotoLink[i] = reply.getUserPhotoLink();
												ReplySlNo[i]=reply.getReplySlNo();
												// One map per reply, with keys that mirror the
												// remark rows: REPLY and REPLY_ID carry the reply
												// itself, and REMARK_ID points back to its remark.
												HashMap<String, String> tempReply = new HashMap<String, String>();
												tempReply.put("REPLY", ReplyContent[i]);
												tempReply.put("PROFILE_NAME", UserName[i]);
												tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
												tempReply.put("REMARK_ID", RemarkRef[i]);
												tempReply.put("REPLY_ID",ReplyId[i]);
												tempReply.put("PROFILE_ID", UserRef[i]);
												tempReply.put("Date", ReplyDt[i]);
												tempReply.put("DRAFT",Draft[i]);
												tempReply.put("SERIAL_NO",ReplySlNo[i]);
												listReply.add(tempReply);
												i = i + 1;
											}
											// The reply adapter's deletion callback ignores the
											// position it gets and asks the host to refresh the
											// whole screen.
											replyListViewAdapter = new ReplyListViewAdapter (activity, listReply,new RefreshReplyInterface() {
												@Override
												public void deleteReply(String replyPosition) {
													intr.refresh();
												}
											});
											// Stops here if the row was rebound to another remark
											// during the delay, so these replies never appear
											// under the wrong remark.
											if (holder.listViewReply.getTag() != map) return;
											holder.listViewReply.setAdapter(replyListViewAdapter);
											holder.listViewReply.setVisibility(View.VISIBLE);
											// Posted so the height is measured after layout has
											// given the nested list a width; before layout
											// getWidth returns 0.
											holder.listViewReply.post(new Runnable() {
												@Override
												public void run() {
													calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
												}
											});
										}
									}
								}, 2000);

							}else{
								// Online, queued drafts for this remark are counted first. The new
								// reply is not yet among them, since it has not been stored.
								int count = sqLiteHandler.getDraftAlbumRemarkReplyCount(remarkRef);
								if (count > 0) {
									// With drafts pending, the queued drafts are uploaded first,
									// and the new reply is only stored and posted after that
									// upload reports SUCCESS.
									String url ="http://app.example/nanodev/mobi_music/insertDraftAlbumRemarkReply.php";
									StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
										new Response.Listener<String>() {
											@Override
											public void onResponse(String response) {
												String jsonStr = response;
												try {
													JSONObject jsonObj = new JSONObject(jsonStr);
													String auth_status = jsonObj.getString("auth_status");
													// Only the exact string SUCCESS in auth_status
													// counts. Any other value takes the else branch,
													// which keeps the new reply as a local draft.
													if (auth_status.equals("SUCCESS")) {
														Handler handler = new Handler();
														// Waits 1000 ms after the drafts upload succeeds
														// before storing and posting the new reply.
														handler.postDelayed(new Runnable() {
															public void run() {
																// The new reply is written locally as a draft before
																// it is posted, so it is stored whether or not the
																// requests that follow succeed.
																sqLiteHandler.insertDraftAlbumRemarkReply("",remarkRef,userRef,userName,userPhotoLink,replyDt,mainReply,"",saveDt,saveTime,"","Yes",albumCreatorRef);
																String url ="http://app.example/nanodev/mobi_music/insertAlbumRemarkReply.php";

																// Posts the new reply with its remark id, the
																// logged-in id, the raw typed text and the album id.
																// The parameters are built in getParams below.
																StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
																	new Response.Listener<String>() {
																		@Override
																		public void onResponse(String response) {
																			String jsonStr = response;
																			try {
																				JSONObject jsonObj = new JSONObject(jsonStr);
																				String auth_status = jsonObj.getString("auth_status");
																				// Once the reply is accepted, the full reply set for
																				// the remark is fetched so the local store matches
																				// the server.
																				if (auth_status.equals("SUCCESS")) {
																					String url = "http://app.example/nanodev/mobi_music/getRemarkReplyDetails.php";

																					// The only parameter is remark_id, taken from the
																					// remark captured at the tap.
																					StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
																						new Response.Listener<String>() {
																							@Override
																							public void onResponse(String response) {
																								String jsonStr = response;
																								try {
																									JSONObject jsonObj = new JSONObject(jsonStr);
																									String auth_status = jsonObj.getString("auth_status");
																									// The spinner is hidden as soon as the server copy
																									// arrives. The hide inside the delayed rebuild then
																									// finds nothing showing and does nothing.
																									if (auth_status.equals("SUCCESS")) {
																										hideProgressDialog();
																										SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																										// All local replies of this remark are removed
																										// before the server copies are inserted. If a key is
																										// missing partway through the loop, the store keeps
																										// only the replies inserted before the failure.
																										sqLiteHandler.deleteRemarkReply(map.get("REMARK_ID"));
																										// The server sends count and then one set of keys
																										// per index. A count of 2 means keys ending in _0
																										// and _1 must all be present, or getString throws.
																										int count = jsonObj.getInt("count");
																										for (int i = 0; i < count; i++) {
																											String ReplyId = jsonObj.getString("album_reply_id_" + i);
																											String RemarkRef = jsonObj.getString("remark_ref_"+i);
																											String UserRef = jsonObj.getString("user_ref_"+i);
																											String UserName = jsonObj.getString("user_name_"+i);
																											String UserPhotoLink = jsonObj.getString("user_icon_photo_link_"+i);
																											String ReplyDt = jsonObj.getString("reply_dt_"+i);
																											// Reply text arrives Base64-encoded. It is decoded
																											// to bytes and read as UTF-8.
																											String base64Reply = jsonObj.getString("reply_"+i);
																											byte[] dataReply = Base64.decode(base64Reply, Base64.DEFAULT);
																											String Reply = null;
																											try {
																												// UTF-8 is a charset every Java platform must
																												// support, so this catch does not run.
																												Reply = new String(dataReply, "UTF-8");
																											} catch (UnsupportedEncodingException e) {
																												e.printStackTrace();
																											}
																											String ReplyStatus = jsonObj.getString("reply_status_"+i);
																											String SaveDt = jsonObj.getString("save_dt_"+i);
																											String SaveTime = jsonObj.getString("save_time_"+i);
																											String Hide = jsonObj.getString("hide_"+i);
																											String Draft = jsonObj.getString("draft_"+i);
																											// In this chain the album creator reference comes
																											// from the server per reply, unlike the no-drafts
																											// chain, which reuses the remark's value.
																											String AlbumCreatorRef = jsonObj.getString("album_creator_ref_"+i);


																											// Server replies are stored with the server's own
																											// ids, status, hide and draft values.
																											sqLiteHandler.insertAlbumRemarkReply(ReplyId, RemarkRef, UserRef, UserName, UserPhotoLink,ReplyDt, Reply, ReplyStatus, SaveDt, SaveTime, Hide, Draft, AlbumCreatorRef);
																										}

																										Handler handler = new Handler();
																										// After 1000 ms the nested list is rebuilt from the
																										// replaced local store.
																										handler.postDelayed(new Runnable() {
																											public void run() {
																												hideProgressDialog();
																												SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																												int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																												if (count > 0) {
																													List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																													int i = 0;
																													String[] ReplyId = new String[count];
																													String[] RemarkRef = new String[count];
																													String[] UserRef = new String[count];
																													String[] ReplyContent = new String[count];
																													String[] ReplyStatus = new String[count];
																													String[] ReplyDt = new String[count];
																													String[] SaveDt = new String[count];
																													String[] SaveTime = new String[count];
																													String[] Hide = new String[count];
																													String[] Draft = new String[count];
																													String[] UserName = new String[count];
																													String[] UserPhotoLink = new String[count];
																													String[] ReplySlNo=new String[count];
																													listReply = new ArrayList<HashMap<String, String>>();
																													for (Reply reply : Reply) {
																														ReplyId[i] = reply.getReplyId();
																														RemarkRef[i] = reply.getRemarkRef();
																														UserRef[i] = reply.getUserRef();
																														ReplyContent[i] = reply.getReply();
																														ReplyStatus[i] = reply.getReplyStatus();
																														ReplyDt[i] = reply.getReplyDt();
																														SaveDt[i] = reply.getSaveDt();
																														SaveTime[i] = reply.getSaveTime();
																														Hide[i] = reply.getHide();
																														Draft[i] = reply.getDraft();
																														UserName[i] = reply.getUserName();
																														UserPhotoLink[i] = reply.getUserPhotoLink();
																														ReplySlNo[i]=reply.getReplySlNo();
																														HashMap<String, String> tempReply = new HashMap<String, String>();
																														tempReply.put("REPLY", ReplyContent[i]);
																														tempReply.put("PROFILE_NAME", UserName[i]);
																														tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																														tempReply.put("REMARK_ID", RemarkRef[i]);
																														tempReply.put("REPLY_ID",ReplyId[i]);
																														tempReply.put("PROFILE_ID", UserRef[i]);
																														tempReply.put("Date", ReplyDt[i]);
																														tempReply.put("DRAFT",Draft[i]);
																														tempReply.put("SERIAL_NO",ReplySlNo[i]);
																														listReply.add(tempReply);
																														i = i + 1;
																													}

																													replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																														@Override
																														public void deleteReply(String replyPosition) {
																															intr.refresh();
																														}
																													});
																													if (holder.listViewReply.getTag() != map) return;
																													holder.listViewReply.setAdapter(replyListViewAdapter);
																													holder.listViewReply.setVisibility(View.VISIBLE);
																													holder.listViewReply.post(new Runnable() {
																														@Override
																														public void run() {
																															calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																														}
																													});
																												}
																											}
																										}, 1000);


																									} else {
																										hideProgressDialog();
																									}
																								} catch (final JSONException e) {
																									Handler handler = new Handler();
																									handler.postDelayed(new Runnable() {
																										public void run() {
																											hideProgressDialog();
																											SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																											int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																											if (count > 0) {
																												List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																												int i = 0;
																												String[] ReplyId = new String[count];
																												String[] RemarkRef = new String[count];
																												String[] UserRef = new String[count];
																												String[] ReplyContent = new String[count];
																												String[] ReplyStatus = new String[count];
																												String[] ReplyDt = new String[count];
																												String[] SaveDt = new String[count];
																												String[] SaveTime = new String[count];
																												String[] Hide = new String[count];
																												String[] Draft = new String[count];
																												String[] UserName = new String[count];
																												String[] UserPhotoLink = new String[count];
																												String[] ReplySlNo=new String[count];
																												listReply = new ArrayList<HashMap<String, String>>();
																												for (Reply reply : Reply) {
																													ReplyId[i] = reply.getReplyId();
																													RemarkRef[i] = reply.getRemarkRef();
																													UserRef[i] = reply.getUserRef();
																													ReplyContent[i] = reply.getReply();
																													ReplyStatus[i] = reply.getReplyStatus();
																													ReplyDt[i] = reply.getReplyDt();
																													SaveDt[i] = reply.getSaveDt();
																													SaveTime[i] = reply.getSaveTime();
																													Hide[i] = reply.getHide();
																													Draft[i] = reply.getDraft();
																													UserName[i] = reply.getUserName();
																													UserPhotoLink[i] = reply.getUserPhotoLink();
																													ReplySlNo[i]=reply.getReplySlNo();
																													HashMap<String, String> tempReply = new HashMap<String, String>();
																													tempReply.put("REPLY", ReplyContent[i]);
																													tempReply.put("PROFILE_NAME", UserName[i]);
																													tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																													tempReply.put("REMARK_ID", RemarkRef[i]);
																													tempReply.put("REPLY_ID",ReplyId[i]);
																													tempReply.put("PROFILE_ID", UserRef[i]);
																													tempReply.put("Date", ReplyDt[i]);
																													tempReply.put("DRAFT",Draft[i]);
																													tempReply.put("SERIAL_NO",ReplySlNo[i]);
																													listReply.add(tempReply);
																													i = i + 1;
																												}

																												replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																													@Override
																													public void deleteReply(String replyPosition) {
																														intr.refresh();
																													}
																												});
																												if (holder.listViewReply.getTag() != map) return;
																												holder.listViewReply.setAdapter(replyListViewAdapter);
																												holder.listViewReply.setVisibility(View.VISIBLE);
																												holder.listViewReply.post(new Runnable() {
																													@Override
																													public void run() {
																														calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																													}
																												});
																											}
																										}
																									}, 1000);


																								}
																							}
																						}, new Response.ErrorListener() {
																							@Override
																							public void onErrorResponse(VolleyError error) {
																								Handler handler = new Handler();
																								handler.postDelayed(new Runnable() {
																									public void run() {
																										hideProgressDialog();
																										SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																										int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																										if (count > 0) {
																											List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																											int i = 0;
																											String[] ReplyId = new String[count];
																											String[] RemarkRef = new String[count];
																											String[] UserRef = new String[count];
																											String[] ReplyContent = new String[count];
																											String[] ReplyStatus = new String[count];
																											String[] ReplyDt = new String[count];
																											String[] SaveDt = new String[count];
																											String[] SaveTime = new String[count];
																											String[] Hide = new String[count];
																											String[] Draft = new String[count];
																											String[] UserName = new String[count];
																											String[] UserPhotoLink = new String[count];
																											String[] ReplySlNo=new String[count];
																											listReply = new ArrayList<HashMap<String, String>>();
																											for (Reply reply : Reply) {
																												ReplyId[i] = reply.getReplyId();
																												RemarkRef[i] = reply.getRemarkRef();
																												UserRef[i] = reply.getUserRef();
																												ReplyContent[i] = reply.getReply();
																												ReplyStatus[i] = reply.getReplyStatus();
																												ReplyDt[i] = reply.getReplyDt();
																												SaveDt[i] = reply.getSaveDt();
																												SaveTime[i] = reply.getSaveTime();
																												Hide[i] = reply.getHide();
																												Draft[i] = reply.getDraft();
																												UserName[i] = reply.getUserName();
																												UserPhotoLink[i] = reply.getUserPhotoLink();
																												ReplySlNo[i]=reply.getReplySlNo();
																												HashMap<String, String> tempReply = new HashMap<String, String>();
																												tempReply.put("REPLY", ReplyContent[i]);
																												tempReply.put("PROFILE_NAME", UserName[i]);
																												tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																												tempReply.put("REMARK_ID", RemarkRef[i]);
																												tempReply.put("REPLY_ID",ReplyId[i]);
																												tempReply.put("PROFILE_ID", UserRef[i]);
																												tempReply.put("Date", ReplyDt[i]);
																												tempReply.put("DRAFT",Draft[i]);
																												tempReply.put("SERIAL_NO",ReplySlNo[i]);
																												listReply.add(tempReply);
																												i = i + 1;
																											}

																											replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																												@Override
																												public void deleteReply(String replyPosition) {
																													intr.refresh();
																												}
																											});
																											if (holder.listViewReply.getTag() != map) return;
																											holder.listViewReply.setAdapter(replyListViewAdapter);
																											holder.listViewReply.setVisibility(View.VISIBLE);
																											holder.listViewReply.post(new Runnable() {
																												@Override
																												public void run() {
																													calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																												}
																											});
																										}
																									}
																								}, 1000);

																							}
																						}) {
																						@Override
																						protected Map<String, String> getParams() throws AuthFailureError {
																							// Hashtable rejects null values, so a null remarkRef
																							// would throw when Volley asks for the body.
																							Map<String, String> params = new Hashtable<String, String>();
																							params.put("remark_id", remarkRef);
																							return params;
																						}

																						;
																					};
																					// The shared queue is created on first use, so every
																					// request from this adapter goes through the same
																					// queue.
																					if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
																					requestQueue.add(stringRequest);


																				} else {
																					Handler handler = new Handler();
																					handler.postDelayed(new Runnable() {
																						public void run() {
																							hideProgressDialog();
																							int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																							if (count > 0) {
																								List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																								int i = 0;
																								String[] ReplyId = new String[count];
																								String[] RemarkRef = new String[count];
																								String[] UserRef = new String[count];
																								String[] ReplyContent = new String[count];
																								String[] ReplyStatus = new String[count];
																								String[] ReplyDt = new String[count];
																								String[] SaveDt = new String[count];
																								String[] SaveTime = new String[count];
																								String[] Hide = new String[count];
																								String[] Draft = new String[count];
																								String[] UserName = new String[count];
																								String[] UserPhotoLink = new String[count];
																								String[] ReplySlNo=new String[count];
																								listReply = new ArrayList<HashMap<String, String>>();
																								for (Reply reply : Reply) {
																									ReplyId[i] = reply.getReplyId();
																									RemarkRef[i] = reply.getRemarkRef();
																									UserRef[i] = reply.getUserRef();
																									ReplyContent[i] = reply.getReply();
																									ReplyStatus[i] = reply.getReplyStatus();
																									ReplyDt[i] = reply.getReplyDt();
																									SaveDt[i] = reply.getSaveDt();
																									SaveTime[i] = reply.getSaveTime();
																									Hide[i] = reply.getHide();
																									Draft[i] = reply.getDraft();
																									UserName[i] = reply.getUserName();
																									UserPhotoLink[i] = reply.getUserPhotoLink();
																									ReplySlNo[i]=reply.getReplySlNo();
																									HashMap<String, String> tempReply = new HashMap<String, String>();
																									tempReply.put("REPLY", ReplyContent[i]);
																									tempReply.put("PROFILE_NAME", UserName[i]);
																									tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																									tempReply.put("REMARK_ID", RemarkRef[i]);
																									tempReply.put("REPLY_ID", ReplyId[i]);
																									tempReply.put("PROFILE_ID", UserRef[i]);
																									tempReply.put("Date", ReplyDt[i]);
																									tempReply.put("DRAFT",Draft[i]);
																									tempReply.put("SERIAL_NO",ReplySlNo[i]);
																									listReply.add(tempReply);
																									i = i + 1;
																								}

																								replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																									@Override
																									public void deleteReply(String replyPosition) {
																										intr.refresh();
																									}
																								});
																								if (holder.listViewReply.getTag() != map) return;
																								holder.listViewReply.setAdapter(replyListViewAdapter);
																								holder.listViewReply.setVisibility(View.VISIBLE);
																								holder.listViewReply.post(new Runnable() {
																									@Override
																									public void run() {
																										calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																									}
																								});
																							}
																						}
																					}, 2000);

																				}
																			} catch (JSONException e) {
																				Handler handler = new Handler();
																				handler.postDelayed(new Runnable() {
																					public void run() {
																						hideProgressDialog();
																						int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																						if (count > 0) {
																							List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																							int i = 0;
																							String[] ReplyId = new String[count];
																							String[] RemarkRef = new String[count];
																							String[] UserRef = new String[count];
																							String[] ReplyContent = new String[count];
																							String[] ReplyStatus = new String[count];
																							String[] ReplyDt = new String[count];
																							String[] SaveDt = new String[count];
																							String[] SaveTime = new String[count];
																							String[] Hide = new String[count];
																							String[] Draft = new String[count];
																							String[] UserName = new String[count];
																							String[] UserPhotoLink = new String[count];
																							String[] ReplySlNo=new String[count];
																							listReply = new ArrayList<HashMap<String, String>>();
																							for (Reply reply : Reply) {
																								ReplyId[i] = reply.getReplyId();
																								RemarkRef[i] = reply.getRemarkRef();
																								UserRef[i] = reply.getUserRef();
																								ReplyContent[i] = reply.getReply();
																								ReplyStatus[i] = reply.getReplyStatus();
																								ReplyDt[i] = reply.getReplyDt();
																								SaveDt[i] = reply.getSaveDt();
																								SaveTime[i] = reply.getSaveTime();
																								Hide[i] = reply.getHide();
																								Draft[i] = reply.getDraft();
																								UserName[i] = reply.getUserName();
																								UserPhotoLink[i] = reply.getUserPhotoLink();
																								ReplySlNo[i]=reply.getReplySlNo();
																								HashMap<String, String> tempReply = new HashMap<String, String>();
																								tempReply.put("REPLY", ReplyContent[i]);
																								tempReply.put("PROFILE_NAME", UserName[i]);
																								tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																								tempReply.put("REMARK_ID", RemarkRef[i]);
																								tempReply.put("REPLY_ID",ReplyId[i]);
																								tempReply.put("PROFILE_ID", UserRef[i]);
																								tempReply.put("Date", ReplyDt[i]);
																								tempReply.put("DRAFT",Draft[i]);
																								tempReply.put("SERIAL_NO",ReplySlNo[i]);
																								listReply.add(tempReply);
																								i = i + 1;
																							}

																							replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																								@Override
																								public void deleteReply(String replyPosition) {
																									intr.refresh();
																								}
																							});
																							if (holder.listViewReply.getTag() != map) return;
																							holder.listViewReply.setAdapter(replyListViewAdapter);
																							holder.listViewReply.setVisibility(View.VISIBLE);
																							holder.listViewReply.post(new Runnable() {
																								@Override
																								public void run() {
																									calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																								}
																							});
																						}
																					}
																				}, 2000);

																			}
																		}
																	}, new Response.ErrorListener() {
																		@Override
																		public void onErrorResponse(VolleyError error) {
																			Handler handler = new Handler();
																			handler.postDelayed(new Runnable() {
																				public void run() {
																					hideProgressDialog();
																					int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																					if (count > 0) {
																						List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																						int i = 0;
																						String[] ReplyId = new String[count];
																						String[] RemarkRef = new String[count];
																						String[] UserRef = new String[count];
																						String[] ReplyContent = new String[count];
																						String[] ReplyStatus = new String[count];
																						String[] ReplyDt = new String[count];
																						String[] SaveDt = new String[count];
																						String[] SaveTime = new String[count];
																						String[] Hide = new String[count];
																						String[] Draft = new String[count];
																						String[] UserName = new String[count];
																						String[] UserPhotoLink = new String[count];
																						String[] ReplySlNo=new String[count];
																						listReply = new ArrayList<HashMap<String, String>>();
																						for (Reply reply : Reply) {
																							ReplyId[i] = reply.getReplyId();
																							RemarkRef[i] = reply.getRemarkRef();
																							UserRef[i] = reply.getUserRef();
																							ReplyContent[i] = reply.getReply();
																							ReplyStatus[i] = reply.getReplyStatus();
																							ReplyDt[i] = reply.getReplyDt();
																							SaveDt[i] = reply.getSaveDt();
																							SaveTime[i] = reply.getSaveTime();
																							Hide[i] = reply.getHide();
																							Draft[i] = reply.getDraft();
																							UserName[i] = reply.getUserName();
																							UserPhotoLink[i] = reply.getUserPhotoLink();
																							ReplySlNo[i]=reply.getReplySlNo();
																							HashMap<String, String> tempReply = new HashMap<String, String>();
																							tempReply.put("REPLY", ReplyContent[i]);
																							tempReply.put("PROFILE_NAME", UserName[i]);
																							tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																							tempReply.put("REMARK_ID", RemarkRef[i]);
																							tempReply.put("REPLY_ID",ReplyId[i]);
																							tempReply.put("PROFILE_ID", UserRef[i]);
																							tempReply.put("Date", ReplyDt[i]);
																							tempReply.put("DRAFT",Draft[i]);
																							tempReply.put("SERIAL_NO",ReplySlNo[i]);
																							listReply.add(tempReply);
																							i = i + 1;
																						}

																						replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																							@Override
																							public void deleteReply(String replyPosition) {
																								intr.refresh();
																							}
																						});
																						if (holder.listViewReply.getTag() != map) return;
																						holder.listViewReply.setAdapter(replyListViewAdapter);
																						holder.listViewReply.setVisibility(View.VISIBLE);
																						holder.listViewReply.post(new Runnable() {
																							@Override
																							public void run() {
																								calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																							}
																						});
																					}
																				}
																			}, 2000);

																		}
																	}) {
																	@Override
																	protected Map<String, String> getParams() throws AuthFailureError {
																		// The reply is sent as the typed text. Only the
																		// server's reply fetch uses Base64, and only in that
																		// direction.
																		Map<String, String> params = new Hashtable<String, String>();
																		params.put("remark_id", remarkRef);
																		params.put("login_user_id", login_user_id);
																		params.put("reply", mainReply);
																		params.put("album_ref", map.get("ALBUM_ID"));
																		return params;
																	}

																	;
																};
																// Queued only after the 1000 ms delay, from inside
																// the drafts-upload success path.
																if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
																requestQueue.add(stringRequest);
															}
														}, 1000);


													} else {
														sqLiteHandler.insertDraftAlbumRemarkReply("",remarkRef,userRef,userName,userPhotoLink,replyDt,mainReply,"",saveDt,saveTime,"","Yes",albumCreatorRef);
														Handler handler = new Handler();
														handler.postDelayed(new Runnable() {
															public void run() {
																hideProgressDialog();
																int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																if (count > 0) {
																	List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																	int i = 0;
																	String[] ReplyId = new String[count];
																	String[] RemarkRef = new String[count];
																	String[] UserRef = new String[count];
																	String[] ReplyContent = new String[count];
																	String[] ReplyStatus = new String[count];
																	String[] ReplyDt = new String[count];
																	String[] SaveDt = new String[count];
																	String[] SaveTime = new String[count];
																	String[] Hide = new String[count];
																	String[] Draft = new String[count];
																	String[] UserName = new String[count];
																	String[] UserPhotoLink = new String[count];
																	String[] ReplySlNo=new String[count];
																	listReply = new ArrayList<HashMap<String, String>>();
																	for (Reply reply : Reply) {
																		ReplyId[i] = reply.getReplyId();
																		RemarkRef[i] = reply.getRemarkRef();
																		UserRef[i] = reply.getUserRef();
																		ReplyContent[i] = reply.getReply();
																		ReplyStatus[i] = reply.getReplyStatus();
																		ReplyDt[i] = reply.getReplyDt();
																		SaveDt[i] = reply.getSaveDt();
																		SaveTime[i] = reply.getSaveTime();
																		Hide[i] = reply.getHide();
																		Draft[i] = reply.getDraft();
																		UserName[i] = reply.getUserName();
																		UserPhotoLink[i] = reply.getUserPhotoLink();
																		ReplySlNo[i]=reply.getReplySlNo();
																		HashMap<String, String> tempReply = new HashMap<String, String>();
																		tempReply.put("REPLY", ReplyContent[i]);
																		tempReply.put("PROFILE_NAME", UserName[i]);
																		tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																		tempReply.put("REMARK_ID", RemarkRef[i]);
																		tempReply.put("REPLY_ID",ReplyId[i]);
																		tempReply.put("PROFILE_ID", UserRef[i]);
																		tempReply.put("Date", ReplyDt[i]);
																		tempReply.put("DRAFT",Draft[i]);
																		tempReply.put("SERIAL_NO",ReplySlNo[i]);
																		listReply.add(tempReply);
																		i = i + 1;
																	}

																	replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																		@Override
																		public void deleteReply(String replyPosition) {
																			intr.refresh();
																		}
																	});
																	if (holder.listViewReply.getTag() != map) return;
																	holder.listViewReply.setAdapter(replyListViewAdapter);
																	holder.listViewReply.setVisibility(View.VISIBLE);
																	holder.listViewReply.post(new Runnable() {
																		@Override
																		public void run() {
																			calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																		}
																	});
																}
															}
														}, 1000);

													}
												} catch (JSONException e) {
													sqLiteHandler.insertDraftAlbumRemarkReply("",remarkRef,userRef,userName,userPhotoLink,replyDt,mainReply,"",saveDt,saveTime,"","Yes",albumCreatorRef);
													Handler handler = new Handler();
													handler.postDelayed(new Runnable() {
														public void run() {
															hideProgressDialog();
															int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
															if (count > 0) {
																List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																int i = 0;
																String[] ReplyId = new String[count];
																String[] RemarkRef = new String[count];
																String[] UserRef = new String[count];
																String[] ReplyContent = new String[count];
																String[] ReplyStatus = new String[count];
																String[] ReplyDt = new String[count];
																String[] SaveDt = new String[count];
																String[] SaveTime = new String[count];
																String[] Hide = new String[count];
																String[] Draft = new String[count];
																String[] UserName = new String[count];
																String[] UserPhotoLink = new String[count];
																String[] ReplySlNo=new String[count];
																listReply = new ArrayList<HashMap<String, String>>();
																for (Reply reply : Reply) {
																	ReplyId[i] = reply.getReplyId();
																	RemarkRef[i] = reply.getRemarkRef();
																	UserRef[i] = reply.getUserRef();
																	ReplyContent[i] = reply.getReply();
																	ReplyStatus[i] = reply.getReplyStatus();
																	ReplyDt[i] = reply.getReplyDt();
																	SaveDt[i] = reply.getSaveDt();
																	SaveTime[i] = reply.getSaveTime();
																	Hide[i] = reply.getHide();
																	Draft[i] = reply.getDraft();
																	UserName[i] = reply.getUserName();
																	UserPhotoLink[i] = reply.getUserPhotoLink();
																	ReplySlNo[i]=reply.getReplySlNo();
																	HashMap<String, String> tempReply = new HashMap<String, String>();
																	tempReply.put("REPLY", ReplyContent[i]);
																	tempReply.put("PROFILE_NAME", UserName[i]);
																	tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																	tempReply.put("REMARK_ID", RemarkRef[i]);
																	tempReply.put("REPLY_ID",ReplyId[i]);
																	tempReply.put("PROFILE_ID", UserRef[i]);
																	tempReply.put("Date", ReplyDt[i]);
																	tempReply.put("DRAFT",Draft[i]);
																	tempReply.put("SERIAL_NO",ReplySlNo[i]);
																	listReply.add(tempReply);
																	i = i + 1;
																}

																replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																	@Override
																	public void deleteReply(String replyPosition) {
																		intr.refresh();
																	}
																});
																if (holder.listViewReply.getTag() != map) return;
																holder.listViewReply.setAdapter(replyListViewAdapter);
																holder.listViewReply.setVisibility(View.VISIBLE);
																holder.listViewReply.post(new Runnable() {
																	@Override
																	public void run() {
																		calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																	}
																});
															}
														}
													}, 1000);

												}
											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
												sqLiteHandler.insertDraftAlbumRemarkReply("", remarkRef, userRef, userName, userPhotoLink, replyDt, mainReply, "", saveDt, saveTime, "", "Yes", albumCreatorRef);
												Handler handler = new Handler();
												handler.postDelayed(new Runnable() {
													public void run() {
														hideProgressDialog();
														int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
														if (count > 0) {
															List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
															int i = 0;
															String[] ReplyId = new String[count];
															String[] RemarkRef = new String[count];
															String[] UserRef = new String[count];
															String[] ReplyContent = new String[count];
															String[] ReplyStatus = new String[count];
															String[] ReplyDt = new String[count];
															String[] SaveDt = new String[count];
															String[] SaveTime = new String[count];
															String[] Hide = new String[count];
															String[] Draft = new String[count];
															String[] UserName = new String[count];
															String[] UserPhotoLink = new String[count];
															String[] ReplySlNo=new String[count];
															listReply = new ArrayList<HashMap<String, String>>();
															for (Reply reply : Reply) {
																ReplyId[i] = reply.getReplyId();
																RemarkRef[i] = reply.getRemarkRef();
																UserRef[i] = reply.getUserRef();
																ReplyContent[i] = reply.getReply();
																ReplyStatus[i] = reply.getReplyStatus();
																ReplyDt[i] = reply.getReplyDt();
																SaveDt[i] = reply.getSaveDt();
																SaveTime[i] = reply.getSaveTime();
																Hide[i] = reply.getHide();
																Draft[i] = reply.getDraft();
																UserName[i] = reply.getUserName();
																UserPhotoLink[i] = reply.getUserPhotoLink();
																ReplySlNo[i]=reply.getReplySlNo();
																HashMap<String, String> tempReply = new HashMap<String, String>();
																tempReply.put("REPLY", ReplyContent[i]);
																tempReply.put("PROFILE_NAME", UserName[i]);
																tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																tempReply.put("REMARK_ID", RemarkRef[i]);
																tempReply.put("REPLY_ID",ReplyId[i]);
																tempReply.put("PROFILE_ID", UserRef[i]);
																tempReply.put("Date", ReplyDt[i]);
																tempReply.put("DRAFT",Draft[i]);
																tempReply.put("SERIAL_NO",ReplySlNo[i]);
																listReply.add(tempReply);
																i = i + 1;
															}

															replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																@Override
																public void deleteReply(String replyPosition) {
																	intr.refresh();
																}
															});
															if (holder.listViewReply.getTag() != map) return;
															holder.listViewReply.setAdapter(replyListViewAdapter);
															holder.listViewReply.setVisibility(View.VISIBLE);
															holder.listViewReply.post(new Runnable() {
																@Override
																public void run() {
																	calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																}
															});
														}
													}
												}, 1000);

											}
										}) {
									@Override
									protected Map<String, String> getParams() throws AuthFailureError {
										// Volley calls this when it builds the request body, so
										// the drafts are read from the store at that moment, not
										// when the request was created.
										Map<String, String> params = new Hashtable<String, String>();
										// Sends the count captured when the branch was chosen. The
										// arrays below are sized from that same value.
										params.put("count", String.valueOf(count));
										// Drafts are sent in the order getDraftAlbumRemarkReply
										// returns them. That order sets each one's index suffix.
										List<Reply> draftReply = sqLiteHandler.getDraftAlbumRemarkReply(remarkRef);
										int i = 0;
										String[] RemarkId = new String[count];
										String[] UserRef = new String[count];
										String[] Content = new String[count];
										for (Reply reply : draftReply) {

											RemarkId[i] = reply.getRemarkRef();
											UserRef[i] = reply.getUserRef();
											Content[i] = reply.getReply();
											// Two drafts give RemarkId_0, UserRef_0, Content_0,
											// Album_ref_0 and the same four keys ending in _1, all
											// beside count=2.
											params.put("RemarkId_" + i, RemarkId[i]);
											params.put("UserRef_" + i, UserRef[i]);
											params.put("Content_" + i, Content[i]);
											params.put("Album_ref_"+i, map.get("ALBUM_ID"));
											i = i + 1;
										}
										return params;
									}

									;
								};
								if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
								requestQueue.add(stringRequest);
							} else {
									sqLiteHandler.insertDraftAlbumRemarkReply("",remarkRef,userRef,userName,userPhotoLink,replyDt,mainReply,"",saveDt,saveTime,"","Yes",albumCreatorRef);
									String url ="http://app.example/nanodev/mobi_music/insertAlbumRemarkReply.php";

								// This chain mirrors the drafts chain from the reply insert
								// onward, but its delays and its album creator source differ.
								StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
												new Response.Listener<String>() {
													@Override
													public void onResponse(String response) {
														String jsonStr = response;
														try {
															JSONObject jsonObj = new JSONObject(jsonStr);
															String auth_status = jsonObj.getString("auth_status");
															// The reply was accepted, so the server's full reply
															// set for this remark is requested next.
															if (auth_status.equals("SUCCESS")) {
																String url = "http://app.example/nanodev/mobi_music/getRemarkReplyDetails.php";

																StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
																				new Response.Listener<String>() {
																					@Override
																					public void onResponse(String response) {
																						String jsonStr = response;
																						try {
																							JSONObject jsonObj = new JSONObject(jsonStr);
																							String auth_status = jsonObj.getString("auth_status");
																							if (auth_status.equals("SUCCESS")) {
																								// The spinner is dismissed first. Local replies for
																								// the remark are then replaced by the server copies.
																								hideProgressDialog();
																								SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																								sqLiteHandler.deleteRemarkReply(map.get("REMARK_ID"));
																								int count = jsonObj.getInt("count");
																								for (int i = 0; i < count; i++) {
																									String ReplyId = jsonObj.getString("album_reply_id_" + i);
																									String RemarkRef = jsonObj.getString("remark_ref_"+i);
																									String UserRef = jsonObj.getString("user_ref_"+i);
																									String UserName = jsonObj.getString("user_name_"+i);
																									String UserPhotoLink = jsonObj.getString("user_icon_photo_link_"+i);
																									String ReplyDt = jsonObj.getString("reply_dt_"+i);
																									String base64Reply = jsonObj.getString("reply_"+i);
																									byte[] dataReply = Base64.decode(base64Reply, Base64.DEFAULT);
																									String Reply = null;
																									try {
																										Reply = new String(dataReply, "UTF-8");
																									} catch (UnsupportedEncodingException e) {
																										e.printStackTrace();
																									}
																									String ReplyStatus = jsonObj.getString("reply_status_"+i);
																									String SaveDt = jsonObj.getString("save_dt_"+i);
																									String SaveTime = jsonObj.getString("save_time_"+i);
																									String Hide = jsonObj.getString("hide_"+i);
																									String Draft = jsonObj.getString("draft_"+i);


																									// Every stored server reply gets the album creator
																									// reference captured from the remark at the tap, not
																									// a value from the response.
																									sqLiteHandler.insertAlbumRemarkReply(ReplyId, RemarkRef, UserRef, UserName, UserPhotoLink,ReplyDt, Reply, ReplyStatus, SaveDt, SaveTime, Hide, Draft, albumCreatorRef);
																								}
																								//Successfully save Reply
																								Handler handler = new Handler();
																								// Rebuilds from the store 1000 ms after the server
																								// copies are written.
																								handler.postDelayed(new Runnable() {
																									public void run() {
																								hideProgressDialog();
																								SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																								int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																								if (count > 0) {
																									List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																									int i = 0;
																									String[] ReplyId = new String[count];
																									String[] RemarkRef = new String[count];
																									String[] UserRef = new String[count];
																									String[] ReplyContent = new String[count];
																									String[] ReplyStatus = new String[count];
																									String[] ReplyDt = new String[count];
																									String[] SaveDt = new String[count];
																									String[] SaveTime = new String[count];
																									String[] Hide = new String[count];
																									String[] Draft = new String[count];
																									String[] UserName = new String[count];
																									String[] UserPhotoLink = new String[count];
																									String[] ReplySlNo=new String[count];
																									listReply = new ArrayList<HashMap<String, String>>();
																									for (Reply reply : Reply) {
																										ReplyId[i] = reply.getReplyId();
																										RemarkRef[i] = reply.getRemarkRef();
																										UserRef[i] = reply.getUserRef();
																										ReplyContent[i] = reply.getReply();
																										ReplyStatus[i] = reply.getReplyStatus();
																										ReplyDt[i] = reply.getReplyDt();
																										SaveDt[i] = reply.getSaveDt();
																										SaveTime[i] = reply.getSaveTime();
																										Hide[i] = reply.getHide();
																										Draft[i] = reply.getDraft();
																										UserName[i] = reply.getUserName();
																										UserPhotoLink[i] = reply.getUserPhotoLink();
																										ReplySlNo[i]=reply.getReplySlNo();
																										HashMap<String, String> tempReply = new HashMap<String, String>();
																										tempReply.put("REPLY", ReplyContent[i]);
																										tempReply.put("PROFILE_NAME", UserName[i]);
																										tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																										tempReply.put("REMARK_ID", RemarkRef[i]);
																										tempReply.put("REPLY_ID",ReplyId[i]);
																										tempReply.put("PROFILE_ID", UserRef[i]);
																										tempReply.put("Date", ReplyDt[i]);
																										tempReply.put("DRAFT",Draft[i]);
																										tempReply.put("SERIAL_NO",ReplySlNo[i]);
																										listReply.add(tempReply);
																										i = i + 1;
																									}

																									replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																										@Override
																										public void deleteReply(String replyPosition) {
																											intr.refresh();
																										}
																									});
																									if (holder.listViewReply.getTag() != map) return;
																									holder.listViewReply.setAdapter(replyListViewAdapter);
																									holder.listViewReply.setVisibility(View.VISIBLE);
																									holder.listViewReply.post(new Runnable() {
																										@Override
																										public void run() {
																											calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																										}
																									});
																								}
																							}
																						}, 1000);


																							} else {
																								hideProgressDialog();
																							}
																						} catch (final JSONException e) {
																							Handler handler = new Handler();
																							handler.postDelayed(new Runnable() {
																								public void run() {
																							hideProgressDialog();
																							SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																							int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																							if (count > 0) {
																								List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																								int i = 0;
																								String[] ReplyId = new String[count];
																								String[] RemarkRef = new String[count];
																								String[] UserRef = new String[count];
																								String[] ReplyContent = new String[count];
																								String[] ReplyStatus = new String[count];
																								String[] ReplyDt = new String[count];
																								String[] SaveDt = new String[count];
																								String[] SaveTime = new String[count];
																								String[] Hide = new String[count];
																								String[] Draft = new String[count];
																								String[] UserName = new String[count];
																								String[] UserPhotoLink = new String[count];
																								String[] ReplySlNo=new String[count];
																								listReply = new ArrayList<HashMap<String, String>>();
																								for (Reply reply : Reply) {
																									ReplyId[i] = reply.getReplyId();
																									RemarkRef[i] = reply.getRemarkRef();
																									UserRef[i] = reply.getUserRef();
																									ReplyContent[i] = reply.getReply();
																									ReplyStatus[i] = reply.getReplyStatus();
																									ReplyDt[i] = reply.getReplyDt();
																									SaveDt[i] = reply.getSaveDt();
																									SaveTime[i] = reply.getSaveTime();
																									Hide[i] = reply.getHide();
																									Draft[i] = reply.getDraft();
																									UserName[i] = reply.getUserName();
																									UserPhotoLink[i] = reply.getUserPhotoLink();
																									ReplySlNo[i]=reply.getReplySlNo();
																									HashMap<String, String> tempReply = new HashMap<String, String>();
																									tempReply.put("REPLY", ReplyContent[i]);
																									tempReply.put("PROFILE_NAME", UserName[i]);
																									tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																									tempReply.put("REMARK_ID", RemarkRef[i]);
																									tempReply.put("REPLY_ID",ReplyId[i]);
																									tempReply.put("PROFILE_ID", UserRef[i]);
																									tempReply.put("Date", ReplyDt[i]);
																									tempReply.put("DRAFT",Draft[i]);
																									tempReply.put("SERIAL_NO",ReplySlNo[i]);
																									listReply.add(tempReply);
																									i = i + 1;
																								}

																								replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																									@Override
																									public void deleteReply(String replyPosition) {
																										intr.refresh();
																									}
																								});
																								if (holder.listViewReply.getTag() != map) return;
																								holder.listViewReply.setAdapter(replyListViewAdapter);
																								holder.listViewReply.setVisibility(View.VISIBLE);
																								holder.listViewReply.post(new Runnable() {
																									@Override
																									public void run() {
																										calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																									}
																								});
																							}
																						}
																					}, 1000);

																				}
																			}
																		}, new Response.ErrorListener() {
																			@Override
																			public void onErrorResponse(VolleyError error) {
																				Handler handler = new Handler();
																				handler.postDelayed(new Runnable() {
																					public void run() {
																				hideProgressDialog();
																				SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																				int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																				if (count > 0) {
																					List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																					int i = 0;
																					String[] ReplyId = new String[count];
																					String[] RemarkRef = new String[count];
																					String[] UserRef = new String[count];
																					String[] ReplyContent = new String[count];
																					String[] ReplyStatus = new String[count];
																					String[] ReplyDt = new String[count];
																					String[] SaveDt = new String[count];
																					String[] SaveTime = new String[count];
																					String[] Hide = new String[count];
																					String[] Draft = new String[count];
																					String[] UserName = new String[count];
																					String[] UserPhotoLink = new String[count];
																					String[] ReplySlNo=new String[count];
																					listReply = new ArrayList<HashMap<String, String>>();
																					for (Reply reply : Reply) {
																						ReplyId[i] = reply.getReplyId();
																						RemarkRef[i] = reply.getRemarkRef();
																						UserRef[i] = reply.getUserRef();
																						ReplyContent[i] = reply.getReply();
																						ReplyStatus[i] = reply.getReplyStatus();
																						ReplyDt[i] = reply.getReplyDt();
																						SaveDt[i] = reply.getSaveDt();
																						SaveTime[i] = reply.getSaveTime();
																						Hide[i] = reply.getHide();
																						Draft[i] = reply.getDraft();
																						UserName[i] = reply.getUserName();
																						UserPhotoLink[i] = reply.getUserPhotoLink();
																						ReplySlNo[i]=reply.getReplySlNo();
																						HashMap<String, String> tempReply = new HashMap<String, String>();
																						tempReply.put("REPLY", ReplyContent[i]);
																						tempReply.put("PROFILE_NAME", UserName[i]);
																						tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																						tempReply.put("REMARK_ID", RemarkRef[i]);
																						tempReply.put("REPLY_ID",ReplyId[i]);
																						tempReply.put("PROFILE_ID", UserRef[i]);
																						tempReply.put("Date", ReplyDt[i]);
																						tempReply.put("DRAFT",Draft[i]);
																						tempReply.put("SERIAL_NO",ReplySlNo[i]);
																						listReply.add(tempReply);
																						i = i + 1;
																					}

																					replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																						@Override
																						public void deleteReply(String replyPosition) {
																							intr.refresh();
																						}
																					});
																					if (holder.listViewReply.getTag() != map) return;
																					holder.listViewReply.setAdapter(replyListViewAdapter);
																					holder.listViewReply.setVisibility(View.VISIBLE);
																					holder.listViewReply.post(new Runnable() {
																						@Override
																						public void run() {
																							calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																						}
																					});
																				}
																			}
																		}, 1000);

																	}
																}) {
																	@Override
																	protected Map<String, String> getParams() throws AuthFailureError {
																		// Asks only for the replies of the remark the user
																		// replied to.
																		Map<String, String> params = new Hashtable<String, String>();
																		params.put("remark_id", remarkRef);
																		return params;
																	}

																	;
																};
															if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
															requestQueue.add(stringRequest);

														} else {
															Handler handler = new Handler();
															handler.postDelayed(new Runnable() {
																public void run() {
															hideProgressDialog();
															int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
															if (count > 0) {
																List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																int i = 0;
																String[] ReplyId = new String[count];
																String[] RemarkRef = new String[count];
																String[] UserRef = new String[count];
																String[] ReplyContent = new String[count];
																String[] ReplyStatus = new String[count];
																String[] ReplyDt = new String[count];
																String[] SaveDt = new String[count];
																String[] SaveTime = new String[count];
																String[] Hide = new String[count];
																String[] Draft = new String[count];
																String[] UserName = new String[count];
																String[] UserPhotoLink = new String[count];
																String[] ReplySlNo=new String[count];
																listReply = new ArrayList<HashMap<String, String>>();
																for (Reply reply : Reply) {
																	ReplyId[i] = reply.getReplyId();
																	RemarkRef[i] = reply.getRemarkRef();
																	UserRef[i] = reply.getUserRef();
																	ReplyContent[i] = reply.getReply();
																	ReplyStatus[i] = reply.getReplyStatus();
																	ReplyDt[i] = reply.getReplyDt();
																	SaveDt[i] = reply.getSaveDt();
																	SaveTime[i] = reply.getSaveTime();
																	Hide[i] = reply.getHide();
																	Draft[i] = reply.getDraft();
																	UserName[i] = reply.getUserName();
																	UserPhotoLink[i] = reply.getUserPhotoLink();
																	ReplySlNo[i]=reply.getReplySlNo();
																	HashMap<String, String> tempReply = new HashMap<String, String>();
																	tempReply.put("REPLY", ReplyContent[i]);
																	tempReply.put("PROFILE_NAME", UserName[i]);
																	tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																	tempReply.put("REMARK_ID", RemarkRef[i]);
																	tempReply.put("REPLY_ID",ReplyId[i]);
																	tempReply.put("PROFILE_ID", UserRef[i]);
																	tempReply.put("Date", ReplyDt[i]);
																	tempReply.put("DRAFT",Draft[i]);
																	tempReply.put("SERIAL_NO",ReplySlNo[i]);
																	listReply.add(tempReply);
																	i = i + 1;
																}

																replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																	@Override
																	public void deleteReply(String replyPosition) {
																		intr.refresh();
																	}
																});
																if (holder.listViewReply.getTag() != map) return;
																holder.listViewReply.setAdapter(replyListViewAdapter);
																holder.listViewReply.setVisibility(View.VISIBLE);
																holder.listViewReply.post(new Runnable() {
																	@Override
																	public void run() {
																		calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																	}
																});
															}
														}
													}, 2000);

												}
														} catch (JSONException e) {
															Handler handler = new Handler();
															handler.postDelayed(new Runnable() {
																public void run() {
															hideProgressDialog();
															int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
															if (count > 0) {
																List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																int i = 0;
																String[] ReplyId = new String[count];
																String[] RemarkRef = new String[count];
																String[] UserRef = new String[count];
																String[] ReplyContent = new String[count];
																String[] ReplyStatus = new String[count];
																String[] ReplyDt = new String[count];
																String[] SaveDt = new String[count];
																String[] SaveTime = new String[count];
																String[] Hide = new String[count];
																String[] Draft = new String[count];
																String[] UserName = new String[count];
																String[] UserPhotoLink = new String[count];
																String[] ReplySlNo=new String[count];
																listReply = new ArrayList<HashMap<String, String>>();
																for (Reply reply : Reply) {
																	ReplyId[i] = reply.getReplyId();
																	RemarkRef[i] = reply.getRemarkRef();
																	UserRef[i] = reply.getUserRef();
																	ReplyContent[i] = reply.getReply();
																	ReplyStatus[i] = reply.getReplyStatus();
																	ReplyDt[i] = reply.getReplyDt();
																	SaveDt[i] = reply.getSaveDt();
																	SaveTime[i] = reply.getSaveTime();
																	Hide[i] = reply.getHide();
																	Draft[i] = reply.getDraft();
																	UserName[i] = reply.getUserName();
																	UserPhotoLink[i] = reply.getUserPhotoLink();
																	ReplySlNo[i]=reply.getReplySlNo();
																	HashMap<String, String> tempReply = new HashMap<String, String>();
																	tempReply.put("REPLY", ReplyContent[i]);
																	tempReply.put("PROFILE_NAME", UserName[i]);
																	tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																	tempReply.put("REMARK_ID", RemarkRef[i]);
																	tempReply.put("REPLY_ID",ReplyId[i]);
																	tempReply.put("PROFILE_ID", UserRef[i]);
																	tempReply.put("Date", ReplyDt[i]);
																	tempReply.put("DRAFT",Draft[i]);
																	tempReply.put("SERIAL_NO",ReplySlNo[i]);
																	listReply.add(tempReply);
																	i = i + 1;
																}

																replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																	@Override
																	public void deleteReply(String replyPosition) {
																		intr.refresh();
																	}
																});
																if (holder.listViewReply.getTag() != map) return;
																holder.listViewReply.setAdapter(replyListViewAdapter);
																holder.listViewReply.setVisibility(View.VISIBLE);
																holder.listViewReply.post(new Runnable() {
																	@Override
																	public void run() {
																		calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																	}
																});
															}
														}
													}, 2000);

														}
											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
												Handler handler = new Handler();
												handler.postDelayed(new Runnable() {
													public void run() {
												hideProgressDialog();
												int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
												if (count > 0) {
													List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
													int i = 0;
													String[] ReplyId = new String[count];
													String[] RemarkRef = new String[count];
													String[] UserRef = new String[count];
													String[] ReplyContent = new String[count];
													String[] ReplyStatus = new String[count];
													String[] ReplyDt = new String[count];
													String[] SaveDt = new String[count];
													String[] SaveTime = new String[count];
													String[] Hide = new String[count];
													String[] Draft = new String[count];
													String[] UserName = new String[count];
													String[] UserPhotoLink = new String[count];
													String[] ReplySlNo=new String[count];
													listReply = new ArrayList<HashMap<String, String>>();
													for (Reply reply : Reply) {
														ReplyId[i] = reply.getReplyId();
														RemarkRef[i] = reply.getRemarkRef();
														UserRef[i] = reply.getUserRef();
														ReplyContent[i] = reply.getReply();
														ReplyStatus[i] = reply.getReplyStatus();
														ReplyDt[i] = reply.getReplyDt();
														SaveDt[i] = reply.getSaveDt();
														SaveTime[i] = reply.getSaveTime();
														Hide[i] = reply.getHide();
														Draft[i] = reply.getDraft();
														UserName[i] = reply.getUserName();
														UserPhotoLink[i] = reply.getUserPhotoLink();
														ReplySlNo[i]=reply.getReplySlNo();
														HashMap<String, String> tempReply = new HashMap<String, String>();
														tempReply.put("REPLY", ReplyContent[i]);
														tempReply.put("PROFILE_NAME", UserName[i]);
														tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
														tempReply.put("REMARK_ID", RemarkRef[i]);
														tempReply.put("REPLY_ID",ReplyId[i]);
														tempReply.put("PROFILE_ID", UserRef[i]);
														tempReply.put("Date", ReplyDt[i]);
														tempReply.put("DRAFT",Draft[i]);
														tempReply.put("SERIAL_NO",ReplySlNo[i]);
														listReply.add(tempReply);
														i = i + 1;
													}

													replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
														@Override
														public void deleteReply(String replyPosition) {
															intr.refresh();
														}
													});
													if (holder.listViewReply.getTag() != map) return;
													holder.listViewReply.setAdapter(replyListViewAdapter);
													holder.listViewReply.setVisibility(View.VISIBLE);
													holder.listViewReply.post(new Runnable() {
														@Override
														public void run() {
															calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
														}
													});
												}
											}
										}, 2000);

										}

                                         }) {
									@Override
									protected Map<String, String> getParams() throws AuthFailureError {
										// Same body as the drafts chain's reply insert. album_ref
										// comes from the remark's ALBUM_ID, and a null value
										// throws in Hashtable.
										Map<String, String> params = new Hashtable<String, String>();
										params.put("remark_id", remarkRef);
										params.put("login_user_id", login_user_id);
										params.put("reply", mainReply);
										params.put("album_ref", map.get("ALBUM_ID"));
										return params;
									}

									;
								};


								// A request made without going through the drafts upload, so it
								// joins the shared queue directly from the click.
								if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
								requestQueue.add(stringRequest);


							}


						}
						}
					}
				});
				// Dismisses without storing or sending anything; text typed so far is lost with
				// the dialog.
				Button CloseRemark = (Button) dialog
								.findViewById(R.id.CloseRemark);


				CloseRemark.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				// Shown last, after both buttons have their listeners.
				dialog.show();
			}
		});
		// The delete action only shows for the author's own remarks, but this listener is
		// installed on every row regardless.
		holder.RemarkDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Remark id, album id and serial number come from indices 0, 2 and 3 of the tag
				// list bound at the last bind.
				String TagRemarkId = ((List<String>) v.getTag()).get(0).toString();
				String TagAlbumId = ((List<String>) v.getTag()).get(2).toString();
				// The serial number is only used for draft remarks, which are deleted by serial
				// rather than by remark id.
				String TagSerialNo=((List<String>) v.getTag()).get(3).toString();
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.confirm_delete_remark_dialog);
				Button DoneRemove = (Button) dialog.findViewById(R.id.ConfirmRemove);
				// For a draft remark only the local store is touched. Otherwise the server must
				// confirm before anything is deleted locally.
				DoneRemove.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final String remarkId = TagRemarkId;
						final String albumId = TagAlbumId;
						// Reads DRAFT from the captured map, so the check follows the remark that
						// was bound when the dialog opened.
						if (map.get("DRAFT").equals("Yes")) {
							dialog.dismiss();
							showProgressDialog();
							final SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
							// The serial number must parse as an int; a non-numeric value throws
							// NumberFormatException inside this click.
							sqLiteHandler.deleteDraftRemark(Integer.parseInt(TagSerialNo));
							Handler handler = new Handler();
							// The spinner stays 2000 ms, then the host is told which position to
							// drop.
							handler.postDelayed(new Runnable() {

								public void run() {
									hideProgressDialog();
									// The position goes to the host as a string. This adapter does
									// not remove the entry from its own list.
									intr.deleteRemark(String.valueOf(deleteRemarkPosition));
								}
							}, 2000);
						}else {

							// Connectivity is checked at confirm time. Offline, only a toast
							// appears and the dialog stays open.
							cd = new ConnectionDetector(activity);
							isInternetPresent = cd.isConnectingToInternet();
							if (isInternetPresent) {
								showProgressDialog();
								// The server delete takes the remark and album ids. Local rows are
								// touched only after SUCCESS.
								String url = "http://app.example/nanodev/mobi_music/deleteRemark.php";
								StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
												new Response.Listener<String>() {
													@Override
													public void onResponse(String response) {

														String jsonStr = response;
														try {
															JSONObject jsonObj = new JSONObject(jsonStr);
															String auth_status = jsonObj.getString("auth_status");
															// The confirm dialog is dismissed only on SUCCESS.
															// On every failure path it stays open behind the
															// toast.
															if (auth_status.equals("SUCCESS")) {
																dialog.dismiss();
																SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																// Replies of the remark are removed before the
																// remark itself, so no local replies are left
																// pointing at a missing remark.
																sqLiteHandler.deleteRemarkReply(remarkId);
																sqLiteHandler.deleteRemark(remarkId);

																Handler handler = new Handler();
																handler.postDelayed(new Runnable() {

																	public void run() {
																		hideProgressDialog();
																		// Same 2000 ms hand-off to the host as in the draft
																		// path, using the bind-time position.
																		intr.deleteRemark(String.valueOf(deleteRemarkPosition));
																	}
																}, 2000);
															} else {
																hideProgressDialog();
																Toast.makeText(activity, "No Internet Connection!Try Again Later.", Toast.LENGTH_LONG).show();
															}
														} catch (final JSONException e) {

															// Malformed delete response. After 2000 ms the
															// spinner is hidden and the message shown; local
															// data is unchanged.
															Handler handler = new Handler();
															handler.postDelayed(new Runnable() {
																public void run() {

																	hideProgressDialog();
																	Toast.makeText(activity, "No Internet Connection!Try Again Later.", Toast.LENGTH_LONG).show();
																}
															}, 2000);


														}
													}
												}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {

												// Network or HTTP error on delete. Same 2000 ms
												// delay and toast; nothing local is deleted.
												Handler handler = new Handler();
												handler.postDelayed(new Runnable() {
													public void run() {

														hideProgressDialog();
														Toast.makeText(activity, "No Internet Connection!Try Again Later.", Toast.LENGTH_LONG).show();
													}
												}, 2000);

											}
										}) {
									@Override
									protected Map<String, String> getParams() throws AuthFailureError {
										// Keys here are camelCase (remarkId, albumId), unlike the
										// snake_case keys of the reply requests.
										Map<String, String> params = new Hashtable<String, String>();
										params.put("remarkId", remarkId);
										params.put("albumId", albumId);

										return params;
									}

									;
								};
								if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
								requestQueue.add(stringRequest);
							} else {
								// Offline the spinner is never shown, so nothing needs hiding.
								Toast.makeText(activity, "No Internet Connection!Try Again Later.", Toast.LENGTH_LONG).show();
							}


						}
					}
				});
				Button CloseDelete = (Button) dialog
								.findViewById(R.id.CloseDelete);
				// Closes without deleting; this is the only other way to leave the confirm dialog.
				CloseDelete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});



        //if remark not in Draft
		if (map.get("DRAFT").equals("No")) {
			// Only the exact value No starts this sync. A draft, or any other value, starts no
			// reply loading, so the row keeps what the guard above left. When online, every bind
			// of a non-draft remark sends at least one POST.
			cd = new ConnectionDetector(activity);
			isInternetPresent = cd.isConnectingToInternet();
            // Online, the row syncs its replies with the server before showing them. Offline, the
            // else branch shows the stored replies only.
            if (isInternetPresent) {
				SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
				// Queued draft replies for this remark decide the chain: with drafts, upload them
				// first; without, fetch the server's replies directly.
				int count = sqLiteHandler.getDraftAlbumRemarkReplyCount(map.get("REMARK_ID"));
				if (count > 0) {
					String url = "http://app.example/nanodev/mobi_music/insertDraftAlbumRemarkReply.php";
					// Uploads the remark's queued drafts during binding, with the same body layout
					// as the reply dialog's drafts upload.
					StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											String jsonStr = response;
											try {
												JSONObject jsonObj = new JSONObject(jsonStr);
												String auth_status = jsonObj.getString("auth_status");
												// Once the drafts are accepted, the server's reply
												// set is fetched and replaces the local copies.
												if (auth_status.equals("SUCCESS")) {
													String url = "http://app.example/nanodev/mobi_music/getRemarkReplyDetails.php";

													// Fetches the full reply list for the bound remark
													// by its REMARK_ID.
													StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
																	new Response.Listener<String>() {
																		@Override
																		public void onResponse(String response) {
																			String jsonStr = response;
																			try {
																				JSONObject jsonObj = new JSONObject(jsonStr);
																				String auth_status = jsonObj.getString("auth_status");
																				// No spinner belongs to this path. Local replies for
																				// the remark are replaced by the server's, and the
																				// nested list is rebuilt after 1000 ms.
																				if (auth_status.equals("SUCCESS")) {
																					SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																					sqLiteHandler.deleteRemarkReply(map.get("REMARK_ID"));
																					int count = jsonObj.getInt("count");
																					for (int i = 0; i < count; i++) {
																						String ReplyId = jsonObj.getString("album_reply_id_" + i);
																						String RemarkRef = jsonObj.getString("remark_ref_"+i);
																						String UserRef = jsonObj.getString("user_ref_"+i);
																						String UserName = jsonObj.getString("user_name_"+i);
																						String UserPhotoLink = jsonObj.getString("user_icon_photo_link_"+i);
																						String ReplyDt = jsonObj.getString("reply_dt_"+i);
																						String base64Reply = jsonObj.getString("reply_"+i);
																						byte[] dataReply = Base64.decode(base64Reply, Base64.DEFAULT);
																						String Reply = null;
																						try {
																							Reply = new String(dataReply, "UTF-8");
																						} catch (UnsupportedEncodingException e) {
																							e.printStackTrace();
																						}
																						String ReplyStatus = jsonObj.getString("reply_status_"+i);
																						String SaveDt = jsonObj.getString("save_dt_"+i);
																						String SaveTime = jsonObj.getString("save_time_"+i);
																						String Hide = jsonObj.getString("hide_"+i);
																						String Draft = jsonObj.getString("draft_"+i);
																						String AlbumCreatorRef = jsonObj.getString("album_creator_ref_"+i);


																						sqLiteHandler.insertAlbumRemarkReply(ReplyId, RemarkRef, UserRef, UserName, UserPhotoLink,ReplyDt, Reply, ReplyStatus, SaveDt, SaveTime, Hide, Draft, AlbumCreatorRef);
																					}
																					//Successfully save Reply
																					Handler handler = new Handler();
																					// Unlike the reply dialog's rebuilds, these do not
																					// touch the spinner, because the bind path never
																					// shows one.
																					handler.postDelayed(new Runnable() {
																						public void run() {

																							SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																							int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																							if (count > 0) {
																								List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																								int i = 0;
																								String[] ReplyId = new String[count];
																								String[] RemarkRef = new String[count];
																								String[] UserRef = new String[count];
																								String[] ReplyContent = new String[count];
																								String[] ReplyStatus = new String[count];
																								String[] ReplyDt = new String[count];
																								String[] SaveDt = new String[count];
																								String[] SaveTime = new String[count];
																								String[] Hide = new String[count];
																								String[] Draft = new String[count];
																								String[] UserName = new String[count];
																								String[] UserPhotoLink = new String[count];
																								String[] ReplySlNo=new String[count];
																								listReply = new ArrayList<HashMap<String, String>>();
																								for (Reply reply : Reply) {
																									ReplyId[i] = reply.getReplyId();
																									RemarkRef[i] = reply.getRemarkRef();
																									UserRef[i] = reply.getUserRef();
																									ReplyContent[i] = reply.getReply();
																									ReplyStatus[i] = reply.getReplyStatus();
																									ReplyDt[i] = reply.getReplyDt();
																									SaveDt[i] = reply.getSaveDt();
																									SaveTime[i] = reply.getSaveTime();
																									Hide[i] = reply.getHide();
																									Draft[i] = reply.getDraft();
																									UserName[i] = reply.getUserName();
																									UserPhotoLink[i] = reply.getUserPhotoLink();
																									ReplySlNo[i]=reply.getReplySlNo();
																									HashMap<String, String> tempReply = new HashMap<String, String>();
																									tempReply.put("REPLY", ReplyContent[i]);
																									tempReply.put("PROFILE_NAME", UserName[i]);
																									tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																									tempReply.put("REMARK_ID", RemarkRef[i]);
																									tempReply.put("REPLY_ID",ReplyId[i]);
																									tempReply.put("PROFILE_ID", UserRef[i]);
																									tempReply.put("Date", ReplyDt[i]);
																									tempReply.put("DRAFT",Draft[i]);
																									tempReply.put("SERIAL_NO",ReplySlNo[i]);
																									listReply.add(tempReply);
																									i = i + 1;
																								}

																								replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																									@Override
																									public void deleteReply(String replyPosition) {
																										intr.refresh();
																									}
																								});
																								if (holder.listViewReply.getTag() != map) return;
																								holder.listViewReply.setAdapter(replyListViewAdapter);
																								holder.listViewReply.setVisibility(View.VISIBLE);
																								holder.listViewReply.post(new Runnable() {
																									@Override
																									public void run() {
																										calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																									}
																								});
																							}
																						}
																					}, 1000);


																				} else {
																					// Details refused during the bind sync: the store is
																					// left alone and no rebuild is scheduled for this
																					// bind.
																					hideProgressDialog();
																				}
																			} catch (final JSONException e) {

																				// Malformed details during the bind sync. After 1000
																				// ms the row shows whatever the store holds, which
																				// may be partly replaced.
																				Handler handler = new Handler();
																				handler.postDelayed(new Runnable() {
																					public void run() {


																						SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																						int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																						if (count > 0) {
																							List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																							int i = 0;
																							String[] ReplyId = new String[count];
																							String[] RemarkRef = new String[count];
																							String[] UserRef = new String[count];
																							String[] ReplyContent = new String[count];
																							String[] ReplyStatus = new String[count];
																							String[] ReplyDt = new String[count];
																							String[] SaveDt = new String[count];
																							String[] SaveTime = new String[count];
																							String[] Hide = new String[count];
																							String[] Draft = new String[count];
																							String[] UserName = new String[count];
																							String[] UserPhotoLink = new String[count];
																							String[] ReplySlNo=new String[count];
																							listReply = new ArrayList<HashMap<String, String>>();
																							for (Reply reply : Reply) {
																								ReplyId[i] = reply.getReplyId();
																								RemarkRef[i] = reply.getRemarkRef();
																								UserRef[i] = reply.getUserRef();
																								ReplyContent[i] = reply.getReply();
																								ReplyStatus[i] = reply.getReplyStatus();
																								ReplyDt[i] = reply.getReplyDt();
																								SaveDt[i] = reply.getSaveDt();
																								SaveTime[i] = reply.getSaveTime();
																								Hide[i] = reply.getHide();
																								Draft[i] = reply.getDraft();
																								UserName[i] = reply.getUserName();
																								UserPhotoLink[i] = reply.getUserPhotoLink();
																								ReplySlNo[i]=reply.getReplySlNo();
																								HashMap<String, String> tempReply = new HashMap<String, String>();
																								tempReply.put("REPLY", ReplyContent[i]);
																								tempReply.put("PROFILE_NAME", UserName[i]);
																								tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																								tempReply.put("REMARK_ID", RemarkRef[i]);
																								tempReply.put("REPLY_ID",ReplyId[i]);
																								tempReply.put("PROFILE_ID", UserRef[i]);
																								tempReply.put("Date", ReplyDt[i]);
																								tempReply.put("DRAFT",Draft[i]);
																								tempReply.put("SERIAL_NO",ReplySlNo[i]);
																								listReply.add(tempReply);
																								i = i + 1;
																							}

																							replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																								@Override
																								public void deleteReply(String replyPosition) {
																									intr.refresh();
																								}
																							});
																							if (holder.listViewReply.getTag() != map) return;
																							holder.listViewReply.setAdapter(replyListViewAdapter);
																							holder.listViewReply.setVisibility(View.VISIBLE);
																							holder.listViewReply.post(new Runnable() {
																								@Override
																								public void run() {
																									calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																								}
																							});
																						}
																					}
																				}, 1000);


																			}
																		}
																	}, new Response.ErrorListener() {
																		@Override
																		public void onErrorResponse(VolleyError error) {


																			// Details fetch failed on the network. The stored
																			// replies are shown after 1000 ms.
																			Handler handler = new Handler();
																			handler.postDelayed(new Runnable() {
																				public void run() {


																					SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
																					int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
																					if (count > 0) {
																						List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																						int i = 0;
																						String[] ReplyId = new String[count];
																						String[] RemarkRef = new String[count];
																						String[] UserRef = new String[count];
																						String[] ReplyContent = new String[count];
																						String[] ReplyStatus = new String[count];
																						String[] ReplyDt = new String[count];
																						String[] SaveDt = new String[count];
																						String[] SaveTime = new String[count];
																						String[] Hide = new String[count];
																						String[] Draft = new String[count];
																						String[] UserName = new String[count];
																						String[] UserPhotoLink = new String[count];
																						String[] ReplySlNo=new String[count];
																						listReply = new ArrayList<HashMap<String, String>>();
																						for (Reply reply : Reply) {
																							ReplyId[i] = reply.getReplyId();
																							RemarkRef[i] = reply.getRemarkRef();
																							UserRef[i] = reply.getUserRef();
																							ReplyContent[i] = reply.getReply();
																							ReplyStatus[i] = reply.getReplyStatus();
																							ReplyDt[i] = reply.getReplyDt();
																							SaveDt[i] = reply.getSaveDt();
																							SaveTime[i] = reply.getSaveTime();
																							Hide[i] = reply.getHide();
																							Draft[i] = reply.getDraft();
																							UserName[i] = reply.getUserName();
																							UserPhotoLink[i] = reply.getUserPhotoLink();
																							ReplySlNo[i]=reply.getReplySlNo();
																							HashMap<String, String> tempReply = new HashMap<String, String>();
																							tempReply.put("REPLY", ReplyContent[i]);
																							tempReply.put("PROFILE_NAME", UserName[i]);
																							tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																							tempReply.put("REMARK_ID", RemarkRef[i]);
																							tempReply.put("REPLY_ID",ReplyId[i]);
																							tempReply.put("PROFILE_ID", UserRef[i]);
																							tempReply.put("Date", ReplyDt[i]);
																							tempReply.put("DRAFT",Draft[i]);
																							tempReply.put("SERIAL_NO",ReplySlNo[i]);
																							listReply.add(tempReply);
																							i = i + 1;
																						}

																						replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																							@Override
																							public void deleteReply(String replyPosition) {
																								intr.refresh();
																							}
																						});
																						if (holder.listViewReply.getTag() != map) return;
																						holder.listViewReply.setAdapter(replyListViewAdapter);
																						holder.listViewReply.setVisibility(View.VISIBLE);
																						holder.listViewReply.post(new Runnable() {
																							@Override
																							public void run() {
																								calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																							}
																						});
																					}
																				}
																			}, 1000);


																		}
																	}) {
														@Override
														protected Map<String, String> getParams() throws AuthFailureError {
															// The remark id comes straight from the bound map,
															// not from a tag list.
															Map<String, String> params = new Hashtable<String, String>();
															params.put("remark_id", map.get("REMARK_ID"));
															return params;
														}

														;
													};
													if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
													requestQueue.add(stringRequest);
												} else {
													// The drafts upload was refused. The drafts stay
													// queued and the stored replies are shown after 1000
													// ms.
													Handler handler = new Handler();
													handler.postDelayed(new Runnable() {
														public void run() {
															SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
															int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
															if (count > 0) {
																List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																int i = 0;
																String[] ReplyId = new String[count];
																String[] RemarkRef = new String[count];
																String[] UserRef = new String[count];
																String[] ReplyContent = new String[count];
																String[] ReplyStatus = new String[count];
																String[] ReplyDt = new String[count];
																String[] SaveDt = new String[count];
																String[] SaveTime = new String[count];
																String[] Hide = new String[count];
																String[] Draft = new String[count];
																String[] UserName = new String[count];
																String[] UserPhotoLink = new String[count];
																String[] ReplySlNo=new String[count];
																listReply = new ArrayList<HashMap<String, String>>();
																for (Reply reply : Reply) {
																	ReplyId[i] = reply.getReplyId();
																	RemarkRef[i] = reply.getRemarkRef();
																	UserRef[i] = reply.getUserRef();
																	ReplyContent[i] = reply.getReply();
																	ReplyStatus[i] = reply.getReplyStatus();
																	ReplyDt[i] = reply.getReplyDt();
																	SaveDt[i] = reply.getSaveDt();
																	SaveTime[i] = reply.getSaveTime();
																	Hide[i] = reply.getHide();
																	Draft[i] = reply.getDraft();
																	UserName[i] = reply.getUserName();
																	UserPhotoLink[i] = reply.getUserPhotoLink();
																	ReplySlNo[i]=reply.getReplySlNo();
																	HashMap<String, String> tempReply = new HashMap<String, String>();
																	tempReply.put("REPLY", ReplyContent[i]);
																	tempReply.put("PROFILE_NAME", UserName[i]);
																	tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																	tempReply.put("REMARK_ID", RemarkRef[i]);
																	tempReply.put("REPLY_ID",ReplyId[i]);
																	tempReply.put("PROFILE_ID", UserRef[i]);
																	tempReply.put("Date", ReplyDt[i]);
																	tempReply.put("DRAFT",Draft[i]);
																	tempReply.put("SERIAL_NO",ReplySlNo[i]);
																	listReply.add(tempReply);
																	i = i + 1;
																}

																replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																	@Override
																	public void deleteReply(String replyPosition) {
																		intr.refresh();
																	}
																});
																if (holder.listViewReply.getTag() != map) return;
																holder.listViewReply.setAdapter(replyListViewAdapter);
																holder.listViewReply.setVisibility(View.VISIBLE);
																holder.listViewReply.post(new Runnable() {
																	@Override
																	public void run() {
																		calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																	}
																});
															}
														}
													}, 1000);

												}
											} catch (JSONException e) {
												// Malformed drafts-upload response. It is handled
												// like a refusal, with a local rebuild after 1000
												// ms.
												Handler handler = new Handler();
												handler.postDelayed(new Runnable() {
													public void run() {
														SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
														int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
														if (count > 0) {
															List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
															int i = 0;
															String[] ReplyId = new String[count];
															String[] RemarkRef = new String[count];
															String[] UserRef = new String[count];
															String[] ReplyContent = new String[count];
															String[] ReplyStatus = new String[count];
															String[] ReplyDt = new String[count];
															String[] SaveDt = new String[count];
															String[] SaveTime = new String[count];
															String[] Hide = new String[count];
															String[] Draft = new String[count];
															String[] UserName = new String[count];
															String[] UserPhotoLink = new String[count];
															String[] ReplySlNo=new String[count];
															listReply = new ArrayList<HashMap<String, String>>();
															for (Reply reply : Reply) {
																ReplyId[i] = reply.getReplyId();
																RemarkRef[i] = reply.getRemarkRef();
																UserRef[i] = reply.getUserRef();
																ReplyContent[i] = reply.getReply();
																ReplyStatus[i] = reply.getReplyStatus();
																ReplyDt[i] = reply.getReplyDt();
																SaveDt[i] = reply.getSaveDt();
																SaveTime[i] = reply.getSaveTime();
																Hide[i] = reply.getHide();
																Draft[i] = reply.getDraft();
																UserName[i] = reply.getUserName();
																UserPhotoLink[i] = reply.getUserPhotoLink();
																ReplySlNo[i]=reply.getReplySlNo();
																HashMap<String, String> tempReply = new HashMap<String, String>();
																tempReply.put("REPLY", ReplyContent[i]);
																tempReply.put("PROFILE_NAME", UserName[i]);
																tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																tempReply.put("REMARK_ID", RemarkRef[i]);
																tempReply.put("REPLY_ID",ReplyId[i]);
																tempReply.put("PROFILE_ID", UserRef[i]);
																tempReply.put("Date", ReplyDt[i]);
																tempReply.put("DRAFT",Draft[i]);
																tempReply.put("SERIAL_NO",ReplySlNo[i]);
																listReply.add(tempReply);
																i = i + 1;
															}

															replyListViewAdapter = new ReplyListViewAdapter(activity, listReply, new RefreshReplyInterface() {
																@Override
																public void deleteReply(String replyPosition) {
																	intr.refresh();
																}
															});
															if (holder.listViewReply.getTag() != map) return;
															holder.listViewReply.setAdapter(replyListViewAdapter);
															holder.listViewReply.setVisibility(View.VISIBLE);
															holder.listViewReply.post(new Runnable() {
																@Override
																public void run() {
																	calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																}
															});
														}
													}
												}, 1000);



											}
										}
									}, new Response.ErrorListener() {
												@Override
												public void onErrorResponse(VolleyError error) {


													// Drafts upload failed on the network. The local
													// replies are shown after 1000 ms, and the drafts
													// wait for a later bind.
													Handler handler = new Handler();
													handler.postDelayed(new Runnable() {
														public void run() {


															SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
															int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
															if (count > 0) {
																List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																int i = 0;
																String[] ReplyId = new String[count];
																String[] RemarkRef = new String[count];
																String[] UserRef = new String[count];
																String[] ReplyContent = new String[count];
																String[] ReplyStatus = new String[count];
																String[] ReplyDt = new String[count];
																String[] SaveDt = new String[count];
																String[] SaveTime = new String[count];
																String[] Hide = new String[count];
																String[] Draft = new String[count];
																String[] UserName = new String[count];
																String[] UserPhotoLink = new String[count];
																String[] ReplySlNo=new String[count];
																listReply = new ArrayList<HashMap<String, String>>();
																for (Reply reply : Reply) {
																	ReplyId[i] = reply.getReplyId();
																	RemarkRef[i] = reply.getRemarkRef();
																	UserRef[i] = reply.getUserRef();
																	ReplyContent[i] = reply.getReply();
																	ReplyStatus[i] = reply.getReplyStatus();
																	ReplyDt[i] = reply.getReplyDt();
																	SaveDt[i] = reply.getSaveDt();
																	SaveTime[i] = reply.getSaveTime();
																	Hide[i] = reply.getHide();
																	Draft[i] = reply.getDraft();
																	UserName[i] = reply.getUserName();
																	UserPhotoLink[i] = reply.getUserPhotoLink();
																	ReplySlNo[i]=reply.getReplySlNo();
																	HashMap<String, String> tempReply = new HashMap<String, String>();
																	tempReply.put("REPLY", ReplyContent[i]);
																	tempReply.put("PROFILE_NAME", UserName[i]);
																	tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																	tempReply.put("REMARK_ID", RemarkRef[i]);
																	tempReply.put("REPLY_ID",ReplyId[i]);
																	tempReply.put("PROFILE_ID", UserRef[i]);
																	tempReply.put("Date", ReplyDt[i]);
																	tempReply.put("DRAFT",Draft[i]);
																	tempReply.put("SERIAL_NO",ReplySlNo[i]);
																	listReply.add(tempReply);
																	i = i + 1;
																}

																replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																	@Override
																	public void deleteReply(String replyPosition) {
																		intr.refresh();
																	}
																});
																if (holder.listViewReply.getTag() != map) return;
																holder.listViewReply.setAdapter(replyListViewAdapter);
																holder.listViewReply.setVisibility(View.VISIBLE);
																holder.listViewReply.post(new Runnable() {
																	@Override
																	public void run() {
																		calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																	}
																});
															}
														}
													}, 1000);


												}
											}) {
								@Override
								protected Map<String, String> getParams() throws AuthFailureError {
									// Same body as the dialog's drafts upload, built when Volley
									// asks for it and sized by the count read during this bind.
									Map<String, String> params = new Hashtable<String, String>();
									params.put("count", String.valueOf(count));
									List<Reply> draftReply = sqLiteHandler.getDraftAlbumRemarkReply(map.get("REMARK_ID"));
									int i = 0;
									String[] RemarkId = new String[count];
									String[] UserRef = new String[count];
									String[] Content = new String[count];
									for (Reply reply : draftReply) {

										RemarkId[i] = reply.getRemarkRef();
										UserRef[i] = reply.getUserRef();
										Content[i] = reply.getReply();
										params.put("RemarkId_" + i, RemarkId[i]);
										params.put("UserRef_" + i, UserRef[i]);
										params.put("Content_" + i, Content[i]);
										params.put("Album_ref_"+i, map.get("ALBUM_ID"));
										i = i + 1;
									}
									return params;
								}

								;
							};
							if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
							requestQueue.add(stringRequest);
				} else {
					// No drafts queued: the server's replies are fetched directly and replace the
					// local ones.
					String url = "http://app.example/nanodev/mobi_music/getRemarkReplyDetails.php";

					StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											String jsonStr = response;
											try {
												JSONObject jsonObj = new JSONObject(jsonStr);
												String auth_status = jsonObj.getString("auth_status");
												// Replaces the local replies with the server's,
												// storing each reply's own album creator reference
												// from the response.
												if (auth_status.equals("SUCCESS")) {
													SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
													sqLiteHandler.deleteRemarkReply(map.get("REMARK_ID"));
													int count = jsonObj.getInt("count");
													for (int i = 0; i < count; i++) {
														String ReplyId = jsonObj.getString("album_reply_id_" + i);
														String RemarkRef = jsonObj.getString("remark_ref_"+i);
														String UserRef = jsonObj.getString("user_ref_"+i);
														String UserName = jsonObj.getString("user_name_"+i);
														String UserPhotoLink = jsonObj.getString("user_icon_photo_link_"+i);
														String ReplyDt = jsonObj.getString("reply_dt_"+i);
														String base64Reply = jsonObj.getString("reply_"+i);
														byte[] dataReply = Base64.decode(base64Reply, Base64.DEFAULT);
														String Reply = null;
														try {
															Reply = new String(dataReply, "UTF-8");
														} catch (UnsupportedEncodingException e) {
															e.printStackTrace();
														}
														String ReplyStatus = jsonObj.getString("reply_status_"+i);
														String SaveDt = jsonObj.getString("save_dt_"+i);
														String SaveTime = jsonObj.getString("save_time_"+i);
														String Hide = jsonObj.getString("hide_"+i);
														String Draft = jsonObj.getString("draft_"+i);
														String AlbumCreatorRef = jsonObj.getString("album_creator_ref_"+i);


														sqLiteHandler.insertAlbumRemarkReply(ReplyId, RemarkRef, UserRef, UserName, UserPhotoLink,ReplyDt, Reply, ReplyStatus, SaveDt, SaveTime, Hide, Draft, AlbumCreatorRef);
													}
													//Successfully save Reply
													Handler handler = new Handler();
													// Rebuild 1000 ms after the local store has been
													// rewritten.
													handler.postDelayed(new Runnable() {
														public void run() {

															SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
															int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
															if (count > 0) {
																List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
																int i = 0;
																String[] ReplyId = new String[count];
																String[] RemarkRef = new String[count];
																String[] UserRef = new String[count];
																String[] ReplyContent = new String[count];
																String[] ReplyStatus = new String[count];
																String[] ReplyDt = new String[count];
																String[] SaveDt = new String[count];
																String[] SaveTime = new String[count];
																String[] Hide = new String[count];
																String[] Draft = new String[count];
																String[] UserName = new String[count];
																String[] UserPhotoLink = new String[count];
																String[] ReplySlNo=new String[count];
																listReply = new ArrayList<HashMap<String, String>>();
																for (Reply reply : Reply) {
																	ReplyId[i] = reply.getReplyId();
																	RemarkRef[i] = reply.getRemarkRef();
																	UserRef[i] = reply.getUserRef();
																	ReplyContent[i] = reply.getReply();
																	ReplyStatus[i] = reply.getReplyStatus();
																	ReplyDt[i] = reply.getReplyDt();
																	SaveDt[i] = reply.getSaveDt();
																	SaveTime[i] = reply.getSaveTime();
																	Hide[i] = reply.getHide();
																	Draft[i] = reply.getDraft();
																	UserName[i] = reply.getUserName();
																	UserPhotoLink[i] = reply.getUserPhotoLink();
																	ReplySlNo[i]=reply.getReplySlNo();
																	HashMap<String, String> tempReply = new HashMap<String, String>();
																	tempReply.put("REPLY", ReplyContent[i]);
																	tempReply.put("PROFILE_NAME", UserName[i]);
																	tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																	tempReply.put("REMARK_ID", RemarkRef[i]);
																	tempReply.put("REPLY_ID",ReplyId[i]);
																	tempReply.put("PROFILE_ID", UserRef[i]);
																	tempReply.put("Date", ReplyDt[i]);
																	tempReply.put("DRAFT",Draft[i]);
																	tempReply.put("SERIAL_NO",ReplySlNo[i]);
																	listReply.add(tempReply);
																	i = i + 1;
																}

																replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																	@Override
																	public void deleteReply(String replyPosition) {
																		intr.refresh();
																	}
																});
																if (holder.listViewReply.getTag() != map) return;
																holder.listViewReply.setAdapter(replyListViewAdapter);
																holder.listViewReply.setVisibility(View.VISIBLE);
																holder.listViewReply.post(new Runnable() {
																	@Override
																	public void run() {
																		calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																	}
																});
															}
														}
													}, 1000);


												} else {
													// Refused details: nothing is replaced and no
													// rebuild is scheduled.
													hideProgressDialog();
												}
											} catch (final JSONException e) {

												// Malformed details. The stored replies, possibly
												// partly replaced, are shown after 1000 ms.
												Handler handler = new Handler();
												handler.postDelayed(new Runnable() {
													public void run() {


														SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
														int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
														if (count > 0) {
															List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
															int i = 0;
															String[] ReplyId = new String[count];
															String[] RemarkRef = new String[count];
															String[] UserRef = new String[count];
															String[] ReplyContent = new String[count];
															String[] ReplyStatus = new String[count];
															String[] ReplyDt = new String[count];
															String[] SaveDt = new String[count];
															String[] SaveTime = new String[count];
															String[] Hide = new String[count];
															String[] Draft = new String[count];
															String[] UserName = new String[count];
															String[] UserPhotoLink = new String[count];
															String[] ReplySlNo=new String[count];
															listReply = new ArrayList<HashMap<String, String>>();
															for (Reply reply : Reply) {
																ReplyId[i] = reply.getReplyId();
																RemarkRef[i] = reply.getRemarkRef();
																UserRef[i] = reply.getUserRef();
																ReplyContent[i] = reply.getReply();
																ReplyStatus[i] = reply.getReplyStatus();
																ReplyDt[i] = reply.getReplyDt();
																SaveDt[i] = reply.getSaveDt();
																SaveTime[i] = reply.getSaveTime();
																Hide[i] = reply.getHide();
																Draft[i] = reply.getDraft();
																UserName[i] = reply.getUserName();
																UserPhotoLink[i] = reply.getUserPhotoLink();
																ReplySlNo[i]=reply.getReplySlNo();
																HashMap<String, String> tempReply = new HashMap<String, String>();
																tempReply.put("REPLY", ReplyContent[i]);
																tempReply.put("PROFILE_NAME", UserName[i]);
																tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
																tempReply.put("REMARK_ID", RemarkRef[i]);
																tempReply.put("REPLY_ID",ReplyId[i]);
																tempReply.put("PROFILE_ID", UserRef[i]);
																tempReply.put("Date", ReplyDt[i]);
																tempReply.put("DRAFT",Draft[i]);
																tempReply.put("SERIAL_NO",ReplySlNo[i]);
																listReply.add(tempReply);
																i = i + 1;
															}

															replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
																@Override
																public void deleteReply(String replyPosition) {
																	intr.refresh();
																}
															});
															if (holder.listViewReply.getTag() != map) return;
															holder.listViewReply.setAdapter(replyListViewAdapter);
															holder.listViewReply.setVisibility(View.VISIBLE);
															holder.listViewReply.post(new Runnable() {
																@Override
																public void run() {
																	calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
																}
															});
														}
													}
												}, 1000);


											}
										}
									}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Network or HTTP error. The previously stored replies are
									// shown after 1000 ms.
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
											int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
											if (count > 0) {
												List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
												int i = 0;
												String[] ReplyId = new String[count];
												String[] RemarkRef = new String[count];
												String[] UserRef = new String[count];
												String[] ReplyContent = new String[count];
												String[] ReplyStatus = new String[count];
												String[] ReplyDt = new String[count];
												String[] SaveDt = new String[count];
												String[] SaveTime = new String[count];
												String[] Hide = new String[count];
												String[] Draft = new String[count];
												String[] UserName = new String[count];
												String[] UserPhotoLink = new String[count];
												String[] ReplySlNo=new String[count];
												listReply = new ArrayList<HashMap<String, String>>();
												for (Reply reply : Reply) {
													ReplyId[i] = reply.getReplyId();
													RemarkRef[i] = reply.getRemarkRef();
													UserRef[i] = reply.getUserRef();
													ReplyContent[i] = reply.getReply();
													ReplyStatus[i] = reply.getReplyStatus();
													ReplyDt[i] = reply.getReplyDt();
													SaveDt[i] = reply.getSaveDt();
													SaveTime[i] = reply.getSaveTime();
													Hide[i] = reply.getHide();
													Draft[i] = reply.getDraft();
													UserName[i] = reply.getUserName();
													UserPhotoLink[i] = reply.getUserPhotoLink();
													ReplySlNo[i]=reply.getReplySlNo();
													HashMap<String, String> tempReply = new HashMap<String, String>();
													tempReply.put("REPLY", ReplyContent[i]);
													tempReply.put("PROFILE_NAME", UserName[i]);
													tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
													tempReply.put("REMARK_ID", RemarkRef[i]);
													tempReply.put("REPLY_ID",ReplyId[i]);
													tempReply.put("PROFILE_ID", UserRef[i]);
													tempReply.put("Date", ReplyDt[i]);
													tempReply.put("DRAFT",Draft[i]);
													tempReply.put("SERIAL_NO",ReplySlNo[i]);
													listReply.add(tempReply);
													i = i + 1;
												}

												replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
													@Override
													public void deleteReply(String replyPosition) {
														intr.refresh();
													}
												});
												if (holder.listViewReply.getTag() != map) return;
												holder.listViewReply.setAdapter(replyListViewAdapter);
												holder.listViewReply.setVisibility(View.VISIBLE);
												holder.listViewReply.post(new Runnable() {
													@Override
													public void run() {
														calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
													}
												});
											}
										}
									}, 1000);


								}
							}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							// Hashtable throws if the map has no REMARK_ID, because its value
							// would be null.
							Map<String, String> params = new Hashtable<String, String>();
							params.put("remark_id", map.get("REMARK_ID"));
							return params;
						}

						;
					};
					if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
					requestQueue.add(stringRequest);
				}
					//No Internet Connection
        } else {
				// Offline bind: no request is made, and the stored replies are shown after 1000
				// ms.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {


						SQLiteHandler sqLiteHandler = new SQLiteHandler(activity);
						int count = sqLiteHandler.getAlbumRemarkReplyCount(map.get("REMARK_ID"));
						if (count > 0) {
							List<Reply> Reply = sqLiteHandler.getAlbumRemarkReply(map.get("REMARK_ID"));
							int i = 0;
							String[] ReplyId = new String[count];
							String[] RemarkRef = new String[count];
							String[] UserRef = new String[count];
							String[] ReplyContent = new String[count];
							String[] ReplyStatus = new String[count];
							String[] ReplyDt = new String[count];
							String[] SaveDt = new String[count];
							String[] SaveTime = new String[count];
							String[] Hide = new String[count];
							String[] Draft = new String[count];
							String[] UserName = new String[count];
							String[] UserPhotoLink = new String[count];
							String[] ReplySlNo=new String[count];
							listReply = new ArrayList<HashMap<String, String>>();
							for (Reply reply : Reply) {
								ReplyId[i] = reply.getReplyId();
								RemarkRef[i] = reply.getRemarkRef();
								UserRef[i] = reply.getUserRef();
								ReplyContent[i] = reply.getReply();
								ReplyStatus[i] = reply.getReplyStatus();
								ReplyDt[i] = reply.getReplyDt();
								SaveDt[i] = reply.getSaveDt();
								SaveTime[i] = reply.getSaveTime();
								Hide[i] = reply.getHide();
								Draft[i] = reply.getDraft();
								UserName[i] = reply.getUserName();
								UserPhotoLink[i] = reply.getUserPhotoLink();
								ReplySlNo[i]=reply.getReplySlNo();
								HashMap<String, String> tempReply = new HashMap<String, String>();
								tempReply.put("REPLY", ReplyContent[i]);
								tempReply.put("PROFILE_NAME", UserName[i]);
								tempReply.put("PROFILE_IMAGE", UserPhotoLink[i]);
								tempReply.put("REMARK_ID", RemarkRef[i]);
								tempReply.put("REPLY_ID",ReplyId[i]);
								tempReply.put("PROFILE_ID", UserRef[i]);
								tempReply.put("Date", ReplyDt[i]);
								tempReply.put("DRAFT",Draft[i]);
								tempReply.put("SERIAL_NO",ReplySlNo[i]);
								listReply.add(tempReply);
								i = i + 1;
							}

							replyListViewAdapter = new ReplyListViewAdapter(activity, listReply,new RefreshReplyInterface() {
								@Override
								public void deleteReply(String replyPosition) {
									intr.refresh();
								}
							});
							if (holder.listViewReply.getTag() != map) return;
							holder.listViewReply.setAdapter(replyListViewAdapter);
							holder.listViewReply.setVisibility(View.VISIBLE);
							holder.listViewReply.post(new Runnable() {
								@Override
								public void run() {
									calculateListHeight(holder.listViewReply.getWidth(), holder.listViewReply);
								}
							});
						}
					}
				}, 1000);


			}
		}



		// Returned before any request or delayed rebuild has run. The nested list fills in later,
		// and only if the row still carries this remark's map.
		return convertView;

	}

	/**
	 * Caches one row's views; one instance lives in each inflated row's tag for the row's whole
	 * life.
	 */
	public class ViewHolder {
		ImageView ProfileImage;
		TextView ProfileName, RemarkContent,RemarkDate,RemarkReply,RemarkDelete,offlinePost;
		ListView listViewReply;

	}


	/**
	 * Swaps the two 16-bit halves of the parsed id. For 70000 (low half 4464, high half 1) the
	 * result is 4464 × 65536 + 1 = 292552705.
	 */
	public Integer numhash(String sid) {
		// Integer.valueOf throws NumberFormatException for a non-numeric or out-of-range string.
		int id = Integer.valueOf(sid);
		// The masked high half is shifted with sign extension. For ids at or below
		// Integer.MAX_VALUE bit 31 is clear, so it yields the plain high half. A low half of
		// 0x8000 or more moves into the sign bit, making the result negative.
		return ((0x0000FFFF & id) << 16) + ((0xFFFF0000 & id) >> 16);

	}

	/**
	 * The first call creates the spinner and later calls reuse it. Repeated show calls keep one
	 * dialog on screen rather than stacking several.
	 */
	private void showProgressDialog() {
		// Built once with the app's MyTheme style. Touches outside it do not cancel it, so it
		// stays until hideProgressDialog runs.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(activity, R.style.MyTheme);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage("Loading");
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setIndeterminate(true);
		}
		// Shown even if it is already visible; the dialog is a single instance, so this does not
		// stack.
		mProgressDialog.show();
	}

	/**
	 * Dismisses only a visible spinner, so the extra calls that several callback paths make do
	 * nothing.
	 */
	private void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();

		}
	}
	/**
	 * English ordinal suffix for a day of the month: 1 gives st, 2 nd, 3 rd, 11 to 13 th, 21 st,
	 * 22 nd, 23 rd, 31 st.
	 */
	private String getDayNumberSuffix(int day) {
		// Checked before the last-digit switch, because 11, 12 and 13 end in 1, 2 and 3 but take
		// th.
		if (day >= 11 && day <= 13) {
			return "th";
		}
		// Decided by the last digit: 31 % 10 is 1, giving st, and 24 % 10 is 4, giving th.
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
	 * Takes a 1-based month, which is why the caller adds 1 to Time.month.
	 */
	private String getMonthString(int month){
		switch (month) {
			case 1:
				return "January";
			case 2:
				return "February";
			case 3:
				return "March";
			case 4:
				return "April";
			case 5:
				return "May";
			case 6:
				return "June";
			case 7:
				return "July";
			case 8:
				return "August";
			case 9:
				return "September";
			case 10:
				return "October";
			case 11:
				return "November";
			case 12:
				return "December";
			// Any value outside 1 to 12 gives an empty name, so the date string just has no month
			// word.
			default:
				return "";
		}
	}

	/**
	 * Callback from a reply adapter. Every implementation made in this class ignores the position
	 * and asks the host to refresh.
	 */
	public interface RefreshReplyInterface {

		public void deleteReply(String replyPosition);

	}

	/**
	 * Sizes a ListView to fit all its items by adding the top and bottom padding, each item's
	 * measured height, and one divider between each pair. The adapter must already be set, and the
	 * list's LayoutParams must exist.
	 */
	public void calculateListHeight(int width, ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Builds a throwaway view for each item with no convertView, only to measure it; the
			// views are never attached.
			View item = adapter.getView(i, null, listView);
			// The width is capped at the list's width so text wraps as it will on screen. The
			// unspecified height lets each item report its full natural height.
			item.measure(MeasureSpec.makeMeasureSpec(width,
							MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}

		LayoutParams params = listView.getLayoutParams();
		// With padding 8 and 8, three items of 40 each and a divider of 2, the height is 16 + 120
		// + 2 × 2 = 140.
		params.height = totalHeight + listView.getDividerHeight()
						* (adapter.getCount() - 1);
		listView.setLayoutParams(params);
		// Asks for a fresh layout pass so the new fixed height takes effect in the parent row.
		listView.requestLayout();
	}

}
