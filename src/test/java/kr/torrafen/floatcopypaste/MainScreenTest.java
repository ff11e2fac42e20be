/*
 * Tests the home screen's rotating circle menu, and what its items, its centre and its share
 * buttons launch. tap and tapItem, which the head and settings tests also use, send a DOWN/UP pair
 * to the circle at a point and flush the looper, so the circle's own hit-testing chooses the item.
 * Each test builds a fresh FloatActivity and clears the activities it started during setup, so
 * started() returns only what the test caused.
 */
package kr.torrafen.floatcopypaste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import kr.torrafen.floatcopypaste.Activities.*;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.View.CircleLayout;
import kr.torrafen.floatcopypaste.service.ServiceFloating;

/** The circle menu's rules, the info screen, "More apps" and the share buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private FloatActivity home;
    private CircleLayout circle;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        home = Robolectric.buildActivity(FloatActivity.class).setup().get();
        circle = home.findViewById(R.id.main_circle_layout);
        shadowOf(home).clearNextStartedActivities();
    }

    static void tap(View v, float x, float y) {
        FloatingHeadTest.touch(v, MotionEvent.ACTION_DOWN, x, y);
        FloatingHeadTest.touch(v, MotionEvent.ACTION_UP, x, y);
        FloatingHeadTest.idle(0);
    }

    /**
     * Idles first so layout and any rotation settle before the item's bounds are read. It then
     * taps the centre of those bounds in the circle's coordinates.
     */
    static void tapItem(CircleLayout circle, View item) {
        FloatingHeadTest.idle(0);
        tap(circle, (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
    }

    /**
     * Takes the next started activity off the queue; it returns null when none is left.
     */
    private Intent started() {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void circleTapSelectsToTopThenRunsAndCentreOpensMoreApps() {
        TextView name = home.findViewById(R.id.iv_review_text);
        Object[][] items = {{R.id.listBtn, "List", MainActivity.class}, {R.id.button_config, "Settings", Configurations.class},
                {R.id.button_help, "Guide", SlideLaunch.class}, {R.id.button_info, "Info", InfoActivity.class}};
        for (Object[] item : items) {
            View v = home.findViewById((Integer) item[0]);
            tapItem(circle, v);
            assertSame(v, circle.getSelectedItem());
            assertEquals(item[1], name.getText().toString());
            assertNull(started());
            FloatingHeadTest.idle(0);
            for (int i = 0; i < 5; i++) assertTrue(v.getTop() <= circle.getChildAt(i).getTop()); // at the top
            tapItem(circle, v);
            assertEquals(((Class<?>) item[2]).getName(), started().getComponent().getClassName());
        }
        View start = home.findViewById(R.id.startBtn);
        // A first tap selects start and a second turns the head on and shows the start_service
        // label. A third tap turns the head off and records a stop.
        tapItem(circle, start);
        tapItem(circle, start);
        CPSharedPreference pref = CPSharedPreference.getInstance(home);
        assertTrue(pref.getPrefBool("serviceBool", false));
        assertEquals(home.getString(R.string.start_service), name.getText().toString());
        tapItem(circle, start);
        assertFalse(pref.getPrefBool("serviceBool", true));
        assertNotNull(TestSupport.next(shadowOf(home)::getNextStoppedService, ServiceFloating.class));

        // A tap at the exact centre of the circle opens the more-apps dialog instead of choosing
        // an item.
        tap(circle, circle.getWidth() / 2f, circle.getHeight() / 2f);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void infoItemShowsNameAndVersion() {
        View info = home.findViewById(R.id.button_info);
        // Info needs two taps like every other item. The launched intent is then built into a real
        // InfoActivity, whose labels must show the fixed name and version.
        tapItem(circle, info);
        tapItem(circle, info);
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, started()).setup().get();
        assertEquals("Clipboard Manager", ((TextView) screen.findViewById(R.id.info_app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.info_version)).getText().toString());
    }

    @Test
    public void moreAppsRowsOpenStoreLinksAndCancelCloses() {
        tap(circle, circle.getWidth() / 2f, circle.getHeight() / 2f);
        Dialog more = ShadowDialog.getLatestDialog();
        // rows and apps are matched by index, so the two arrays must stay in the same order. Each
        // row opens the store details URL ending in that app's package suffix.
        int[] rows = {R.id.main_top_btn, R.id.main_top_sub_btn, R.id.main_top_stickercamera_btn, R.id.main_top_pressrecorder__btn};
        String[] apps = {"stepcounterblur", "sleepsendstatus", "stickercamera", "pressrecorder"};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=com.example." + apps[i], started().getDataString());
        }
        more.findViewById(R.id.btn_cancel).performClick();
        assertFalse(more.isShowing());

        // with a close type other than "none", confirm shows and opens the landing URL
        Dialog landing = new kr.torrafen.floatcopypaste.Dialog.PopupAppInfoTextDialog(home, "close", "More apps", "", "https://example.com/");
        landing.show();
        landing.findViewById(R.id.btn_commit).performClick();
        assertEquals("https://example.com/", started().getDataString());
        assertFalse(landing.isShowing());
    }

    private void install(String pkg, String cls) throws Exception {
        // Registers the component as handling SEND of text/plain in the default category, so the
        // package manager resolves the share intent to that package.
        ComponentName composer = new ComponentName(pkg, cls);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(composer);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(composer, filter);
    }

    @Test
    public void shareButtonsOpenChooserAndInstalledComposers() throws Exception {
        home.findViewById(R.id.share_btn).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());

        // With no composer installed, one button shows the not-installed toast and the other
        // starts nothing.
        home.findViewById(R.id.twitter_btn).performClick();
        assertEquals(home.getString(R.string.not_twitter), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.facebook_btn).performClick();
        assertNull(started());

        install("com.twitter.android", "com.twitter.android.composer.TextFirstComposerActivity");
        install("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler");
        // Clears the earlier toast so the null check below sees only what the installed path does.
        ShadowToast.reset();
        home.findViewById(R.id.twitter_btn).performClick();
        assertEquals("com.twitter.android", started().getComponent().getPackageName());
        assertNull(ShadowToast.getLatestToast());
        home.findViewById(R.id.facebook_btn).performClick();
        assertEquals("com.facebook.katana", started().getComponent().getPackageName());
    }
}
