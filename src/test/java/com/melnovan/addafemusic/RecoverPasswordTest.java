/*
 * Walks the password recovery screen opened from sign-in. In the first test the email typed on
 * sign-in carries over, a code is mailed, and that code with a matching new password leads to a
 * sign-in with the new password. The second test covers each refusal in order: a malformed email,
 * an unregistered one, passwords that differ, and a wrong code.
 */
package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecoverPasswordTest {

    private static Activity openFromSignIn(String email) {
        // launch opens the sign-in screen; the email typed there is expected to fill in the
        // recovery form.
        Activity login = TestSupport.launch();
        TestSupport.type(login, R.id.editEmail, email);
        TestSupport.tap(login, R.id.forgotPassword);
        return TestSupport.follow(RecoverPasswordActivity.class);
    }

    @Test
    public void aUserRecoversThePasswordAndSignsInWithTheNewOne() {
        Activity recover = openFromSignIn("finn@music.example");
        assertEquals("finn@music.example", ((TextView) recover.findViewById(R.id.editRecoveryEmail)).getText().toString());
        TestSupport.tap(recover, R.id.MailVerificationCode);
        // The mail button's own label changes to Mail Sent once the request succeeds, and that
        // change is what the wait polls for.
        TestSupport.waitUntil(() -> "Mail Sent".equals(((TextView) recover.findViewById(R.id.MailVerificationCode)).getText().toString()));

        // Moves to the part of the form that takes the code and the new password.
        TestSupport.tap(recover, R.id.HaveVerificationCode);
        TestSupport.type(recover, R.id.verificationCode, TestSupport.mailedCode("finn@music.example"));
        TestSupport.type(recover, R.id.newPaswword, "renewed7");
        TestSupport.type(recover, R.id.confirmPaswword, "renewed7");
        TestSupport.tap(recover, R.id.btnConfirm);
        View signIn = recover.findViewById(R.id.SignIn);
        // The SignIn button appears once the code and new password are accepted; the wait fails if
        // it never shows.
        TestSupport.waitUntil(() -> signIn.getVisibility() == View.VISIBLE);
        TestSupport.tap(recover, R.id.SignIn);

        // Landing on Home after signing in with the new password shows that the change took
        // effect.
        Activity login = TestSupport.follow(LoginActivity.class);
        TestSupport.type(login, R.id.editEmail, "finn@music.example");
        TestSupport.type(login, R.id.editPassword, "renewed7");
        TestSupport.tap(login, R.id.btnSignIn);
        TestSupport.follow(HomeActivity.class);
    }

    @Test
    public void invalidAndUnknownEmailsWrongCodesAndDifferingPasswordsAreRefused() {
        Activity recover = openFromSignIn("not-an-email");
        TextView mailNotice = (TextView) recover.findViewById(R.id.TextConfirmationMail);
        TestSupport.tap(recover, R.id.MailVerificationCode);
        // A malformed email is refused at once with a toast, and the notice view stays hidden.
        assertEquals("Please enter valid email!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, mailNotice.getVisibility());

        // A well-formed but unregistered address gets past that check and is refused in the notice
        // view, which shows later, hence the wait.
        TestSupport.type(recover, R.id.editRecoveryEmail, "nobody@music-shop.example");
        TestSupport.tap(recover, R.id.MailVerificationCode);
        TestSupport.waitUntil(() -> mailNotice.getVisibility() == View.VISIBLE);
        assertEquals("Email not registered with TuneHub. Please give registered email.", mailNotice.getText().toString());

        TestSupport.tap(recover, R.id.HaveVerificationCode);
        // The code step has its own email field, filled here with a registered account so that
        // only the code and passwords can fail.
        TestSupport.type(recover, R.id.registeredRecoveryEmail, "ben@music.example");
        TestSupport.type(recover, R.id.verificationCode, "000000");
        TestSupport.type(recover, R.id.newPaswword, "one");
        TestSupport.type(recover, R.id.confirmPaswword, "two");
        // Passwords that differ are refused with a toast, checked right after the tap with no
        // wait.
        TestSupport.tap(recover, R.id.btnConfirm);
        assertEquals("Password does not match!", ShadowToast.getTextOfLatestToast());

        // With matching passwords, code 000000 is refused in the password notice and the sign-in
        // button must stay hidden.
        TestSupport.type(recover, R.id.confirmPaswword, "one");
        TestSupport.tap(recover, R.id.btnConfirm);
        TextView passwordNotice = (TextView) recover.findViewById(R.id.TextConfirmationPassword);
        TestSupport.waitUntil(() -> passwordNotice.getVisibility() == View.VISIBLE);
        assertEquals("Your verification code is invalid.\nPlease try to send verification code again.", passwordNotice.getText().toString());
        assertFalse(recover.findViewById(R.id.SignIn).getVisibility() == View.VISIBLE);
    }
}
