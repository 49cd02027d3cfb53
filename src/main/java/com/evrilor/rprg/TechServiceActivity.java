/*
 * Shows the tech service screen, with a web view of call-hours HTML and buttons for FAQs and
 * contact. onCreate sets up the window, binds the controls, loads the HTML and records the section
 * as opened, in that order, because populateData uses the _webView that initializeActivityControls
 * looks up. Both buttons start another activity and finish this one after the base class has
 * handled the click.
 */
package com.evrilor.rprg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilor.applicationController.ActivityData;
import com.evrilor.applicationController.RsgBaseActivity;
import com.evrilor.common.AppVariables;
import com.evrilor.controller.FAQsController;
import com.evrilor.interfaces.ISection;

public class TechServiceActivity extends RsgBaseActivity implements View.OnClickListener, ISection {

	public static final int ACTIVITY_TECH_SERVICE = 401;

	Button _btnFAQ;
	Button _btnContactUs;
	WebView _webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareLayout();
		super.initializeCommonControls();
		initializeActivityControls();
		super.highlightTabBarIcon();
		populateData();
		saveSectionInformation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result only plays the reverse slide animation; requestCode, resultCode and data are
		// ignored.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void prepareLayout() {
		try {
			// The custom title feature must be requested before setContentView; any failure in
			// this method is swallowed without output, which leaves later lookups to fail.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.tech_service_layout);

			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
			TextView txtvWindowTitle = (TextView) findViewById(R.id.txtvWindowTitle);
			txtvWindowTitle.setText("Tech Service");

			// hide action image
			ImageView actionIcon = (ImageView) findViewById(R.id.actionImage);
			actionIcon.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}

	// Function to populate data
	private void populateData() {
		try {
			// A null base URL with text/html and UTF-8 renders the string directly; if _webView
			// was not found, the exception is printed and the view stays empty.
			_webView.loadDataWithBaseURL(null, FAQsController.getCallHoursText(), "text/html", "UTF-8", null);
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// Initializing activity controls
	private void initializeActivityControls() {
		try {
			_btnFAQ = (Button) findViewById(R.id.btnFAQ);
			_btnContactUs = (Button) findViewById(R.id.btnContactUs);
			_webView = (WebView) findViewById(R.id.webview_contact_us);
			_btnFAQ.setOnClickListener(this);
			_btnContactUs.setOnClickListener(this);
		} catch (Exception e) {
		}
	}

	// Self click handler
	@Override
	public void onClick(View v) {
		// The base handler runs first for every click, including clicks on these two buttons.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btnFAQ:
			// Opens FAQsActivity with no extras and closes this screen.
			Intent faqActivity = new Intent(TechServiceActivity.this, FAQsActivity.class);
			startActivity(faqActivity);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			break;
		case R.id.btnContactUs:
			Intent webIntent = new Intent(this, RSGWebViewerActivity.class);
			// The viewer gets the contact URL from string resources and a fixed window title,
			// followed by section and navigation extras.
			webIntent.putExtra("dataUrl", getResources().getString(R.string.ContactUs_URL));
			webIntent.putExtra("windowTitle", "Contact Us");
			// The previous activity matches the lastOpenedActivity code saved for this screen. This activity
			// finishes once the viewer starts.
			webIntent.putExtra("sectionToHighlight", SECTION_TECH_SERVICE);
			webIntent.putExtra("callingActivityData", "");
			webIntent.putExtra("previousActivity", ActivityData.ACTIVITY_TECH_SERVICE_HOME);
			startActivity(webIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			break;
		default:
			break;
		}
	}

	// Function to save current section information
	@Override
	public void saveSectionInformation() {
		try {
			// Records this screen as the tech-service section's last opened activity,
			// with empty data.
			AppVariables.techServiceSectionData.activityData = "";
			AppVariables.techServiceSectionData.lastOpenedActivity = ActivityData.ACTIVITY_TECH_SERVICE_HOME;
			AppVariables.techServiceSectionData.previousActivity = ActivityData.ACTIVITY_ROOT;
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

}
