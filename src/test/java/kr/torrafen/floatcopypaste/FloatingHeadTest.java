/*
 * Drives the floating clipboard head end to end. The home screen's start item, or a direct start
 * of ServiceFloating, creates the service; its overlay windows are then found through the shadow
 * window manager and given synthetic touch events. The static helpers (idle, touch, overlay,
 * notification, shade, startService) are also used by the other test classes, so changing them
 * changes those tests too. Timers the service posts, such as the delay that reveals the drop
 * target or the bubble timeout, are reached only by advancing the main looper with idle.
 */
package kr.torrafen.floatcopypaste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import kr.torrafen.floatcopypaste.Activities.FloatActivity;
import kr.torrafen.floatcopypaste.Image.ImageUtil;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.View.CircleLayout;
import kr.torrafen.floatcopypaste.service.*;

/** The floating head that the circle's start item turns on. */
@RunWith(RobolectricTestRunner.class)
public class FloatingHeadTest {

    private Application app;
    private CPSharedPreference pref;

    /**
     * Each test starts from TestSupport.reset() and fetches the preference singleton again, so
     * values written through pref before a start are the ones the service sees.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        pref = CPSharedPreference.getInstance(app);
    }

    /**
     * Runs main-looper work that falls due within ms milliseconds of virtual time. idle(0) flushes
     * only work already due, which settles posted UI updates without moving any timer forward.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds one MotionEvent with its down time and event time both set to now, and dispatches it
     * straight to the view with meta state 0. Callers pair DOWN and UP themselves, and whatever
     * idle runs between the two becomes the press length.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The overlay window holding the view with this id. */
    static View overlay(int id) {
        // Checks each view the shadow window manager holds and returns the first root whose
        // subtree contains id. It returns null when none does, and the tests rely on that to show
        // the head's window was removed.
        for (View v : ((ShadowWindowManagerImpl) shadowOf((WindowManager) service(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(id) != null) return v;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T service(String name) {
        // The cast is unchecked, so a caller that assigns the result to the wrong type fails with
        // ClassCastException at the assignment, not here.
        return (T) RuntimeEnvironment.getApplication().getSystemService(name);
    }

    static Notification notification() {
        // Returns null once the service has cancelled the notification under ID_NOTIFICATION, or
        // if it never posted one.
        return shadowOf((NotificationManager) service(Context.NOTIFICATION_SERVICE)).getNotification(ServiceFloating.ID_NOTIFICATION);
    }

    /** The notification's own views, as the shade shows them. */
    static View shade() {
        // Builds the notification's RemoteViews into real views, so tests can click its buttons
        // and read its background. It throws a NullPointerException when notification() returns
        // null.
        return notification().contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    static ServiceController<ServiceFloating> startService(Intent start) {
        // Runs create and then startCommand with flags 0 and startId 1. The zero idle lets work
        // posted during those calls finish before the caller looks for overlays. A null intent is
        // allowed, and the icon test relies on that.
        ServiceController<ServiceFloating> head = Robolectric.buildService(ServiceFloating.class, start);
        head.create().startCommand(0, 1);
        idle(0);
        return head;
    }

    private ServiceController<ServiceFloating> startHead() {
        // Reaches the head the way a user does. The assertion after the single tapItem requires
        // that tap alone to set serviceBool. The intent the home activity sent is then passed to a
        // real service controller.
        FloatActivity home = Robolectric.buildActivity(FloatActivity.class).setup().get();
        CircleLayout circle = home.findViewById(R.id.main_circle_layout);
        MainScreenTest.tapItem(circle, home.findViewById(R.id.startBtn));
        assertTrue(pref.getPrefBool("serviceBool", false));
        return startService(TestSupport.next(shadowOf(home)::getNextStartedService, ServiceFloating.class));
    }

    @Test
    public void startItemShowsHeadTapTogglesPopupDropStopsIt() {
        pref.setPrefInt("iconSize", 128);
        ServiceController<ServiceFloating> service = startHead();
        View head = overlay(R.id.chathead_img);
        assertEquals(128, head.findViewById(R.id.chathead_img).getLayoutParams().width);
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // DOWN and UP at one point with no idle between them make a tap, not a drag or a long
        // press.
        touch(head, MotionEvent.ACTION_DOWN, 10, 10);
        touch(head, MotionEvent.ACTION_UP, 10, 10);
        Intent popup = TestSupport.next(shadowOf(app)::getNextStartedActivity, MyDialog.class);
        Activity dialog = Robolectric.buildActivity(MyDialog.class, popup).setup().get();
        touch(head, MotionEvent.ACTION_DOWN, 10, 10);
        touch(head, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(dialog.isFinishing());

        touch(head, MotionEvent.ACTION_DOWN, 10, 10);
        // The finger stays down for 600 ms so the service's delayed work can show remove_img; the
        // test depends on that delay being shorter.
        idle(600);
        View remove = overlay(R.id.remove_img);
        assertEquals(View.VISIBLE, remove.getVisibility());
        WindowManager.LayoutParams target = (WindowManager.LayoutParams) remove.getLayoutParams();
        // The target's window x and y are sent as raw event coordinates, so the service's drop
        // check has to compare in those same window coordinates.
        touch(head, MotionEvent.ACTION_MOVE, target.x, target.y);
        touch(head, MotionEvent.ACTION_UP, target.x, target.y);
        assertNotNull(TestSupport.next(shadowOf(app)::getNextStoppedService, ServiceFloating.class));
        assertFalse(pref.getPrefBool("serviceBool", true));
        assertNull(notification());
        // Robolectric records the stop without destroying the service, so destroy() is called here
        // to run onDestroy, which is what removes the head window.
        service.destroy();
        assertNull(overlay(R.id.chathead_img));
    }

    @Test
    public void closeActionInNotificationStopsHead() {
        ServiceController<ServiceFloating> head = startHead();
        // Clicking push_app_btn in the built shade fires the notification's pending intent, which
        // Robolectric records as a started service with action close.
        shade().findViewById(R.id.push_app_btn).performClick();
        Intent sent = TestSupport.next(shadowOf(app)::getNextStartedService, ServiceFloating.class);
        assertEquals("close", sent.getAction());
        // Delivering the close intent with startId 2 makes the running service handle it as a
        // second command.
        head.withIntent(sent).startCommand(0, 2);
        assertFalse(pref.getPrefBool("serviceBool", true));
        assertNull(notification());
        assertNotNull(TestSupport.next(shadowOf(app)::getNextStoppedService, ServiceFloating.class));
    }

    @Test
    public void newClipShowsInBubbleForFourSeconds() {
        ServiceController<ServiceFloating> head = startHead();
        View bubble = overlay(R.id.txt1);
        // startId 2 passes EXTRA_MSG to the service that is already running, and the bubble
        // overlay shows the text at once.
        head.withIntent(new Intent(app, ServiceFloating.class).putExtra(CommonConstants.EXTRA_MSG, "hello")).startCommand(0, 2);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("hello", ((TextView) bubble.findViewById(R.id.txt1)).getText().toString());
        // Still visible at 3900 ms and gone by 4100 ms, which pins the hide delay between those
        // two values.
        idle(3900);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        idle(200);
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void headShowsChosenIconAtChosenSize() {
        // A 120 px bitmap is stored as the custom photo first, so floating6 has something to show.
        pref.putLeftId(ImageUtil.BitMapToString(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        // Each row holds the ICON name, the expected drawable and the size. floating5 maps to
        // floating2 and floating2 maps to ic_launcher, so names and resources do not line up.
        // floating6 has no resource and is checked by drawable type only.
        Object[][] choices = {{"floating3", R.drawable.floating3, 90}, {"floating5", R.drawable.floating2, 150},
                {"floating2", R.drawable.ic_launcher, 60}, {"floating6", 0, 100}};
        for (Object[] c : choices) {
            pref.setPrefString("ICON", (String) c[0]);
            pref.setPrefInt("iconSize", (Integer) c[2]);
            ServiceController<ServiceFloating> head = startService(null);
            ImageView icon = overlay(R.id.chathead_img).findViewById(R.id.chathead_img);
            assertEquals(c[2], icon.getLayoutParams().height);
            if (c[0].equals("floating6")) {
                assertTrue(icon.getDrawable() instanceof BitmapDrawable);
            } else {
                assertEquals(c[0].toString(), c[1], SettingsTest.resId(icon));
            }
            // Each service is destroyed before the next one starts, so overlay() finds the new
            // head and not a window left over from the previous one.
            head.destroy();
        }
    }
}
