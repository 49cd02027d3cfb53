/*
 * Shows one question and its answer as HTML in a web view. It builds them from a JSON object taken
 * from the "activityData" extra, or from the saved tech service section state. Tapping a link in
 * the answer opens it in RSGWebViewerActivity and passes along the current JSON. After binding,
 * the JSON is saved and this screen is recorded as the last one opened, so a later launch without
 * the extra restores the same question. Back, and the action image, both start FAQsActivity and
 * finish this screen.
 */
package com.evrilor.rprg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilor.applicationController.ActivityData;
import com.evrilor.applicationController.RsgBaseActivity;
import com.evrilor.common.AppVariables;
import com.evrilor.interfaces.ISection;

import org.json.JSONObject;

public class QandAActivity extends RsgBaseActivity implements OnClickListener, ISection {

	private WebView _webView;
	/**
	 * Extra key under which the viewer is told which screen to return to.
	 */
	public static final String PREVIOUS_ACTIVITY="previousActivity";
	public static final int ACTIVITY_FAQ_DETAIL = 403;
	private ImageView _actionImage;
	/**
	 * Stays null when neither the extra nor matching saved data exists; bindView then shows a
	 * fallback message.
	 */
	private JSONObject _questionDetails;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareView();
		super.initializeCommonControls();
		super.highlightTabBarIcon();
		initializeActivityControls();
		bindView();
		
		// Must follow bindView, which sets _questionDetails; if that is still null, the toString
		// call fails, the error is logged, and the previously saved section data is left as it
		// was.
		saveSectionInformation();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The back key is routed to goBack, so it opens the FAQ list instead of popping the
		// activity stack.
		goBack(); 
	}
	
	private void prepareView() {
		try {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.q_and_a_layout);			
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

			((TextView) findViewById(R.id.txtvWindowTitle)).setText("Q & A");
		} catch (Exception e) {
		}
	}
	
	private void initializeActivityControls() {
		try {
			_webView = (WebView) findViewById(R.id.webViewQandA);
			_actionImage = ((ImageView) findViewById(R.id.actionImage));

			_webView.setWebViewClient(new WebViewClient() { 
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						openRSGViewer(url);
						return true;
					} 
				});
			
			_actionImage.setOnClickListener(this);
			
		} catch (Exception e) {
		}
	}
	
	private void openRSGViewer(String url) {
		try {
			Intent rsgViewerIntent = new Intent(this,RSGWebViewerActivity.class);
			rsgViewerIntent.putExtra("dataUrl", url);
			rsgViewerIntent.putExtra("windowTitle", "Q & A");
			rsgViewerIntent.putExtra("sectionToHighlight", SECTION_TECH_SERVICE);
			// The current question's JSON is passed so the viewer can restore this screen; if it
			// is null, toString throws, the catch logs it and no navigation happens.
			rsgViewerIntent.putExtra("callingActivityData", _questionDetails.toString());
			// The previous activity matches lastOpenedActivity in saveSectionInformation.
			rsgViewerIntent.putExtra(PREVIOUS_ACTIVITY, ActivityData.ACTIVITY_FAQ_DETAIL_HOME);
			
			startActivity(rsgViewerIntent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			finish();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}
	
	private void bindView() {
		try {
			String questionAnswerString="";
			
			// An Intent extra takes precedence. Without one, the saved data is reused only if this
			// screen was the last one saved.
			if(getIntent().hasExtra("activityData")) {
				_questionDetails = new JSONObject(getIntent().getStringExtra("activityData"));
			} else if(AppVariables.techServiceSectionData.lastOpenedActivity == ActivityData.ACTIVITY_FAQ_DETAIL_HOME) {
				_questionDetails = new JSONObject(AppVariables.techServiceSectionData.activityData);
			}
			
			
			if(_questionDetails != null) {
				// getBoolean throws when "displayQuestion" is missing or not a boolean, and the
				// silent catch below then skips loading anything into the web view.
				if(_questionDetails.getBoolean("displayQuestion") && _questionDetails.has("question")) {
					questionAnswerString = "<strong>Q. "+_questionDetails.getString("question")+"</strong><br/><br/>";
				}
				if(_questionDetails.has("answer")) {
					// For {"displayQuestion":true,"question":"X","answer":"Y"} the result is
					// "<strong>Q. X</strong><br/><br/><strong>A. </strong>Y"; with false it is
					// just "Y".
					if(_questionDetails.getBoolean("displayQuestion")) {
						questionAnswerString += "<strong>A. </strong>"+_questionDetails.getString("answer");
					} else {
						questionAnswerString += _questionDetails.getString("answer");
					}
				}
			} else {
				questionAnswerString = "<strong>Question info not found</strong>";
			}			

			_webView.loadDataWithBaseURL(null, questionAnswerString, "text/html", "UTF-8", null);
			
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionImage:
			goBack();
			break;
		}
	}
	
	/**
	 * Save all the section specific information
	 * 
	 */
	@Override
	public void saveSectionInformation()  {
		try {
			AppVariables.techServiceSectionData.activityData = _questionDetails.toString();
			AppVariables.techServiceSectionData.lastOpenedActivity = ActivityData.ACTIVITY_FAQ_DETAIL_HOME;
			// Records the FAQ list as the previous screen, matching where goBack goes.
			AppVariables.techServiceSectionData.previousActivity = ActivityData.ACTIVITY_FAQ_LIST_HOME;
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/**
	 * This function will be used as back navigation for the activity
	 */
	private void goBack() {
		try {
			// A new FAQsActivity is started and this screen finished, rather than returning to an
			// existing instance.
			Intent faqIntent = new Intent(getApplicationContext(), FAQsActivity.class);
			startActivity(faqIntent);
			this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

}
