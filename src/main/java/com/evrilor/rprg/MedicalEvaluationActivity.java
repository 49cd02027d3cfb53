/*
 * Shows an HTML text about the OME link in a web view, with two buttons that open a link viewer
 * and a navigation image that returns to the test screen. prepareLayout sets the view fields that
 * populateData and onClick rely on, so it runs first in onCreate. The shared TestTabState
 * singleton is set to index 3 when this screen opens and to 4 just before leaving for the viewer.
 * The back key reuses the navigation image's click path.
 */
package com.evrilor.rprg;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilor.applicationController.ActivityData;
import com.evrilor.applicationController.RsgBaseActivity;
import com.evrilor.applicationController.TestTabState;
import com.evrilor.controller.FAQsController;

public final class MedicalEvaluationActivity extends RsgBaseActivity implements
		OnClickListener {
	WebView _webText;
	Button _btnFurtherInfo;
	Button _btnViewOem;
	ImageView _btnNav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prepareLayout swallows its own errors; if it fails, _webText stays null and populateData
		// throws a NullPointerException, which the catch below only prints.
		prepareLayout();
		super.initializeCommonControls();
		super.highlightTabBarIcon();

		try {
			populateData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even when populateData failed, so the index is 3 whenever this screen has been
		// created.
		TestTabState.getInstance().setTestIndex(3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Uses the left-sliding animation because this screen is being returned to rather than
		// opened.
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	/**
	 * This function will prepare the UI for the calling activity
	 */
	private void prepareLayout() {
		try {
			// Android requires custom title features to be requested before setContentView, so
			// this order must hold.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.medicalevaluations_layout);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.window_title);

			((TextView) findViewById(R.id.txtvWindowTitle))
					.setText("OME Link");

			_btnFurtherInfo = ((Button) findViewById(R.id.btnFurtherInfo));
			_btnViewOem = ((Button) findViewById(R.id.btnViewOEM));
			_webText = (WebView) findViewById(R.id.webcontent);

			_btnFurtherInfo.setOnClickListener(this);
			_btnViewOem.setOnClickListener(this);

			_btnNav = ((ImageView) findViewById(R.id.actionImage));
			_btnNav.setVisibility(View.VISIBLE);
			_btnNav.setOnClickListener(this);

		} catch (Exception e) {
		}
	}

	private void populateData() throws Exception {
		try {

			String agreementString = FAQsController.getOMELinkText();

			_webText.loadDataWithBaseURL(null, agreementString, "text/html",
					"UTF-8", null);

		} catch (Exception ex) {
			System.err.println(ex);
			throw ex;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// i stays null for the navigation image and for unknown views, so the shared launch block
		// at the end runs only for the two viewer buttons.
		Intent i = null;
		switch (v.getId()) {
		case R.id.btnFurtherInfo:
			i = new Intent(this, RSGWebViewerActivity.class);
			i.putExtra("dataUrl", getResources()
					.getString(R.string.Further_info_Link));
			i.putExtra("windowTitle", "OME Link");
			i.putExtra("sectionToHighlight", SECTION_FIT_TESTS);
			// An empty string is passed because this screen has no JSON state for the viewer to
			// hand back.
			i.putExtra("callingActivityData", "");
			i.putExtra("previousActivity", ActivityData.ACTIVITY_MEDICAL_EVALUATION);
			// The test index moves to 4 before the viewer starts; the navigation-image branch
			// leaves it unchanged.
			TestTabState.getInstance().setTestIndex(4);
			break;
		case R.id.btnViewOEM:
			i = new Intent(this, RSGWebViewerActivity.class);
			i.putExtra("dataUrl", getResources()
					.getString(R.string.OME_Demo_Link));
			i.putExtra("windowTitle", "OME Link");
			i.putExtra("sectionToHighlight", SECTION_FIT_TESTS);
			i.putExtra("callingActivityData", "");
			i.putExtra("previousActivity", ActivityData.ACTIVITY_MEDICAL_EVALUATION);
			TestTabState.getInstance().setTestIndex(4);
			break;
		case R.id.actionImage:
			// Opens TestActivity directly and finishes this screen, rather than popping the back
			// stack.
			Intent intentclose = new Intent(getApplicationContext(),
					TestActivity.class);
			startActivity(intentclose);
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
			break;
		}
		if (i != null) {
			startActivity(i);
			this.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Pressing back runs the same steps as tapping the navigation image, which start
			// TestActivity and finish this screen, and then reports the key as not handled.
			onClick(findViewById(R.id.actionImage));
			returnValue = false;
			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

}
