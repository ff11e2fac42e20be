/*
 * Robolectric tests drive the detail screen and the edit-mode list through real clicks, then check
 * the stored rows, times and broadcast count. Each test seeds the store through entries and opens
 * screens from MainActivity the way a user would. It calls idle after each action so posted
 * main-looper work finishes before the store is read. setUp clears shared state, runs AsyncTasks
 * inline and counts every "MODIFY_RECEIVER" local broadcast, so each test starts its count from
 * zero. The store, rows, times, started and idle helpers come from ClipboardTest.
 */
package kr.torrafen.floatcopypaste;

import static kr.torrafen.floatcopypaste.ClipboardTest.idle;
import static kr.torrafen.floatcopypaste.ClipboardTest.rows;
import static kr.torrafen.floatcopypaste.ClipboardTest.started;
import static kr.torrafen.floatcopypaste.ClipboardTest.store;
import static kr.torrafen.floatcopypaste.ClipboardTest.times;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import kr.torrafen.floatcopypaste.Activities.DetailActivity;
import kr.torrafen.floatcopypaste.Activities.MainActivity;
import kr.torrafen.floatcopypaste.Activities.ModifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The detail screen and edit mode. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardEditTest {

    /**
     * Broadcasts received since setUp. JUnit builds a new instance for each test, so each test
     * starts at zero.
     */
    private int broadcasts;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Runs each AsyncTask's background work on the calling thread. A click's store write is
        // therefore done when performClick returns, and only results posted to the main looper are
        // left for idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("MODIFY_RECEIVER"));
    }

    /** Stores the entries with the given times (newest first) and returns their ids. */
    private static String[] entries(String[] contents, long... times) {
        String[] ids = new String[contents.length];
        // Inserting from the last index down makes contents[0] the newest insert and the only one
        // captioned "cap". The returned row id is kept as text for updateEntryOld.
        for (int i = contents.length - 1; i >= 0; i--) ids[i] = String.valueOf(store().insertEntry(contents[i], i == 0 ? "cap" : ""));
        // Overwrites each row's time with times[i]. For example, {"alpha", "beta"} with 1000, 500
        // leaves alpha|cap at 1000 above beta| at 500, so times are passed newest first to keep
        // the array order.
        for (int i = 0; i < ids.length; i++) store().updateEntryOld(ids[i], times[i], contents[i], i == 0 ? "cap" : "");
        return ids;
    }

    /** Opens the detail of the history row at position through its caption, as a user does. */
    private static DetailActivity detail(int position) {
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.copy_listView);
        // getView with a null convertView inflates a fresh row, and clicking its caption layout is
        // what starts DetailActivity.
        list.getAdapter().getView(position, null, list).findViewById(R.id.item_caption_layout).performClick();
        // started skips tutorial intents, so the DetailActivity is built with the extras the real
        // click put into its intent.
        return Robolectric.buildActivity(DetailActivity.class, started(DetailActivity.class)).setup().get();
    }

    private static String text(Activity a, int id) {
        // EditText extends TextView, so this also reads the detail screen's editable fields.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsModifiesAndDeletes() {
        entries(new String[] {"alpha", "beta"}, 1000L, 500L);
        DetailActivity detail = detail(0);
        // The time 1000 ms set by entries must appear in this pattern, formatted with the default
        // locale and time zone.
        assertEquals(new SimpleDateFormat("E, yyyy MMM dd HH:mm:ss").format(1000L), text(detail, R.id.detail_timestamp));
        assertEquals("alpha", text(detail, R.id.detail_text));
        // "alpha" has 5 characters. After the edit below, "alpha two" has 9, and the counter
        // updates on text change without any click.
        assertEquals("5/100000", text(detail, R.id.detail_length));
        assertEquals("cap", text(detail, R.id.detail_caption));

        // Taken before the edit, so the modify must stamp a fresh time at or after it (checked
        // below). That keeps the edited row first.
        long before = System.currentTimeMillis();
        ((EditText) detail.findViewById(R.id.detail_text)).setText("alpha two");
        assertEquals("9/100000", text(detail, R.id.detail_length));
        ((EditText) detail.findViewById(R.id.detail_caption)).setText("new cap");
        detail.findViewById(R.id.detail_modify).performClick();
        idle();
        assertEquals(List.of("alpha two|new cap", "beta|"), rows());
        assertTrue(times().get(0) >= before);
        assertEquals(1, broadcasts);
        // One modify sends exactly one broadcast and closes the screen.
        assertTrue(detail.isFinishing());

        // Position 1 is "beta". Deleting it leaves one row and raises the broadcast count to 2.
        detail = detail(1);
        detail.findViewById(R.id.detail_delete).performClick();
        idle();
        assertEquals(List.of("alpha two|new cap"), rows());
        assertEquals(2, broadcasts);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailModifyToStoredTextKeepsTime() {
        entries(new String[] {"alpha", "beta"}, 1000L, 500L);
        DetailActivity detail = detail(1);
        ((EditText) detail.findViewById(R.id.detail_text)).setText("alpha");
        // "beta" becomes "alpha", a text already stored. Both rows remain, and the asserts run
        // without idle.
        detail.findViewById(R.id.detail_modify).performClick();
        assertEquals(List.of("alpha|cap", "alpha|"), rows());
        // Unlike the modify above, changing the text to one already stored keeps both original
        // times.
        assertEquals(List.of(1000L, 500L), times());
    }

    @Test
    public void editModeDragRemoveOkAndDeleteAll() {
        // Four entries, with "d" newest at time 4 and the only one captioned.
        entries(new String[] {"d", "c", "b", "a"}, 4L, 3L, 2L, 1L);
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.edit_mode_btn).performClick();
        // The ModifyActivity intent is kept and reused below to reopen edit mode.
        Intent edit = started(ModifyActivity.class);
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class, edit).setup().get();
        DragSortListView list = modify.findViewById(android.R.id.list);
        // Moving index 0 to index 2 turns d, c, b, a into c, b, d, a.
        list.moveItem(0, 2);
        assertEquals(List.of("c", "b", "d", "a"), shown(list));
        // Removing "a" changes only the shown list. The store keeps 4 rows until OK.
        list.removeItem(3);
        idle();
        assertEquals(List.of("c", "b", "d"), shown(list));
        assertEquals(4, rows().size());
        modify.findViewById(R.id.mod_okBtn).performClick();
        idle();
        assertEquals(List.of("c|", "b|", "d|cap"), rows()); // the order shown, less the removed row
        // The rows left carry times 4, 3, 2 in the shown order. "d" keeps its caption although it
        // is now third.
        assertEquals(List.of(4L, 3L, 2L), times());
        assertTrue(modify.isFinishing());

        modify = Robolectric.buildActivity(ModifyActivity.class, edit).setup().get();
        modify.findViewById(R.id.delete_all_btn).performClick();
        // Delete all first asks for confirmation, so nothing is removed yet.
        assertEquals(3, rows().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows().size());
        assertTrue(modify.isFinishing());
    }

    @Test
    public void removeQueueDeletesEachRemovedEntryOnlyOnOk() {
        // Two rows share the text "dup", so removal must act per entry and not per text.
        entries(new String[] {"keep", "dup", "dup"}, 3L, 2L, 1L);
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class).setup().get();
        DragSortListView list = modify.findViewById(android.R.id.list);
        list.removeItem(2);
        idle();
        modify.findViewById(R.id.mod_cancelBtn).performClick();
        // Cancel discards the queued removal, and all three rows stay.
        assertEquals(3, rows().size());

        modify = Robolectric.buildActivity(ModifyActivity.class).setup().get();
        list = modify.findViewById(android.R.id.list);
        list.removeItem(2);
        idle();
        // Index 2, then index 1, removes both "dup" rows, and OK deletes each of them from the
        // store.
        list.removeItem(1);
        idle();
        assertEquals(List.of("keep"), shown(list));
        modify.findViewById(R.id.mod_okBtn).performClick();
        idle();
        assertEquals(List.of("keep|cap"), rows());
    }

    private static List<String> shown(ListView list) {
        List<String> shown = new ArrayList<>();
        // Reads the adapter's current items, including moves and removals not yet saved.
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add((String) list.getAdapter().getItem(i));
        return shown;
    }
}
