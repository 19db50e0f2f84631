/*
 * Robolectric tests of signing in through the launcher's first screen. They fill the email and
 * password fields, tap sign-in, and then check three things: the toast messages, the user fields
 * the app saves in default SharedPreferences, and which screen the app opens. A second launch in
 * the same test shows that the saved is_verified value decides whether the launcher forwards to
 * Home or leaves the user at sign-in.
 */
package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * This is the application's default preferences store, the one the app saves its signed-in
     * user into; Robolectric gives each test a fresh application.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void aUserSignsInAndLandsOnHome() {
        Activity home = TestSupport.signIn("ava@music.example", "secret2");
        assertEquals(HomeActivity.class, home.getClass());
        // The empty default tells a missing key apart from a saved id.
        assertEquals("2", prefs.getString("user_id", ""));
        assertEquals("Ava", prefs.getString("user_first_name", ""));
        assertEquals("Stone", prefs.getString("user_last_name", ""));
        assertEquals("Yes", prefs.getString("is_verified", ""));
        assertEquals("http://musicapp.example/img/user_2.png", prefs.getString("user_icon_photo_link", ""));

        // Signed in and verified: the launcher goes straight to Home
        TestSupport.launch();
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        Activity login = TestSupport.launch();
        // With both fields empty only the email message shows, so the email check comes before the
        // password check.
        TestSupport.tap(login, R.id.btnSignIn);
        assertEquals("Please enter email!", ShadowToast.getTextOfLatestToast());
        TestSupport.type(login, R.id.editEmail, "ava@music.example");
        TestSupport.tap(login, R.id.btnSignIn);
        assertEquals("Please enter password!", ShadowToast.getTextOfLatestToast());

        TestSupport.type(login, R.id.editPassword, "wrong");
        TestSupport.tap(login, R.id.btnSignIn);
        // The wrong-password message comes after the server's reply, so the test waits for that
        // toast instead of reading the latest one at once.
        TestSupport.waitUntil(() -> "Invalid email or password!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in starts no activity and saves no user id.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", prefs.getString("user_id", ""));
    }

    @Test
    public void anUnverifiedUserIsSentToVerification() {
        // signIn returns whatever screen the app starts after the tap, and for this account that
        // screen is email verification, not Home.
        Activity next = TestSupport.signIn("dan@music.example", "secret5");
        assertEquals(EmailVerificationActivity.class, next.getClass());
        assertEquals("No", prefs.getString("is_verified", ""));

        // Not verified yet: the launcher asks to sign in again
        assertEquals(LoginActivity.class, TestSupport.launch().getClass());
    }
}
