/*
 * Displays an HTML string taken from the intent extra "lngt" in a full-screen WebView with a
 * transparent background.
 */
package kr.torrafen.floatcopypaste.Activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

public class WebViewActivity extends Activity
{
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// With no extras the method returns before setContentView, so the activity stays open but
		// shows no content.
		if(getIntent() == null || getIntent().getExtras() == null)
		{
			return;
		}

		WebView webView = new WebView(this);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// base64, so that "#" and "%" in the HTML are not read as URL syntax
		String html = getIntent().getStringExtra("lngt");
		// NO_WRAP keeps the base64 text on one line.
		webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
		setContentView(webView);

	}
}
