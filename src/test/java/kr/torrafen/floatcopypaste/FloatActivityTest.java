package kr.torrafen.floatcopypaste;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.torrafen.floatcopypaste.Activities.FloatActivity;
import kr.torrafen.floatcopypaste.Activities.SlideLaunch;
import kr.torrafen.floatcopypaste.View.CircleImageView;
import kr.torrafen.floatcopypaste.View.CircleLayout;

@RunWith(RobolectricTestRunner.class)
public class FloatActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startsWithCircleMenuAndOpensGuideOnFirstRun() {
        FloatActivity activity = Robolectric.buildActivity(FloatActivity.class).setup().get();

        CircleLayout circle = activity.findViewById(R.id.main_circle_layout);
        assertEquals(5, circle.getChildCount());
        TextView selectedName = activity.findViewById(R.id.iv_review_text);
        assertEquals(((CircleImageView) circle.getSelectedItem()).getName(), selectedName.getText().toString());

        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideLaunch.class.getName(), guide.getComponent().getClassName());
    }
}
