/*
 * Shows a web page inside one of the app's sections, with a custom title, back and forward arrows
 * for the page history, and a progress bar while pages load, and returns to the screen that opened
 * it. onCreate runs the setup in a fixed order: window and layout, base controls, this screen's
 * views, page data, tab highlight, then the section save. The page data is one JSON object. It is
 * built from intent extras when all four are present, and otherwise restored from the section's
 * stored state in AppVariables. saveSectionInformation writes the object back to that state, and
 * goBack reads its previous activity code and calling data to choose which screen to start.
 */
package com.evrilor.rprg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrilor.applicationController.ActivityData;
import com.evrilor.applicationController.RsgBaseActivity;
import com.evrilor.common.AppVariables;
import com.evrilor.interfaces.ISection;

import org.json.JSONObject;

public class RSGWebViewerActivity extends RsgBaseActivity implements OnClickListener, ISection {
	public static final int ACTIVITY_WEB_VIEWER = 501;
	
	/**
	 * These key names serve twice: as intent extra names set by the caller, and as keys inside
	 * _activityData and the JSON string saved for each section.
	 */
	public static final String SECTION_TO_HIGHLIGHT = "sectionToHighlight";
	public static final String WINDOW_TITLE = "windowTitle";										
	public static final String DATA_URL = "dataUrl";
	public static final String CALLING_ACTIVITY_DATA = "callingActivityData";
	public static final String PREVIOUS_ACTIVITY = "previousActivity";
	
	private WebView webViewer;
	private String _callingActivityData = "";
	/**
	 * -1 means no section. It stays so when the intent has no section extra, and every section
	 * switch then takes its default path.
	 */
	private int _sectionToHighlight = -1;
	private String _windowTitle = "";
	private String _dataUrl = "";
	/**
	 * Built or restored in populateData, then read by goBack and saveSectionInformation. It stays
	 * null when neither the extras nor a known section supply it, and those methods then fall into
	 * their catch blocks.
	 */
	private JSONObject _activityData;
	private ImageView backButton;
	private ImageView forwardButton;
	private ProgressBar loaderBar;
	private ImageView actionImage;
	private TextView windowTitleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		try {
			prepareView();
			
			// Run initialization of common/base controls
			super.initializeCommonControls();
			
			// The views must be found before populateData, which writes the title and starts the
			// page load on them.
			initializeActivityControls();
			// populateData passes the section to the base through setSectionToHighlight, so it
			// runs before highlightTabBarIcon. It also runs before the save, which needs the
			// finished _activityData.
			populateData();
						
			// Highlight selected section in tab bar 
			super.highlightTabBarIcon();
					
			// Save section related data
			saveSectionInformation();
		} 
		catch(Exception ex) {
			// Setup failures are only logged, so the screen can open with some controls unset.
			Log.e("Error",ex.toString());
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// The default back behaviour is not called. Back leaves the screen only when goBack finds
		// a target, and it never steps through the web history; the arrow buttons do that.
		goBack();
		
	}
	
	/**
	 * Prepare/configure view for activity
	 */
	private void prepareView() throws Exception{
		try {
			// requestWindowFeature must come before setContentView, and the custom title layout is
			// set only after the content, the order Android requires for FEATURE_CUSTOM_TITLE.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);			
			setContentView(R.layout.rsg_webviewer);
			
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);			
		} 
		catch(Exception ex) {
			Log.e("Error",ex.toString());
			// Rethrown so that onCreate stops before looking up views from a layout that was not
			// set.
			throw ex;
		}
	}
	
	private void initializeActivityControls() throws Exception { 
		try {			
			webViewer = (WebView) findViewById(R.id.rsgViewer);
			
			webViewer.setWebViewClient(new WebViewClient(){
				
				 // loaderBar is read when the callback runs, not when the client is created. It is
				 // already assigned by the time populateData starts the first load.
				 public void onPageStarted(WebView view, String url, Bitmap favicon) {
					 super.onPageStarted(view, url, favicon);					 
					 try{
						 loaderBar.setVisibility(View.VISIBLE);
					 }catch(Exception e){
						 System.err.println(e);
					 }
				 }
				
				 public void onPageFinished(WebView view, String url){
					 super.onPageFinished(view, url);					 
					 try {
						 loaderBar.setVisibility(View.INVISIBLE);
					 } catch(Exception e) {
						 System.err.println(e);
					 }
				 }
			 });
			
			webViewer.getSettings().setBuiltInZoomControls(true);
			
			backButton = (ImageView) findViewById(R.id.webview_back);
			backButton.setOnClickListener(this);
							
			forwardButton = (ImageView) findViewById(R.id.webview_forward);
			forwardButton.setOnClickListener(this);
			
			actionImage = (ImageView) findViewById(R.id.actionImage);
			actionImage.setOnClickListener(this);
			
			loaderBar = (ProgressBar) findViewById(R.id.webview_loader);
			
			windowTitleTextView = (TextView) findViewById(R.id.txtvWindowTitle);
						
		} catch(Exception ex) {
			System.err.println(ex);
			
			throw ex;
		}
			
	}
	
	/**
	 * Retrieve data belonging to activity
	 */
	private void populateData() {
			
		try {			
			// Without this extra, _sectionToHighlight stays -1.
			if(getIntent().hasExtra(SECTION_TO_HIGHLIGHT)) {
				super.setSectionToHighlight(getIntent().getIntExtra(SECTION_TO_HIGHLIGHT, SECTION_TECH_SERVICE));
				
				_sectionToHighlight = getIntent().getIntExtra(SECTION_TO_HIGHLIGHT, SECTION_TECH_SERVICE);				
			}
			
			// A fresh page needs all four extras. If any one is missing, the data last saved for
			// the section is restored instead.
			if(getIntent().hasExtra(WINDOW_TITLE) && getIntent().hasExtra(DATA_URL) &&
					getIntent().hasExtra(CALLING_ACTIVITY_DATA) && getIntent().hasExtra(PREVIOUS_ACTIVITY)) {
				_activityData = new JSONObject();
				JSONObject callingActivityData = new JSONObject();
				
				_activityData.put(SECTION_TO_HIGHLIGHT, _sectionToHighlight);								
				_activityData.put(WINDOW_TITLE, getIntent().getStringExtra(WINDOW_TITLE));
				_activityData.put(DATA_URL, getIntent().getStringExtra(DATA_URL));
				// A blank calling data string keeps the empty object, and any other text is parsed
				// as JSON. Text that does not parse throws into the catch below, so the title and
				// URL are then not applied.
				if(!getIntent().getStringExtra(CALLING_ACTIVITY_DATA).trim().equalsIgnoreCase(""))
					callingActivityData = new JSONObject(getIntent().getStringExtra(CALLING_ACTIVITY_DATA));
				_activityData.put(CALLING_ACTIVITY_DATA, callingActivityData);
				// The root code marks a missing previous activity, and goBack has no case for it.
				_activityData.put(PREVIOUS_ACTIVITY, getIntent().getIntExtra(PREVIOUS_ACTIVITY, ActivityData.ACTIVITY_ROOT));				
			}								  
			else  {								
				// Each branch parses the string that saveSectionInformation stored for that
				// section. For example, the chemicals section gets back the title, URL, calling
				// data and previous code from its last save.
				switch(_sectionToHighlight) { 
				 
					case SECTION_CHEMICALS:
						_activityData = new JSONObject(AppVariables.chemicalSectionData.activityData);
						break;
					case SECTION_RESPIRATORS:
						_activityData = new JSONObject(AppVariables.respiratorSectionData.activityData);
						break;
					case SECTION_FIT_TESTS:
						_activityData = new JSONObject(AppVariables.fitTestSectionData.activityData);
						break;
					case SECTION_TECH_SERVICE:
						_activityData = new JSONObject(AppVariables.techServiceSectionData.activityData);
						break;
					default:
						break;			
				}
			}
			
			if(_activityData != null) {				
				if(_activityData.has(WINDOW_TITLE)) {
					windowTitleTextView.setText(_activityData.getString(WINDOW_TITLE));
				}
				else {
					// Data without a title falls back to this fixed name.
					windowTitleTextView.setText("RPRG");
				}
				
				if(_activityData.has(DATA_URL)) {					
					// Loading fires onPageStarted, which shows the loader until onPageFinished
					// hides it.
					webViewer.loadUrl(_activityData.getString(DATA_URL));
				}
			}
			
		} catch (Exception ex) {			
			System.err.println(ex);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees every click first; the switch then handles only this screen's three
		// controls.
		super.onClick(v);
		
		try {	
			switch (v.getId()) {
			case R.id.webview_back: {
				// The arrows move only within the WebView's own history and do nothing at either
				// end of it.
				if (webViewer.canGoBack()) {
					webViewer.goBack();
				}
				break;
			}
			case R.id.webview_forward: {
				if (webViewer.canGoForward()) {
					webViewer.goForward();
				}
				break;
			}								

			case R.id.actionImage:{					
				// The action image leaves the page the same way as the back key.
				goBack();
				break;
			}
				
		}
		} catch (Exception ex) {
			
			System.err.println(ex);
		}
		
	} 
	
	/**
	 * Navigate back to previous activity 
	 */
	private void goBack() {
		
		Intent nextActivityIntent = null;		
		JSONObject callingActivityData = new JSONObject();
		
		try {			
			// Without stored calling data, the empty object is passed on, which toString turns
			// into {}.
			if(_activityData.has(CALLING_ACTIVITY_DATA)) {
				callingActivityData = _activityData.getJSONObject(CALLING_ACTIVITY_DATA);
			}
									
			// A missing previous code, or a null _activityData, throws into the catch and nothing
			// starts.
			int activityToStart = _activityData.getInt(PREVIOUS_ACTIVITY);
			switch(activityToStart) {
				// Only the product detail and the Q&A pass the calling screen's data back. For the
				// medical evaluation and the tech service home the target is started without it, and
				// any other code starts nothing.
				case ActivityData.ACTIVITY_PRODUCT_DETAIL: {		
					nextActivityIntent = new Intent(getApplicationContext(),RespiratorDetailActivity.class);
					nextActivityIntent.putExtra("activityData", callingActivityData.toString());
					break;
				}					
				case ActivityData.ACTIVITY_FAQ_DETAIL_HOME: {
					nextActivityIntent = new Intent(getApplicationContext(),QandAActivity.class);
					nextActivityIntent.putExtra("activityData", callingActivityData.toString());
					break;
				}
				case ActivityData.ACTIVITY_MEDICAL_EVALUATION: {
					nextActivityIntent = new Intent(getApplicationContext(),MedicalEvaluationActivity.class);					
					break;
				}
				case ActivityData.ACTIVITY_TECH_SERVICE_HOME: {
					nextActivityIntent = new Intent(getApplicationContext(),TechServiceActivity.class);
					break;
				}
			} 
			
			// Navigate to previous activity
			if(nextActivityIntent != null) {
				startActivity(nextActivityIntent);
				// Called right after startActivity so the slide animation replaces the default one
				// for this switch. finish then removes the viewer, so back from the target does
				// not return here.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
			}
			
		} catch (Exception ex) { 
			System.err.println(ex);
		}
		
	}
	
	@Override
	public void saveSectionInformation() {
		
		try {
			// Nothing is saved for a section outside the four. A null _activityData ends up in the
			// catch below, so the section's earlier state is kept.
			switch (_sectionToHighlight) {
			case SECTION_CHEMICALS: {				        
				// The data is stored as a string, the form populateData parses back with new
				// JSONObject.
				AppVariables.chemicalSectionData.activityData = _activityData.toString();
				// The web viewer code is recorded as the section's last opened activity.
				AppVariables.chemicalSectionData.lastOpenedActivity = ActivityData.ACTIVITY_WEB_VIEWER;
				// getInt runs after the first two assignments. Data without a previous code
				// therefore still overwrites activityData and lastOpenedActivity before the throw.
				AppVariables.chemicalSectionData.previousActivity = _activityData.getInt(PREVIOUS_ACTIVITY);
				
				break;
			}
			case SECTION_RESPIRATORS: {				
				AppVariables.respiratorSectionData.activityData = _activityData.toString();
				AppVariables.respiratorSectionData.lastOpenedActivity = ActivityData.ACTIVITY_WEB_VIEWER;
				AppVariables.respiratorSectionData.previousActivity = _activityData.getInt(PREVIOUS_ACTIVITY);
				
				break;
			}
			case SECTION_FIT_TESTS: {				
				AppVariables.fitTestSectionData.activityData = _activityData.toString();
				AppVariables.fitTestSectionData.lastOpenedActivity = ActivityData.ACTIVITY_WEB_VIEWER;
				AppVariables.fitTestSectionData.previousActivity = _activityData.getInt(PREVIOUS_ACTIVITY);
				
				break;
			}
			case SECTION_TECH_SERVICE: {				
				AppVariables.techServiceSectionData.activityData = _activityData.toString();
				AppVariables.techServiceSectionData.lastOpenedActivity = ActivityData.ACTIVITY_WEB_VIEWER;
				AppVariables.techServiceSectionData.previousActivity = _activityData.getInt(PREVIOUS_ACTIVITY);
				
				break;
			}
			}
		} catch(Exception ex) {
			System.err.println(ex);
		}
		
	}
}
