/*
 * Drives the push SDK's manager end to end against a replacement server that setUp starts, after
 * TestSupport.reset clears the previous test's state, and tearDown stops. Calls go through await,
 * which hands each call a fresh Reply, one listener type for every result shape, and waits until a
 * code arrives; register() runs first wherever the server needs a known device. The tests cover
 * registration and its error codes, push on/off, the message list with content, images and paging,
 * tags and identity, app info and report, and the open/close statistics, which also depend on the
 * faked running-task list and the default time zone.
 */
package kr.co.belnovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;
import java.util.function.Consumer;

import kr.co.belnovex.android.NetworkUtility.NetworkArrayListener;
import kr.co.belnovex.android.NetworkUtility.NetworkBitmapListener;
import kr.co.belnovex.android.NetworkUtility.NetworkDataListener;
import kr.co.belnovex.android.NetworkUtility.NetworkObjectContentListener;
import kr.co.belnovex.android.NetworkUtility.NetworkObjectListener;
import kr.co.belnovex.android.dataset.PushList;
import kr.torrafen.floatcopypaste.TestSupport;
import pushserver.PushServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push SDK's public calls against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {

    /** Records whichever listener call comes back; error tells onError from onComplete. */
    static class Reply implements NetworkDataListener, NetworkArrayListener, NetworkObjectListener,
            NetworkObjectContentListener, NetworkBitmapListener {
        String code;
        boolean error;
        Object data;
        Integer page;
        Integer total;

        /**
         * Writes code last: await stops polling once code is non-null, and the test then reads
         * data, page and total.
         */
        private void done(String code, Object data, Integer page, Integer total) {
            this.data = data;
            this.page = page;
            this.total = total;
            this.code = code;
        }

        /**
         * Each overload stores whatever payload arrives (list, array, object, content or bitmap),
         * so one Reply serves any call; the message argument m is dropped.
         */
        public void onComplete(String c, String m, ArrayList<?> list, Integer p, Integer t) { done(c, list, p, t); }
        public void onComplete(String c, String m, JSONArray array, Integer p, Integer t) { done(c, array, p, t); }
        public void onComplete(String c, String m, JSONObject object, Integer p, Integer t) { done(c, object, p, t); }
        public void onComplete(String c, String m, JSONObject content) { done(c, content, null, null); }
        public void onComplete(String c, String m, Bitmap bitmap) { done(c, bitmap, null, null); }
        /**
         * Errors set error and leave data null; this flag is how tests tell a 504 failure from a
         * 504 success.
         */
        public void onError(String c, String m) { error = true; code = c; }
        public void onCancel() { }

        /**
         * Casts without checking: call object() only for results delivered as a JSONObject and
         * array() only for a JSONArray.
         */
        JSONObject object() { return (JSONObject) data; }
        JSONArray array() { return (JSONArray) data; }
    }

    private Application app;
    private GCMBelnoVexManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startPushServer();
        app = RuntimeEnvironment.getApplication();
        manager = GCMBelnoVexManager.getInstance(app);
    }

    @After
    public void tearDown() {
        PushServer.stop();
    }


    /**
     * Starts the call with a new Reply and blocks until a code is recorded, from onComplete or
     * onError alike.
     */
    private static Reply await(Consumer<Reply> call) throws InterruptedException {
        final Reply reply = new Reply();
        call.accept(reply);
        TestSupport.until(() -> reply.code != null);
        return reply;
    }

    private void register() throws InterruptedException {
        // A second setDevice with the same token gives 504 instead (see
        // sameTokenGives504AndANewTokenKeepsTheDevice).
        assertEquals("200", await(manager::setDevice).code);
    }

    private void onTop(String className) {
        // Fakes the running-task list with one task whose top activity is className in the app's
        // own package; startApp and stopApp are tested against this list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), className);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    private String statsDate() {
        // Holds the recorded start time as yyyyMMddHHmmss while the app counts as open, and ""
        // after a stop.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("gcm_stats_date", "");
    }

    // device registration
    @Test
    public void setDeviceRegistersTheGcmToken() throws Exception {
        register();
        // The token the SDK stores must equal the GCM registrar's one, and the fresh server gives
        // the first device idx 1.
        assertEquals(GCMRegistrar.getRegistrationId(app), GCMConstants.getProjectToken(app));
        assertEquals("1", await(manager::getDeviceInfo).object().optString("idx"));
    }

    @Test
    public void sameTokenGives504AndANewTokenKeepsTheDevice() throws Exception {
        register();
        Reply again = await(manager::setDevice);
        assertTrue(again.error);
        assertEquals("504", again.code);
        // app data gone, same token: the server's 504 counts as registered
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        Reply known = await(manager::setDevice);
        assertFalse(known.error);
        assertEquals("504", known.code);
        final String key = GCMConstants.getPushAppId(app);
        final String secret = GCMConstants.getPushAppSecretKey(app);
        final String project = GCMConstants.getProjectID(app);
        // A new token for the same app is accepted with 200 and still maps to idx 1, so the device
        // is kept, while the old token is no longer known (901).
        assertEquals("200", await(l -> manager.setDevice(key, secret, project, "new-token", l)).code);
        assertEquals("1", await(l -> manager.getDeviceInfo(key, secret, "new-token", (NetworkObjectListener) l)).object().optString("idx"));
        final String old = GCMRegistrar.getRegistrationId(app);
        assertEquals("901", await(l -> manager.getDeviceInfo(key, secret, old, (NetworkObjectListener) l)).code);
    }

    @Test
    public void blankCredentialsGive90xBeforeAnythingIsSaved() throws Exception {
        // Each call blanks one argument, so each code names it: key 904, secret 903, project id
        // 902, token 901; a single space and null both count as blank.
        assertEquals("904", await(l -> manager.setDevice(" ", "s", "p", "t", l)).code);
        assertEquals("903", await(l -> manager.setDevice("k", "", "p", "t", l)).code);
        assertEquals("902", await(l -> manager.setDevice("k", "s", null, "t", l)).code);
        assertEquals("901", await(l -> manager.setDevice("k", "s", "p", " ", l)).code);
        assertEquals("904", await(l -> manager.setPushAlive("", "s", "p", "t", true, l)).code);
        // The failed calls save nothing, so the stored app id stays "".
        assertEquals("", GCMConstants.getPushAppId(app));
    }

    // push reception on/off
    @Test
    public void receptionStateIsKeptOnlyOn200() throws Exception {
        register();
        // the server already receives: its 201 is not kept, so the same call is sent again
        Reply same = await(l -> manager.setPushAlive(true, l));
        assertEquals("201", same.code);
        assertFalse(same.error);
        // Sent again because 201 was not kept, and again not an error.
        assertFalse(await(l -> manager.setPushAlive(true, l)).error);
        assertEquals("200", await(l -> manager.setPushAlive(false, l)).code);
        // The server's record shows reception off after the 200.
        assertEquals("N", await(manager::getDeviceInfo).object().optString("bepush"));
        // Off is now kept, so asking for off again reports 201 through onError.
        Reply kept = await(l -> manager.setPushAlive(false, l));
        assertEquals("201", kept.code);
        assertTrue(kept.error);
    }

    // push list, content, image and check
    @Test
    public void pushListContentImageAndCheck() throws Exception {
        register();
        JSONArray rows = await(manager::getPushList).array();
        // The server holds twelve messages; row 1 is one with an attached image.
        assertEquals(12, rows.length());
        final PushList item = new PushList();
        item.msgTag = rows.getJSONObject(1).getString("msgTag");
        item.mode = rows.getJSONObject(1).getString("mode");
        // Only msgTag and mode are filled in; they are enough to fetch the content.
        final JSONObject content = await(l -> manager.getPushContent(item, l)).object();
        assertEquals("첨부 이미지가 있는 메시지입니다.", content.getString("content"));
        assertTrue(manager.existImageURL(content.getString("mode")));
        // The image comes from the content's data or from msgTag alone; both give the same
        // 64-px-wide bitmap.
        assertEquals(64, ((Bitmap) await(l -> manager.getAttatchedImageURL(content, l)).data).getWidth());
        assertEquals(64, ((Bitmap) await(l -> manager.getAttatchedImage(item.msgTag, l)).data).getWidth());
        assertEquals("200", await(l -> manager.checkPush(item, l)).code);
        rows = await(manager::getPushList).array();
        // checkPush marks the checked row as opened and leaves row 0 unopened.
        assertEquals("Y", rows.getJSONObject(1).getString("opened"));
        assertEquals("N", rows.getJSONObject(0).getString("opened"));
    }

    @Test
    public void secondPageHoldsTheRemainingTwoOfTwelve() throws Exception {
        register();
        // Pages start at 1: page 1 of size 10 returns 10 rows and page 2 the remaining 2.
        assertEquals(10, await(l -> manager.getPushListPage(1, 10, l)).array().length());
        Reply page = await(l -> manager.getPushListPage(2, 10, l));
        assertEquals(2, page.array().length());
        // msg001 is the last row of the final page; page and total come from the listener's extra
        // arguments.
        assertEquals("msg001", page.array().getJSONObject(1).getString("msgTag"));
        assertEquals(2, (int) page.page);
        assertEquals(12, (int) page.total);
    }

    @Test
    public void textCodesAndImageModeArePure() throws Exception {
        // getText turns <br> into a newline, <bs> into a backslash and <quat> into a double quote,
        // with no server call.
        assertEquals("a\nb\\c\"", manager.getText("a<br>b<bs>c<quat>"));
        // The code string is URL-encoded KEY:VALUE pairs split on ';'; a piece without a colon,
        // such as "IM", adds no key.
        JSONObject codes = manager.getReceiveCode(URLEncoder.encode("CD:1;IM:0;PT:2", "UTF-8"));
        assertEquals("1", codes.getString("CD"));
        assertEquals("0", codes.getString("IM"));
        assertEquals("2", codes.getString("PT"));
        JSONObject partial = manager.getReceiveCode(URLEncoder.encode("CD:1;IM", "UTF-8"));
        assertEquals("1", partial.getString("CD"));
        assertFalse(partial.has("IM") || partial.has("PT"));
        // existImageURL accepts " 1 " with its spaces and rejects "0" and null.
        assertTrue(manager.existImageURL(" 1 "));
        assertFalse(manager.existImageURL("0"));
        assertFalse(manager.existImageURL(null));
    }

    // device info, tags and identity
    @Test
    public void deviceInfoTagsAndIdentity() throws Exception {
        register();
        assertEquals("A", await(manager::getDeviceInfo).object().optString("device_type"));
        // The first setTag result is not checked; the second shows both tags on the device.
        await(l -> manager.setTag("news", l));
        assertEquals(2, await(l -> manager.setTag("sale", l)).array().length());
        // removeTag answers with the tags that remain.
        assertEquals(1, await(l -> manager.removeTag("news", l)).array().length());
        assertEquals("sale", await(manager::getDeviceTag).array().getJSONObject(0).getString("tag"));
        assertEquals("sale", await(manager::getAllTag).array().getJSONObject(0).getString("tag"));
        // setIdentity answers with an object holding the new identity, and removeIdentity leaves
        // it empty.
        assertEquals("user1", await(l -> manager.setIdentity("user1", l)).object().optString("identity"));
        assertEquals("", await(manager::removeIdentity).object().optString("identity"));
    }

    @Test
    public void sameIdentityGives504UntilRemoved() throws Exception {
        register();
        assertEquals("200", await(l -> manager.setIdentity("user1", l)).code);
        Reply again = await(l -> manager.setIdentity("user1", l));
        // A repeated identity is an error with 504, unlike the non-error 504 a repeated setDevice
        // gives after the app data is cleared.
        assertTrue(again.error);
        assertEquals("504", again.code);
        // After removal the same identity is accepted again with 200.
        await(manager::removeIdentity);
        assertEquals("200", await(l -> manager.setIdentity("user1", l)).code);
    }

    // app info and report
    @Test
    public void appInfoAndReport() throws Exception {
        register();
        // The app info carries the app id the SDK saved at registration, and the report counts the
        // one registered device.
        assertEquals(GCMConstants.getPushAppId(app), await(manager::getAppInfo).object().optString("appid"));
        assertEquals("1", await(manager::getAppReport).object().optString("devices"));
    }

    // open/close statistics
    @Test
    public void startAndStopReportOpenAndClose() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 15 o'clock, so the start time is an afternoon one
        int offset = (27 - LocalTime.now(ZoneOffset.UTC).getHour()) % 24 - 12;
        // Changes the JVM-wide default zone, which the finally block restores for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
        try {
            startThenStop();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void startThenStop() throws Exception {
        register();
        // no running tasks reported (a restricted platform) counts as in the background, and with
        // no start recorded the stop sends nothing
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        manager.stopApp();
        // Runs the main looper's queued and delayed tasks for ten simulated seconds, so work the
        // SDK posts for later has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // With the app's own activity on top, startApp counts the app as in the foreground.
        onTop(app.getPackageName() + ".Activities.FloatActivity");
        manager.startApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestSupport.until(() -> !statsDate().isEmpty());
        // Parsed with the same pattern in the shifted zone; at 15 o'clock a time written with a
        // 12-hour hour would read 03 and land twelve hours off, failing the one-minute check.
        long started = new SimpleDateFormat("yyyyMMddHHmmss").parse(statsDate()).getTime();
        assertTrue(statsDate(), Math.abs(System.currentTimeMillis() - started) < 60000);
        onTop("other.Launcher");
        // With another package on top, destroying the SDK's base activity ends the session, which
        // clears the stats date.
        Robolectric.buildActivity(BelnoVexBasedActivity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestSupport.until(() -> statsDate().isEmpty());
        JSONObject report = await(manager::getAppReport).object();
        // One open and one close: the first stopApp, with no start recorded, added no close.
        assertEquals("1", report.optString("open_count"));
        assertEquals("1", report.optString("close_count"));
    }

    @Test
    public void stopWithoutRecordedStartGives900() {
        Reply reply = new Reply();
        // Called directly, not through await: with no start recorded, the 900 is delivered before
        // the call returns.
        new Statistics(app).setAppStop(GCMConstants.getPushAppId(app), GCMConstants.getPushAppSecretKey(app),
                GCMRegistrar.getRegistrationId(app), reply);
        assertEquals("900", reply.code);
    }

    @Test
    public void serverDownReachesOnError() throws Exception {
        PushServer.stop();
        // With no server, the SDK reports through onError with an empty code.
        Reply reply = await(manager::setDevice);
        assertTrue(reply.error);
        assertEquals("", reply.code);
    }
}
