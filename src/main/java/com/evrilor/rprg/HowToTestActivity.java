/*
 * Shows pre-test instructions as HTML in a WebView, with the text obtained through FAQsController.
 * Accepting opens FitTestActivity with the same "testType" extra this screen received, and
 * finishes this screen. The back key opens TestActivity instead.
 */
package com.evrilor.rprg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.evrilor.controller.FAQsController;

/** Class to show the instructions page before starting a test */
public class HowToTestActivity extends Activity {

	private WebView webView;
	private Button acceptButton;

	public static final String FIRST_USE_AGREEMENT = "firstUseAgreement";
	private String typeOfTest;

	/** Method which is called after activity is created */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The order matters: initializeControls reads typeOfTest, which populateData needs in
		// order to choose the text.
		try {
			prepareLayout();
			initializeControls();
			populateData();
		} catch (Exception ex) {
			System.err.println(ex);
		}

	}

	/** Method to set the views for the activity */
	private void prepareLayout() throws Exception {
		try {
			setContentView(R.layout.first_time_use);
		} catch (Exception ex) {
			System.err.println(ex);
			throw ex;
		}
	}

	/** Method to initialize controls */
	private void initializeControls() throws Exception {
		try {
			webView = (WebView) findViewById(R.id.first_time_use_webview);

			acceptButton = (Button) findViewById(R.id.accept_first_time_use);

			// typeOfTest must be set before populateData runs, since
			// setFirstTimeUsageAgreementText compares it.
			typeOfTest = getIntent().getStringExtra("testType");

			acceptButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(getApplicationContext(),
								FitTestActivity.class);
						intent.putExtra("testType", typeOfTest);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						// This screen is finished, so it is not on the back stack once the test is
						// running.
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

	/** Method to display the text in the webview */
	private void populateData() throws Exception {
		try {
			String agreementString = setFirstTimeUsageAgreementText();
			// The text is loaded as an HTML string in UTF-8 with no base URL.
			webView.loadDataWithBaseURL(null, agreementString, "text/html",
					"UTF-8", null);

		} catch (Exception ex) {
			System.err.println(ex);
			throw ex;
		}
	}

	private String setFirstTimeUsageAgreementText() {

		// The value starts empty, so a failed load still returns a string for the WebView.
		String data = "";
		try {

			FAQsController faqsController = new FAQsController(
					getApplicationContext());

			if (typeOfTest.contentEquals("fit")) {
				data = faqsController.getFitTestPreText();
			} else {
				data = faqsController.getFitTestPreText();
			}

		} catch (Exception ex) {

			System.err.println(ex);
		}

		return data;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a new TestActivity rather than returning to whatever screen is below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getApplicationContext(),
					TestActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
