/*
 * Shows a static info page in a WebView below a title bar scaled from an 800x85 reference. Free
 * builds load a different bundled HTML page. JavaScript alerts from the page are logged and
 * confirmed instead of shown as dialogs.
 */
package de.dorvedor.td1free;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TD.logInfo("InfoActivity->onCreate");
		
		TDGameHelper.createInstance(this);
		
		setContentView(R.layout.info);
		
		View titel = findViewById(R.id.info_title);
		Point dim = TD.calculateSize(this, 800, 85);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dim.x, dim.y);
		params.leftMargin = 0;
		params.topMargin  = 0;
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titel.setLayoutParams(params);

		WebView webview = (WebView) findViewById(R.id.info_web);
		WebSettings webSettings = webview.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);
		
		webview.setWebChromeClient(new MyWebChromeClient());
		// The FREE app type loads info_free.html; every other type loads info.html.
		if (TD.getAppType() == TD.AppType.FREE) {
			webview.loadUrl("file:///android_asset/html/info_free.html");
		} else {
			webview.loadUrl("file:///android_asset/html/info.html");
		}
	}

	/**
	 * Logs each alert message under the TD.APP tag and confirms it so the page's script continues.
	 * Returning true tells the WebView that no dialog is needed.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.d(TD.APP, message);
			result.confirm();
			return true;
		}
	}
	
}
