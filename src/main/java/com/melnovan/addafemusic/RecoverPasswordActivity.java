/*
 * Runs a two-step password reset screen. The email step posts the typed address to a mail endpoint
 * that sends a verification code. The confirm step posts the address, the code and a new password
 * to a reset endpoint. Both steps share one lazily created Volley queue and one progress dialog,
 * which is shown before each request and hidden in every response and error callback. The
 * plain-text server reply picks the message shown, and any other reply or network error opens the
 * no-connection dialog, whose REFRESH button restarts this screen once a connection is found.
 */
package com.melnovan.addafemusic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View references and request settings are filled in onCreate, and the click listeners set up
 * there read these fields later, so onCreate must finish before any click is handled.
 */
public class RecoverPasswordActivity extends AppCompatActivity {
    /**
     * The endpoint strings and POST parameter keys are assigned once in onCreate. Both email
     * strings are loaded from the same extra, so the two steps start with the same address.
     */
    private String RecoveryEmail, RegisteredEmail,MAIL_URL,RECOVER_PASS_URL,KEY_EMAIL,KEY_CODE,KEY_PASSWORD;
    private EditText editRecoveryEmail,registeredRecoveryEmail,newPaswword,confirmPaswword,verificationCode;
    private Button HaveVerificationCode,MailVerificationCode,btnConfirm,btnBack;
    private LinearLayout EmailVerificationLayout,ConfirmPasswordLayout;
    private ProgressDialog mProgressDialog;
    /**
     * Created on the first request and reused afterwards, so the mail and reset requests go
     * through one queue.
     */
    private RequestQueue requestQueue;
    private Toolbar toolbar;
    /**
     * Assigned only when REFRESH is pressed in the no-connection dialog, and used there to check
     * connectivity.
     */
    ConnectionDetector cd;
    // flag for Internet connection status
    Boolean isInternetPresent = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
        //Toolbar Activity
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line above. The up arrow it enables
        // is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // The mail endpoint receives only the email key. The reset endpoint receives email, code
        // and password, as built in the two getParams overrides below.
        MAIL_URL = "https://app-server.example/api/mobi_commons/send_verification_mail.php";
        RECOVER_PASS_URL = "https://app-server.example/api/mobi_commons/recover_password.php";
        KEY_EMAIL = "email";
        KEY_CODE = "code";
        KEY_PASSWORD = "password";
        //Interface mapping
        editRecoveryEmail = (EditText) findViewById(R.id.editRecoveryEmail);
        registeredRecoveryEmail=(EditText)findViewById(R.id.registeredRecoveryEmail);
        verificationCode=(EditText)findViewById(R.id.verificationCode) ;
        newPaswword=(EditText)findViewById(R.id.newPaswword);
        confirmPaswword=(EditText)findViewById(R.id.confirmPaswword);
        EmailVerificationLayout=(LinearLayout)findViewById(R.id.EmailVerificationLayout);
        ConfirmPasswordLayout=(LinearLayout)findViewById(R.id.ConfirmPasswordLayout);
        HaveVerificationCode=(Button)findViewById(R.id.HaveVerificationCode);
        MailVerificationCode=(Button)findViewById(R.id.MailVerificationCode);
        btnConfirm=(Button)findViewById(R.id.btnConfirm);
        btnBack=(Button)findViewById(R.id.btnBack);

        // On first launch the address comes from the launching intent's extras under the key
        // email, and after re-creation it comes from the saved bundle under the same key. In every
        // case both fields get the same string, or null when nothing was passed.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                RecoveryEmail= null;
                RegisteredEmail=null;
            } else {
                RecoveryEmail = extras.getString("email");
                RegisteredEmail = extras.getString("email");
            }
        } else {
            RecoveryEmail= (String) savedInstanceState.getSerializable("email");
            RegisteredEmail= (String) savedInstanceState.getSerializable("email");
        }
        // TextView.setText treats null as empty text, so a launch without an email extra shows
        // blank inputs instead of failing.
        editRecoveryEmail.setText(RecoveryEmail);
        registeredRecoveryEmail.setText(RegisteredEmail);

        // Switches to the confirm step without sending mail, for a user who already has a code.
        // btnBack reverses this toggle.
        HaveVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailVerificationLayout.setVisibility(View.GONE);
                ConfirmPasswordLayout.setVisibility(View.VISIBLE);
            }
        });

        // Validates the typed address, then posts it to the mail endpoint. The reply controls the
        // notice text and whether this button stays enabled.
        MailVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //gather the user information
                final String register_email = editRecoveryEmail.getText().toString();
                // The pattern needs at least one character before and after the at sign, so an
                // empty field also fails here, and the user sees the invalid-email toast.
                if(!emailValidator(register_email)){
                    Toast.makeText(getApplicationContext(),"Please enter valid email!",Toast.LENGTH_LONG).show();
                    editRecoveryEmail.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED toggles the soft keyboard open so the user can retype in the
                    // field that just received focus.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }else if(register_email.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please enter password!",Toast.LENGTH_LONG).show();
                    editRecoveryEmail.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }else{
                    // The dialog is hidden again in both the response and error listeners, so each
                    // way the request can end clears it.
                    showProgressDialog();

                    InputMethodManager im = (InputMethodManager) RecoverPasswordActivity.this.getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the keyboard using the clicked button's window token before the
                    // request is queued.
                    im.hideSoftInputFromWindow(v.getWindowToken(),0);
                    //Creating a string request
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, MAIL_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    hideProgressDialog();

                                    // Replies are compared as exact strings. A reply with extra
                                    // whitespace or any other text falls through to the final else
                                    // and shows the no-connection dialog.
                                    if(response.equals("NOTEXIST")){
                                        final TextView TextConfirmationMail = (TextView) findViewById(R.id.TextConfirmationMail);
                                        TextConfirmationMail.setText("Email not registered with TuneHub. Please give registered email.");
                                        TextConfirmationMail.setVisibility(View.VISIBLE);
                                        // Hides the notice after 10000 ms, which is ten seconds.
                                        // new Handler() binds to the main looper here because
                                        // Volley delivers responses on the main thread.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                TextConfirmationMail.setVisibility(View.GONE);
                                            }
                                        },10000);
                                    }else if(response.equals("SUCCESS")){
                                        Toast.makeText(RecoverPasswordActivity.this,"Mail successfully sent",Toast.LENGTH_LONG).show();
                                        final TextView TextConfirmationMail = (TextView) findViewById(R.id.TextConfirmationMail);
                                        TextConfirmationMail.setText("Get verification code from your mailbox.\n" +
                                                "(In case you have not receipt the verification code in inbox, do not forget to check in spambox )\n" +
                                                "Verification code is valid for 24 hours only.");
                                        TextConfirmationMail.setVisibility(View.VISIBLE);
                                        // After a successful send, the button label changes and
                                        // the button is disabled. This blocks a second mail from
                                        // the same screen instance until the activity is
                                        // recreated, for example through REFRESH.
                                        MailVerificationCode.setText("Mail Sent");
                                        MailVerificationCode.setEnabled(false);

                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                TextConfirmationMail.setVisibility(View.GONE);
                                            }
                                        },10000);
                                    }else{
                                        // Any reply other than NOTEXIST or SUCCESS is reported as
                                        // a lost connection, even when the server answered.
                                        showAlertDialogNonetwork(RecoverPasswordActivity.this, "No Internet Connection",
                                                "You don't have internet connection.", false);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    hideProgressDialog();
                                    // Timeouts, HTTP error codes and unreachable hosts all reach
                                    // this listener, and each shows the same connection dialog.
                                    showAlertDialogNonetwork(RecoverPasswordActivity.this, "No Internet Connection",
                                            "You don't have internet connection.", false);
                                }
                            }) {

                        // Volley calls getParams when it builds the POST body and form-encodes the
                        // map. Hashtable rejects null values, but register_email comes from
                        // getText().toString() and is therefore non-null.
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            //Creating parameters
                            Map<String, String> params = new Hashtable<String, String>();

                            params.put(KEY_EMAIL, register_email);

                            return params;
                        }

                    };

                    //Creating the Request Queue once
                    if (requestQueue == null) requestQueue = Volley.newRequestQueue(RecoverPasswordActivity.this);

                    //Adding request to the queue
                    requestQueue.add(stringRequest);
                }
            }
        });

        // Checks the inputs in order and stops at the first failing one, putting focus and the
        // keyboard on that field. When every check passes, it posts the email, code and new
        // password to the reset endpoint.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //gather the user information
                final String register_email = registeredRecoveryEmail.getText().toString();
                final String verification_code = verificationCode.getText().toString();
                final String new_password = newPaswword.getText().toString();
                final String confirm_password = confirmPaswword.getText().toString();

                // Uses the same pattern as the email step, so an empty field also fails here and
                // receives the invalid-email toast.
                if(!emailValidator(register_email)){
                    Toast.makeText(getApplicationContext(),"Please enter valid email!",Toast.LENGTH_LONG).show();
                    registeredRecoveryEmail.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }else if(register_email.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please enter valid email!",Toast.LENGTH_LONG).show();
                    registeredRecoveryEmail.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }else if(register_email.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please enter valid email!",Toast.LENGTH_LONG).show();
                    registeredRecoveryEmail.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }else if(verification_code.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please enter verification code!",Toast.LENGTH_LONG).show();
                    verificationCode.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }else if(new_password.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please enter password!",Toast.LENGTH_LONG).show();
                    newPaswword.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }else if(!new_password.equals(confirm_password)){
                    Toast.makeText(getApplicationContext(),"Password does not match!",Toast.LENGTH_LONG).show();
                    confirmPaswword.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }else{
                    showProgressDialog();

                    InputMethodManager im = (InputMethodManager) RecoverPasswordActivity.this.getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(v.getWindowToken(),0);
                    //Creating a string request
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, RECOVER_PASS_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    hideProgressDialog();

                                    // Three replies are recognised: NOTEXIST and INVALIDCODE show
                                    // a notice that hides after ten seconds, and SUCCESS shows a
                                    // notice that stays.
                                    if(response.equals("NOTEXIST")){
                                        final TextView TextConfirmationPassword = (TextView) findViewById(R.id.TextConfirmationPassword);
                                        TextConfirmationPassword.setText("Email not registered with TuneHub. Please give registered email.");
                                        TextConfirmationPassword.setVisibility(View.VISIBLE);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                TextConfirmationPassword.setVisibility(View.GONE);
                                            }
                                        },10000);
                                    }else if(response.equals("INVALIDCODE")){
                                        final TextView TextConfirmationPassword = (TextView) findViewById(R.id.TextConfirmationPassword);
                                        // The message tells the user to request a new code, which
                                        // means pressing Back to return to the email step.
                                        TextConfirmationPassword.setText("Your verification code is invalid.\nPlease try to send verification code again.");
                                        TextConfirmationPassword.setVisibility(View.VISIBLE);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                TextConfirmationPassword.setVisibility(View.GONE);
                                            }
                                        },10000);
                                    }else if(response.equals("SUCCESS")){
                                        Toast.makeText(RecoverPasswordActivity.this,"Password changed successful!",Toast.LENGTH_LONG).show();
                                        final TextView TextConfirmationPassword = (TextView) findViewById(R.id.TextConfirmationPassword);
                                        final TextView SignIn = (TextView) findViewById(R.id.SignIn);
                                        TextConfirmationPassword.setText("Your password has been changed.\nPlease sign in with your new password.");
                                        TextConfirmationPassword.setVisibility(View.VISIBLE);
                                        SignIn.setVisibility(View.VISIBLE);
                                        // Disabling Confirm after success stops a second reset
                                        // from this screen. The notice and the SignIn view stay
                                        // visible because no delayed hide is scheduled on this
                                        // branch.
                                        btnConfirm.setEnabled(false);

                                    }else{
                                        showAlertDialogNonetwork(RecoverPasswordActivity.this, "No Internet Connection",
                                                "You don't have internet connection.", false);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    hideProgressDialog();
                                    showAlertDialogNonetwork(RecoverPasswordActivity.this, "No Internet Connection",
                                            "You don't have internet connection.", false);
                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            //Creating parameters
                            Map<String, String> params = new Hashtable<String, String>();

                            // The same three values that passed the checks above are sent,
                            // captured as finals at click time. Later edits to the fields do not
                            // change a request already queued.
                            params.put(KEY_EMAIL, register_email);
                            params.put(KEY_CODE, verification_code);
                            params.put(KEY_PASSWORD, new_password);

                            return params;
                        }

                    };

                    //Creating the Request Queue once
                    if (requestQueue == null) requestQueue = Volley.newRequestQueue(RecoverPasswordActivity.this);

                    //Adding request to the queue
                    requestQueue.add(stringRequest);
                }
            }
        });

        // Returns to the email step. Text typed in the confirm fields is kept because the layouts
        // are only hidden, not cleared.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailVerificationLayout.setVisibility(View.VISIBLE);
                ConfirmPasswordLayout.setVisibility(View.GONE);
            }
        });
    }

    public boolean emailValidator(String entered_email)
    {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(entered_email);
        return matcher.matches();
    }


    /**
     * Builds the indeterminate spinner dialog on first use only, then shows that same instance on
     * every call.
     */
    private void showProgressDialog()
    {
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(this,R.style.MyTheme);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog(){

        // The isShowing guard means a call made while the dialog is already dismissed does
        // nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            // dismiss() releases its window; the next showProgressDialog call shows the same
            // instance again without rebuilding it.
            mProgressDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog on each call, and status only chooses the success or fail icon. Every
     * caller in this class passes false. REFRESH checks connectivity again and either restarts
     * this screen or opens another copy of this dialog, and SETTINGS opens the system settings
     * screen.
     */
    public void showAlertDialogNonetwork(Context context, String title, String message, Boolean status) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.ic_vector_success : R.drawable.ic_vector_fail);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "REFRESH",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cd = new ConnectionDetector(getApplicationContext());
                        // get Internet status
                        isInternetPresent = cd.isConnectingToInternet();
                        // check for Internet status
                        if (isInternetPresent) {
                            // Internet Connection is Present
                            Intent i = new Intent(RecoverPasswordActivity.this, RecoverPasswordActivity.class);
                            // Starting a fresh instance and finishing this one resets both steps.
                            // The new intent carries no email extra, so the restarted screen opens
                            // with empty email fields and the mail button enabled again.
                            startActivity(i);
                            finish();
                        } else {
                            // Internet connection is not present
                            // Ask user to connect to Internet
                            showAlertDialogNonetwork(RecoverPasswordActivity.this, "No Internet Connection",
                                    "You don't have internet connection.", false);
                        }
                    }
                });


        // set settings Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "SETTINGS",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing a dialog button dismisses the dialog, so this activity is left
                        // underneath the settings screen with no dialog showing.
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS),0);
                    }
                });

        // Showing Alert Message
        alertDialog.show();

    }



    /**
     * Opens the login screen and finishes this one, so pressing back from login does not return to
     * the reset form.
     */
    public void SignIn(View view) {
        Intent i = new Intent(RecoverPasswordActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like the back button and closes this screen. No branch returns true, so the
        // value from super is always returned.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }




}
