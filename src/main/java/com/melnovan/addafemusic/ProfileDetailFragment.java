/*
 * Loads, shows and saves a user's profile form. When the view is created it reads the stored user
 * id and posts it to the fetch endpoint through Volley, then fills the widgets from the JSON
 * reply. Listeners on the spinner, radio groups and checkboxes keep a set of string fields in step
 * with the form. The save button copies the text boxes into the same fields, requires a first and
 * last name, and posts every field to the update endpoint. Both requests share one lazily built
 * progress dialog and request queue. Any failure shows an alert that can reopen the profile screen
 * or open system settings.
 */
package com.melnovan.addafemusic;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemSelectedListener so the salutation spinner can report its selection straight to
 * onItemSelected on this fragment.
 */
public class ProfileDetailFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    RadioGroup selectGender;
    Spinner spinner;
    EditText editFirstName, editMiddleName, editLastName, editAbout, editFavQuote, editShortBio, editHonors;
    EditText editBirthDate, editCountry, editFacebookLink, editTwitterLink, editLinkedinLink, editWikiinLink, editWebsite,
            editOtherEmail;
    EditText editReaderDetail, editArtLoverDetail, editMusicLoverDetail, editConnoisseurDetail;
    CheckBox mCbReader, mCbArtLover, mCbMusicLover, mCbConnoisseur;

    /**
     * Each radio group pairs with the checkbox of the same role below. The checkbox shows or hides
     * the group, and the group picks the level that is stored in the matching is... field.
     */
    RadioGroup WriterType, ArtistType, PhotographerType, MusicianType;
    CheckBox mCbWriter, mCbArtist, mCbPhotographer, mCbMusician;

    /**
     * Date offered by the birth-date picker. It starts 25 years before the current date and is
     * overwritten by each pick.
     */
    private Calendar myCalendar;
    /**
     * Only assigned inside the REFRESH button handler of the alert dialog, where they decide
     * whether to reopen the profile screen.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Created on the first showProgressDialog call and then reused by both the fetch and the
     * update request.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created lazily on the first request and reused, so fetch and update share one Volley queue.
     */
    private RequestQueue requestQueue;

    /**
     * Parameter name under which the user id is posted to both endpoints.
     */
    private String KEY_ID = "user_id";
    /**
     * Form state that getParams sends. Every field starts as "" and each assignment shown yields a
     * non-null string, which matters because the params Hashtable rejects null values. The reader,
     * art-lover, music-lover and connoisseur flags hold "Yes" or "No". The four role fields hold
     * codes such as "PROFESSIONAL_WRITER", or "NOT_A_..." when the role's box is unchecked.
     */
    private String user_id = "", salutation = "", gender = "", firstname = "", middlename = "", lastname = "", favquote = "",
            about = "", shortbio = "", honors = "", birthdate = "", country = "", facebooklink = "", twitterlink = "", linkedinlink = "",
            wikilink = "", website = "", otheremail = "", isreader = "", readerdesc = "", isartlover = "", artloverdesc = "", ismusiclover = "",
            musicloverdesc = "", isconnoisseur = "", connoisseurdesc = "", iswriter = "", isartist = "", isphotographer = "", ismusician = "";

    /**
     * Both endpoints receive form-encoded POSTs. The fetch replies with JSON, and the update
     * replies with a bare status word.
     */
    private String GET_PROFILE_URL = "https://profile-api.example/nanodev/mobi_music/getProfileDetail.php";
    private String UPDATE_PROFILE_URL = "https://profile-api.example/nanodev/mobi_music/updateProfileDetail.php";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reads the id from the default shared preferences and falls back to "2" when nothing is
        // stored.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        user_id = sharedPreferences.getString("user_id", "2");

        // The fetch starts before the layout is inflated. This is harmless because Volley delivers
        // responses on the main thread, which is busy running this method. The response callback
        // can therefore only run after every widget field below has been assigned.
        getProfileDetail(user_id);

        View view = inflater.inflate(R.layout.fragment_profile_detail, container, false);

        // The fetch maps salutations to positions 0 to 4 in the order Mr., Ms., Mrs., Miss., Dr.
        // The salutation array resource must list its items in that order for the spinner to show
        // the right entry.
        spinner = (Spinner) view.findViewById(R.id.salutaion);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.salutaion, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // A Spinner reports its initial selection once it is laid out. Because of that, salutation
        // takes the first item's text even if the user never opens the spinner.
        spinner.setOnItemSelectedListener(this);

        selectGender = (RadioGroup) view.findViewById(R.id.gender);
        // Gender is only ever set through this listener, including the check() calls made by the
        // fetch. Any other checked id leaves the previous value.
        selectGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.Male:
                        gender = "Male";
                        break;
                    case R.id.Female:
                        gender = "Female";
                        break;
                }
            }
        });

        // Moves the picker's starting point 25 years back so it opens near a plausible birth year
        // instead of today.
        myCalendar = Calendar.getInstance();
        myCalendar.add(Calendar.YEAR, -25);
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so the picked values are
                // copied without adjustment before the label is redrawn.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        editFirstName = (EditText) view.findViewById(R.id.editFirstName);
        editMiddleName = (EditText) view.findViewById(R.id.editMiddleName);
        editLastName = (EditText) view.findViewById(R.id.editLastName);
        editFavQuote = (EditText) view.findViewById(R.id.editFavQuote);
        editAbout = (EditText) view.findViewById(R.id.editAbout);
        editShortBio = (EditText) view.findViewById(R.id.editShortBio);
        editHonors = (EditText) view.findViewById(R.id.editHonors);

        editBirthDate = (EditText) view.findViewById(R.id.editBirthDate);
        // Not focusable, so a tap fires the click listener and opens the picker instead of the
        // keyboard. The text changes only through updateLabel or the fetch.
        editBirthDate.setFocusable(false);
        editBirthDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker opens on myCalendar's current value, so reopening it shows the last
                // pick. A birthday loaded from the server only sets the text and does not move
                // myCalendar.
                new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        editCountry = (EditText) view.findViewById(R.id.editCountry);
        editFacebookLink = (EditText) view.findViewById(R.id.editFacebookLink);
        editTwitterLink = (EditText) view.findViewById(R.id.editTwitterLink);
        editLinkedinLink = (EditText) view.findViewById(R.id.editLinkedinLink);
        editWikiinLink = (EditText) view.findViewById(R.id.editWikiLink);
        editWebsite = (EditText) view.findViewById(R.id.editWebsite);
        editOtherEmail = (EditText) view.findViewById(R.id.editOtherEmail);

        editReaderDetail = (EditText) view.findViewById(R.id.editReaderDetail);
        // Focusing the detail box ticks the reader checkbox. mCbReader is assigned a few lines
        // later, but focus events only arrive once the view is on screen, by which time the field
        // is set.
        editReaderDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCbReader.setChecked(true);
                }
            }
        });
        mCbReader = (CheckBox) view.findViewById(R.id.cbReader);
        // Unchecking stores "No" and clears the reader description, so the text sent on save is
        // empty for an unchecked reader. Checking stores "Yes".
        mCbReader.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    isreader = "No";
                    editReaderDetail.setText("");
                } else {
                    isreader = "Yes";
                }
            }
        });

        editArtLoverDetail = (EditText) view.findViewById(R.id.editArtLoverDetail);
        // Same focus-ticks-the-box pairing as the reader detail, applied to the art-lover
        // description.
        editArtLoverDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCbArtLover.setChecked(true);
                }
            }
        });
        mCbArtLover = (CheckBox) view.findViewById(R.id.cbArtLover);
        // Unchecking stores "No" and empties the art-lover description. Checking stores "Yes".
        mCbArtLover.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    isartlover = "No";
                    editArtLoverDetail.setText("");
                } else {
                    isartlover = "Yes";
                }
            }
        });

        editMusicLoverDetail = (EditText) view.findViewById(R.id.editMusicLoverDetail);
        // Focusing the music-lover description ticks its checkbox, as for the reader.
        editMusicLoverDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCbMusicLover.setChecked(true);
                }
            }
        });
        mCbMusicLover = (CheckBox) view.findViewById(R.id.cbMusicLover);
        // Keeps ismusiclover at "Yes" or "No" and clears the description when the box is unticked.
        mCbMusicLover.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    ismusiclover = "No";
                    editMusicLoverDetail.setText("");
                } else {
                    ismusiclover = "Yes";
                }
            }
        });

        editConnoisseurDetail = (EditText) view.findViewById(R.id.editConnoisseurDetail);
        // Focusing the connoisseur description ticks its checkbox, as for the reader.
        editConnoisseurDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCbConnoisseur.setChecked(true);
                }
            }
        });
        mCbConnoisseur = (CheckBox) view.findViewById(R.id.cbConnoisseur);
        // Keeps isconnoisseur at "Yes" or "No" and clears the description when the box is
        // unticked.
        mCbConnoisseur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    isconnoisseur = "No";
                    editConnoisseurDetail.setText("");
                } else {
                    isconnoisseur = "Yes";
                }
            }
        });

        mCbWriter = (CheckBox) view.findViewById(R.id.cbWriter);
        WriterType = (RadioGroup) view.findViewById(R.id.WriterType);
        // Translates the checked radio id into the writer code string that is sent on save. Ids
        // outside the four cases leave iswriter unchanged.
        WriterType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.PROFESSIONAL_WRITER:
                        iswriter = "PROFESSIONAL_WRITER";
                        break;
                    case R.id.SERIOUS_AMATEUR_WRITER:
                        iswriter = "SERIOUS_AMATEUR_WRITER";
                        break;
                    case R.id.CASUAL_AMATEUR_WRITER:
                        iswriter = "CASUAL_AMATEUR_WRITER";
                        break;
                    case R.id.YOUNG_LEARNER_WRITER:
                        iswriter = "YOUNG_LEARNER_WRITER";
                        break;
                }
            }
        });
        // Unchecking hides the level group and sends NOT_A_WRITER. Rechecking shows the group and,
        // only when the stored value is NOT_A_WRITER, selects serious amateur. For example, a
        // professional writer who unticks and reticks the box ends up as SERIOUS_AMATEUR_WRITER,
        // because the earlier level was overwritten. If iswriter is still "", the group is shown
        // with nothing selected.
        mCbWriter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    WriterType.setVisibility(View.GONE);
                    iswriter = "NOT_A_WRITER";
                } else {
                    WriterType.setVisibility(View.VISIBLE);
                    if (iswriter.equals("NOT_A_WRITER")) {
                        WriterType.check(R.id.SERIOUS_AMATEUR_WRITER);
                        iswriter = "SERIOUS_AMATEUR_WRITER";
                    }
                }
            }
        });

        mCbArtist = (CheckBox) view.findViewById(R.id.cbArtist);
        ArtistType = (RadioGroup) view.findViewById(R.id.ArtistType);
        // Translates the checked radio id into the artist code string. Unmatched ids leave
        // isartist as it was.
        ArtistType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.PROFESSIONAL_ARTIST:
                        isartist = "PROFESSIONAL_ARTIST";
                        break;
                    case R.id.SERIOUS_AMATEUR_ARTIST:
                        isartist = "SERIOUS_AMATEUR_ARTIST";
                        break;
                    case R.id.CASUAL_AMATEUR_ARTIST:
                        isartist = "CASUAL_AMATEUR_ARTIST";
                        break;
                    case R.id.YOUNG_LEARNER_ARTIST:
                        isartist = "YOUNG_LEARNER_ARTIST";
                        break;
                }
            }
        });
        // Same hide/show and default-to-serious-amateur rule as the writer box, keyed on
        // NOT_AN_ARTIST.
        mCbArtist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    ArtistType.setVisibility(View.GONE);
                    isartist = "NOT_AN_ARTIST";
                } else {
                    ArtistType.setVisibility(View.VISIBLE);
                    if (isartist.equals("NOT_AN_ARTIST")) {
                        ArtistType.check(R.id.SERIOUS_AMATEUR_ARTIST);
                        isartist = "SERIOUS_AMATEUR_ARTIST";
                    }
                }
            }
        });

        mCbPhotographer = (CheckBox) view.findViewById(R.id.cbPhotograher);
        PhotographerType = (RadioGroup) view.findViewById(R.id.PhotograherType);
        // Translates the checked radio id into the photographer code string. Unmatched ids leave
        // isphotographer as it was.
        PhotographerType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.PROFESSIONAL_PHOTOGRAPHER:
                        isphotographer = "PROFESSIONAL_PHOTOGRAPHER";
                        break;
                    case R.id.SERIOUS_AMATEUR_PHOTOGRAPHER:
                        isphotographer = "SERIOUS_AMATEUR_PHOTOGRAPHER";
                        break;
                    case R.id.CASUAL_AMATEUR_PHOTOGRAPHER:
                        isphotographer = "CASUAL_AMATEUR_PHOTOGRAPHER";
                        break;
                    case R.id.YOUNG_LEARNER_PHOTOGRAPHER:
                        isphotographer = "YOUNG_LEARNER_PHOTOGRAPHER";
                        break;
                }
            }
        });
        // Same hide/show and default rule as the writer box, keyed on NOT_A_PHOTOGRAPHER.
        mCbPhotographer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    PhotographerType.setVisibility(View.GONE);
                    isphotographer = "NOT_A_PHOTOGRAPHER";
                } else {
                    PhotographerType.setVisibility(View.VISIBLE);
                    if (isphotographer.equals("NOT_A_PHOTOGRAPHER")) {
                        PhotographerType.check(R.id.SERIOUS_AMATEUR_PHOTOGRAPHER);
                        isphotographer = "SERIOUS_AMATEUR_PHOTOGRAPHER";
                    }
                }
            }
        });

        mCbMusician = (CheckBox) view.findViewById(R.id.cbMusician);
        MusicianType = (RadioGroup) view.findViewById(R.id.MusicianType);
        // Translates the checked radio id into the musician code string. Unmatched ids leave
        // ismusician as it was.
        MusicianType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.PROFESSIONAL_MUSICIAN:
                        ismusician = "PROFESSIONAL_MUSICIAN";
                        break;
                    case R.id.SERIOUS_AMATEUR_MUSICIAN:
                        ismusician = "SERIOUS_AMATEUR_MUSICIAN";
                        break;
                    case R.id.CASUAL_AMATEUR_MUSICIAN:
                        ismusician = "CASUAL_AMATEUR_MUSICIAN";
                        break;
                    case R.id.YOUNG_LEARNER_MUSICIAN:
                        ismusician = "YOUNG_LEARNER_MUSICIAN";
                        break;
                }
            }
        });
        // Same hide/show and default rule as the writer box, keyed on NOT_A_MUSICIAN.
        mCbMusician.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    MusicianType.setVisibility(View.GONE);
                    ismusician = "NOT_A_MUSICIAN";
                } else {
                    MusicianType.setVisibility(View.VISIBLE);
                    if (ismusician.equals("NOT_A_MUSICIAN")) {
                        MusicianType.check(R.id.SERIOUS_AMATEUR_MUSICIAN);
                        ismusician = "SERIOUS_AMATEUR_MUSICIAN";
                    }
                }
            }
        });

        Button skip = (Button) view.findViewById(R.id.skip);
        Button save = (Button) view.findViewById(R.id.save);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip discards unsaved edits by acting exactly like the system back button.
                getActivity().onBackPressed();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only the text boxes are read here. Salutation, gender, the yes/no flags and the
                // role codes are already held in fields by their listeners.
                firstname = editFirstName.getText().toString();
                middlename = editMiddleName.getText().toString();
                lastname = editLastName.getText().toString();
                favquote = editFavQuote.getText().toString();
                about = editAbout.getText().toString();
                shortbio = editShortBio.getText().toString();
                honors = editHonors.getText().toString();
                birthdate = editBirthDate.getText().toString();
                country = editCountry.getText().toString();
                facebooklink = editFacebookLink.getText().toString();
                twitterlink = editTwitterLink.getText().toString();
                linkedinlink = editLinkedinLink.getText().toString();
                wikilink = editWikiinLink.getText().toString();
                website = editWebsite.getText().toString();
                otheremail = editOtherEmail.getText().toString();
                readerdesc = editReaderDetail.getText().toString();
                artloverdesc = editArtLoverDetail.getText().toString();
                musicloverdesc = editMusicLoverDetail.getText().toString();
                connoisseurdesc = editConnoisseurDetail.getText().toString();

                // Only first and last names are required. isEmpty means a name made only of spaces
                // still passes.
                if (firstname.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter firstname!", Toast.LENGTH_LONG).show();
                    editFirstName.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state. It brings the keyboard up for the
                    // refocused field when it is hidden, and would hide it if it were already
                    // showing.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else if (lastname.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter lastname!", Toast.LENGTH_LONG).show();
                    editLastName.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    // Sends the id read from preferences when the view was created, together with
                    // the fields just copied.
                    updateProfileDetail(user_id);
                }
            }
        });

        return view;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // Called both for user picks and for the setSelection calls in the fetch. The stored
        // salutation is therefore always the text of a spinner item, never the raw value from the
        // server.
        salutation = String.valueOf(parent.getItemAtPosition(pos));
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Writes the date as two-digit day, two-digit month and four-digit year, separated by slashes.
     * The US locale keeps the digits ASCII whatever the device language.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editBirthDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Posts the user id, shows the spinner dialog, and on a SUCCESS reply copies each JSON field
     * into both its string field and its widget. Every other outcome shows the same no-connection
     * alert.
     */
    private void getProfileDetail(final String user_id) {

        showProgressDialog();
        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, GET_PROFILE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                hideProgressDialog();
                // The fragment may have been detached while the request was in flight. Then
                // getActivity is null and the widgets are gone, so the reply is dropped.
                if (!isAdded()) return;
                String jsonStr = s;
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Anything other than an auth_status of "SUCCESS" falls to the same alert
                        // as a network error.
                        if (jsonObj.getString("auth_status").equals("SUCCESS")) {

                            // Unknown salutations select position 0. The resulting onItemSelected
                            // call then replaces salutation with that item's text.
                            salutation = jsonObj.getString("user_salutation");
                            if (salutation.equals("Mr."))
                                spinner.setSelection(0);
                            else if (salutation.equals("Ms."))
                                spinner.setSelection(1);
                            else if (salutation.equals("Mrs."))
                                spinner.setSelection(2);
                            else if (salutation.equals("Miss."))
                                spinner.setSelection(3);
                            else if (salutation.equals("Dr."))
                                spinner.setSelection(4);
                            else
                                spinner.setSelection(0);

                            // Anything but "Female" checks Male. The gender listener then
                            // normalises the field to "Male" or "Female".
                            gender = jsonObj.getString("user_gender");
                            if (gender.equals("Male"))
                                selectGender.check(R.id.Male);
                            else if (gender.equals("Female"))
                                selectGender.check(R.id.Female);
                            else
                                selectGender.check(R.id.Male);

                            // getString throws JSONException when a key is absent. That stops the
                            // fill part-way: widgets after the missing key keep their old values,
                            // and the catch below shows the alert.
                            firstname = jsonObj.getString("user_firstname");
                            editFirstName.setText(firstname);

                            middlename = jsonObj.getString("user_middlename");
                            editMiddleName.setText(middlename);

                            lastname = jsonObj.getString("user_lastname");
                            editLastName.setText(lastname);

                            honors = jsonObj.getString("user_honors");
                            editHonors.setText(honors);

                            birthdate = jsonObj.getString("user_birthday");
                            editBirthDate.setText(birthdate);

                            country = jsonObj.getString("user_display_place");
                            editCountry.setText(country);

                            about = jsonObj.getString("user_brief_profile");
                            editAbout.setText(about);

                            favquote = jsonObj.getString("user_quote");
                            editFavQuote.setText(favquote);

                            shortbio = jsonObj.getString("user_short_bio");
                            editShortBio.setText(shortbio);

                            facebooklink = jsonObj.getString("user_facebook_link");
                            editFacebookLink.setText(facebooklink);

                            twitterlink = jsonObj.getString("user_twitter_link");
                            editTwitterLink.setText(twitterlink);

                            linkedinlink = jsonObj.getString("user_linkedin_link");
                            editLinkedinLink.setText(linkedinlink);

                            wikilink = jsonObj.getString("user_wikipedia_link");
                            editWikiinLink.setText(wikilink);

                            website = jsonObj.getString("user_website");
                            editWebsite.setText(website);

                            otheremail = jsonObj.getString("user_email");
                            editOtherEmail.setText(otheremail);

                            // The checkbox listener only fires when the checked state actually
                            // changes. A value other than "Yes" on a box that is already unchecked
                            // therefore stays exactly as received.
                            isreader = jsonObj.getString("is_reader");
                            if (isreader.equals("Yes"))
                                mCbReader.setChecked(true);
                            else
                                mCbReader.setChecked(false);

                            // The description is filled after the checkbox is set. This order
                            // matters because unchecking clears the text, and setting the text
                            // first would wipe the loaded description.
                            readerdesc = jsonObj.getString("reader_desc");
                            editReaderDetail.setText(readerdesc);

                            // Same ordering as the reader: the box is set first, so its
                            // clear-on-uncheck cannot erase the art-lover description loaded next.
                            isartlover = jsonObj.getString("is_art_lover");
                            if (isartlover.equals("Yes"))
                                mCbArtLover.setChecked(true);
                            else
                                mCbArtLover.setChecked(false);

                            artloverdesc = jsonObj.getString("art_lover_desc");
                            editArtLoverDetail.setText(artloverdesc);

                            // Box before text again, so a stored music-lover description survives
                            // the listener's clearing.
                            ismusiclover = jsonObj.getString("is_music_lover");
                            if (ismusiclover.equals("Yes"))
                                mCbMusicLover.setChecked(true);
                            else
                                mCbMusicLover.setChecked(false);

                            musicloverdesc = jsonObj.getString("music_lover_desc");
                            editMusicLoverDetail.setText(musicloverdesc);

                            // Box before text, so the connoisseur description is not cleared by
                            // the uncheck listener.
                            isconnoisseur = jsonObj.getString("is_connoisseur");
                            if (isconnoisseur.equals("Yes"))
                                mCbConnoisseur.setChecked(true);
                            else
                                mCbConnoisseur.setChecked(false);

                            connoisseurdesc = jsonObj.getString("connoisseur_desc");
                            editConnoisseurDetail.setText(connoisseurdesc);

                            // iswriter is assigned before the box is ticked. The check listener
                            // therefore sees a value other than NOT_A_WRITER and does not apply
                            // its serious-amateur default. An unrecognised code shows the group
                            // with whatever was selected before, while iswriter keeps the raw
                            // code.
                            iswriter = jsonObj.getString("is_writer");
                            if (iswriter.equals("NOT_A_WRITER")) {
                                mCbWriter.setChecked(false);
                            } else {
                                mCbWriter.setChecked(true);
                                WriterType.setVisibility(View.VISIBLE);
                                if (iswriter.equals("PROFESSIONAL_WRITER"))
                                    WriterType.check(R.id.PROFESSIONAL_WRITER);
                                else if (iswriter.equals("SERIOUS_AMATEUR_WRITER"))
                                    WriterType.check(R.id.SERIOUS_AMATEUR_WRITER);
                                else if (iswriter.equals("CASUAL_AMATEUR_WRITER"))
                                    WriterType.check(R.id.CASUAL_AMATEUR_WRITER);
                                else if (iswriter.equals("YOUNG_LEARNER_WRITER"))
                                    WriterType.check(R.id.YOUNG_LEARNER_WRITER);
                            }

                            // Same sequence as the writer block, with NOT_AN_ARTIST as the
                            // unchecked code.
                            isartist = jsonObj.getString("is_artist");
                            if (isartist.equals("NOT_AN_ARTIST")) {
                                mCbArtist.setChecked(false);
                            } else {
                                mCbArtist.setChecked(true);
                                ArtistType.setVisibility(View.VISIBLE);
                                if (isartist.equals("PROFESSIONAL_ARTIST"))
                                    ArtistType.check(R.id.PROFESSIONAL_ARTIST);
                                else if (isartist.equals("SERIOUS_AMATEUR_ARTIST"))
                                    ArtistType.check(R.id.SERIOUS_AMATEUR_ARTIST);
                                else if (isartist.equals("CASUAL_AMATEUR_ARTIST"))
                                    ArtistType.check(R.id.CASUAL_AMATEUR_ARTIST);
                                else if (isartist.equals("YOUNG_LEARNER_ARTIST"))
                                    ArtistType.check(R.id.YOUNG_LEARNER_ARTIST);
                            }

                            // Same sequence as the writer block, with NOT_A_PHOTOGRAPHER as the
                            // unchecked code.
                            isphotographer = jsonObj.getString("is_photographer");
                            if (isphotographer.equals("NOT_A_PHOTOGRAPHER")) {
                                mCbPhotographer.setChecked(false);
                            } else {
                                mCbPhotographer.setChecked(true);
                                PhotographerType.setVisibility(View.VISIBLE);
                                if (isphotographer.equals("PROFESSIONAL_PHOTOGRAPHER"))
                                    PhotographerType.check(R.id.PROFESSIONAL_PHOTOGRAPHER);
                                else if (isphotographer.equals("SERIOUS_AMATEUR_PHOTOGRAPHER"))
                                    PhotographerType.check(R.id.SERIOUS_AMATEUR_PHOTOGRAPHER);
                                else if (isphotographer.equals("CASUAL_AMATEUR_PHOTOGRAPHER"))
                                    PhotographerType.check(R.id.CASUAL_AMATEUR_PHOTOGRAPHER);
                                else if (isphotographer.equals("YOUNG_LEARNER_PHOTOGRAPHER"))
                                    PhotographerType.check(R.id.YOUNG_LEARNER_PHOTOGRAPHER);
                            }

                            // Same sequence as the writer block, with NOT_A_MUSICIAN as the
                            // unchecked code.
                            ismusician = jsonObj.getString("is_musician");
                            if (ismusician.equals("NOT_A_MUSICIAN")) {
                                mCbMusician.setChecked(false);
                            } else {
                                mCbMusician.setChecked(true);
                                MusicianType.setVisibility(View.VISIBLE);
                                if (ismusician.equals("PROFESSIONAL_MUSICIAN"))
                                    MusicianType.check(R.id.PROFESSIONAL_MUSICIAN);
                                else if (ismusician.equals("SERIOUS_AMATEUR_MUSICIAN"))
                                    MusicianType.check(R.id.SERIOUS_AMATEUR_MUSICIAN);
                                else if (ismusician.equals("CASUAL_AMATEUR_MUSICIAN"))
                                    MusicianType.check(R.id.CASUAL_AMATEUR_MUSICIAN);
                                else if (ismusician.equals("YOUNG_LEARNER_MUSICIAN"))
                                    MusicianType.check(R.id.YOUNG_LEARNER_MUSICIAN);
                            }

                        } else {
                            showAlertDialogNoNetwork(getActivity(), "No Internet Connection",
                                    "Please check your internet connection. Profile will not update without internet connection.", false);
                        }
                    } catch (JSONException e) {
                        // Reached on malformed JSON or a missing key. The user sees the connection
                        // alert even though the network worked.
                        e.printStackTrace();
                        showAlertDialogNoNetwork(getActivity(), "No Internet Connection",
                                "Please check your internet connection. Profile will not update without internet connection.", false);
                    }
                } else {
                    showAlertDialogNoNetwork(getActivity(), "No Internet Connection",
                            "Please check your internet connection. Profile will not update without internet connection.", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The dialog is dismissed before the isAdded check, so it is closed even when the
                // reply arrives after the fragment has left.
                hideProgressDialog();
                if (!isAdded()) return;
                showAlertDialogNoNetwork(getActivity(), "No Internet Connection",
                        "Please check your internet connection. Profile will not update without internet connection.", false);
            }
        })
        {
            // Volley form-encodes this map into the POST body when the request is sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Hashtable throws NullPointerException on a null value, so user_id must be
                // non-null by the time the request is built.
                Map<String, String> params = new Hashtable<String, String>();

                // Adding All values to Params.
                params.put(KEY_ID, user_id);
                return params;
            }
        };

        // The queue is built from the hosting activity on first use. Later requests, including the
        // update, join the same queue.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // Adding request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Posts every form field and compares the plain-text reply exactly against "SUCCESS" and
     * "NOPHOTO". Any other body, including surrounding whitespace, is treated as a failure.
     */
    private void updateProfileDetail(final String user_id) {

        showProgressDialog();
        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, UPDATE_PROFILE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                hideProgressDialog();
                if (!isAdded()) return;
                if (s.equals("SUCCESS")) {
                    Toast.makeText(getActivity(), "Profile succesfully updated", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    // NEW_TASK combined with CLEAR_TASK drops the current task's activities, so
                    // Back from the home screen cannot return to this form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivity(intent);
                } else if (s.equals("NOPHOTO")) {
                    hideProgressDialog();
                    Toast.makeText(getActivity(), "Please Upload Your Profile Photo!", Toast.LENGTH_LONG).show();
                    // findViewById searches the hosting activity, which must contain a TabLayout
                    // with id tabs. The first tab is selected so the user can add a photo before
                    // saving again.
                    TabLayout tablayout = (TabLayout) getActivity().findViewById(R.id.tabs);
                    tablayout.getTabAt(0).select();
                }else {
                    hideProgressDialog();
                    // Every reply other than the two known words shows the no-connection alert.
                    showAlertDialogNoNetwork(getActivity(), "No Internet Connection",
                            "Please check your internet connection. Profile will not update without internet connection.", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                if (!isAdded()) return;
                showAlertDialogNoNetwork(getActivity(), "No Internet Connection",
                        "Please check your internet connection. Profile will not update without internet connection.", false);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The keys are the names the update endpoint reads. The values come from the
                // fields that the save click and the widget listeners filled just before the
                // request.
                Map<String, String> params = new Hashtable<String, String>();

                // Adding All values to Params.
                params.put(KEY_ID, user_id);
                params.put("salutation", salutation);
                params.put("gender", gender);
                params.put("firstname", firstname);
                params.put("middlename", middlename);
                params.put("lastname", lastname);
                params.put("favquote", favquote);
                params.put("about", about);
                params.put("shortbio", shortbio);
                params.put("honors", honors);
                params.put("birthdate", birthdate);
                params.put("country", country);
                params.put("facebooklink", facebooklink);
                params.put("twitterlink", twitterlink);
                params.put("linkedinlink", linkedinlink);
                params.put("wikilink", wikilink);
                params.put("website", website);
                params.put("otheremail", otheremail);
                params.put("isreader", isreader);
                params.put("readerdesc", readerdesc);
                params.put("isartlover", isartlover);
                params.put("artloverdesc", artloverdesc);
                params.put("ismusiclover", ismusiclover);
                params.put("musicloverdesc", musicloverdesc);
                params.put("isconnoisseur", isconnoisseur);
                params.put("connoisseurdesc", connoisseurdesc);
                params.put("iswriter", iswriter);
                params.put("isartist", isartist);
                params.put("isphotographer", isphotographer);
                params.put("ismusician", ismusician);
                return params;
            }
        };

        // Reuses the queue created by the fetch, or creates one if the fetch never ran.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // Adding request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the dialog once with the MyTheme style. It cannot be dismissed by touching outside
     * and is reused afterwards. Both requests share this one dialog, so whichever reply arrives
     * first hides it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Guarded, so a call made before any show, or after the dialog has already closed, does
        // nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * status only picks the success or failure icon, and every call in this class passes false.
     * REFRESH re-checks connectivity and reopens the profile screen, and SETTINGS opens the system
     * settings.
     */
    public void showAlertDialogNoNetwork(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.ic_vector_success : R.drawable.ic_vector_fail);

        // Setting Positive "REFRESH" Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "REFRESH",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Connectivity is tested again at click time, not when the dialog was
                        // built.
                        cd = new ConnectionDetector(getActivity());
                        // Check if Internet present
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            // When online, this starts UpdateProfileActivity with a
                            // ParentClassName extra of "HomeActivity" and finishes the current
                            // activity, so the new screen loads the profile afresh.
                            Intent i = new Intent(getActivity(), UpdateProfileActivity.class);
                            i.putExtra("ParentClassName", "HomeActivity");
                            startActivity(i);
                            getActivity().finish();
                        } else
                            showAlertDialogNoNetwork(getActivity(), "No Internet Connection",
                                    "Please check your internet connection. Profile will not update without internet connection.", false);
                    }
                });

        // Setting Negative "SETTINGS" Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "SETTINGS",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the device's main settings screen with request code 0, through the
                        // fragment so any result is routed back to it.
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

}
