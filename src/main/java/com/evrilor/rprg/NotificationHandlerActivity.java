/*
 * Loads a web page named in a push notification's JSON payload into a web view with back, forward
 * and done controls. onCreate calls prepareView, initializeActivityControls and populateData in
 * that order. Each one logs and rethrows, so a failure skips the later steps and onCreate only
 * logs it. A progress bar is shown while a page loads, and the tab bar is hidden.
 */
package com.evrilor.rprg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 
 * This activity class will be used for viewing all the push notification related
 * URLs
 * 
 */
public class NotificationHandlerActivity extends Activity implements
		OnClickListener {

	// UI Control
	private WebView webViewer;
	/**
	 * Arrows for the web view's history; the action image acts as a done button that closes the
	 * screen.
	 */
	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView actionImage;
	private ProgressBar loaderBar;
	private TextView windowTitleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// populateData uses webViewer and windowTitleTextView, which are assigned in
		// initializeActivityControls, so it must come last.
		try {
			prepareView();
			initializeActivityControls();
			populateData();
		} catch (Exception ex) {
			System.err.println(ex);
		}

	}

	/**
	 * This function will prepare current activity view
	 */
	private void prepareView() throws Exception {
		try {
			// Custom title features must be requested before setContentView, so these three calls
			// keep this order.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.rsg_webviewer);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.window_title);
		} catch (Exception ex) {
			System.err.println(ex);
			throw ex;
		}
	}

	/**
	 * This function will initialize all controls being used on the activity
	 */
	private void initializeActivityControls() throws Exception {
		try {
			webViewer = ((WebView) findViewById(R.id.rsgViewer));
			// The client shows loaderBar when a page starts and hides it when the page finishes;
			// loaderBar is assigned below, before populateData starts any load.
			webViewer.setWebViewClient(new WebViewClient() {
				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * android.webkit.WebViewClient#onPageStarted(android.webkit.
				 * WebView, java.lang.String, android.graphics.Bitmap)
				 */
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					try {
						// If the loader view is missing, the error is printed and page loading
						// continues.
						loaderBar.setVisibility(View.VISIBLE);
					} catch (Exception ex) {
						System.err.println(ex);
					}
				}

				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * android.webkit.WebViewClient#onPageFinished(android.webkit
				 * .WebView, java.lang.String)
				 */
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					try {
						// Loading is done
						loaderBar.setVisibility(View.INVISIBLE);
					} catch (Exception ex) {
						System.err.println(ex);
					}
				}
			});
			webViewer.getSettings().setBuiltInZoomControls(true);

			backButton = (ImageView) findViewById(R.id.webview_back);
			backButton.setOnClickListener(this);

			forwardButton = (ImageView) findViewById(R.id.webview_forward);
			forwardButton.setOnClickListener(this);

			actionImage = ((ImageView) findViewById(R.id.actionImage));
			// Swaps the action image to the done icon, since this screen only closes and does not
			// navigate elsewhere.
			actionImage.setImageResource(R.drawable.donebutton_normal);
			actionImage.setOnClickListener(this);

			loaderBar = (ProgressBar) findViewById(R.id.webview_loader);

			windowTitleTextView = ((TextView) findViewById(R.id.txtvWindowTitle));

			((LinearLayout) findViewById(R.id.tabbar))
					.setVisibility(View.GONE);

		} catch (Exception ex) {
			System.err.println(ex);
			throw ex;
		}
	}

	/**
	 * This function will try to load a web link for the activity
	 */
	private void populateData() throws Exception {
		try {
			Intent intent = getIntent();

			// Without this extra nothing is loaded, and the screen stays blank under the layout's
			// default title.
			if (intent.hasExtra("notificationData")) {
				// A malformed payload makes JSONObject throw, and getString throws when "url" or
				// "title" is absent, so both keys are required.
				JSONObject notificationDetails = new JSONObject(
						intent.getStringExtra("notificationData"));

				String urlToLoad = notificationDetails.getString("url");
				String urlTitle = notificationDetails.getString("title");

				// A title of "  " trims to an empty string, so the window shows "RPRG" instead.
				if (urlTitle.trim().equalsIgnoreCase("")) {
					urlTitle = "RPRG";
				}
				windowTitleTextView.setText(urlTitle);

				webViewer.loadUrl(urlToLoad);
			}

		} catch (Exception ex) {
			System.err.println(ex);
			throw ex;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.webview_back:
				// Each arrow only moves when the web view has history in that direction; otherwise
				// the tap does nothing.
				if (webViewer.canGoBack()) {
					webViewer.goBack();
				}
				break;
			case R.id.webview_forward:
				if (webViewer.canGoForward()) {
					webViewer.goForward();
				}
				break;
			case R.id.actionImage:
				// Done simply finishes, returning to whatever activity is below this one in the
				// task.
				finish();
				break;
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

}
