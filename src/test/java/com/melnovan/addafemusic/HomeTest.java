/*
 * Checks Home after sign-in: its three tabs, its toolbar actions, the rows shown by the artist and
 * genre tabs, and the intent Home handles when the player notification opens it.
 * TestSupport.nextStarted reads back the intent Home launched, so each assertion checks where Home
 * sends the user rather than a running screen.
 */
package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeHostsTheThreeTabsAndOpensSearchAndProfile() {
        Activity home = TestSupport.signIn("ava@music.example", "secret2");
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Albums", tabs.getTabAt(0).getText().toString());

        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_profile);
        Intent profile = TestSupport.nextStarted();
        assertEquals(UpdateProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen is told which screen opened it through the ParentClassName extra,
        // here Home's simple class name.
        assertEquals("HomeActivity", profile.getStringExtra("ParentClassName"));
    }

    @Test
    public void theArtistAndGenreTabsShowTheirRows() {
        Activity home = TestSupport.signIn("ava@music.example", "secret2");
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // Idling 100 ms lets the selected tab's page be built before its list is looked up.
        TestSupport.idle(100);
        ListView artists = (ListView) home.findViewById(R.id.listViewArtist);
        assertEquals(20, artists.getAdapter().getCount());
        // getView with no recycled view builds a fresh row; texts returns the row's text views in
        // order, so index 0 is the name and index 1 the album count.
        assertEquals("Artist Name", TestSupport.texts(artists.getAdapter().getView(0, null, artists)).get(0));
        assertEquals("3 Albums", TestSupport.texts(artists.getAdapter().getView(0, null, artists)).get(1));

        tabs.getTabAt(2).select();
        TestSupport.idle(100);
        ListView genres = (ListView) home.findViewById(R.id.listViewGenre);
        assertEquals(20, genres.getAdapter().getCount());
        assertEquals("Genre Name", TestSupport.texts(genres.getAdapter().getView(0, null, genres)).get(0));
    }

    @Test
    public void thePlayerNotificationsIntentOpensItsAlbum() {
        // Builds the intent the player notification sends, MAIN_ACTION with FROM_NOTIFICATION set
        // to PLAYER; Home is expected to pass album_id 12 straight on to the album screen.
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        fromNotification.setAction(Constants.ACTION.MAIN_ACTION);
        fromNotification.putExtra("FROM_NOTIFICATION", "PLAYER");
        fromNotification.putExtra("album_id", "12");
        TestSupport.start(fromNotification);
        Intent open = TestSupport.nextStarted();
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("12", open.getStringExtra("album_id"));
    }
}
