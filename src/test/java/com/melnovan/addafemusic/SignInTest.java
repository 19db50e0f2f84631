package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void aUserSignsInAndLandsOnHome() {
        HomeActivity home = (HomeActivity) TestSupport.signIn("ava@music.example", "secret2");
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("user_id", ""));
        assertEquals("Ava", PreferenceManager.getDefaultSharedPreferences(home).getString("user_first_name", ""));
    }
}
