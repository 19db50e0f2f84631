/*
 * Drives the email verification screen that signing in with an unverified account opens. One test
 * types the code mailed to that account and expects Home plus an is_verified preference of "Yes".
 * The other test checks three things in order: an empty code is refused with a toast, a wrong code
 * shows the error view, and resending hides that error and mails a different code while
 * is_verified stays "No".
 */
package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailVerificationTest {

    @Test
    public void anUnverifiedUserVerifiesWithTheMailedCodeAndLandsOnHome() {
        Activity verify = TestSupport.signIn("cara@music.example", "secret4");
        // signIn returns whichever screen sign-in lands on, and for this account it must be the
        // verification screen rather than Home.
        assertEquals(EmailVerificationActivity.class, verify.getClass());
        TestSupport.type(verify, R.id.editVerificationCode, TestSupport.mailedCode("cara@music.example"));
        TestSupport.tap(verify, R.id.verifyEmail);
        TestSupport.follow(HomeActivity.class);
        assertEquals("Yes", PreferenceManager.getDefaultSharedPreferences(verify).getString("is_verified", ""));
    }

    @Test
    public void emptyAndWrongCodesAreRefusedAndResendMailsANewCode() {
        Activity verify = TestSupport.signIn("dan@music.example", "secret5");
        View error = verify.findViewById(R.id.error);

        TestSupport.tap(verify, R.id.verifyEmail);
        assertEquals("Please enter verification code!", ShadowToast.getTextOfLatestToast());

        String code = TestSupport.mailedCode("dan@music.example");
        // Picks a code that is sure to differ from the mailed one: if the mailed code happens to
        // be 000000, the wrong guess becomes 111111.
        TestSupport.type(verify, R.id.editVerificationCode, code.equals("000000") ? "111111" : "000000");
        TestSupport.tap(verify, R.id.verifyEmail);
        TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);

        ((EmailVerificationActivity) verify).ResendCode(null);
        TestSupport.waitUntil(() -> error.getVisibility() == View.GONE);
        assertNotEquals(code, TestSupport.mailedCode("dan@music.example"));
        assertEquals("No", PreferenceManager.getDefaultSharedPreferences(verify).getString("is_verified", ""));
    }
}
