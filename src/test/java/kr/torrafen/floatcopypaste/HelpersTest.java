/*
 * Calls utility classes directly, with no screen driving them: the chat-app link sender, the
 * twice-back exit guard, the shared toast helper, resource-keyed preferences, two bitmap effects,
 * and link spans for list rows. GraphicsMode NATIVE makes Robolectric really draw bitmaps, so the
 * pixel reads in the image test see the filter's actual output.
 */
package kr.torrafen.floatcopypaste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.*;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import kr.torrafen.floatcopypaste.Adapter.CopyCursorAdapter;
import kr.torrafen.floatcopypaste.Image.*;
import kr.torrafen.floatcopypaste.Utils.*;
import kr.torrafen.floatcopypaste.Utils.Kakao.GotoKakao;

/** Helpers the app holds without a caller yet, where their rules can break. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void kakaoWarnsWhenMissingAndSendsLinkWhenInstalled() throws Exception {
        // With no handler installed, the URL path shows an alert dialog, the app-data path shows
        // the error toast, and neither starts an activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GotoKakao kakao = new GotoKakao(activity, activity);
        kakao.sendUrlLink(null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        kakao.sendAppData(null);
        assertEquals(app.getString(R.string.kakao_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registering an activity that handles VIEW on the kakaolink scheme in the default
        // category lets the package manager resolve the link. The same two calls then start VIEW
        // intents.
        ComponentName talk = new ComponentName("com.kakao.talk", "com.kakao.talk.Link");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("kakaolink");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(talk);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(talk, filter);
        kakao.sendUrlLink(null);
        Uri link = shadowOf(activity).getNextStartedActivity().getData();
        // The type query parameter tells a URL link from app data. In the app-data case, metainfo
        // is a JSON array whose second entry is the ios one.
        assertEquals("link", link.getQueryParameter("type"));
        kakao.sendAppData(null);
        link = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("app", link.getQueryParameter("type"));
        JSONArray meta = new JSONArray(link.getQueryParameter("metainfo"));
        assertEquals("ios", meta.getJSONObject(1).getString("os"));
    }

    @Test
    public void backKeyHintExpiresAndToastIsShared() {
        TwiceBackKeyFinish back = TwiceBackKeyFinish.getInstance(app);
        back.finish();
        assertEquals(app.getString(R.string.backkey_finish), ShadowToast.getTextOfLatestToast());
        FloatingHeadTest.idle(3000); // disarmed: the next press is a first one again, not an exit
        // The toast shadow is reset so the next assertion sees the toast from the second press and
        // not the leftover from the first.
        ShadowToast.reset();
        back.finish();
        assertEquals(app.getString(R.string.backkey_finish), ShadowToast.getTextOfLatestToast());

        // ToastUtil reuses one Toast. After three calls (a string, a resource id and a long
        // toast), the latest shadow toast is still the first object, with only its text changed to
        // three.
        ToastUtil.showToast(app, "one");
        Toast first = ShadowToast.getLatestToast();
        ToastUtil.showToast(app, R.string.not_image);
        ToastUtil.showToastLong(app, "three");
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("three", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preferencesReadKeysNamedByResources() {
        // The keys are read from string resources, so changing a resource value changes which
        // stored entry is read. The row limit is stored as the string 40 and must come back as the
        // int 40, and the custom-language flag true must map to en.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.set_max_row_numbers_key), "40")
                .putBoolean(app.getString(R.string.customer_language_key), true).commit();
        assertEquals(40, PreferenceUtils.getMaxRowNumbers(app));
        assertEquals("en", PreferenceUtils.getLanguage(app));
    }

    @Test
    public void imageFilterBrightensEdgesAndShadowReflectsLowerHalf() {
        // The input is a flat 40x20 grey at 100.
        Bitmap grey = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));
        Bitmap out = new ImageFilter(grey).processImage().getDstBitmap();
        assertEquals(Color.rgb(100, 100, 100), out.getPixel(20, 10)); // centre unchanged
        // The corner is pushed to pure white.
        assertEquals(Color.WHITE, out.getPixel(0, 0));
        // The point at (10,10) lies halfway between the centre and the edge, and its red value
        // must fall strictly between 100 and 255, so the brightening grows toward the edges.
        int mid = Color.red(out.getPixel(10, 10));
        assertTrue(mid > 100 && mid < 255);

        // The source is 10x20 red with only row 19 blue, so the first reflected row is the only
        // blue one. The source itself must stay unchanged at the top of the output.
        Bitmap src = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        for (int x = 0; x < 10; x++) src.setPixel(x, 19, Color.BLUE);
        Bitmap shadow = ImageShadow.reflectImage(src);
        assertEquals(Color.RED, shadow.getPixel(5, 0));
        assertEquals(0, shadow.getPixel(5, 21) & 0xFFFFFF); // the gap, black
        int flipped = shadow.getPixel(5, 24); // the last row first, faded
        assertEquals(Color.BLUE & 0xFFFFFF, flipped & 0xFFFFFF);
        // At row 24 the fade must leave the pixel partly visible, with alpha above zero and below
        // 0x70.
        assertTrue(Color.alpha(flipped) > 0 && Color.alpha(flipped) < 0x70);
    }

    @Test
    public void linkifiedTextOpensEachLinkInNewTask() {
        // Linkify must find both the web address and the e-mail address. The web span starts at
        // index 4, right after the word see and its space.
        Spannable text = CopyCursorAdapter.getLinkifiedSpannable("see http://a.example.com or a@b.example.com");
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        // The order of the spans is not relied on; the web span is picked by its http prefix.
        URLSpan web = links[0].getURL().startsWith("http") ? links[0] : links[1];
        assertEquals(4, text.getSpanStart(web));
        web.onClick(new View(app));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("http://a.example.com", open.getDataString());
        // The click comes from a view with an application context, so the VIEW intent has to carry
        // FLAG_ACTIVITY_NEW_TASK to start at all.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
