/*
 * Lets a user confirm their email by entering a code, or ask for a new code, through Volley form
 * POSTs to two server scripts. The user id is read from default shared preferences. A verify reply
 * of exactly "SUCCESS" stores is_verified = "Yes" and moves on to HomeActivity, while any other
 * reply shows an inline error panel. Each request first shows a shared progress dialog, checks
 * connectivity, and hides the dialog on every outcome. Failures open a dialog whose REFRESH button
 * restarts this screen when a connection is present and whose SETTINGS button opens system
 * settings.
 */
package com.melnovan.addafemusic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Hashtable;
import java.util.Map;

public class EmailVerificationActivity extends AppCompatActivity {
    /**
     * Reassigned before each connectivity check rather than kept between calls, so a stale value
     * never decides a send.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private Button verifyEmail;
    private EditText editVerificationCode;
    private LinearLayout error;
    private String verificationCode;
    private String user_id;
    /**
     * Created lazily on first use and reused by both the verify and resend flows.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Built on the first send and reused for later requests, so repeated taps share one queue.
     */
    private RequestQueue requestQueue;
    private String VERIFICATION_URL = Constants.SERVER_URL+"mobi_commons/login_email_verification.php";
    private String RESEND_URL = Constants.SERVER_URL+"mobi_commons/resend_verification_code.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);
        // Read once at creation; if the key is missing, an empty string is sent as the user id.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "");
        verifyEmail = (Button) findViewById(R.id.verifyEmail);
        editVerificationCode = (EditText) findViewById(R.id.editVerificationCode);
        error = (LinearLayout) findViewById(R.id.error);

        verifyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in a field because getParams reads it later, when Volley builds the
                // request body.
                verificationCode = editVerificationCode.getText().toString();
                // Only a zero-length entry is rejected here. The toast asks for a code, and the
                // keyboard is forced open on the field.
                if (verificationCode.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter verification code!", Toast.LENGTH_LONG).show();
                    editVerificationCode.requestFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    // The dialog is shown before the connectivity check, so the offline branch
                    // below must hide it again.
                    showProgressDialog();
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the keyboard using the tapped button's window token before the
                    // request runs.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, VERIFICATION_URL,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        hideProgressDialog();
                                        // The body must equal "SUCCESS" exactly. Any other text,
                                        // including SUCCESS with added whitespace, shows the error
                                        // panel.
                                        if (response.equals("SUCCESS")) {
                                            // commit() writes the flag synchronously before
                                            // HomeActivity starts. finish() then takes this screen
                                            // off the back stack.
                                            PreferenceManager.getDefaultSharedPreferences(EmailVerificationActivity.this).edit().putString("is_verified", "Yes").commit();
                                            Intent i = new Intent(EmailVerificationActivity.this, HomeActivity.class);
                                            startActivity(i);
                                            finish();
                                        } else {
                                            error.setVisibility(View.VISIBLE);
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        hideProgressDialog();
                                        showAlertDialogNonetwork(EmailVerificationActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                                    }
                                }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new Hashtable<String, String>();
                                params.put("user_id", user_id);
                                params.put("verification_code", verificationCode);
                                return params;
                            }
                        };
                        if (requestQueue == null) requestQueue = Volley.newRequestQueue(EmailVerificationActivity.this);
                        requestQueue.add(stringRequest);
                    } else {
                        hideProgressDialog();
                        showAlertDialogNonetwork(EmailVerificationActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                    }
                }
            }
        });
    }

    /**
     * Builds the spinner dialog on the first call only. Later calls just show the existing
     * instance again.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.MyTheme);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    /**
     * Dismisses only when the dialog exists and is showing, so extra calls on an already-hidden
     * dialog do nothing.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * status selects the success or fail icon; every call in this class passes false. The dialog
     * offers REFRESH and SETTINGS buttons.
     */
    public void showAlertDialogNonetwork(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.ic_vector_success : R.drawable.ic_vector_fail);

        // Setting Refresh Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "REFRESH", new DialogInterface.OnClickListener() {
            // Re-checks connectivity. When online, it starts a fresh copy of this activity and
            // finishes the current one; otherwise it opens the same dialog again.
            public void onClick(DialogInterface dialog, int which) {
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    Intent i = new Intent(EmailVerificationActivity.this, EmailVerificationActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    showAlertDialogNonetwork(EmailVerificationActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                }
            }
        });

        // Setting Settings Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system Settings screen so the user can turn a connection on.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
            }
        });

        // Showing Alert Message
        alertDialog.show();

    }

    /**
     * Posts only user_id to RESEND_URL. A reply of "SUCCESS" hides the error panel and puts focus
     * and the keyboard back on the code field. Any other reply, or any failure, shows the
     * no-internet dialog.
     */
    public void ResendCode(View view) {
        showProgressDialog();
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, RESEND_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            hideProgressDialog();
                            if (response.equals("SUCCESS")) {
                                // Clears the earlier failure message so the user can enter the
                                // newly sent code.
                                error.setVisibility(View.GONE);
                                editVerificationCode.requestFocus();
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            } else {
                                showAlertDialogNonetwork(EmailVerificationActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideProgressDialog();
                            showAlertDialogNonetwork(EmailVerificationActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new Hashtable<String, String>();
                    params.put("user_id", user_id);
                    return params;
                }
            };
            // Uses the same lazily built queue as the verify request, creating it here if resend
            // is the first request sent.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } else {
            hideProgressDialog();
            showAlertDialogNonetwork(EmailVerificationActivity.this, "No Internet Connection", "You don't have internet connection.", false);
        }
    }
}
