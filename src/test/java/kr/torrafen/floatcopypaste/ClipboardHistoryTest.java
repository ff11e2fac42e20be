/*
 * Robolectric tests of the main history list: how rows render and react to taps, Hangul-initial
 * search, export to a dated text file and import back through a folder browser. setUp resets
 * shared state, marks external storage as mounted and runs AsyncTasks inline. open builds a fresh
 * MainActivity, so the list reflects the store at that moment. tap inflates one row through the
 * adapter, clicks one of its views and returns the next started activity, which lets each test
 * trace what a click launched.
 */
package kr.torrafen.floatcopypaste;

import static kr.torrafen.floatcopypaste.ClipboardTest.clipboard;
import static kr.torrafen.floatcopypaste.ClipboardTest.idle;
import static kr.torrafen.floatcopypaste.ClipboardTest.rows;
import static kr.torrafen.floatcopypaste.ClipboardTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kr.torrafen.floatcopypaste.Activities.DetailActivity;
import kr.torrafen.floatcopypaste.Activities.MainActivity;
import kr.torrafen.floatcopypaste.Manager.CopyData;
import kr.torrafen.floatcopypaste.Utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The history list, export and import. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardHistoryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Export and import need mounted storage. One test switches it to unmounted on purpose.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.copy_listView);
        // Lets list loading posted to the main looper finish before the test reads the adapter.
        idle();
    }

    /** Taps the view id of the row at position; returns the activity it starts, if any. */
    private Intent tap(int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        // Consumes the started intent, so each tap sees only what it launched. It returns null if
        // nothing started.
        return shadowOf(app).getNextStartedActivity();
    }

    private String text(int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void historyListTapsCaptionAndMenu() {
        open();
        // With no entries, the empty view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        // Entries are inserted oldest first, so adapter position 0 is the screenshot, 1 the link
        // and 2 the plain text.
        store().insertEntry("plain text", "");
        store().insertEntry("see http://example.com now", "cap");
        store().insertEntry(CommonConstants.SCREENSHOT_PREFIX + "/shots/a.png", "");
        open();
        // Without clearing, the next tap would return the tutorial intent instead of its own.
        shadowOf(app).clearNextStartedActivities(); // first-run tutorial
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());

        assertEquals("plain text", text(2, R.id.item_text));
        // A row without a caption shows the caption_add prompt.
        assertEquals(app.getString(R.string.caption_add), text(2, R.id.item_caption));
        // The timestamp is relative, and an entry made just now reads zero minutes.
        assertEquals("0 minutes ago", text(2, R.id.item_timestamp));
        assertEquals("cap", text(1, R.id.item_caption));

        tap(2, R.id.content_layout);
        assertEquals("plain text", clipboard().getText().toString());
        // A row containing a URL copies the whole text, and the intent it starts carries only the
        // URL as data.
        Intent link = tap(1, R.id.content_layout);
        assertEquals("see http://example.com now", clipboard().getText().toString());
        assertEquals("http://example.com", link.getDataString());
        // A screenshot entry is shared. The path after SCREENSHOT_PREFIX becomes a file URI in
        // ACTION_SEND's stream extra.
        Intent shot = tap(0, R.id.content_layout);
        assertEquals(Intent.ACTION_SEND, shot.getAction());
        assertEquals("file:///shots/a.png", shot.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        Intent detail = tap(1, R.id.item_caption_layout);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cap", detail.getStringExtra("caption"));

        // Overflow menu items by index: 0 starts an activity with a "content" extra, 1 a share
        // with EXTRA_TEXT, 2 a delete that needs confirmation.
        tap(1, R.id.overflow);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("see http://example.com now", shadowOf(app).getNextStartedActivity().getStringExtra("content"));
        tap(2, R.id.overflow);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("plain text", shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        tap(2, R.id.overflow);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Nothing is deleted until the positive button is pressed.
        assertEquals(3, rows().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(CommonConstants.SCREENSHOT_PREFIX + "/shots/a.png|", "see http://example.com now|cap"), rows());
        // The adapter drops the deleted row without reopening the screen.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void searchMatchesHangulInitialsAndPlainText() {
        store().insertEntry("한국어 공부", "");
        store().insertEntry("plain text", "");
        store().insertEntry("영어", "");
        open();
        EditText search = main.findViewById(R.id.main_search_edit);
        // Paired by index with counts. "ㅎㄱ" matches 한국어 by initials. "국ㅇ" mixes a syllable and an
        // initial. "ㅇ" matches both 어 and 영. "ㅎㄴ" matches nothing. An empty query shows all three.
        String[] queries = {"ㅎㄱ", "국ㅇ", "ㄱㅂ", "ㅇ", "ㅎㄴ", "한ㄱ어", "plain", ""};
        int[] counts = {1, 1, 1, 2, 0, 1, 1, 3};
        for (int i = 0; i < queries.length; i++) {
            search.setText(queries[i]);
            // The query is the failure message, so a failing case names itself.
            assertEquals(queries[i], counts[i], list.getAdapter().getCount());
        }
        search.setText("ㅎㄱ");
        assertEquals("한국어 공부", ((CopyData) list.getAdapter().getItem(0)).getData());

        // The newest "ㅇ" match, 영어, is at position 0 and is the one deleted.
        search.setText("ㅇ"); // a delete inside a search keeps the other match, and stays deleted
        tap(0, R.id.overflow);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("한국어 공부", ((CopyData) list.getAdapter().getItem(0)).getData());
        search.setText("");
        // After clearing the search, the store confirms the delete made under the filter.
        assertEquals(List.of("plain text|", "한국어 공부|"), rows());
        assertEquals(2, list.getAdapter().getCount());
    }

    private AlertDialog export() {
        main.findViewById(R.id.export_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Returns the dialog shown after export finishes. If export shows none, this is still the
        // confirm dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void exportWritesEveryEntryIntoDatedFolder() {
        open();
        export();
        // Exporting an empty store only toasts and creates no root folder.
        assertEquals(app.getString(R.string.not_data), ShadowToast.getTextOfLatestToast());
        assertFalse(FileUtils.getRootFolder().exists());

        store().insertEntry("alpha", "one");
        store().insertEntry("beta", "");
        open();
        // The expected folder is the root plus today's date.
        String folder = FileUtils.getRootFolder() + File.separator + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(app.getString(R.string.text_exported) + folder, shadowOf(export()).getMessage().toString());
        File[] files = new File(folder).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".txt"));
        String text = FileUtils.readFileToString(files[0].getPath());
        // Every entry goes into one file as "Content : … / Caption : …" lines, and an empty
        // caption still gets its line.
        assertTrue(text, text.contains("Content : alpha\nCaption : one\n") && text.contains("Content : beta\nCaption : \n"));
    }

    @Test
    public void exportStopsWithoutStorageAndToastsWhenTheStoreEmptiedMeanwhile() throws Exception {
        store().insertEntry("alpha", "");
        open();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        export();
        assertEquals(app.getString(R.string.error_sdcard_unmount), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // The root folder is listed and holds nothing, so no file was written.
        assertEquals(0, FileUtils.getRootFolder().list().length); // nothing exported

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        // The store is emptied after the list loaded. The toast below shows that export checks the
        // store, not the list.
        store().deleteAllEntry(); // emptied elsewhere while the list still shows the row
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // A real worker thread runs the export. awaitTermination waits for it, then idle delivers
        // its result.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        export();
        worker.shutdown();
        assertTrue(worker.awaitTermination(5, TimeUnit.SECONDS));
        idle();
        assertEquals(app.getString(R.string.not_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importBrowsesRootAndRestoresChosenFile() {
        // A comma, a newline and brackets check that export and import round-trip these
        // characters.
        store().insertEntry("Hello, world", "greeting");
        store().insertEntry("two\nlines", "");
        store().insertEntry("list[1]", "one");
        open();
        export();
        store().deleteAllEntry();

        main.findViewById(R.id.import_btn).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView files = (ListView) shadowOf(dialog).getView();
        assertEquals(FileUtils.getRootFolder().getPath(), shadowOf(dialog).getTitle().toString());
        // The browser lists today's folder with a trailing slash at position 1. Position 0 steps
        // back up, as the title check below shows.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/", files.getItemAtPosition(1));
        files.performItemClick(null, 1, 1);
        files.performItemClick(null, 0, 0);
        assertEquals(FileUtils.getRootFolder().getPath(), shadowOf(dialog).getTitle().toString());
        files.performItemClick(null, 1, 1);
        // Inside the dated folder, position 1 is the exported text file. Clicking it imports the
        // file.
        assertTrue(((String) files.getItemAtPosition(1)).endsWith(".txt"));
        files.performItemClick(null, 1, 1);
        idle();
        assertEquals(app.getString(R.string.import_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());
        // Import order is not checked, so the rows are compared as a set.
        assertEquals(Set.of("Hello, world|greeting", "list[1]|one", "two\nlines|"), new HashSet<>(rows()));

        main.findViewById(R.id.import_btn).performClick();
        idle();
        // Cancelling the browser toasts cancel and adds nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows().size());
    }
}
