/*
 * Builds the home screen's three tabbed pages, checks on every creation whether push registration
 * must run, and forwards a player-notification launch to the album screen. onCreate wires the
 * toolbar, a ViewPager fed by HomePagerAdapter, and the TabLayout that takes its labels from that
 * adapter. registerForPush compares the registration id and app version stored in this activity's
 * own private preferences, and starts a RegisterApp task when either is stale. The options menu
 * opens search or the profile screen.
 */
package com.melnovan.addafemusic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Home screen: the album, artist and genre tabs, with toolbar entries for search and the profile.
 * Registers the device for push once per app version, and opens the playing album when started
 * from the player notification.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, so the tabs and
        // pages stay in step.
        tabLayout.setupWithViewPager(viewPager);

        registerForPush();

        // Tapping the player notification opens Home, which hands on to the playing album
        Intent intent = getIntent();
        // Both extras must be present; Home is not finished, so Back from the album screen returns
        // here.
        if ("PLAYER".equals(intent.getStringExtra("FROM_NOTIFICATION")) && intent.getStringExtra("album_id") != null) {
            Intent i = new Intent(this, AlbumActivity.class);
            i.putExtra("album_id", intent.getStringExtra("album_id"));
            startActivity(i);
        }
    }

    // The id RegisterApp stores is kept per app version; a new version registers again
    private void registerForPush() {
        int appVersion;
        try {
            // This looks up the app's own package; the checked exception is rethrown unchecked,
            // which ends creation.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        SharedPreferences prefs = getSharedPreferences(HomeActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        String registrationId = prefs.getString("registration_id", "");
        // An empty stored id or a stored version that differs from the current one triggers
        // registration; the Integer.MIN_VALUE default makes a version that was never stored count
        // as different. For example, stored 3 and current 4 registers again, while stored 4 and
        // current 4 with a non-empty id does nothing.
        if (registrationId.isEmpty() || prefs.getInt("appVersion", Integer.MIN_VALUE) != appVersion) {
            new RegisterApp(getApplicationContext(), GoogleCloudMessaging.getInstance(this), appVersion).execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.action_profile:
                Intent i = new Intent(this, UpdateProfileActivity.class);
                i.putExtra("ParentClassName", "HomeActivity");
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The titles array fixes the page count at three, and getItem's default branch makes position
     * 2 the genre page.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = {"Albums", "Artists", "Genres"};

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new AlbumFragment();
                case 1:
                    return new ArtistFragment();
                default:
                    return new GenreFragment();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position comes from the pager within 0..2, which matches the titles array.
            return titles[position];
        }
    }
}
