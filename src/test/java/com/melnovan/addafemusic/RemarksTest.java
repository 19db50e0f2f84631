/*
 * Tests album remarks: posting one and seeing it with the poster's name, deleting it from the list
 * and the local database, and refusing an empty remark. It also checks that a remark written
 * offline stays a draft until a later online open sends it, and that such a draft can be deleted.
 * The static helpers open and reopen albums, wait for a list count, read rows as maps, post text
 * and tap in the latest dialog; RepliesTest reuses them. Going offline means clearing the shadow
 * ConnectivityManager's active network info.
 */
package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemarksTest {
    private final ConnectivityManager network =
            (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

    /** Home's rows: 0 is album 13, 1 album 12, 2 album 11, 3 album 10. */
    static Activity openAlbum(Activity home, int row) {
        return AlbumScreenTest.openFromHome(TestSupport.playerService(), home, row);
    }

    static Activity reopen(int row) {
        // Relaunching with the session still signed in is expected to reach Home, which follow
        // then returns.
        TestSupport.launch();
        return openAlbum(TestSupport.follow(HomeActivity.class), row);
    }

    static ListView remarks(Activity album, int count) {
        ListView list = (ListView) album.findViewById(R.id.listViewRemark);
        // The adapter can be null until the first load ends, so it is checked first; the count
        // must match exactly, so a list that overshoots never ends the wait.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> remark(ListView list, int position) {
        // Each row is a string map keyed by names such as REMARK, PROFILE_NAME, DRAFT and
        // REMARK_ID; the cast is unchecked because getItem returns Object.
        return (Map<String, String>) list.getAdapter().getItem(position);
    }

    static void post(Activity album, String text) {
        TestSupport.type(album, R.id.editTextRemark, text);
        TestSupport.tap(album, R.id.postRemark);
    }

    /** Taps a view of a dialog the app opened, as a user does. */
    static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // A short idle lets the click's handler and anything it posts to the main looper run.
        TestSupport.idle(100);
    }

    /**
     * Captured when the test instance is built, before any test goes offline, so goOnline can put
     * back the original network.
     */
    private final NetworkInfo online = network.getActiveNetworkInfo();

    private void goOffline() {
        shadowOf(network).setActiveNetworkInfo(null);
    }

    private void goOnline() {
        shadowOf(network).setActiveNetworkInfo(online);
    }

    @Test
    public void aUserPostsARemarkSeesItWithTheirNameAndDeletesIt() {
        Activity album = openAlbum(TestSupport.signIn("ava@music.example", "secret2"), 3);
        TextView noRemarks = (TextView) album.findViewById(R.id.noRemarks);
        // Row 3 is album 10, which starts with no remarks, so the empty notice must show first.
        TestSupport.waitUntil(() -> noRemarks.getVisibility() == View.VISIBLE);

        String text = "Lovely strings " + System.nanoTime();
        post(album, text);
        ListView list = remarks(album, 1);
        assertEquals(text, remark(list, 0).get("REMARK"));
        assertEquals("Ava Stone", remark(list, 0).get("PROFILE_NAME"));
        // DRAFT "No" marks a remark the server accepted, and the poster's own row shows the delete
        // button.
        assertEquals("No", remark(list, 0).get("DRAFT"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.RemarkDelete).getVisibility());

        row.findViewById(R.id.RemarkDelete).performClick();
        tapInDialog(R.id.ConfirmRemove);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);
        // The deleted remark must also be gone from the local count for album 10, and a fresh open
        // must show the empty notice again.
        assertEquals(0, new SQLiteHandler(album).getAlbumRemarkCount("10"));

        Activity again = reopen(3);
        TextView none = (TextView) again.findViewById(R.id.noRemarks);
        TestSupport.waitUntil(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmptyRemarkIsRefused() {
        Activity album = openAlbum(TestSupport.signIn("ava@music.example", "secret2"), 3);
        post(album, "");
        assertEquals("Please enter remark!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOfflineRemarkIsADraftUntilTheNextOpenOnline() {
        Activity album = openAlbum(TestSupport.signIn("ava@music.example", "secret2"), 2);
        TestSupport.waitUntil(() -> album.findViewById(R.id.noRemarks).getVisibility() == View.VISIBLE);
        // Going offline only after the empty notice shows means the first load was made online.
        goOffline();
        String text = "Written offline " + System.nanoTime();
        post(album, text);
        ListView list = remarks(album, 1);
        // Offline, the remark is kept as a draft, shown with the offlinePost marker and without a
        // reply button.
        assertEquals("Yes", remark(list, 0).get("DRAFT"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.offlinePost).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.RemarkReply).getVisibility());

        goOnline();
        // Reopening album 11 online is what sends the draft; it must come back with DRAFT "No" and
        // leave no local drafts.
        Activity again = reopen(2);
        remarks(again, 1);
        TestSupport.waitUntil(() -> "No".equals(remark((ListView) again.findViewById(R.id.listViewRemark), 0).get("DRAFT")));
        assertEquals(text, remark((ListView) again.findViewById(R.id.listViewRemark), 0).get("REMARK"));
        assertEquals(0, new SQLiteHandler(again).getDraftAlbumRemarkCount("11"));

        // Tidy up: the remark is the user's own, so it can go
        ListView shown = (ListView) again.findViewById(R.id.listViewRemark);
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.RemarkDelete).performClick();
        tapInDialog(R.id.ConfirmRemove);
        TestSupport.waitUntil(() -> shown.getAdapter().getCount() == 0);
    }

    @Test
    public void anOfflineDraftCanBeDeleted() {
        Activity album = openAlbum(TestSupport.signIn("ava@music.example", "secret2"), 3);
        TestSupport.waitUntil(() -> album.findViewById(R.id.noRemarks).getVisibility() == View.VISIBLE);
        goOffline();
        post(album, "Not sent " + System.nanoTime());
        ListView list = remarks(album, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.RemarkDelete).performClick();
        tapInDialog(R.id.ConfirmRemove);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);
        // While still offline, the local draft count for album 10 must drop to zero.
        assertEquals(0, new SQLiteHandler(album).getDraftAlbumRemarkCount("10"));
    }
}
