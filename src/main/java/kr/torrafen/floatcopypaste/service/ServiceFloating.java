/*
 * Runs a floating chat-head overlay with three windows added to the WindowManager by handleStart
 * on the first start command: a draggable icon drawn over other apps, a text bubble beside it, and
 * a remove target at the bottom of the screen. onStartCommand shows any message passed in the
 * intent extras next to the icon. It also handles the "close" action from the ongoing
 * notification, and otherwise starts ClipboardMonitor and posts that notification. The touch
 * listener turns drags into window moves, short taps into opening or closing MyDialog, and a long
 * press into a drag-to-remove mode that stops the service when the icon is released over the
 * target. After a drag, resetPosition docks the icon at the nearer screen edge with a damped
 * oscillating animation. szWindow, kept current on configuration changes, supplies the screen size
 * that all of these calculations use.
 */
package kr.torrafen.floatcopypaste.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import kr.torrafen.floatcopypaste.Activities.TutorialActivity;
import kr.torrafen.floatcopypaste.CommonConstants;
import kr.torrafen.floatcopypaste.Image.ImageUtil;
import kr.torrafen.floatcopypaste.R;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.Utils.GraphicUtils;

public class ServiceFloating extends Service {
    private static final String TAG = ServiceFloating.class.getSimpleName();
    /**
     * Used by every notify and cancel call in updateNotification and onStartCommand; cancel only
     * removes the posted notification because both use this same id.
     */
    public static int ID_NOTIFICATION = 2018;

    private WindowManager windowManager; // windowManager
    private RelativeLayout chatheadView, removeView;
    private LinearLayout txtView;
    private LinearLayout txt_linearlayout; // Popup Text view container
    private TextView txt1;
    private ImageView chatheadImg, removeImg;
    /**
     * Screen size in pixels, filled in handleStart and refreshed in onConfigurationChanged; every
     * docking, bubble-width and remove-zone calculation reads it, so it must be set before the
     * first touch arrives.
     */
    private Point szWindow = new Point();
    /**
     * Side the icon last docked on, set by resetPosition; showMsg places the bubble to the right
     * of the icon when true and to its left when false.
     */
    private boolean isLeft = true;
    /**
     * Last message taken from the start intent, kept in a field so the delayed Runnable in
     * onStartCommand can read it after the method returns.
     */
    private String sMsg = ""; // Popup Text label
    boolean mHasDoubleClicked = false;
    private boolean _enable = false;
    long lastPressTime = 0;

    private Context mContext = null;

    private final int API = Build.VERSION.SDK_INT;
    private Bitmap mBitmap = null;

    private CPSharedPreference mPref = null;
    /**
     * Icon choice code: 2 for the launcher icon, 3, 4 and 5 for the bundled floating drawables,
     * and 6 for a bitmap decoded from preferences; handleStart sets it from the ICON preference
     * and both notification builders read it to pick the notification image.
     */
    private int isImage = 2;

    public static final String CMD = "kr.torrafen.floatcopypaste.service.cmd";
    public static final String UPDATE = "kr.torrafen.floatcopypaste.service.update";

    public boolean isCliked = false, isMoved = false;
    private boolean isViewGuide = false;

    private NotificationManager mNotificationManager = null;
    /**
     * True while the ongoing notification should be shown; updateNotification posts it when true,
     * and when false cancels it and clears serviceBool.
     */
    private boolean mForceNotificationVisible = false;

    private final IServiceFloating.Stub mBinder = new IServiceFloating.Stub() {
        public boolean stopService() throws RemoteException {
            return false;
        }

        public boolean startService() throws RemoteException {
            return false;
        }

        public boolean isStart() throws RemoteException {
            return false;
        }
    };

    /**
     * Launches the tutorial on the first run and caches the NotificationManager that
     * updateNotification and onStartCommand use later.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Floating Service started");
        mContext = this;

        mPref = CPSharedPreference.getInstance(this);

        isViewGuide = mPref.getPrefBool("viewGuide05", false);

        if (!isViewGuide) {
            Intent intent = new Intent(this, TutorialActivity.class);
            // Needed because a Service has no activity task of its own to start into.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("TutorialActivity", 4);

            // Written before startActivity, so the tutorial is launched only once across all later
            // service starts.
            mPref.setPrefBool("viewGuide05", true);

            startActivity(intent);
        }

        mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Replaces the clipboard contents with plain text through the older android.text
     * ClipboardManager interface.
     */
    private void copyToClipboard(String text) {
        ClipboardManager mCm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        mCm.setText(text);
    }

    /**
     * Builds the ongoing notification on a custom RemoteViews layout. The layout carries the
     * stored background color, an icon matching isImage, the app name, the on-status text, and a
     * button whose PendingIntent delivers the "close" action back to this service.
     * updateNotification posts the result under ID_NOTIFICATION.
     */
    public Notification createNotification() {
        Intent intent = new Intent(getApplicationContext(), ServiceFloating.class);
        intent.setAction("android.intent.action.MAIN");
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
        ComponentName component = new ComponentName(this, ServiceFloating.class);

        String sTitle = getResources().getString(R.string.app_name);
        String sMessage = getResources().getString(R.string.float_on);
        _enable = false;

        // 알람 백그라운드 설정
        RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.push);

        // A stored value of -1 selects the popup_bg resource color instead of a user-chosen one.
        if (mPref.getPrefInt(CommonConstants.PREF_POPUP_BG_COLOR) != -1) {
            Log.d(TAG, "color : " + mPref.getPrefInt(CommonConstants.PREF_POPUP_BG_COLOR));
            updateViews.setInt(R.id.push_layout_id, "setBackgroundColor", mPref.getPrefInt(CommonConstants.PREF_POPUP_BG_COLOR));
        } else {
            updateViews.setInt(R.id.push_layout_id, "setBackgroundColor", getResources().getColor(R.color.popup_bg));
        }

        // The explicit component plus the "close" action is what lets onStartCommand tell a press
        // of the notification button apart from an ordinary start.
        Intent last_intent = new Intent("close");
        last_intent.setComponent(component);

        PendingIntent last_pi = PendingIntent.getService(getApplicationContext(), 0, last_intent, 0);

        updateViews.setOnClickPendingIntent(R.id.push_app_btn, last_pi);

        // 알람 아이콘 설정
        if (isImage == 2) {
            updateViews.setImageViewResource(R.id.push_icon, R.drawable.ic_launcher);
        } else if (isImage == 3) {
            updateViews.setImageViewResource(R.id.push_icon, R.drawable.floating3);
        } else if (isImage == 4) {
            updateViews.setImageViewResource(R.id.push_icon, R.drawable.floating4);
        } else if (isImage == 5) {
            updateViews.setImageViewResource(R.id.push_icon, R.drawable.floating2);
        } else if (isImage == 6) {
            // Code 6 decodes the stored string into a bitmap and crops it to a circle, the same
            // way handleStart draws the chathead for floating6.
            mBitmap = ImageUtil.StringToBitMap(mPref.getLeftId());
            Bitmap roundedBitmap = GraphicUtils.getCircleBitmap(mBitmap, 16);
            updateViews.setImageViewBitmap(R.id.push_icon, roundedBitmap);
        } else {
            updateViews.setImageViewResource(R.id.push_icon, R.drawable.ic_launcher);
        }

        updateViews.setTextViewText(R.id.push_title, sTitle);
        updateViews.setTextViewText(R.id.push_message, sMessage);

        // Fills the legacy Notification fields directly; contentView carries the custom layout
        // built above.
        Notification notification = new Notification();
        notification.contentView = updateViews;

        // 알람 아이콘 설정
        if (isImage == 2) {
            notification.icon = R.drawable.ic_launcher;
        } else if (isImage == 3) {
            notification.icon = R.drawable.ic_launcher;
        } else if (isImage == 4) {
            notification.icon = R.drawable.ic_launcher;
        } else if (isImage == 5) {
            notification.icon = R.drawable.ic_launcher;
        } else if (isImage == 6) {
            notification.icon = R.drawable.ic_launcher;
        } else {
            notification.icon = R.drawable.ic_launcher;
        }

        // FLAG_ONGOING_EVENT stops the user from swiping the notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        notification.contentIntent = last_pi;
        // 가장 중요! 이 intent 안에 버튼 클릭시 작동될 action이 담긴다.
        notification.contentIntent = pi;

        return notification;
    }

    /**
     * Builds the same custom layout as createNotification, without the stored background color. It
     * wraps that layout in a NotificationCompat.Builder with a white accent color, default
     * vibration and default priority; the caller must call build() on the result.
     */
    public NotificationCompat.Builder createNotificationLollipop() {
        Intent intent = new Intent(getApplicationContext(), ServiceFloating.class);
        intent.setAction("android.intent.action.MAIN");
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
        ComponentName component = new ComponentName(this, ServiceFloating.class);

        String sTitle = getResources().getString(R.string.app_name);
        String sMessage = getResources().getString(R.string.float_on);
        _enable = false;

        RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.push);

        Intent last_intent = new Intent("close");
        last_intent.setComponent(component);

        PendingIntent last_pi = PendingIntent.getService(getApplicationContext(), 0, last_intent, 0);

        updateViews.setOnClickPendingIntent(R.id.push_app_btn, last_pi);

        // 알람 아이콘 설정
        if (isImage == 2) {
            updateViews.setImageViewResource(R.id.push_icon, R.drawable.ic_launcher);
        } else if (isImage == 3) {
            updateViews.setImageViewResource(R.id.push_icon, R.drawable.floating3);
        } else if (isImage == 4) {
            updateViews.setImageViewResource(R.id.push_icon, R.drawable.floating4);
        } else if (isImage == 5) {
            updateViews.setImageViewResource(R.id.push_icon, R.drawable.floating2);
        } else if (isImage == 6) {
            mBitmap = ImageUtil.StringToBitMap(mPref.getLeftId());
            Bitmap roundedBitmap = GraphicUtils.getCircleBitmap(mBitmap, 16);
            updateViews.setImageViewBitmap(R.id.push_icon, roundedBitmap);
        } else {
            updateViews.setImageViewResource(R.id.push_icon, R.drawable.ic_launcher);
        }

        updateViews.setTextViewText(R.id.push_title, sTitle);
        updateViews.setTextViewText(R.id.push_message, sMessage);

        return new NotificationCompat.Builder(this)
                .setColor(getResources().getColor(R.color.white))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContent(updateViews)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentIntent(last_pi)
                .setContentIntent(pi)
                .setPriority(Notification.PRIORITY_DEFAULT);
    }

    /**
     * Brings the notification in line with mForceNotificationVisible. On hide it also writes
     * serviceBool false, so readers of that preference see the service as off.
     */
    private void updateNotification() {
        if (mForceNotificationVisible) {
            mNotificationManager.notify(ID_NOTIFICATION, createNotification());
        } else {
            mPref.setPrefBool("serviceBool", false);
            mNotificationManager.cancel(ID_NOTIFICATION);
        }
    }

    /**
     * Handles every start. It shows any EXTRA_MSG text, then either runs the close path or makes
     * sure ClipboardMonitor runs and shows the notification. Only the first start (startId 1)
     * builds the overlay windows; later starts reuse them and return START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "ServiceFloating.onStartCommand() -> startId=" + startId);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getString yields null when the extra is absent, and the null and length check
                // below filters that out.
                sMsg = bundle.getString(CommonConstants.EXTRA_MSG);
            }

            if (sMsg != null && sMsg.length() > 0) {
                // On the first start the overlay windows do not exist yet, because handleStart
                // runs only after this block. Posting showMsg 300 ms later lets it run after
                // handleStart has added them, since showMsg does nothing while txtView is null.
                if (startId == 1) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showMsg(sMsg);
                        }
                    }, 300);
                } else
                    showMsg(sMsg);
            }

            String action = intent.getAction();
            // Close path: drops foreground state, cancels the notification and asks the system to
            // stop this service; updateNotification then also clears serviceBool.
            if ("close".equals(action)) {
                mForceNotificationVisible = false;
                stopForeground(true);
                mNotificationManager.cancel(ID_NOTIFICATION);

                stopService(new Intent(this, ServiceFloating.class));
                updateNotification();
            } else {
                // Starts the clipboard monitor only while it reports not started, so repeated
                // starts of this service do not send it extra start commands.
                if (!ClipboardMonitor.isStarted())
                    startService(new Intent(this, ClipboardMonitor.class));

                // On the first start this posts the notification before handleStart reads the ICON
                // preference. The icon shown is therefore still the one for the initial isImage
                // value of 2; later starts pick up the chosen icon.
                mForceNotificationVisible = true;
                updateNotification();
            }
        }
        // handleStart must run only once, because each call adds another set of overlay windows to
        // the WindowManager.
        if (startId == 1) {
            handleStart();

            return super.onStartCommand(intent, flags, startId);
        } else {
            return START_NOT_STICKY;
        }

    }

    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    /**
     * Closes MyDialog if one exists and removes each overlay window that handleStart added; the
     * null checks cover a service destroyed before its first handleStart.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "Floating Service destroy");
        if (MyDialog.myDialog != null)
            MyDialog.myDialog.finish();

        if (chatheadView != null)
            windowManager.removeView(chatheadView);
        if (txtView != null)
            windowManager.removeView(txtView);
        if (removeView != null)
            windowManager.removeView(removeView);
    }

    /**
     * Hides the message bubble. showMsg schedules it 4 seconds after each message, and a touch on
     * the icon cancels it.
     */
    Handler myHandler = new Handler();
    Runnable myRunnable = new Runnable() {
        public void run() {
            if (txtView != null)
                txtView.setVisibility(View.GONE);
        }
    };

    /**
     * Places the bubble beside the chathead and shows it for 4 seconds. Its container takes half
     * the screen width and the chathead's height. Docked left, the bubble starts at the icon's
     * right edge with its text aligned left; docked right, it ends at the icon's left edge with
     * its text aligned right. Example with a 1080-pixel screen and an icon docked at x 960: width
     * 540, bubble x 960 - 540 = 420.
     */
    private void showMsg(String sMsg) {
        if (txtView != null) {
            if (chatheadView != null) {
                Log.d(TAG, "ServiceFloating.showMsg -> sMsg=" + sMsg);
                txt1.setText(sMsg);
                // Cancels the previous hide so that a new message stays up for its full 4 seconds.
                myHandler.removeCallbacks(myRunnable);
                WindowManager.LayoutParams paramsF = (WindowManager.LayoutParams) chatheadView.getLayoutParams();
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) txtView.getLayoutParams();
                txt_linearlayout.getLayoutParams().height = chatheadView.getHeight();
                txt_linearlayout.getLayoutParams().width = szWindow.x / 2;
                if (isLeft) {
                    params.x = paramsF.x + (chatheadImg.getWidth());
                    params.y = paramsF.y;
                    txt_linearlayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    params.x = paramsF.x - szWindow.x / 2;
                    params.y = paramsF.y;
                    txt_linearlayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
                txtView.setVisibility(View.VISIBLE);
                windowManager.updateViewLayout(txtView, params);

                myHandler.postDelayed(myRunnable, 4000);
            }
        }
    }

    /**
     * Creates the three overlay windows in this order: the hidden remove target, the chathead at
     * (0, 100) with its icon and touch handling, and the hidden message bubble. It also measures
     * the screen into szWindow. Called once, from the first onStartCommand.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    private void handleStart() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int LAYOUT_FLAG;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        WindowManager.LayoutParams params = null;

        /******************** remove Icon **********************/
        removeView = (RelativeLayout) inflater.inflate(R.layout.remove, null);
        // TYPE_APPLICATION_OVERLAY is required for app overlays from Android O on; earlier
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE leaves key input to the app underneath, and FLAG_LAYOUT_NO_LIMITS
        // lets the target be placed at the very bottom edge without being pushed back inside the
        // screen.
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Stays hidden until a long press; chathead_longclick positions it.
        removeView.setVisibility(View.GONE);
        removeImg = removeView.findViewById(R.id.remove_img);
        windowManager.addView(removeView, params);

        /******************** chatHead Icon **********************/
        chatheadView = (RelativeLayout) inflater.inflate(R.layout.chathead, null);
        chatheadImg = chatheadView.findViewById(R.id.chathead_img);

        // The stored size is applied in pixels to both the width and the height of the icon.
        int iconSize = mPref.getPrefInt("iconSize");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatheadImg.getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        chatheadImg.setLayoutParams(layoutParams);

        // Decoded up front, but only drawn when the ICON preference is floating6.
        mBitmap = ImageUtil.StringToBitMap(mPref.getLeftId());
        // Each recognised ICON value sets the drawable and the matching isImage code used by the
        // notification; any other value shows the launcher icon and leaves isImage at 2.
        if (mPref.getPrefString("ICON").equals("floating3")) {
            chatheadImg.setImageResource(R.drawable.floating3);
            isImage = 3;
        } else if (mPref.getPrefString("ICON").equals("floating4")) {
            chatheadImg.setImageResource(R.drawable.floating4);
            isImage = 4;
        } else if (mPref.getPrefString("ICON").equals("floating5")) {
            // floating5 maps to the floating2 drawable and code 5.
            chatheadImg.setImageResource(R.drawable.floating2);
            isImage = 5;
        } else if (mPref.getPrefString("ICON").equals("floating6")) {
            Bitmap roundedBitmap = GraphicUtils.getCircleBitmap(mBitmap, 16);
            chatheadImg.setImageBitmap(roundedBitmap);
            isImage = 6;
        } else
            chatheadImg.setImageResource(R.drawable.ic_launcher);

        // Display.getSize exists from Honeycomb on; older devices read the width and height
        // separately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            windowManager.getDefaultDisplay().getSize(szWindow);
        else {
            int w = windowManager.getDefaultDisplay().getWidth();
            int h = windowManager.getDefaultDisplay().getHeight();
            szWindow.set(w, h);
        }

        /********* 위에서 설정한 아이콘 띄우기 위한 params***********/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Unlike the other two windows, this one has no FLAG_LAYOUT_NO_LIMITS, so the window
        // manager keeps the chathead inside the screen.
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;
        windowManager.addView(chatheadView, params);

        // Touch state machine for the chathead. DOWN records the start time and position and arms
        // a 600 ms long-press timer. MOVE drags the window, snapping it onto the remove target
        // while in long-press mode. UP either removes the service, counts a click, or clamps and
        // docks the icon.
        chatheadView.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state kept between events; remove_img_width and remove_img_height hold
            // the remove image's original size so it can be restored after enlarging.
            long time_start = 0, time_end = 0;
            boolean isLongclick = false, inBounded = false;
            int remove_img_width = 0, remove_img_height = 0;

            Handler handler_longClick = new Handler();

            // Fires only if the finger is still down 600 ms after DOWN, since every UP removes
            // this callback.
            Runnable runnable_longClick = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Into runnable_longClick");

                    isLongclick = true;
                    removeView.setVisibility(View.VISIBLE);
                    chathead_longclick();
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WindowManager.LayoutParams paramsF = (WindowManager.LayoutParams) chatheadView.getLayoutParams();
                int Xdiff, Ydiff, rawX, rawY;
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        time_start = System.currentTimeMillis();

                        /******** remove icon *********/
                        handler_longClick.postDelayed(runnable_longClick, 600);
                        // Captured before any enlargement, so that leaving the zone and UP can
                        // restore the real size.
                        remove_img_width = removeImg.getLayoutParams().width;
                        remove_img_height = removeImg.getLayoutParams().height;

                        // Raw screen coordinates and window position at DOWN; every MOVE and UP
                        // computes the new position as the start position plus the finger's
                        // travel.
                        x_init_cord = rawX;
                        y_init_cord = rawY;
                        x_init_margin = paramsF.x;
                        y_init_margin = paramsF.y;
                        // Any touch hides an open bubble and cancels its pending hide.
                        if (txtView != null) {
                            txtView.setVisibility(View.GONE);
                            myHandler.removeCallbacks(myRunnable);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int x_cord = rawX;
                        int y_cord = rawY;

                        Xdiff = x_cord - x_init_cord;
                        Ydiff = y_cord - y_init_cord;

                        // Example: window at x 0 and finger moved from 50 to 350, so X is 0 + 300
                        // = 300.
                        int X = x_init_margin + Xdiff;
                        int Y = y_init_margin + Ydiff;

                        if (isLongclick) {
                            // Remove zone around the bottom-centre target, widened 250 pixels to
                            // the left, 100 to the right and 200 upward. Example with a 1080 x
                            // 1920 screen, a 200 x 200 target and a status bar of 75: x runs from
                            // 190 to 740 and y from 1445 downward.
                            int x_bound_left = (szWindow.x - removeView.getWidth()) / 2 - 250;
                            int x_bound_right = (szWindow.x + removeView.getWidth()) / 2 + 100;
                            int y_bound_top = szWindow.y - (removeView.getHeight() + getStatusBarHeight()) - 200;

                            if ((X >= x_bound_left && X <= x_bound_right) && Y >= y_bound_top) {
                                inBounded = true;

                                // Snaps the chathead horizontally centred and 70 pixels below the
                                // target's resting top; with the numbers above, y is 1920 - 275 +
                                // 70 = 1715.
                                int x_cord_l = (szWindow.x - chatheadView.getWidth()) / 2;
                                int y_cord_l = szWindow.y - (removeView.getHeight() + getStatusBarHeight()) + 70;

                                paramsF.x = x_cord_l;
                                paramsF.y = y_cord_l;

                                // Enlarges only once per entry: comparing against the original
                                // height skips resizing on each later MOVE inside the zone.
                                if (removeImg.getLayoutParams().height == remove_img_height) {
                                    removeImg.getLayoutParams().height = (int) (remove_img_height * 1.5);
                                    removeImg.getLayoutParams().width = (int) (remove_img_width * 1.5);

                                    WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) removeView.getLayoutParams();
                                    // Recentres the target for its 1.5x size. With a 200-pixel
                                    // square image the image becomes 300 and x becomes (1080 -
                                    // 300) / 2 = 390.
                                    param_remove.x = (int) ((szWindow.x - (remove_img_height * 1.5)) / 2);
                                    param_remove.y =
                                            (int) (szWindow.y - ((remove_img_width * 1.5) + getStatusBarHeight()));

                                    windowManager.updateViewLayout(removeView, param_remove);
                                }

                                windowManager.updateViewLayout(chatheadView, paramsF);
                                // Leaves the switch so the snapped position is not overwritten by
                                // the finger position set below.
                                break;
                            } else {
                                // Outside the zone the target returns to its normal size and
                                // resting spot, and the chathead follows the finger again.
                                inBounded = false;

                                removeImg.getLayoutParams().height = remove_img_height;
                                removeImg.getLayoutParams().width = remove_img_width;

                                WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) removeView.getLayoutParams();
                                int x_cord_Destination = (szWindow.x - removeView.getWidth()) / 2;
                                int y_cord_Destination = szWindow.y - (removeView.getHeight() + getStatusBarHeight());

                                param_remove.x = x_cord_Destination;
                                param_remove.y = y_cord_Destination;

                                windowManager.updateViewLayout(removeView, param_remove);
                            }
                        }

                        paramsF.x = X;
                        paramsF.y = Y;

                        windowManager.updateViewLayout(chatheadView, paramsF);

                        break;

                    case MotionEvent.ACTION_UP:
                        // Every UP ends long-press mode, hides the target, restores its image size
                        // and cancels a pending long-press timer.
                        isLongclick = false;
                        removeView.setVisibility(View.GONE);
                        removeImg.getLayoutParams().height = remove_img_height;
                        removeImg.getLayoutParams().width = remove_img_width;
                        handler_longClick.removeCallbacks(runnable_longClick);

                        // Released over the target: closes MyDialog if active, hides the
                        // notification and stops the service; onDestroy then removes the windows.
                        if (inBounded) {
                            if (MyDialog.active)
                                MyDialog.myDialog.finish();

                            // as the close action: cancels the notification, clears serviceBool
                            mForceNotificationVisible = false;
                            updateNotification();

                            stopService(new Intent(ServiceFloating.this, ServiceFloating.class));

                            inBounded = false;
                            break;
                        }

                        Xdiff = rawX - x_init_cord;
                        Ydiff = rawY - y_init_cord;

                        // a short touch that barely moved counts as a click
                        if (Math.abs(Xdiff) < 5 && Math.abs(Ydiff) < 5) {
                            time_end = System.currentTimeMillis();
                            // The press must also last under 300 ms from DOWN; a slower still
                            // press does not count as a click.
                            if (time_end - time_start < 300) {
                                chathead_click();
                            }
                        }

                        // Clamps y: values below 0 become 0, and a bottom edge past the screen
                        // height minus the status bar is pulled up. Example: screen 1920, icon 150
                        // and bar 75 give a maximum y of 1695.
                        int x_cord_ = x_init_margin + Xdiff;
                        int y_cord_ = y_init_margin + Ydiff;

                        int barHeight = getStatusBarHeight();
                        if (y_cord_ < 0) {
                            y_cord_ = 0;
                        } else if (y_cord_ + (chatheadView.getHeight() + barHeight) > szWindow.y) {
                            y_cord_ = szWindow.y - (chatheadView.getHeight() + barHeight);
                        }

                        paramsF.y = y_cord_;
                        inBounded = false;

                        // resetPosition animates x toward the nearer edge, starting from the
                        // unclamped horizontal drop point.
                        resetPosition(x_cord_);
                        break;
                    default:
                        Log.d(TAG, "chatheadView.setOnTouchListener  -> event.getAction() : default");
                        break;
                }
                // Consuming DOWN is what makes this view receive the MOVE and UP events that
                // follow it.
                return true;
            }
        });

        /****************** Chathead Message view ***************/
        txtView = (LinearLayout) inflater.inflate(R.layout.txt, null);
        txt1 = txtView.findViewById(R.id.txt1);
        txt_linearlayout = txtView.findViewById(R.id.txt_linearlayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Uses the same flags as the remove target; the bubble starts hidden, and showMsg
        // positions and reveals it.
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP | Gravity.LEFT;
        txtView.setVisibility(View.GONE);

        windowManager.addView(txtView, params);
    }

    /**
     * Re-measures the screen after rotation and keeps the chathead reachable. In landscape it
     * pulls the icon up if its bottom now falls below the screen, and docks it right unless it
     * sits at x 0. In portrait it docks right only when x is past the new width.
     * resetPosition(szWindow.x) takes the right branch for any icon with nonzero width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            windowManager.getDefaultDisplay().getSize(szWindow);
        else {
            int w = windowManager.getDefaultDisplay().getWidth();
            int h = windowManager.getDefaultDisplay().getHeight();
            szWindow.set(w, h);
        }

        // chatheadView is created by handleStart, so this expects the first start to have run.
        WindowManager.LayoutParams paramsF = (WindowManager.LayoutParams) chatheadView.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "ServiceFloating.onConfigurationChanged -> landscap");

            if (txtView != null)
                txtView.setVisibility(View.GONE);

            int barHeight = getStatusBarHeight();

            if (paramsF.y + (chatheadView.getHeight() + barHeight) > szWindow.y) {
                paramsF.y = szWindow.y - (chatheadView.getHeight() + barHeight);
                windowManager.updateViewLayout(chatheadView, paramsF);
            }
            if (paramsF.x != 0 && paramsF.x < szWindow.x) {
                resetPosition(szWindow.x);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "ServiceFloating.onConfigurationChanged -> portrait");

            if (txtView != null)
                txtView.setVisibility(View.GONE);

            if (paramsF.x > szWindow.x) {
                resetPosition(szWindow.x);
            }
        }
    }

    /**
     * Chooses an edge by the icon's centre: left when x plus half its width is at most half the
     * screen, else right. Example with a 1080-pixel screen and a 120-pixel icon: x 400 gives a
     * centre of 460, so left; x 600 gives 660, so right. Positions already at 0 or at 960 are left
     * alone.
     */
    private void resetPosition(int x_cord_now) {
        int ui_width = chatheadView.getWidth();

        if (x_cord_now == 0 || x_cord_now == szWindow.x - ui_width) {
            // already docked at an edge
        } else {
            if (x_cord_now + (ui_width / 2) <= szWindow.x / 2) {
                isLeft = true;
                moveToLeft(x_cord_now);

            } else if (x_cord_now + (ui_width / 2) > szWindow.x / 2) {
                isLeft = false;
                moveToRight(x_cord_now);
            }
        }
    }

    /**
     * Animates over 500 ms in 5 ms ticks. CountDownTimer passes the time remaining, so step runs
     * from about 0 to 99 and x follows the damped wave from the starting x toward 0. onFinish sets
     * exactly 0, because the last tick can stop short of it.
     */
    private void moveToLeft(int current_x_cord) {
        new CountDownTimer(500, 5) {
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) chatheadView.getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 5;

                mParams.x = (int) bounceValue(step, current_x_cord);

                windowManager.updateViewLayout(chatheadView, mParams);
            }

            public void onFinish() {
                mParams.x = 0;

                windowManager.updateViewLayout(chatheadView, mParams);
            }
        }.start();
    }

    /**
     * Same timing as moveToLeft, but the damped offset is added to the right-docked position,
     * szWindow.x minus the icon width, which onFinish sets exactly.
     */
    private void moveToRight(int current_x_cord) {
        new CountDownTimer(500, 5) {
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) chatheadView.getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 5;

                mParams.x = szWindow.x + (int) (bounceValue(step, current_x_cord)) - chatheadView.getWidth();

                windowManager.updateViewLayout(chatheadView, mParams);
            }

            public void onFinish() {
                mParams.x = szWindow.x - chatheadView.getWidth();

                windowManager.updateViewLayout(chatheadView, mParams);
            }
        }.start();
    }

    /**
     * Returns scale times exp(-0.055 step) times cos(0.08 step): the full scale at step 0, then a
     * shrinking oscillation. Example with scale 300: step 20 gives 300 x 0.333 x -0.029, about
     * -2.9; step 99 gives about -0.1.
     */
    private double bounceValue(long step, long scale) { // non-linear interpolator
        return scale * Math.exp(-0.055 * step) * Math.cos(0.08 * step);
    }

    /**
     * Finger and window position at ACTION_DOWN, written and read only by the chathead touch
     * listener.
     */
    private int x_init_cord, y_init_cord, x_init_margin, y_init_margin;

    /**
     * Estimates the status bar as 25 dp rounded up to whole pixels: 75 at density 3, and 66 at
     * density 2.625.
     */
    private int getStatusBarHeight() {
        return (int) Math.ceil(25 * getApplicationContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Toggles MyDialog: a tap closes it when active, and otherwise starts it with NEW_TASK, which
     * a Service needs, together with CLEAR_TOP.
     */
    private void chathead_click() {
        if (MyDialog.active)
            MyDialog.myDialog.finish();
        else
            startActivity(new Intent(this, MyDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Places the remove target at the bottom centre, raised by the estimated status bar height.
     * Runs when the long press fires, right after the target is made visible.
     */
    private void chathead_longclick() {
        Log.d(TAG, "Into ServiceFloating.chathead_longclick() ");
        WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) removeView.getLayoutParams();

        int x_cord = (szWindow.x - removeView.getWidth()) / 2;
        int y_cord = szWindow.y - (removeView.getHeight() + getStatusBarHeight());

        param_remove.x = x_cord;
        param_remove.y = y_cord;

        windowManager.updateViewLayout(removeView, param_remove);

    }

}
