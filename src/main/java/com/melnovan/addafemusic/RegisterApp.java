/*
 * Registers the device for push messages on a background thread and sends the registration id,
 * with the stored user and device ids, to a server as URL query parameters. doInBackground returns
 * either the first line of the server reply or text beginning with "Exception: ". onPostExecute
 * runs on the main thread and parses that result as JSON, saving the id locally only when
 * auth_status equals SUCCESS. Any other result, including an empty or null one, shows a network
 * error toast.
 */
package com.melnovan.addafemusic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like any AsyncTask, each instance can be executed only once. regid is written in doInBackground
 * and read again in onPostExecute, which AsyncTask runs after the background work completes.
 */
public class RegisterApp extends AsyncTask<Void, Void, String> {
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    GoogleCloudMessaging gcm;
    private int appVersion;
    /**
     * Tag used on log messages.
     */
    private static final String TAG = "GCMRelated";
    Context ctx;
    String regid = null;
    String login_user_id = null;
    String device_id = null;
    public RegisterApp(Context ctx, GoogleCloudMessaging gcm, int appVersion) {
        this.ctx = ctx;
        this.gcm = gcm;
        this.appVersion = appVersion;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        try {
            // A GoogleCloudMessaging instance is obtained here only when the caller passed null.
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(ctx);
            }
            // register blocks on the network and can throw IOException, which the outer catch
            // turns into the result text.
            regid = gcm.register(SENDER_ID);

            // An unset key falls back to the default given here, so each value passed to
            // URLEncoder below is still a string.
            login_user_id = PreferenceManager.getDefaultSharedPreferences(ctx).getString("user_id", "2");
            device_id=PreferenceManager.getDefaultSharedPreferences(ctx).getString("DEVICE_ID", "");

            // An id of 255 or more characters skips the request and leaves result empty, and the
            // later JSON parse then rejects it.
            if (regid.length() < 255) {
                try {

                    String link = "";
                    // Each value is URL-encoded as UTF-8 and appended to form a GET query string.
                    String data = "?regId=" + URLEncoder.encode(regid, "UTF-8");
                    data += "&login_user_id=" + URLEncoder.encode(login_user_id, "UTF-8");
                    data += "&device_id=" + URLEncoder.encode(device_id, "UTF-8");
                    link = "https://app-server.example/api/mobi_music/registerApp.php"+data;
                    URL url = new URL(link);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    BufferedReader rd = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    // Only the first line is read. It is null when the body is empty, and
                    // onPostExecute treats a null result as a network error.
                    result = rd.readLine();
                    rd.close();
                    con.disconnect();
                } catch (Exception e) {
                    result = "Exception: " + e.getMessage();
                }

            }
        } catch (IOException ex) {
            result = "Exception: " + ex.getMessage();
        }

        return result;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // Writes to a private preferences file named after HomeActivity's simple class name, not
        // the default preferences read in doInBackground. commit writes synchronously on the main
        // thread.
        final SharedPreferences prefs = context.getSharedPreferences(
                HomeActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        String jsonStr = result;
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                // getString throws JSONException when auth_status is missing, so a reply without
                // that field ends in the catch below.
                String resultString = jsonObj.getString("auth_status");
                if(resultString.equals("SUCCESS")) {
                    storeRegistrationId(ctx,regid);
                } else {
                    Toast.makeText(ctx,"Error Network Connection",Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                Toast.makeText(ctx,"Error Network Connection",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        } else {
            Toast.makeText(ctx,"Error Network Connection",Toast.LENGTH_SHORT).show();


        }

        // Logs the raw result at verbose level, and String.valueOf turns a null result into the
        // text null.
        Log.v(TAG, String.valueOf(result));

    }
}
