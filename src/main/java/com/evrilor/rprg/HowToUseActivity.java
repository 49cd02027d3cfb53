/*
 * Shows a first-use agreement, passed as HTML in the FIRST_USE_AGREEMENT extra, in a WebView.
 * Accepting writes the "isFirstTime" preference as false, opens RsgActivity and finishes this
 * screen.
 */
package com.evrilor.rprg;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class HowToUseActivity extends Activity {

	private WebView webView;
	private Button acceptButton;
	/**
	 * This default SharedPreferences key is set to false when the agreement is accepted.
	 */
	private static final String TAG = "isFirstTime";

	public static final String FIRST_USE_AGREEMENT = "firstUseAgreement";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The order matters: the layout must be set before initializeControls looks up the WebView
		// that populateData fills.
		try {
			prepareLayout();
			initializeControls();
			populateData();
		} catch (Exception ex) {
			System.err.println(ex);
		}

	}

	private void prepareLayout() throws Exception {
		try {
			setContentView(R.layout.first_time_use);
		} catch (Exception ex) {
			System.err.println(ex);
			throw ex;
		}
	}

	private void initializeControls() throws Exception {
		try {
			webView = (WebView) findViewById(R.id.first_time_use_webview);

			acceptButton = (Button) findViewById(R.id.accept_first_time_use);

			acceptButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The flag is saved before navigating, so an accepted agreement is
						// recorded even if starting RsgActivity fails.
						updateSharedPref();
						Intent intent = new Intent(getApplicationContext(),
								RsgActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						// This screen is finished, so back from RsgActivity does not show the
						// agreement again.
						finish();
					} catch (Exception ex) {
						System.err.println(ex);
					}

				}
			});

		} catch (Exception ex) {
			System.err.println(ex);
			throw ex;
		}
	}

	/**
	 * Update shared pref.
	 */
	private void updateSharedPref() {
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(TAG, false);
			// commit writes synchronously, so the flag is stored before RsgActivity starts.
			editor.commit();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	private void populateData() throws Exception {
		try {
			String agreementString = getIntent().getStringExtra(
					HowToUseActivity.FIRST_USE_AGREEMENT);
			webView.loadDataWithBaseURL(null, agreementString, "text/html",
					"UTF-8", null);
		} catch (Exception ex) {
			System.err.println(ex);
			throw ex;
		}
	}
}
