/*
 * Tests replies under album remarks: replying to one's own remark and deleting the reply, refusing
 * an empty reply, and keeping an offline reply as a draft until the row shows again online. It
 * also checks that delete buttons show only on the user's own remarks and replies, including when
 * adapter rows are recycled. albumWithOwnRemark gives the first two tests a new remark at the end
 * of album 9's list, so the seeded remarks stay untouched. Replies sit in a nested list inside
 * each remark row; the helpers build a row through the adapter and wait for that nested list to
 * reach a count.
 */
package com.melnovan.addafemusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RepliesTest {
    private final ConnectivityManager network =
            (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

    /** A remark's row as the remark list shows it, with its replies once they have loaded. */
    private static View row(Activity album, int position) {
        ListView list = (ListView) album.findViewById(R.id.listViewRemark);
        // With no recycled view the adapter builds and binds a new row, which also starts loading
        // that remark's replies.
        return list.getAdapter().getView(position, null, list);
    }

    private static ListView replies(View row, int count) {
        ListView list = (ListView) row.findViewById(R.id.listViewReply);
        // The nested list is hidden while a remark has no replies, so its visibility is part of
        // the condition along with the exact count.
        TestSupport.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == count);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> reply(ListView list, int position) {
        // Each reply row is a string map keyed by names such as REPLY, PROFILE_NAME and DRAFT.
        return (Map<String, String>) list.getAdapter().getItem(position);
    }

    /** Replies as a user does, after the row has shown (its replies load a second after it shows). */
    private static void reply(View row, String text) {
        // Two idle seconds cover the one-second delay before a row loads its replies, so the
        // dialog opens on a settled row.
        TestSupport.idle(2000);
        row.findViewById(R.id.RemarkReply).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextReply)).setText(text);
        // ConfirmPost submits the text set in the dialog's editTextReply.
        RemarksTest.tapInDialog(R.id.ConfirmPost);
    }

    /** Signs in and opens album 9 (Home's row 4) with one new remark of the user's. */
    private static Activity albumWithOwnRemark(String text) {
        Activity album = RemarksTest.openAlbum(TestSupport.signIn("ava@music.example", "secret2"), 4);
        // Waiting for the loader to hide makes the local count below reflect the finished load.
        TestSupport.waitUntil(() -> album.findViewById(R.id.loader).getVisibility() == View.GONE);
        int before = new SQLiteHandler(album).getAlbumRemarkCount("9");
        RemarksTest.post(album, text);
        // The list must grow by exactly one, which puts the new remark in the last row.
        RemarksTest.remarks(album, before + 1);
        return album;
    }

    @Test
    public void aUserRepliesSeesTheReplyWithTheirNameAndDeletesIt() {
        String text = "Remark to answer " + System.nanoTime();
        Activity album = albumWithOwnRemark(text);
        ListView remarks = (ListView) album.findViewById(R.id.listViewRemark);
        int last = remarks.getAdapter().getCount() - 1;
        assertEquals(text, RemarksTest.remark(remarks, last).get("REMARK"));
        // The new remark's REMARK_ID keys the local reply counts checked later.
        String remarkId = RemarksTest.remark(remarks, last).get("REMARK_ID");

        View row = row(album, last);
        reply(row, "Thanks!");
        ListView replies = replies(row, 1);
        assertEquals("Thanks!", reply(replies, 0).get("REPLY"));
        assertEquals("Ava Stone", reply(replies, 0).get("PROFILE_NAME"));
        View replyRow = replies.getAdapter().getView(0, null, replies);
        assertEquals(View.VISIBLE, replyRow.findViewById(R.id.ReplyDelete).getVisibility());

        SQLiteHandler db = new SQLiteHandler(album);
        replyRow.findViewById(R.id.ReplyDelete).performClick();
        RemarksTest.tapInDialog(R.id.ConfirmRemove);
        // The reply counts as deleted once the local reply count for this remark reaches zero.
        TestSupport.waitUntil(() -> db.getAlbumRemarkReplyCount(remarkId) == 0);
        // Back from the server, the remark has no reply left
        View again = row(album, last);
        // Two seconds let the rebuilt row finish its reply load, after which its empty nested list
        // must stay hidden.
        TestSupport.idle(2000);
        assertEquals(View.GONE, again.findViewById(R.id.listViewReply).getVisibility());

        // The remark itself is deleted last, so the album's list goes back to its earlier size.
        again.findViewById(R.id.RemarkDelete).performClick();
        RemarksTest.tapInDialog(R.id.ConfirmRemove);
        TestSupport.waitUntil(() -> remarks.getAdapter().getCount() == last);
    }

    @Test
    public void anEmptyReplyIsRefusedAndAnOfflineReplyIsSentLater() {
        String text = "Remark for an offline reply " + System.nanoTime();
        Activity album = albumWithOwnRemark(text);
        ListView remarks = (ListView) album.findViewById(R.id.listViewRemark);
        int last = remarks.getAdapter().getCount() - 1;
        String remarkId = RemarksTest.remark(remarks, last).get("REMARK_ID");
        View row = row(album, last);
        reply(row, "");
        assertEquals("Please enter reply!", ShadowToast.getTextOfLatestToast());

        NetworkInfo online = network.getActiveNetworkInfo();
        // Going offline before the second reply makes it a draft.
        shadowOf(network).setActiveNetworkInfo(null);
        // The refused reply's dialog is dismissed so that the next reply opens a fresh dialog,
        // which getLatestDialog then returns.
        ShadowDialog.getLatestDialog().dismiss();
        reply(row, "Sent later");
        ListView replies = replies(row, 1);
        assertEquals("Yes", reply(replies, 0).get("DRAFT"));
        assertEquals(View.VISIBLE, replies.getAdapter().getView(0, null, replies).findViewById(R.id.offlinePost).getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        // Shown again online, the row uploads its draft replies and lists the server's
        View shownOnline = row(album, last);
        replies(shownOnline, 1);
        TestSupport.waitUntil(() -> "No".equals(reply((ListView) shownOnline.findViewById(R.id.listViewReply), 0).get("DRAFT")));
        assertEquals("Sent later", reply((ListView) shownOnline.findViewById(R.id.listViewReply), 0).get("REPLY"));
        // After the upload, no draft reply may remain locally for this remark.
        assertEquals(0, new SQLiteHandler(album).getDraftAlbumRemarkReplyCount(remarkId));
    }

    @Test
    public void deleteShowsOnlyOnOnesOwnAndARemarkWithoutRepliesShowsNone() {
        Activity album = RemarksTest.openAlbum(TestSupport.signIn("ava@music.example", "secret2"), 0);
        // Album 13 starts with two seeded remarks.
        ListView remarks = RemarksTest.remarks(album, 2);
        // Album 13: remark 1 by Ben Cole (replied to by Ava), remark 2 by Ava (replied to by Ben)
        assertEquals("Ben Cole", RemarksTest.remark(remarks, 0).get("PROFILE_NAME"));
        View bens = row(album, 0);
        View avas = row(album, 1);
        // Delete shows on the user's own remark and not on the other user's; the same rule is
        // checked for the single reply under each.
        assertEquals(View.GONE, bens.findViewById(R.id.RemarkDelete).getVisibility());
        assertEquals(View.VISIBLE, avas.findViewById(R.id.RemarkDelete).getVisibility());
        ListView toBen = replies(bens, 1);
        ListView toAva = replies(avas, 1);
        assertEquals(View.VISIBLE, toBen.getAdapter().getView(0, null, toBen).findViewById(R.id.ReplyDelete).getVisibility());
        assertEquals(View.GONE, toAva.getAdapter().getView(0, null, toAva).findViewById(R.id.ReplyDelete).getVisibility());

        // Rows are recycled: each shows only what its new remark or reply allows
        long threads = TestSupport.volleyThreads();
        View avasReply = toBen.getAdapter().getView(0, null, toBen);
        // Rebinds the row of the user's own reply to the other user's reply; the recycled row must
        // hide the delete button it showed before.
        toAva.getAdapter().getView(0, avasReply, toAva);
        assertEquals(View.GONE, avasReply.findViewById(R.id.ReplyDelete).getVisibility());
        // Rebinding the row of the user's remark to remark 0 must hide its delete button and its
        // old reply list, then load remark 0's own reply in place of the old one.
        remarks.getAdapter().getView(0, avas, remarks);
        assertEquals(View.GONE, avas.findViewById(R.id.RemarkDelete).getVisibility());
        assertEquals(View.GONE, avas.findViewById(R.id.listViewReply).getVisibility());
        assertEquals("Thanks for sharing!", reply(replies(avas, 1), 0).get("REPLY"));
        assertEquals("the adapter's request queue serves every row", threads, TestSupport.volleyThreads());

        // Album 12 has one remark with no replies, so after three idle seconds its nested list
        // stays hidden and its local reply count is zero.
        Activity other = RemarksTest.reopen(1);
        RemarksTest.remarks(other, 1);
        View noReplies = row(other, 0);
        TestSupport.idle(3000);
        assertEquals(View.GONE, noReplies.findViewById(R.id.listViewReply).getVisibility());
        assertEquals(0, new SQLiteHandler(other).getAlbumRemarkReplyCount(RemarksTest.remark(
                (ListView) other.findViewById(R.id.listViewRemark), 0).get("REMARK_ID")));
    }
}
