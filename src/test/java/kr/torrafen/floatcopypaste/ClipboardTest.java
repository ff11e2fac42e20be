/*
 * Tests clipboard capture by ClipboardMonitor and the MyDialog popup list. The class also holds
 * static helpers the other Clipboard tests import. store returns the application's
 * ClipboardStorage. rows and times read getAllEntries, using columns 2 and 3 for content and
 * caption and column 1 for time, and close the cursor. idle drains the paused main looper, and
 * started finds the next started activity of one class.
 */
package kr.torrafen.floatcopypaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.torrafen.floatcopypaste.Activities.FloatActivity;
import kr.torrafen.floatcopypaste.Activities.MainActivity;
import kr.torrafen.floatcopypaste.Activities.TutorialActivity;
import kr.torrafen.floatcopypaste.Database.ClipboardStorage;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.service.ClipboardMonitor;
import kr.torrafen.floatcopypaste.service.MyDialog;
import kr.torrafen.floatcopypaste.service.ServiceFloating;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Capture of copied text, and the popup list. Also the helpers of the other Clipboard tests. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    static ClipboardStorage store() {
        return ClipboardStorage.getClipboardStorage(RuntimeEnvironment.getApplication());
    }

    /** Stored rows newest first, each "content|caption". */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        Cursor c = store().getAllEntries();
        while (c.moveToNext()) rows.add(c.getString(2) + "|" + c.getString(3));
        c.close();
        return rows;
    }

    /** Stored times newest first. */
    static List<Long> times() {
        List<Long> times = new ArrayList<>();
        Cursor c = store().getAllEntries();
        while (c.moveToNext()) times.add(c.getLong(1));
        c.close();
        return times;
    }

    static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    static void idle() {
        // Runs only the tasks due now on the main looper. Delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of that class, skipping others (first-run tutorials). */
    static Intent started(Class<?> cls) {
        // Passes the application shadow's getNextStartedActivity as the source TestSupport.next
        // reads from.
        return TestSupport.next(shadowOf(RuntimeEnvironment.getApplication())::getNextStartedActivity, cls);
    }

    @Test
    public void captureStoresEachNewTextOnceAndFeedsTheHead() {
        long before = System.currentTimeMillis();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Starting MainActivity starts ClipboardMonitor. The same intent builds the service, so
        // its clipboard listening is active.
        Intent monitor = shadowOf(app).getNextStartedService();
        assertEquals(ClipboardMonitor.class.getName(), monitor.getComponent().getClassName());
        Robolectric.buildService(ClipboardMonitor.class, monitor).create().startCommand(0, 1);

        clipboard().setText("first");
        clipboard().setText("second");
        clipboard().setText("first");
        // Copying "first" again adds no row. The text is stored once and stays below "second".
        assertEquals(List.of("second|", "first|"), rows());
        assertTrue(times().get(1) >= before);
        // With serviceBool unset, a copy starts no floating service.
        assertNull(shadowOf(app).getNextStartedService());
        // the app's own copy of a stored entry is not stored again
        main.pause().resume();
        ListView history = main.get().findViewById(R.id.copy_listView);
        // Row 1 is "first". Tapping it copies it back into the clipboard without storing a new
        // row.
        history.getAdapter().getView(1, null, history).findViewById(R.id.content_layout).performClick();
        assertEquals("first", clipboard().getText().toString());
        assertEquals(List.of("second|", "first|"), rows());

        CPSharedPreference.getInstance(app).setPrefBool("serviceBool", true);
        clipboard().setText("third");
        // With serviceBool true, each new copy starts ServiceFloating with the copied text in
        // EXTRA_MSG.
        Intent head = shadowOf(app).getNextStartedService();
        assertEquals(ServiceFloating.class.getName(), head.getComponent().getClassName());
        assertEquals("third", head.getStringExtra(CommonConstants.EXTRA_MSG));
    }

    @Test
    public void popupListsSearchesCopiesAndOpens() {
        MyDialog dialog = Robolectric.buildActivity(MyDialog.class).setup().get();
        // Opening the popup on an empty store leaves one placeholder row, which is deleted before
        // real entries go in.
        assertEquals(List.of(app.getString(R.string.empty) + "|" + app.getString(R.string.empty_caption)), rows());
        store().deleteAllEntry();

        CPSharedPreference.getInstance(app).setPrefInt(CommonConstants.PREF_POPUP_BG_COLOR, 0xFF112233);
        store().insertEntry("Apple pie", "");
        store().insertEntry("banana", "fruit");
        dialog = Robolectric.buildActivity(MyDialog.class).setup().get();
        ListView list = dialog.findViewById(R.id.listview_chathead);
        assertEquals(2, list.getAdapter().getCount());
        // The popup background takes the colour stored in PREF_POPUP_BG_COLOR.
        assertEquals(0xFF112233, ((ColorDrawable) dialog.findViewById(R.id.id_float).getBackground()).getColor());

        EditText search = dialog.findViewById(R.id.float_search_edit);
        // Search ignores case, so "APPLE" matches "Apple pie".
        search.setText("APPLE");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the older "Apple pie". Clicking the row copies it and shows a toast.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("Apple pie", clipboard().getText().toString());
        assertEquals(app.getString(R.string.stuff_copied), ShadowToast.getTextOfLatestToast());

        store().insertEntry("cherry", "");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("MODIFY_RECEIVER"));
        idle();
        // The list reloads from the store only after the broadcast and idle.
        assertEquals(3, list.getAdapter().getCount());

        int[] buttons = {R.id.goappBtn, R.id.detailBtn, R.id.googleBtn, R.id.helpBtn};
        // Paired with buttons. null marks googleBtn, whose intent opens MARKET_REVIEW_URL by data
        // rather than by class.
        Class<?>[] targets = {FloatActivity.class, MainActivity.class, null, TutorialActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            dialog.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (targets[i] == null) assertEquals(CommonConstants.MARKET_REVIEW_URL, intent.getData().toString());
            else assertEquals(targets[i].getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void popupNoDataLabelFollowsFilterAcrossReload() {
        store().insertEntry("banana", "");
        MyDialog dialog = Robolectric.buildActivity(MyDialog.class).setup().get();
        ListView list = dialog.findViewById(R.id.listview_chathead);
        View noData = dialog.findViewById(R.id.not_data);
        EditText search = dialog.findViewById(R.id.float_search_edit);
        search.setText("Kiwi");
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        store().insertEntry("kiwi juice", "");
        store().insertEntry("KIWI", "");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("MODIFY_RECEIVER"));
        idle();
        // Lets delayed work due within 300 ms run before the label and list are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The reload keeps the "Kiwi" filter and matches both new rows regardless of case.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }
}
