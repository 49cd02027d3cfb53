/*
 * Shows a list of FAQ entries and opens one in QandAActivity when tapped. onCreate runs a fixed
 * sequence: it sets up the window, wires the back image and the row clicks, highlights the tab
 * bar, loads the list through FAQsController into the shared AppVariables.FAQList, and records
 * this screen in AppVariables.techServiceSectionData. A tapped row is turned into JSON and passed
 * to QandAActivity, and this screen finishes. Back, from either the key or the action image,
 * starts TechServiceActivity and finishes.
 */
package com.evrilor.rprg;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilor.adapters.FAQsListAdapter;
import com.evrilor.applicationController.ActivityData;
import com.evrilor.applicationController.RsgBaseActivity;
import com.evrilor.common.AppVariables;
import com.evrilor.controller.FAQsController;
import com.evrilor.interfaces.ISection;
import com.evrilor.rsgobject.FAQs;

import org.json.JSONObject;

public class FAQsActivity extends RsgBaseActivity implements View.OnClickListener, ISection {

	private ListView _listView;
	private FAQsListAdapter _FAQsListAdapter;
	public final static int ACTIVITY_FAQ_LIST = 402;

	private ImageView _actionImage;

	View tempView = null;

	/** Method which is called when activity is created */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The order is required: prepareView sets the content view that every later findViewById
		// needs, and initializeActivityControls assigns _listView before bindList uses it. Any
		// exception skips the remaining steps and is only logged.
		try {
			prepareView();
			super.initializeCommonControls();
			initializeActivityControls();
			super.highlightTabBarIcon();
			bindList();
			saveSectionInformation();
		} catch (Exception ex) {
			Log.e("Error", ex.toString());
		}

	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same route as a tap on the action image.
		goBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// On return from a started activity, this only plays the reverse slide animation. The
		// request code, result code and data are not read.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/** Method to bind UI controls */
	private void prepareView() throws Exception {

		try {
			// Android requires requestWindowFeature to run before setContentView. setFeatureInt
			// then installs window_title as the custom title bar.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.faqs_layout);

			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.window_title);
			TextView txtvWindowTitle = (TextView) findViewById(R.id.txtvWindowTitle);
			txtvWindowTitle.setText("FAQs");

		} catch (Exception ex) {
			Log.e("Error", ex.toString());
			// The exception is rethrown so that onCreate skips the rest of the setup.
			throw ex;
		}
	}

	/** Method to initialize activity controls */
	private void initializeActivityControls() {

		try {

			_actionImage = (ImageView) findViewById(R.id.actionImage);
			_actionImage.setOnClickListener(this);

			_listView = (ListView) findViewById(R.id.lstFAQ);
			_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long rowId) {

					try {

						view.invalidate();

						// position indexes the adapter's data, which is the AppVariables.FAQList
						// set in bindList.
						FAQs selectedFAQ = _FAQsListAdapter
								.getItem(position);

						// The FAQ reaches QandAActivity as a JSON string in the "activityData"
						// extra.
						JSONObject faqJSON = FAQs.objectToJSON(selectedFAQ);

						Intent intent = new Intent(FAQsActivity.this,
								QandAActivity.class);
						intent.putExtra("activityData", faqJSON.toString());
						// This is the code this screen records as lastOpenedActivity in
						// saveSectionInformation.
						intent.putExtra("previousActivity", ActivityData.ACTIVITY_FAQ_LIST_HOME);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

						view.setPressed(false);
						// This screen is finished, so it is no longer on the back stack once
						// QandAActivity opens.
						finish();

					} catch (Exception ex) {
						System.err.println(ex);
					}
				}
			});

		} catch (Exception ex) {
		}
	}

	/** Method to bind get FAQ details and bind listview using its adapter */
	private void bindList() throws Exception {

		try {

			FAQsController faqsController = new FAQsController(this);
			// AppVariables.FAQList is replaced each time the screen is created, and the adapter
			// reads that same list.
			AppVariables.FAQList = faqsController.getFAQs();
			_FAQsListAdapter = new FAQsListAdapter(this, R.layout.faqs_row_layout,
					AppVariables.FAQList);
			_listView.setAdapter(_FAQsListAdapter);

		} catch (Exception ex) {
			Log.e("Error", ex.toString());
			throw ex;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrilor.interfaces.ISection#saveSectionInformation()
	 */
	@Override
	public void saveSectionInformation() {

		try {
			// Records this screen with the tech service home as its previous screen. activityData is cleared
			// because this screen is opened without data.
			AppVariables.techServiceSectionData.activityData = "";
			AppVariables.techServiceSectionData.lastOpenedActivity = ActivityData.ACTIVITY_FAQ_LIST_HOME;
			AppVariables.techServiceSectionData.previousActivity = ActivityData.ACTIVITY_TECH_SERVICE_HOME;
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	@Override
	public void onClick(View view) {

		super.onClick(view);
		// super.onClick handles the common controls first. Only the action image is handled here.
		switch (view.getId()) {
		case R.id.actionImage:
			goBack();
			break;
		}
	}

	private void goBack() {
		try {
			// A new TechServiceActivity is started rather than returning to an earlier instance,
			// and it uses the backward slide animation.
			Intent intent = new Intent(getApplicationContext(),
					TechServiceActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}
}
