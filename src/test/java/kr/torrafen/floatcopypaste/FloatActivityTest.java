/*
 * Tests FloatActivity's first run, the SlideLaunch guide and the TutorialActivity sections. The
 * "guide" preference links them: a first FloatActivity start opens the guide, and once the guide
 * is done, the next resume opens tutorial section 0, a single time. Each screen with a question
 * button opens its own tutorial section automatically on the first visit and on every press.
 * tutorial returns the next TutorialActivity intent from an activity, skipping other intents, or
 * null if none.
 */
package kr.torrafen.floatcopypaste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kr.torrafen.floatcopypaste.Activities.*;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.View.CircleImageView;
import kr.torrafen.floatcopypaste.View.CircleLayout;

/** The launcher's first run, the slide guide and the tutorials. */
@RunWith(RobolectricTestRunner.class)
public class FloatActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static Intent tutorial(Activity a) {
        // Reads intents started by this activity, not by the whole application.
        return TestSupport.next(shadowOf(a)::getNextStartedActivity, TutorialActivity.class);
    }

    @Test
    public void startsWithCircleMenuAndOpensGuideThenTutorialOnFirstRun() {
        ActivityController<FloatActivity> home = Robolectric.buildActivity(FloatActivity.class).setup();
        FloatActivity activity = home.get();

        CircleLayout circle = activity.findViewById(R.id.main_circle_layout);
        // The circle menu has five items, and the label shows the name of the selected one.
        assertEquals(5, circle.getChildCount());
        TextView selectedName = activity.findViewById(R.id.iv_review_text);
        assertEquals(((CircleImageView) circle.getSelectedItem()).getName(), selectedName.getText().toString());

        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideLaunch.class.getName(), guide.getComponent().getClassName());
        // The guide is built from the intent FloatActivity started.
        SlideLaunch slide = Robolectric.buildActivity(SlideLaunch.class, guide).setup().get();
        ((ViewPager) slide.findViewById(R.id.pager_layout)).setCurrentItem(4);
        slide.findViewById(R.id.guide_ok_btn).performClick();
        home.pause().resume();
        assertEquals(0, tutorial(activity).getIntExtra("TutorialActivity", -1));
        home.pause().resume();
        // The second resume opens no tutorial, so section 0 appears only once.
        assertNull(tutorial(activity));
    }

    @Test
    public void guideDotsFollowPagesOkOnLastCompletesItBackAsksFirst() {
        Robolectric.buildActivity(FloatActivity.class).setup();
        SlideLaunch slide = Robolectric.buildActivity(SlideLaunch.class).setup().get();
        CPSharedPreference pref = CPSharedPreference.getInstance(slide);
        ViewGroup dots = slide.findViewById(R.id.ll_indicator_layout);
        ViewPager pager = slide.findViewById(R.id.pager_layout);
        View ok = slide.findViewById(R.id.guide_ok_btn);
        assertEquals(5, dots.getChildCount());
        // Page 1 is visited twice, to check that dots also follow backward moves.
        for (int page : new int[] {0, 1, 2, 3, 1, 4}) {
            pager.setCurrentItem(page);
            for (int i = 0; i < 5; i++) assertEquals(i == page, dots.getChildAt(i).isSelected());
            // OK shows only on the last page, index 4.
            assertEquals(page == 4 ? View.VISIBLE : View.GONE, ok.getVisibility());
        }
        ok.performClick();
        assertTrue(pref.getPrefBool("guide", false));
        // Finishing the guide also stores an iconSize of 128.
        assertEquals(128, pref.getPrefInt("iconSize"));
        assertTrue(slide.isFinishing());

        pref.setPrefBool("guide", false);
        slide = Robolectric.buildActivity(SlideLaunch.class).setup().get();
        // hide_btn closes the popup but leaves the guide unset and the screen open. app_btn closes
        // it, finishes the screen and marks the guide done.
        for (int button : new int[] {R.id.hide_btn, R.id.app_btn}) {
            slide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            slide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(slide.isFinishing()); // the popup decides
            Dialog popup = ShadowDialog.getLatestDialog();
            popup.findViewById(button).performClick();
            assertFalse(popup.isShowing());
            assertEquals(button == R.id.app_btn, slide.isFinishing());
            assertEquals(button == R.id.app_btn, pref.getPrefBool("guide", false));
        }
    }

    @Test
    public void tutorialOpensOnFirstVisitAndFromEachQuestionButton() {
        // With the guide done, FloatActivity starts the tutorial instead of SlideLaunch.
        CPSharedPreference.getInstance(RuntimeEnvironment.getApplication()).setPrefBool("guide", true);
        // Gives DetailActivity the ID, timestamp, content and caption it reads. The other screens
        // receive the same extras.
        Intent extras = new Intent().putExtra("ID", "1").putExtra("timestamp", "0").putExtra("content", "a").putExtra("caption", "");
        // Each row is a screen, its question button and its tutorial section. ModifyActivity uses
        // section 5.
        Object[][] screens = {{FloatActivity.class, R.id.main_question_btn, 0}, {MainActivity.class, R.id.main_question_btn, 1},
                {DetailActivity.class, R.id.detail_question_btn, 2}, {Configurations.class, R.id.configure_question_btn, 3},
                {ModifyActivity.class, R.id.mod_question_btn, 5}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) s[0];
            for (int visit = 0; visit < 2; visit++) {
                Activity a = Robolectric.buildActivity(cls, new Intent(extras).setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
                Intent opened = tutorial(a);
                // Only the first visit opens the section automatically, and a later visit opens
                // nothing.
                assertEquals(cls.getSimpleName(), visit == 0 ? s[2] : -1, opened == null ? -1 : opened.getIntExtra("TutorialActivity", -1));
                a.findViewById((Integer) s[1]).performClick();
                // The question button opens the section on every visit.
                assertEquals(s[2], tutorial(a).getIntExtra("TutorialActivity", -1));
            }
        }
    }

    @Test
    public void eachTutorialSectionShowsOnlyItsLayouts() {
        int[] all = {R.id.float_layout01, R.id.float_layout02, R.id.float_layout03, R.id.main_layout01, R.id.main_layout02,
                R.id.main_layout03, R.id.detail_layout01, R.id.detail_layout02, R.id.config_layout00, R.id.config_layout01,
                R.id.modify_layout01, R.id.popup_layout00, R.id.popup_layout02};
        // Each entry is a section number, then the first and last index of its layouts in all,
        // inclusive. For example, {1, 3, 5} is main_layout01 to 03, and section 5 owns only index
        // 10.
        int[][] sections = {{0, 0, 2}, {1, 3, 5}, {2, 6, 7}, {3, 8, 9}, {5, 10, 10}, {4, 11, 12}}; // section, its range in all
        for (int[] s : sections) {
            Intent i = new Intent().putExtra("TutorialActivity", s[0]);
            TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class, i).setup().get();
            for (int k = 0; k < all.length; k++) {
                boolean own = k >= s[1] && k <= s[2];
                // A layout is visible only inside its own section's range, and every other one is
                // GONE.
                assertEquals("section " + s[0], own ? View.VISIBLE : View.GONE, t.findViewById(all[k]).getVisibility());
            }
            t.findViewById(R.id.tutorial_close_btn).performClick();
            // The close button finishes the tutorial.
            assertTrue(t.isFinishing());
        }
    }
}
