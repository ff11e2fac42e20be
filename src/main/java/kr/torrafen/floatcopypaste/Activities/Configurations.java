/*
 * Lets the user configure the floating overlay: its icon, a custom photo icon, the icon size and
 * the popup background colour, all stored through CPSharedPreference. onCreate stops
 * ServiceFloating, wires the buttons, restores the saved icon and colour, and loads a banner ad
 * whose resume, pause and destroy follow the activity lifecycle. A custom icon comes from the
 * camera or the album through startActivityForResult; onActivityResult then hands the image to a
 * system crop activity, stores the returned bitmap as a string under the left id and shows it as a
 * circle. The back button, the back key and the save button all return to FloatActivity, and only
 * save writes the colour, sets serviceBool to true and restarts the service.
 */
package kr.torrafen.floatcopypaste.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import kr.torrafen.floatcopypaste.CommonConstants;
import kr.torrafen.floatcopypaste.Image.ImageUtil;
import kr.torrafen.floatcopypaste.R;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.Utils.DialogUtils;
import kr.torrafen.floatcopypaste.Utils.FileUtils;
import kr.torrafen.floatcopypaste.Utils.GraphicUtils;
import kr.torrafen.floatcopypaste.Utils.HorizontalScrollView.ExpireDateDialog;
import kr.torrafen.floatcopypaste.Utils.Utils;
import kr.torrafen.floatcopypaste.service.ServiceFloating;

public class Configurations extends Activity {
    /**
     * Read from the viewGuide04 preference in onCreate; false means the tutorial has not been
     * shown yet, so it is launched once and the flag is set.
     */
    private boolean isViewGuide = false;

    /**
     * 설정화면 입니다.
     */

    private ImageView icon;
    private CPSharedPreference mPref;
    private Context mContext;
    private RelativeLayout mNotiLayout = null;
    /**
     * Last colour reported by the picker; -1 means the user has not moved it, and the save button
     * then keeps the stored colour.
     */
    private int selectedColor = -1;
    private Button iconSizeEdit, imageBtn, questionBtn, backBtn;
    private ImageView customImage;
    /**
     * Custom icon decoded from the string stored under the left id; reloaded in onCreate and
     * onResume and drawn whenever ICON is floating6.
     */
    private Bitmap mPhoto;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, and the
     * PICK_FROM_ALBUM branch runs on into the PICK_FROM_CAMERA crop branch.
     */
    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_CAMERA = 2;

    /**
     * Image being worked on between activity results: the camera output file or the album item's
     * content URI; the crop request reads it and the cleanup compares it with the camera file.
     */
    private Uri mImageCaptureUri;
    /**
     * Name of the file the camera writes into the external storage root; the cleanup deletes a
     * file only when it is this one.
     */
    private static final String HEAD_FILENAME = "iconleft.jpg";

    private Typeface normalFont, boldFont;

    /**
     * Applies the app font to a view, picking the bold or normal variant by whether the view's
     * current typeface is bold; a null view is ignored.
     */
    public void setTypeface(TextView textView) {
        if (textView != null) {
            if (textView.getTypeface() != null && textView.getTypeface().isBold())
                textView.setTypeface(getBoldFont());
            else
                textView.setTypeface(getNormalFont());
        }
    }

    /**
     * Loads the asset font on first use and caches it in the field, so later calls reuse one
     * Typeface.
     */
    private Typeface getNormalFont() {
        if (normalFont == null) {
            normalFont = Typeface.createFromAsset(getAssets(), "fonts/thepoodingb.ttf");
        }
        return normalFont;
    }

    private Typeface getBoldFont() {
        if (boldFont == null) {
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/thepoodingb.ttf");
        }
        return boldFont;
    }

    /**
     * 광고 정보
     **/
    private AdView mAdView = null;
    private AdRequest mAdRequest = null;

    /**
     * SDK level of the running device, used to decide whether the camera permission must be
     * requested at runtime (API 23 and later).
     */
    private final int API = Build.VERSION.SDK_INT;
    /**
     * Request code matched in onRequestPermissionsResult; any value works as long as both places
     * use the same one.
     */
    private final int MY_PERMISSION_REQUEST_CAMERA = 1324;

    /**
     * Called after the system permission dialog; only a grant in the first slot for the camera
     * request starts the camera, while a denial or an empty result array only logs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            Log.d("jdj", "grantResults : [" + i + "]" + grantResults[i]);
        }
        if (requestCode == MY_PERMISSION_REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doTakePhotoAction();
            } else {
                Log.d("jdj", "Permission always deny");
            }
        }
    }

    /**
     * checkSelfPermission and requestPermissions exist only from API 23, which is why the caller
     * checks API >= M first.
     */
    private void checkPermissionCamera() {
        // If the permission is missing, a toast is shown when the system advises a rationale and
        // the permission is requested, so the camera then starts from onRequestPermissionsResult;
        // if already granted, the camera starts at once.
        int checkRPermission = Configurations.this.checkSelfPermission(Manifest.permission.CAMERA);
        Log.d("jdj", "checkselfPermission : " + checkRPermission);
        if (checkRPermission != PackageManager.PERMISSION_GRANTED) {
            Log.d("jdj", "111");
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Toast.makeText(Configurations.this, "Read/Write external storage", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CAMERA);
        } else {
            Log.d("jdj", "222");
            doTakePhotoAction();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configurations);
        mNotiLayout = findViewById(R.id.layout_push);
        Log.d("jdj", "width : " + Utils.getDisplayWidth(this));
        // Sizes the notification layout by screen width: above 1080 px it gets half the width,
        // from 901 to 1080 px four fifths, and at 900 px or less it keeps the width from the
        // layout file. A width of 1000 gives 1000 / 5 * 4 = 800.
        int width = Utils.getDisplayWidth(this);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mNotiLayout.getLayoutParams();
        if (width > 1080) {
            lp.width = Utils.getDisplayWidth(this) / 2;
        } else if (width <= 1080 && width > 900) {
            lp.width = Utils.getDisplayWidth(this) / 5 * 4;
        }
        mNotiLayout.setLayoutParams(lp);
        icon = findViewById(R.id.imageView1);
        mPref = CPSharedPreference.getInstance(this);
        mContext = this;
        isViewGuide = mPref.getPrefBool("viewGuide04", false);
        // The flag is saved before the tutorial starts, so even leaving the tutorial early keeps
        // it from opening again on this screen.
        if (isViewGuide == false) {
            Intent p = new Intent(this, TutorialActivity.class);
            p.putExtra("TutorialActivity", 3);
            mPref.setPrefBool("viewGuide04", true);
            this.startActivity(p);
        }
        // Stops the floating service while settings are open; the save button starts it again.
        this.stopService(new Intent(this, ServiceFloating.class));

        mAdView = findViewById(R.id.adView_configuration);
        if (mAdView == null) {
            System.out.println("empty");
        }
        // Loads the banner ad; onResume, onPause and onDestroy resume, pause and destroy the same
        // view.
        mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);

        iconSizeEdit = findViewById(R.id.sizeEdit);
        setTypeface(iconSizeEdit);
        iconSizeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the icon size dialog with iconSizeListener, which receives the button
                // index; a touch outside does not dismiss it.
                ExpireDateDialog expiredialog = new ExpireDateDialog(mContext,
                        iconSizeListener);
                expiredialog.setCanceledOnTouchOutside(false);
                expiredialog.show();
            }
        });
        imageBtn = findViewById(R.id.imageBtn);
        setTypeface(imageBtn);
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Camera choice: on API 23 and above the permission is checked first, and
                        // older devices start the camera directly.
                        if (API >= Build.VERSION_CODES.M) {
                            checkPermissionCamera();
                        } else {
                            doTakePhotoAction();
                        }
                    }
                };

                DialogInterface.OnClickListener albumListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        doTakeAlbumAction();
                    }
                };

                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                // Three-button chooser: positive takes a photo, neutral picks from the album,
                // negative dismisses.
                new AlertDialog.Builder(mContext)
                        .setTitle(getResources().getString(R.string.intent_chooser_image))
                        .setPositiveButton(getResources().getString(R.string.takepicture), cameraListener)
                        .setNeutralButton(getResources().getString(R.string.selectalbum), albumListener)
                        .setNegativeButton(getResources().getString(R.string.cancel), cancelListener).show();
            }
        });
        // Decodes the stored custom icon now so the ICON restore below and the customImage click
        // can draw it.
        mPhoto = ImageUtil.StringToBitMap(mPref.getLeftId());
        customImage = findViewById(R.id.customImage);
        customImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a stored image the custom icon cannot be selected; with one, ICON
                // becomes floating6 and the preview shows it cut to a circle.
                if (mPref.getLeftId() == null) {
                    Toast.makeText(mContext, getResources().getString(R.string.not_image), Toast.LENGTH_SHORT).show();
                } else {
                    mPref.setPrefString("ICON", "floating6");
                    icon.setImageBitmap(GraphicUtils.getCircleBitmap(mPhoto, 16));
                }

            }
        });

        // Restores the preview from the saved ICON value; floating5 maps to the floating2
        // drawable, matching the third image button, and any other value leaves the preview image
        // from the layout.
        if (mPref.getPrefString("ICON").equals("floating3")) {
            icon.setImageResource(R.drawable.floating3);
        } else if (mPref.getPrefString("ICON").equals("floating4")) {
            icon.setImageResource(R.drawable.floating4);
        } else if (mPref.getPrefString("ICON").equals("floating5")) {
            icon.setImageResource(R.drawable.floating2);
        } else if (mPref.getPrefString("ICON").equals("floating6")) {
            icon.setImageBitmap(GraphicUtils.getCircleBitmap(mPhoto, 16));
            customImage.setImageBitmap(GraphicUtils.getCircleBitmap(mPhoto, 16));
        }

        ColorPicker colorPicker = findViewById(R.id.picker);
        OpacityBar opacityBar = findViewById(R.id.opacitybar);

        colorPicker.addOpacityBar(opacityBar);

        // A stored value of -1 leaves the picker at its own default colour.
        int savedColor = mPref.getPrefInt(CommonConstants.PREF_POPUP_BG_COLOR);
        if (savedColor != -1) {
            colorPicker.setColor(savedColor);
        }

        colorPicker.setOldCenterColor(colorPicker.getColor());

        // Each picker change previews the colour on the notification layout and remembers it in
        // selectedColor; nothing is saved until the save button is pressed.
        colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {

                Log.d("jdj", "color : " + color);
                mNotiLayout.setBackgroundColor(color);
                selectedColor = color;
            }
        });

        questionBtn = findViewById(R.id.configure_question_btn);
        questionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the tutorial again on request without touching the viewGuide04 flag.
                Intent p = new Intent(mContext, TutorialActivity.class);
                p.putExtra("TutorialActivity", 3);
                startActivity(p);
            }
        });
        backBtn = findViewById(R.id.configure_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving through this button marks the service off and does not save the picked
                // colour; SINGLE_TOP with CLEAR_TOP brings an existing FloatActivity forward
                // instead of stacking a new one.
                mPref.setPrefBool("serviceBool", false);
                finish();
                Intent intent = new Intent(Configurations.this,
                        FloatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);

            }
        });

        // Each of the three preset buttons stores its ICON key and updates the preview
        // immediately.
        ImageButton ib1 = findViewById(R.id.imageButton1);
        ib1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPref.setPrefString("ICON", "floating3");
                icon.setImageResource(R.drawable.floating3);
            }
        });
        ImageButton ib2 = findViewById(R.id.imageButton2);
        ib2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPref.setPrefString("ICON", "floating4");
                icon.setImageResource(R.drawable.floating4);
            }
        });

        ImageButton ib3 = findViewById(R.id.imageButton3);
        ib3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPref.setPrefString("ICON", "floating5");
                icon.setImageResource(R.drawable.floating2);

            }
        });

        // Restore asks for confirmation; okClickListener resets ICON to floating2 and
        // cancelClickListener only closes the dialog.
        Button restore = findViewById(R.id.restore);
        setTypeface(restore);
        restore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String exitMsg = getResources().getString(R.string.restore_text);
                DialogUtils.showConfirmDlg(mContext,
                        getResources().getString(R.string.configure_restore), exitMsg,
                        okClickListener, cancelClickListener);
            }
        });

        Button backMain = findViewById(R.id.back_main);
        setTypeface(backMain);
        backMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the colour only if the picker moved, then marks the service on and starts
                // it before returning to FloatActivity.
                if (selectedColor != -1) {
                    mPref.setPrefInt(CommonConstants.PREF_POPUP_BG_COLOR, selectedColor);
                }

                mPref.setPrefBool("serviceBool", true);
                startService(new Intent(Configurations.this, ServiceFloating.class));

                Intent intent = new Intent(Configurations.this,
                        FloatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
    }

    private DialogInterface.OnClickListener eventDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    /**
     * Confirm handler for restore: resets ICON to floating2 and shows the launcher icon in the
     * preview.
     */
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            mPref.setPrefString("ICON", "floating2");
            icon.setImageResource(R.drawable.ic_launcher);
            dialog.dismiss();
        }
    };

    private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss(); // 닫기
        }
    };

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is drawn onto a new ARGB_8888
     * bitmap of its intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the full canvas so the drawable fills the new bitmap instead of
        // drawing at its old bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onResume() {
        // Reloads the custom icon on each resume, so an image stored after a crop shows up; with
        // none stored the placeholder image is shown.
        mPhoto = ImageUtil.StringToBitMap(mPref.getLeftId());
        if (mPref.getLeftId() != null) {
            customImage.setImageBitmap(GraphicUtils.getCircleBitmap(mPhoto, 16));
        } else {
            customImage.setImageResource(R.drawable.not_image);
        }
        super.onResume();
        mAdView.resume();
    }

    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

    /**
     * Result of the icon size dialog: index 0 only closes it, index 1 closes it and copies the
     * value under iconSize_1 into iconSize, and other indexes do nothing.
     */
    private DialogInterface.OnClickListener iconSizeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    dialog.dismiss();
                    break;

                case 1:
                    dialog.dismiss();
                    mPref.setPrefInt("iconSize", mPref.getPrefInt("iconSize_1"));
                    break;
            }
        }
    };


    /**
     * The back key behaves like the back button: service marked off, FloatActivity brought
     * forward, then super finishes this activity.
     */
    @Override
    public void onBackPressed() {
        mPref.setPrefBool("serviceBool", false);
        Intent intent = new Intent(this, FloatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

        super.onBackPressed();
    }

    private void doTakePhotoAction() { // 카메라

        // Asks the camera app to write the full picture to iconleft.jpg in the external storage
        // root; the URI is kept so the crop step can read the file and the cleanup can delete it.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), HEAD_FILENAME));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    private void doTakeAlbumAction() { // 앨범호출
        // Opens an image picker; the chosen item's URI arrives in onActivityResult as
        // data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    /**
     * Returns a file URI for the name inside the app root folder, or null when getImageFile gives
     * null.
     */
    public static Uri getImageUri(String fileName) {
        File file = getImageFile(fileName);

        if (file != null)
            return Uri.fromFile(file);
        else
            return null;
    }

    /**
     * Returns null only when the root folder is not created; otherwise the File is returned
     * whether createNewFile made it, found it existing, or threw an IOException.
     */
    private static File getImageFile(String fileName) {

        File fileRtn = null;

        if (FileUtils.isRootFolderCreated()) {
            fileRtn = new File(FileUtils.getRootFolder(), fileName);

            try {
                if (fileRtn.createNewFile())
                    return fileRtn;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fileRtn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancellation, is ignored for all three
        // request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent intent;
        switch (requestCode) {
            case PICK_FROM_ALBUM:
                Log.d("jdj", "PICK_FROM_ALBUM : " + data.getDataString());
                mImageCaptureUri = data.getData();
                // Lists launcher activities so the loop can look for the Google Photos package
                // among them.
                Intent shareIntent = new Intent(Intent.ACTION_MAIN, null);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                PackageManager pm = getPackageManager();
                List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
                // Scans from the end so removing index i does not shift entries not yet visited;
                // the break leaves the loop at the first match counted from the end.
                for (int i = resInfo.size() - 1; i >= 0; i--) {
                    ResolveInfo resolveInfo = resInfo.get(i);
                    String strPackageName = resolveInfo.activityInfo.applicationInfo.packageName;
                    if (!strPackageName.startsWith("com.google.android.apps.photos")) { // 구글포토앱 패키지명
                        continue;
                    } else {
                        Log.d("jdj", "match package name : "+resolveInfo.activityInfo.applicationInfo.packageName);
                        CharSequence appDescription = resolveInfo.activityInfo.applicationInfo.loadDescription(pm);
                        if (appDescription == null || !appDescription.toString().startsWith("SAVE_APP")) {// 구글 앱 구분
                            resInfo.remove(i);// 아니면 리스트에서 뺀다.
                        }

                        // For the matching entry, decodes a downsampled copy of the picked image,
                        // rotates it by its EXIF orientation, stores it and shows it, whether or
                        // not the entry was removed above; if no package matches, nothing is
                        // stored here and only the crop below runs.
                        Bitmap bitmap = null;
                        try {
                            bitmap = getThumbnail(mImageCaptureUri);
                            Bitmap rotated = getRotateCheck(bitmap, mImageCaptureUri.getPath());

                            mPref.putLeftId(ImageUtil.BitMapToString(rotated));
                            customImage.setImageBitmap(GraphicUtils.getCircleBitmap(rotated, 16));

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        File file = new File(mImageCaptureUri.getPath());
                        // only the camera's own output file is removed, never an album picture
                        if (file.exists() && file.equals(new File(Environment.getExternalStorageDirectory(), HEAD_FILENAME))) {
                            file.delete();// 이 파일을 삭제합니다.
                        }
                        break;


                    }
                }
                // continues into the crop step below
            case PICK_FROM_CAMERA:
                // data can be null for a camera result because the picture went to EXTRA_OUTPUT,
                // hence the guard; the crop works from mImageCaptureUri, not from data.
                Log.d("jdj", "PICK_FROM_CAMERA : " + (data != null ? data.getDataString() : null));

                // Requests a crop from whatever activity handles com.android.camera.action.CROP;
                // equal aspect values give a square selection, and outputX and outputY ask for 120
                // × 120 pixels.
                intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(mImageCaptureUri, "image/*");

                intent.putExtra("outputX", 120);
                intent.putExtra("outputY", 120);
                intent.putExtra("aspectX", 60);
                intent.putExtra("aspectY", 60);
                intent.putExtra("scale", true);
                // return-data asks for the cropped bitmap in the result extras under the key data,
                // which the CROP_FROM_CAMERA branch reads.
                intent.putExtra("return-data", true);
                startActivityForResult(intent, CROP_FROM_CAMERA);

                break;
            case CROP_FROM_CAMERA:
                // A cancelled crop never reaches here, because any result other than RESULT_OK
                // returns early. With no extras, nothing is stored, but the camera's file is still
                // deleted.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    // The bitmap is encoded to a string and saved under the left id, which
                    // onCreate and onResume decode back into mPhoto.
                    mPref.putLeftId(ImageUtil.BitMapToString(photo));
                    customImage.setImageBitmap(GraphicUtils.getCircleBitmap(photo, 16));
                }

                File file = new File(mImageCaptureUri.getPath());
                // only the camera's own output file is removed, never an album picture
                if (file.exists() && file.equals(new File(Environment.getExternalStorageDirectory(), HEAD_FILENAME))) {
                    file.delete();// 이 파일을 삭제합니다.
                }

                break;

            default:
                break;
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a
     * power-of-two sample size derived from the width and a 120 px target.
     */
    public Bitmap getThumbnail(Uri uri) throws FileNotFoundException, IOException {
        // resize code
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeStream fill outWidth and outHeight without allocating
        // pixels; the stream is closed and reopened afterwards because the first pass consumed it.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        // -1 dimensions mean the data could not be decoded, so null is returned; rotate later
        // passes a null bitmap through unchanged.
        if (options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }

        int originalSize = options.outWidth;
        // Only the width drives the ratio, and originalSize / 120 is integer division: 500 px
        // gives 4, 700 px gives 5, and 120 px or narrower gives 1.0.
        double ratio = (originalSize > 120) ? (originalSize / 120) : 1.0;

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // A 700 px width gives ratio 5, which becomes sample size 4, so the decoded bitmap is 175
        // px wide.
        options2.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        options2.inDither = true;
        options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
        in = getContentResolver().openInputStream(uri);
        Bitmap resizeBitmap = BitmapFactory.decodeStream(in, null, options2);
        in.close();

        return resizeBitmap;
    }

    /**
     * Reads the EXIF orientation from the path and rotates by the matching degrees; a missing tag
     * counts as normal, giving 0 and the same bitmap back.
     */
    private Bitmap getRotateCheck(Bitmap imageSrc, String pathName) throws IOException {
        ExifInterface exif = new ExifInterface(pathName);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int exifDegree = exifOrientationToDegrees(orientation);

        return rotate(imageSrc, exifDegree);
    }

    /**
     * Returns the source unchanged for 0 degrees or a null bitmap; otherwise builds a copy rotated
     * about its centre, and keeps the source if memory runs out.
     */
    public Bitmap rotate(Bitmap src, int degree) {

        if (degree == 0 || src == null) {
            return src;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(degree, (float) src.getWidth() / 2, (float) src.getHeight() / 2);
        try {
            Bitmap converted = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            // createBitmap can return the source object itself, and recycling it then would
            // destroy the result, so only a distinct source is recycled.
            if (src != converted) {
                src.recycle();
                src = converted;
            }
        } catch (OutOfMemoryError e) {
            return src;
        }
        return src;
    }

    /**
     * Rounds the ratio down to a power of two for inSampleSize: floor of 5.0 is 5 and
     * highestOneBit(5) is 4; a ratio below 1 would give 0, which is raised to 1.
     */
    private int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0)
            return 1;
        else
            return k;
    }

    /**
     * Maps the three rotation codes to 90, 180 and 270 degrees; any other code, including the
     * flipped and transposed ones, gives 0.
     */
    public int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

}
