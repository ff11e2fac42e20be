/*
 * Tests the settings screen: preset icons, the size dialog, colour and opacity, a custom photo
 * from the album or camera through crop, and restore. Leaving with back_main turns the head on,
 * and restartedHead runs the service intent that was sent to check the new look. Each test sets
 * viewGuide04 and then opens a fresh Configurations. Activity results are delivered with pause,
 * receiveResult and resume, in that order, around the same controller instance.
 */
package kr.torrafen.floatcopypaste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.larswerkman.holocolorpicker.*;

import java.io.File;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import kr.torrafen.floatcopypaste.Activities.*;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.View.CircleLayout;
import kr.torrafen.floatcopypaste.service.*;

/** The settings screen, from the circle's settings item. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private CPSharedPreference pref;
    /**
     * The controller is kept so answer can pause and resume the same instance that settings refers
     * to.
     */
    private ActivityController<Configurations> screen;
    private Configurations settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        pref = CPSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        pref.setPrefBool("viewGuide04", true);
        open(null);
    }

    private void open(Intent intent) {
        // Rebinds screen and settings together, so later clicks go to the newly built instance.
        settings = (screen = Robolectric.buildActivity(Configurations.class, intent).setup()).get();
    }

    static int resId(ImageView v) {
        // Reads which resource the image view's drawable was created from, through its shadow.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
    }

    private void clickAlert(int button) {
        // Clicks a button of the latest alert dialog, then flushes the looper so the click's
        // posted work, such as starting a picker, is done before the caller checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        FloatingHeadTest.idle(0);
    }

    private Intent pickPhoto(int button) {
        // imageBtn asks where to get the photo: the neutral button opens the album and the
        // positive button opens the camera. The method returns the request that choice started for
        // a result.
        click(R.id.imageBtn);
        clickAlert(button);
        return shadowOf(settings).getNextStartedActivityForResult().intent;
    }

    /** Returns with the result of the screen the request opened, as Android does. */
    private void answer(Intent request, int result, Intent data) {
        screen.pause();
        shadowOf(settings).receiveResult(request, result, data);
        screen.resume();
    }

    /** Answers the crop screen that opens next with a 120 px photo. */
    private void crop(String source) {
        // The crop request must point at the chosen source by its last path segment, and it is
        // answered with a bitmap in the data extra.
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(source, crop.getData().getLastPathSegment());
        answer(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
    }

    private ImageView restartedHead() {
        // Takes the service intent that settings sent on back_main, starts it, and returns the new
        // head's image view.
        FloatingHeadTest.startService(TestSupport.next(shadowOf(settings)::getNextStartedService, ServiceFloating.class));
        return FloatingHeadTest.overlay(R.id.chathead_img).findViewById(R.id.chathead_img);
    }

    @Test
    public void settingsItemPresetSizeColourThenApplyRestartsHead() {
        FloatActivity home = Robolectric.buildActivity(FloatActivity.class).setup().get();
        CircleLayout circle = home.findViewById(R.id.main_circle_layout);
        // Settings is reached by two taps on its item, and the intent it starts is used to open
        // the screen.
        MainScreenTest.tapItem(circle, home.findViewById(R.id.button_config));
        MainScreenTest.tapItem(circle, home.findViewById(R.id.button_config));
        open(TestSupport.next(shadowOf(home)::getNextStartedActivity, Configurations.class));

        // imageButton2 selects floating4.
        click(R.id.imageButton2);
        assertEquals(R.drawable.floating4, resId(settings.findViewById(R.id.imageView1)));
        pref.setPrefInt("iconSize", 90);
        click(R.id.sizeEdit);
        FloatingHeadTest.idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_expire_modi_ok).performClick();
        assertEquals(90, pref.getPrefInt("iconSize")); // OK without a drag keeps the size shown
        click(R.id.sizeEdit);
        android.app.Dialog size = ShadowDialog.getLatestDialog();
        FloatingHeadTest.idle(0);
        // Scrolling the size strip to x 300 and letting 1 s pass before OK stores 60, so the size
        // follows the scroll position once it settles.
        size.findViewById(R.id.horizontalScrollView_day).scrollTo(300, 0);
        FloatingHeadTest.idle(1000);
        size.findViewById(R.id.btn_expire_modi_ok).performClick();
        assertEquals(60, pref.getPrefInt("iconSize"));

        ((ColorPicker) settings.findViewById(R.id.picker)).setColor(Color.BLUE);
        ((OpacityBar) settings.findViewById(R.id.opacitybar)).setOpacity(0x80);
        // Blue 0x0000FF at opacity 0x80 must be saved as ARGB 0x800000FF, and back_main also sets
        // serviceBool and returns to FloatActivity.
        click(R.id.back_main);
        int colour = 0x800000FF;
        assertEquals(colour, pref.getPrefInt(CommonConstants.PREF_POPUP_BG_COLOR));
        assertTrue(pref.getPrefBool("serviceBool", false));
        assertEquals(FloatActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The restarted head, the notification's background and the popup's background must all
        // show the saved icon, size and colour.
        ImageView head = restartedHead();
        assertEquals(R.drawable.floating4, resId(head));
        assertEquals(60, head.getLayoutParams().width);
        assertEquals(colour, ((ColorDrawable) FloatingHeadTest.shade().getBackground()).getColor());
        MyDialog popup = Robolectric.buildActivity(MyDialog.class).setup().get();
        assertEquals(colour, ((ColorDrawable) popup.findViewById(R.id.id_float).getBackground()).getColor());
    }

    @Test
    public void ownPhotoFromAlbumOrCameraGoesThroughCropNotWhenCancelled() throws Exception {
        pref.setPrefString("ICON", "floating3");
        // With no stored photo, tapping customImage only shows the not_image toast and leaves ICON
        // as floating3.
        click(R.id.customImage); // no photo stored yet
        assertEquals(settings.getString(R.string.not_image), ShadowToast.getTextOfLatestToast());
        assertEquals("floating3", pref.getPrefString("ICON"));
        // A cancelled album pick starts no crop and stores no photo.
        answer(pickPhoto(AlertDialog.BUTTON_NEUTRAL), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
        assertNull(pref.getLeftId());
        assertEquals(R.drawable.not_image, resId(settings.findViewById(R.id.customImage)));

        // An album pick of media item 7 leads to a crop of 7. The cropped photo is then stored and
        // shown, and customImage can select floating6.
        Intent album = pickPhoto(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        answer(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop("7");
        assertNotNull(pref.getLeftId());
        assertTrue(((ImageView) settings.findViewById(R.id.customImage)).getDrawable() instanceof BitmapDrawable);
        click(R.id.customImage);
        assertEquals("floating6", pref.getPrefString("ICON"));
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.jpg");
        assertTrue(picture.createNewFile());
        // A file URI from the album also goes through crop.
        answer(pickPhoto(AlertDialog.BUTTON_NEUTRAL), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop("picture.jpg");
        assertTrue(picture.exists()); // the album's picture is kept

        // The camera path needs the CAMERA permission and a media provider that answers call; its
        // crop targets iconleft.jpg.
        pref.removeLeftId();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        Intent camera = pickPhoto(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        answer(camera, Activity.RESULT_OK, null);
        crop("iconleft.jpg");
        assertNotNull(pref.getLeftId());
    }

    @Test
    public void restoreSetsDefaultIconAfterAsking() {
        // imageButton1 selects floating3. Answering NEGATIVE to the restore prompt keeps it, and
        // POSITIVE resets the icon to ic_launcher, which the restarted head then shows.
        click(R.id.imageButton1);
        click(R.id.restore);
        clickAlert(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("floating3", pref.getPrefString("ICON"));
        click(R.id.restore);
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(R.drawable.ic_launcher, resId(settings.findViewById(R.id.imageView1)));
        click(R.id.back_main);
        assertEquals(R.drawable.ic_launcher, resId(restartedHead()));
    }

    /** Stands in for the media provider that scans the camera's output file. */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call returns a Bundle whose uri is media item 8, whatever method or argument
            // is passed.
            Bundle out = new Bundle();
            out.putParcelable("uri", Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        /**
         * The other operations do nothing; query returns a null cursor.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
