/*
 * Checks that signing in lets Home register the device and store the result in Home's private
 * preferences with appVersion 1. It also checks that an id already stored for version 1 is kept
 * and not replaced.
 */
package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    /**
     * The private preferences file in which Home keeps registration_id and appVersion; both tests
     * read and write it directly.
     */
    private final SharedPreferences homePrefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("HomeActivity", Context.MODE_PRIVATE);

    @Test
    public void homeRegistersTheDeviceAndStoresTheIdTheServerTook() {
        TestSupport.signIn("ava@music.example", "secret2");
        TestSupport.waitUntil(() -> homePrefs.contains("registration_id"));
        assertTrue(homePrefs.getString("registration_id", "").startsWith("standin-"));
        assertEquals(1, homePrefs.getInt("appVersion", 0));
    }

    @Test
    public void aCurrentStoredIdIsNotRegisteredAgain() {
        homePrefs.edit().putString("registration_id", "stored-id").putInt("appVersion", 1).commit();
        TestSupport.signIn("ava@music.example", "secret2");
        // Two idle seconds give any registration time to run, and the stored id must come through
        // unchanged.
        TestSupport.idle(2000);
        assertEquals("stored-id", homePrefs.getString("registration_id", ""));
    }
}
