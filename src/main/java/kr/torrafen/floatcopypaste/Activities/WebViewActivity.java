package kr.torrafen.floatcopypaste.Activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends Activity
{
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// With no intent or no extras, nothing is shown: no content view is set.
		if(getIntent() == null || getIntent().getExtras() == null)
		{
			return;
		}

		WebView webView = new WebView(this);
		// Transparent, so the window background shows around the HTML content.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadData(getIntent().getStringExtra("lngt"), "text/html; charset=UTF-8", null);
		setContentView(webView);

	}
}
