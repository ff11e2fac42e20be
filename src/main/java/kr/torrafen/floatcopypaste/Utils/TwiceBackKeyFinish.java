/*
 * Exits the process when back is pressed twice within three seconds. The first call to finish
 * shows a toast, stores the time and posts a delayed message that clears the pressed flag. The
 * flag and time are static, so all instances share them, and getInstance keeps the first instance
 * with its context.
 */
package kr.torrafen.floatcopypaste.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Calendar;

import kr.torrafen.floatcopypaste.R;

public class TwiceBackKeyFinish {

    public static TwiceBackKeyFinish mInstance = null;

    private static final int MILLIS_IN_SEC = 1000;
    private static final int MSG_TIMER_EXPIRED = 1;
    private static final int BACKKEY_TIMEOUT = 3;

    private static boolean mIsBackKeyPressed = false;

    private static long mCurrTimeInMillis = 0;
    private Context mContext = null;
    public OnFinishCheckListener mOnFinishCheckListener = null;

    @SuppressLint("HandlerLeak")
    private Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER_EXPIRED:
                    mIsBackKeyPressed = false;
                    break;
            }
        }
    };

    public static TwiceBackKeyFinish getInstance(Context c){
        if (mInstance == null) {
            mInstance = new TwiceBackKeyFinish(c);
        }
        return mInstance;
    }

    public TwiceBackKeyFinish(Context context){
        mContext = context;
    }

    public interface OnFinishCheckListener {
        public abstract void OnFinishCheck();
    }

    public void setOnFinishCheckListener(OnFinishCheckListener onFinishCheckListener){
        mOnFinishCheckListener = onFinishCheckListener;
    }

    public void finish() {
        if(mIsBackKeyPressed == false) {
            mIsBackKeyPressed  = true;
            mCurrTimeInMillis = Calendar.getInstance().getTimeInMillis();

            Toast.makeText(mContext, mContext.getResources().getString(R.string.backkey_finish), Toast.LENGTH_SHORT).show();

            startTimer();

        } else {
            // Cleared before the time check, so a late second press exits nothing and the next
            // press starts over.
            mIsBackKeyPressed  = false;

            long systemMillis = Calendar.getInstance().getTimeInMillis();

            // BACKKEY_TIMEOUT * MILLIS_IN_SEC is 3000 ms: a first press at t and a second at
            // t+2000 exit.
            if (systemMillis <= mCurrTimeInMillis + BACKKEY_TIMEOUT * MILLIS_IN_SEC) {
                System.exit(0);
            }
        }
    }

    private void startTimer() {
        mTimerHandler.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKKEY_TIMEOUT * MILLIS_IN_SEC);
    }

}
