/*
 * Runs the push-message screens against the PushServer that TestSupport starts before each test
 * and tearDown stops. The home screen registers the device and shows the unread count on its
 * badge. The push list loads a page of ten plus a more row, opens a message in an alert dialog and
 * marks that row read. Results arrive asynchronously, so each check waits on TestSupport.until
 * before its plain assertion.
 */
package kr.torrafen.floatcopypaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import kr.co.belnovex.android.GCMBelnoVexManager;
import kr.co.belnovex.android.GCMConstants;
import kr.co.belnovex.android.NetworkUtility;

import kr.torrafen.floatcopypaste.Activities.FloatActivity;
import kr.torrafen.floatcopypaste.Activities.PushListPageActivity;
import kr.torrafen.floatcopypaste.Activities.WebViewActivity;
import pushserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The push button, the push list screen and the unread badge, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PushScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startPushServer();
    }

    @After
    public void tearDown() {
        PushServer.stop();
    }


    private static int marker(ListView list, int position) {
        // Builds a fresh row view for the position with no recycled view and reads its view_opened
        // marker. It is VISIBLE while a message is unopened and INVISIBLE after it is opened.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.view_opened).getVisibility();
    }

    private static void tap(ListView list, int position) {
        // Clicks the row the way the ListView would, but passes a null view, so the item listener
        // must not depend on the clicked view.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void emptyNextPageKeepsTheRowsAndAShortDateStillOpens() throws Exception {
        // Restarts the server with a file of ten tab-separated messages, m10 first down to m1.
        // Only m10 has the short date 2017.
        PushServer.stop();
        File file = File.createTempFile("messages", ".txt");
        StringBuilder lines = new StringBuilder();
        for (int i = 10; i >= 1; i--) lines.append("m" + i + "\t" + (i == 10 ? "2017" : "20170101120000") + "\ttext\t0\tt\tmessage " + i + "\t\t\t\t\t\n");
        Files.write(file.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
        TestSupport.startPushServer(file.getPath());
        Robolectric.buildActivity(FloatActivity.class).setup(); // registers the device
        // The list screen needs the registration result, so the test waits until the project token
        // is set.
        TestSupport.until(() -> !GCMConstants.getProjectToken(RuntimeEnvironment.getApplication()).equals(""));

        PushListPageActivity screen = Robolectric.buildActivity(PushListPageActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.push_listView);
        // Ten rows fill the first page and the eleventh is the more row.
        TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        tap(list, 10); // "more": the next page is empty
        // After the empty next page the list keeps the ten rows, drops the more row, stays visible
        // and keeps the empty text hidden.
        TestSupport.until(() -> list.getAdapter().getCount() == 10);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_not_list).getVisibility());

        tap(list, 0); // its date is "2017"
        TestSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ViewGroup layout = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The dialog shows the short date as it is, as the layout's third child.
        assertEquals("2017", ((TextView) layout.getChildAt(2)).getText().toString());
    }

    @Test
    public void longMessagePageKeepsHashAndPercent() {
        // The hash and percent signs are special in a plain data load, so the page has to pass the
        // HTML as base64; decoding the loaded data must give back the exact string.
        String html = "<p style=\"color:#ff0000\">100% #1</p>";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("lngt", html)).setup().get();
        ShadowWebView.LoadData data = shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadData();
        assertEquals("base64", data.encoding);
        assertEquals(html, new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void pushButtonListsPagesAndOpensAMessage() throws Exception {
        ActivityController<FloatActivity> home = Robolectric.buildActivity(FloatActivity.class).setup();
        final TextView badge = home.get().findViewById(R.id.badge_txt);
        // With the server's default messages the badge must reach 12 unread.
        TestSupport.until(() -> badge.getText().toString().equals("12"));
        assertEquals("12", badge.getText().toString());

        home.get().findViewById(R.id.push_btn).performClick();
        Intent next = TestSupport.next(shadowOf(home.get())::getNextStartedActivity, PushListPageActivity.class);
        ActivityController<PushListPageActivity> opened = Robolectric.buildActivity(PushListPageActivity.class, next).setup();
        PushListPageActivity screen = opened.get();
        final ListView list = screen.findViewById(R.id.push_listView);
        TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        assertEquals(11, list.getAdapter().getCount()); // a page of 10 and the "more" row

        // Row 1 is a message with an image attachment. The dialog's first line is the fixed notice
        // text, and an image view is added last once it loads.
        tap(list, 1);
        TestSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        final ViewGroup layout = (ViewGroup) shadowOf(dialog).getView();
        assertEquals("첨부 이미지가 있는 메시지입니다.", ((TextView) layout.getChildAt(0)).getText().toString());
        TestSupport.until(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof ImageView
                && marker(list, 1) == View.INVISIBLE);
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof ImageView);
        assertEquals(View.INVISIBLE, marker(list, 1));
        assertEquals(View.VISIBLE, marker(list, 0));
        assertEquals(11, list.getAdapter().getCount()); // the reload keeps the "more" row
        tap(list, 10);
        // Tapping the more row at position 10 loads the next page, and the count must then reach
        // 12.
        TestSupport.until(() -> list.getAdapter().getCount() == 12);
        assertEquals(12, list.getAdapter().getCount());
        opened.pause().stop().destroy();
        // LocalBroadcastManager.sendBroadcast returns false when no receiver matches, so false
        // shows that destroy unregistered the screen's PUSH_RECEIVER receiver.
        assertFalse(LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("PUSH_RECEIVER"))); // a closed screen no longer listens

        // Pause and resume fetch the count again, and the one message read lowers it to 11.
        home.pause().resume();
        TestSupport.until(() -> badge.getText().toString().equals("11"));
        assertEquals("11", badge.getText().toString());

        // The one-element array lets the anonymous listener count completions. String.format with
        // msg%03d turns 1 into msg001 and 12 into msg012.
        final int[] read = {0};
        for (int i = 1; i <= 12; i++) {
            GCMBelnoVexManager.getInstance(home.get()).checkPush(String.format("msg%03d", i), "0", new NetworkUtility.NetworkDataListener() {
                public void onComplete(String c, String m, ArrayList<?> l, Integer p, Integer t) { read[0]++; }
                public void onError(String c, String m) { }
                public void onCancel() { }
            });
        }
        TestSupport.until(() -> read[0] == 12);
        // Another resume refreshes the count; with all twelve read, the whole badge layout hides.
        home.pause().resume();
        final View badgeLayout = home.get().findViewById(R.id.badge_layout);
        TestSupport.until(() -> badgeLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, badgeLayout.getVisibility()); // all read: no badge
    }
}
