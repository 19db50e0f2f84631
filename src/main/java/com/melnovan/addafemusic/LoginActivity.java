/*
 * Decides entry to the app from the default SharedPreferences: when a user id is stored and
 * is_verified is "Yes", onCreate forwards to Home and finishes before any layout is set. Otherwise
 * the sign-in button checks both fields, then checks connectivity through ConnectionDetector, and
 * only then calls signIn, which posts the credentials with Volley. A SUCCESS reply stores the
 * user's fields and the device id, then opens Home or email verification depending on is_verified.
 * Any other reply or failure only shows a toast and leaves the screen open for another try.
 */
package com.melnovan.addafemusic;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: signs in with email and password and stores the user in the default preferences
 * that the other screens read. A verified user already signed in goes straight to Home.
 */
public class LoginActivity extends AppCompatActivity {
    ConnectionDetector cd;
    /**
     * Holds the result of the latest connectivity check, refreshed on each sign-in tap.
     */
    Boolean isInternetPresent = false;
    private EditText editEmail, editPassword;
    /**
     * The login endpoint, built on the shared server root in Constants.
     */
    private String LOGIN_URL = Constants.SERVER_URL + "mobi_commons/login.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both conditions are needed, so a signed-in user who is not yet verified still sees this
        // screen.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "").isEmpty()
                && PreferenceManager.getDefaultSharedPreferences(this).getString("is_verified", "").equals("Yes")) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            // return stops onCreate so the finishing activity never inflates its layout or wires
            // the button.
            return;
        }
        setContentView(R.layout.activity_login);
        editEmail = (EditText) findViewById(R.id.editEmail);
        editPassword = (EditText) findViewById(R.id.editPassword);
        Button btnSignIn = (Button) findViewById(R.id.btnSignIn);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = editEmail.getText().toString();
                final String password = editPassword.getText().toString();
                // The checks run in order (email, then password, then network), and the first
                // failure shows a toast and stops. Only the empty string is rejected, so input
                // made only of spaces goes through.
                if (email.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter email!", Toast.LENGTH_LONG).show();
                    editEmail.requestFocus();
                } else if (password.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter password!", Toast.LENGTH_LONG).show();
                    editPassword.requestFocus();
                } else {
                    // Connectivity is checked on every tap, so a network that came up after launch
                    // is seen.
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        signIn(email, password);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void signIn(final String email, final String password) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // getString throws JSONException for a missing key, which lands in the
                            // catch below and shows the network-error toast; any status other than
                            // SUCCESS is treated as bad credentials.
                            if (jsonObj.getString("auth_status").equals("SUCCESS")) {
                                String is_verified = jsonObj.getString("is_verified");
                                // commit writes synchronously before the next screen starts, so
                                // that screen reads the new user; ANDROID_ID is saved under
                                // DEVICE_ID with the profile fields.
                                PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit()
                                        .putString("user_id", jsonObj.getString("user_id"))
                                        .putString("user_first_name", jsonObj.getString("user_first_name"))
                                        .putString("user_last_name", jsonObj.getString("user_last_name"))
                                        .putString("user_icon_photo_link", jsonObj.getString("user_icon_photo_link"))
                                        .putString("is_verified", is_verified)
                                        .putString("DEVICE_ID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                                        .commit();
                                // Unverified users go to email verification; in either case
                                // finishing removes the login screen from the back stack.
                                Intent i = new Intent(LoginActivity.this,
                                        is_verified.equals("Yes") ? HomeActivity.class : EmailVerificationActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, "Invalid email or password!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(LoginActivity.this, "Network Error! Try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(LoginActivity.this, "Network Error! Try again later", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        // A new request queue is built for each sign-in attempt.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    // "Forgot password?" link (android:onClick in the layout)
    public void ForgotPassword(View view) {
        // The email field's current text is passed on as it is, even when empty.
        Intent i = new Intent(LoginActivity.this, RecoverPasswordActivity.class);
        i.putExtra("email", editEmail.getText().toString());
        startActivity(i);
    }
}
