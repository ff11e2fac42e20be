package kr.co.belnovex.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * <p>
 * ※ GCMBelnoVexManager Activity 래퍼 클래스
 * </p>
 * <p>
 * ※ onDestroy 실행 시 GCMBelnoVexManager의 stopApp() 호출
 * </p>
 * 
 * @see GCMBelnoVexManager
 */
public class BelnoVexBasedActivity extends Activity {

	private GCMBelnoVexManager belnovexManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The manager is fetched before the platform onCreate runs, so it is ready for onDestroy.
		belnovexManager = GCMBelnoVexManager.getInstance(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * <p>
	 * ※ BelnoVexBasedActivity를 상속 받은 Activity의 onDestroy() 실행될 때
	 * GCMBelnoVexManager의 stopApp()를 자동으로 호출
	 * </p>
	 * 
	 * @see GCMBelnoVexManager#stopApp()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fallback for when the field is still null; stopApp still runs on every destroy.
		if (belnovexManager == null) {
			belnovexManager = GCMBelnoVexManager.getInstance(this);
		}
		belnovexManager.stopApp();
	}
}
