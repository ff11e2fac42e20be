/*
 * Info screen that fills in the app name and the installed version name.
 */
package kr.torrafen.floatcopypaste.Activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import kr.torrafen.floatcopypaste.R;

/**
 * Shows the app's name and version.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		String version = "";
		try {
			// If the package lookup fails, version stays "", so the info_version text still
			// formats with an empty version.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.info_app_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.info_version)).setText(getString(R.string.info_version, version));
	}

	@Override
	public void onBackPressed() {
		// Sets the push_right animations before super finishes the activity on back.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
}
