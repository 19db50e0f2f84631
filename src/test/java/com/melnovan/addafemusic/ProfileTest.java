/*
 * Tests the profile screen reached from Home's toolbar. Edits must survive a save and reopen, an
 * empty first name must be refused, and an account without a photo must be asked for one. The
 * birth-date picker must open at the held date, and leaving while a save is pending must not fail.
 * openProfile's wait on the expected first name is how each test knows the screen has its data
 * before typing into it.
 */
package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Signs in, opens the profile from Home's toolbar and waits until the fragment has loaded it. */
    private static Activity openProfile(String email, String password, String firstName) {
        Activity home = TestSupport.signIn(email, password);
        shadowOf(home).clickMenuItem(R.id.action_profile);
        Activity profile = TestSupport.follow(UpdateProfileActivity.class);
        TestSupport.waitUntil(() -> firstName.equals(field(profile, R.id.editFirstName)));
        return profile;
    }

    private static String field(Activity activity, int id) {
        // Returns the current text of the EditText with the given id.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aUserChangesTheProfileAndTheServerKeepsIt() {
        Activity profile = openProfile("ben@music.example", "secret3", "Ben");
        // The nanoTime suffix makes the country unique to this run, so finding it after reopening
        // shows that this save was kept and not an earlier run's value.
        String country = "Lisbon " + System.nanoTime();
        TestSupport.type(profile, R.id.editCountry, country);
        TestSupport.type(profile, R.id.editFavQuote, "Play it again");
        // Toggles the musician checkbox so the save also carries a changed flag, though only the
        // country and quote are checked after reopening.
        TestSupport.tap(profile, R.id.cbMusician);
        TestSupport.tap(profile, R.id.save);
        // A successful save returns to Home, which is then used to reopen the profile.
        Activity home = TestSupport.follow(HomeActivity.class);

        shadowOf(home).clickMenuItem(R.id.action_profile);
        Activity again = TestSupport.follow(UpdateProfileActivity.class);
        TestSupport.waitUntil(() -> country.equals(field(again, R.id.editCountry)));
        assertEquals("Play it again", field(again, R.id.editFavQuote));
    }

    @Test
    public void anEmptyFirstNameIsRefusedAndAUserWithoutPhotoIsAskedForOne() {
        Activity profile = openProfile("eve@music.example", "secret6", "Eve");
        TestSupport.type(profile, R.id.editFirstName, "");
        TestSupport.tap(profile, R.id.save);
        assertEquals("Please enter firstname!", ShadowToast.getTextOfLatestToast());

        TestSupport.type(profile, R.id.editFirstName, "Eve");
        TestSupport.tap(profile, R.id.save);
        // With a first name present the save gets past that check, and for this account, which has
        // no photo, the screen asks for one; the toast is polled because it may come later.
        TestSupport.waitUntil(() -> "Please Upload Your Profile Photo!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theBirthDatePickerOpensAtTheHeldDate() {
        Activity profile = openProfile("ava@music.example", "secret2", "Ava");
        TestSupport.tap(profile, R.id.editBirthDate);
        DatePickerDialog first = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The first open is expected to show the year 25 before the current one.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 25, ((ShadowDatePickerDialog) shadowOf(first)).getYear());
        // DatePicker months are zero-based, so month 4 is May and the field reads 12/05/1990 in
        // day/month/year order.
        first.updateDate(1990, 4, 12);
        first.onClick(first, DialogInterface.BUTTON_POSITIVE);
        assertEquals("12/05/1990", field(profile, R.id.editBirthDate));

        // Reopening must start from the date just chosen: year 1990, zero-based month 4, day 12.
        TestSupport.tap(profile, R.id.editBirthDate);
        ShadowDatePickerDialog second = shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog());
        assertEquals(1990, second.getYear());
        assertEquals(4, second.getMonthOfYear());
        assertEquals(12, second.getDayOfMonth());
    }

    @Test
    public void leavingTheProfileBeforeTheSaveIsAnsweredIsNoCrash() {
        Activity profile = openProfile("ava@music.example", "secret2", "Ava");
        // Clicks save and leaves before idling, so the answer to the save arrives after the screen
        // is gone; the test passes if the two idle seconds raise nothing.
        profile.findViewById(R.id.save).performClick();
        TestSupport.leave(profile);
        TestSupport.idle(2000);
    }
}
