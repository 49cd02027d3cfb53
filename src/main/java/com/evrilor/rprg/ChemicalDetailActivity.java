package com.evrilor.rprg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilor.applicationController.ActivityData;
import com.evrilor.applicationController.RsgBaseActivity;
import com.evrilor.common.AppVariables;
import com.evrilor.controller.ChemicalController;
import com.evrilor.controller.RsgProfileController;
import com.evrilor.interfaces.ISection;

import org.json.JSONObject;

public class ChemicalDetailActivity extends RsgBaseActivity implements
		View.OnClickListener, ISection {
	public static final int ACTIVITY_CHEMICAL_DETAIL = 202;
	public static final String PREVIOUS_ACTIVITY = "previousActivity";
	public static final String SELECTED_CHEMICALS = "selectedChemicals";

	private Button _addToProfileButton;
	private Button _removeFromProfileButton;
	private ImageView actionImage;

	private TextView _chemicalCasTextView;
	private TextView _chemicalCommentsTextView;
	private TextView _chemicalIdlhTextView;
	private TextView _chemicalNameTextView;
	private TextView _chemicalOelTextView;
	private TextView _chemicalRespiratorTypeTextView;
	private TextView _chemicalSynonymTextView;

	private JSONObject _chemicalData;
	private JSONObject _callingActivityData;
	private JSONObject _activityData;

	/**
	 * Defaults to the chemical list, which makes back return to the chemical list with the caller's
	 * saved list state.
	 */
	private int _previousActivity = ActivityData.ACTIVITY_CHEMICAL_LIST;

	@Override
	/**
	 * 
	 * Sets up android specific parameters
	 * 
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Sets up window view
			prepareView();

			// Setting up tab bar identifying current screen
			super.initializeCommonControls();

			// Setting up event listeners for different screen elements
			initializeActivityControls();

			// Highlighting Tab bar icon representing current screen
			super.highlightTabBarIcon();

			// Loading data into controls in the current screen
			populateData();

			// Saving information required to redirect to the last known state
			saveSectionInformation();

		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	@Override
	/**
	 * 
	 * Navigates back to previous screen on device back button click
	 * 
	 */
	public void onBackPressed() {
		goBack();
	}

	/**
	 * 
	 * Sets up view
	 * 
	 */
	private void prepareView() {
		try {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.chemical_detail);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.window_title);
			TextView textViewTitle = (TextView) findViewById(R.id.txtvWindowTitle);
			textViewTitle.setText("Chemical Details");
		} catch (Exception ex) {
		}
	}

	/**
	 * 
	 * Prepares screen elements - sets up listeners
	 * 
	 */
	private void initializeActivityControls() {
		try {
			// instantiate action image
			actionImage = (ImageView) findViewById(R.id.actionImage);
			actionImage.setOnClickListener(this);

			// Buttons
			_addToProfileButton = (Button) findViewById(R.id.add_to_profile);
			_removeFromProfileButton = (Button) findViewById(R.id.remove_from_profile);
			_addToProfileButton.setOnClickListener(this);
			_removeFromProfileButton.setOnClickListener(this);

			// TextView Fields
			_chemicalCasTextView = (TextView) findViewById(R.id.chemical_detail_cas);
			_chemicalCommentsTextView = (TextView) findViewById(R.id.chemical_detail_comments);
			_chemicalIdlhTextView = (TextView) findViewById(R.id.chemical_detail_idlh);
			_chemicalNameTextView = (TextView) findViewById(R.id.chemical_detail_name);
			_chemicalOelTextView = (TextView) findViewById(R.id.chemical_detail_oel);
			_chemicalRespiratorTypeTextView = (TextView) findViewById(R.id.chemical_detail_respirator);
			_chemicalSynonymTextView = (TextView) findViewById(R.id.chemical_detail_synonym);

		} catch (Exception ex) {
		}
	}

	/**
	 * 
	 * Loads information for the requested chemical in the view.
	 * 
	 * @throws Exception
	 */
	private void populateData() throws Exception {
		try {

			RsgProfileController rsgProfileController = new RsgProfileController(
					getApplicationContext());

			// An explicit extra wins. Otherwise the value from the last saveSectionInformation
			// call is reused, so a restored screen still knows where back leads.
			if (getIntent().hasExtra(PREVIOUS_ACTIVITY)) {
				_previousActivity = getIntent().getIntExtra(PREVIOUS_ACTIVITY,
						ActivityData.ACTIVITY_CHEMICAL_LIST);
			} else {
				_previousActivity = AppVariables.chemicalSectionData.previousActivity;
			}

			// Saved section data is used only when this screen was the last one open,
			// because the list screen stores its own search state in the same field. With neither
			// source, the exception aborts onCreate before anything is saved.
			if (getIntent().hasExtra("activityData")) {
				_activityData = new JSONObject(getIntent().getStringExtra(
						"activityData"));
			} else if (AppVariables.chemicalSectionData.lastOpenedActivity == ActivityData.ACTIVITY_CHEMICAL_DETAIL) {
				_activityData = new JSONObject(
						AppVariables.chemicalSectionData.activityData);
			} else {
				throw new Exception("Chemical data not provided");
			}

			if (_activityData.has("activityData")) {
				_chemicalData = _activityData.getJSONObject("activityData");
			}

			// To check for the calling activity. Incase the chemical list has
			// to be restored back.
			if (_activityData.has("callingActivityData")) {
				_callingActivityData = _activityData
						.getJSONObject("callingActivityData");
			}

			if (_chemicalData != null) {

				// A JSON null comes back from getString as the text "null". That value, like any
				// literal "null" in any case, shows as a blank label.
				if (_chemicalData.has("cas")) {
					if (!_chemicalData.getString("cas")
							.equalsIgnoreCase("null"))
						_chemicalCasTextView.setText("CAS#: "
								+ _chemicalData.getString("cas"));
					else
						_chemicalCasTextView.setText("CAS#:");
				} else
					_chemicalCasTextView.setText("CAS#:");

				if (_chemicalData.has("comments")) {
					if (!_chemicalData.getString("comments")
							.equalsIgnoreCase("null"))
						_chemicalCommentsTextView.setText(_chemicalData
								.getString("comments"));
					else
						_chemicalCommentsTextView.setText("");
				} else
					_chemicalCommentsTextView.setText("");

				if (_chemicalData.has("idlh")) {
					if (!_chemicalData.getString("idlh")
							.equalsIgnoreCase("null"))
						_chemicalIdlhTextView.setText(_chemicalData
								.getString("idlh"));
					else
						_chemicalIdlhTextView.setText("");
				} else
					_chemicalIdlhTextView.setText("");

				if (_chemicalData.has("name")) {
					if (!_chemicalData.getString("name")
							.equalsIgnoreCase("null"))
						_chemicalNameTextView.setText(_chemicalData
								.getString("name"));
					else
						_chemicalNameTextView.setText("");
				} else
					_chemicalNameTextView.setText("");

				// From here on, an absent key leaves the view with its layout text instead of
				// clearing it.
				if (_chemicalData.has("oel")) {
					if (!_chemicalData.getString("oel").equalsIgnoreCase(
							"null"))
						_chemicalOelTextView.setText(_chemicalData
								.getString("oel"));
					else
						_chemicalOelTextView.setText("");
				}

				// The presence check uses respiratorType, but the shown text comes from
				// respiratorAbbrivation, which shows blank when only the former exists.
				if (_chemicalData.has("respiratorType")) {
					if (!_chemicalData.getString("respiratorType")
							.equalsIgnoreCase("null"))
						_chemicalRespiratorTypeTextView
								.setText(_chemicalData
										.optString("respiratorAbbrivation"));
					else
						_chemicalRespiratorTypeTextView.setText("");
				}

				if (_chemicalData.has("synonym")) {
					if (!_chemicalData.getString("synonym")
							.equalsIgnoreCase("null"))
						_chemicalSynonymTextView.setText(_chemicalData
								.getString("synonym"));
					else
						_chemicalSynonymTextView.setText("");
				}

				// rowId must be present and numeric, otherwise getInt throws. Exactly one of the
				// two profile buttons ends up visible.
				if (rsgProfileController.chemicalExistsInProfile(_chemicalData
						.getInt("rowId"))) {
					_addToProfileButton.setVisibility(View.GONE); // To hide
																	// "Add to profile"
																	// button
					_removeFromProfileButton.setVisibility(View.VISIBLE); // To
																			// display
																			// "Remove from profile"
																			// button
				} else {
					_addToProfileButton.setVisibility(View.VISIBLE); // To
																		// display
																		// "Add to profile"
																		// button
					_removeFromProfileButton.setVisibility(View.GONE); // To
																		// hide
																		// "Remove from profile"
																		// button
				}
			}

		} catch (Exception ex) {
			System.err.println(ex);
			// Rethrown so that onCreate skips saveSectionInformation and the last saved section
			// state is kept.
			throw ex;
		}
	}

	/**
	 * 
	 * To handle user clicked events on various controls representing screen
	 * elements
	 * 
	 */
	public void onClick(View view) {
		try {
			// The base class handles the shared tab bar controls first.
			super.onClick(view);
			switch (view.getId()) {
			case R.id.add_to_profile:
				onUserAction(ChemicalController.ACTION_ADD_CHEMICAL);
				break;
			case R.id.remove_from_profile:
				onUserAction(ChemicalController.ACTION_REMOVE_CHEMICAL);
				break;
			case R.id.actionImage:
				goBack();
				break;
			}

		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/**
	 * 
	 * Navigate to manage user profile screen if user clicks on add to profile /
	 * remove from profile buttons
	 * 
	 * @param actionType
	 *            : Indicates if the chemical has to be added to profile or
	 *            removed from profile
	 *            <li>0: Remove chemical from profile</li>
	 *            <li>1: Add Chemical to profile</li>
	 */
	private void onUserAction(int actionType) {
		try {

			JSONObject requestData = new JSONObject();
			requestData.put("actionType", actionType);
			// When _chemicalData is null, put removes the key, so the request carries no data
			// entry.
			requestData.put("data", _chemicalData);

			Intent activityIntent = new Intent(getApplicationContext(),
					RsgActivity.class);
			activityIntent.putExtra("activityData", requestData.toString());
			startActivity(activityIntent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			// Screens replace one another through explicit intents and finish, so nothing remains
			// on the back stack to return to.
			finish();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/**
	 * 
	 * Navigates back to previous screen based on previous screen type specified
	 * in _previousActivity
	 * 
	 */
	private void goBack() {
		try {
			Intent activityIntent = null;
			// The profile code returns home. The list code returns to the list with the calling data,
			// so its search and scroll position are restored. Any other value opens the list fresh.
			switch (_previousActivity) {
			case ActivityData.ACTIVITY_CHEMICAL_PROFILE:
				activityIntent = new Intent(getApplicationContext(),
						RsgActivity.class);
				break;
			case ActivityData.ACTIVITY_CHEMICAL_LIST:
				activityIntent = new Intent(getApplicationContext(),
						ChemicalList.class);
				// Without callingActivityData this throws, the catch only logs it, and the screen
				// stays open.
				activityIntent.putExtra("activityData",
						_callingActivityData.toString());
				break;
			default:
				activityIntent = new Intent(getApplicationContext(),
						ChemicalList.class);
				break;
			}
			if (activityIntent != null) {
				startActivity(activityIntent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				finish();
			}

		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	@Override
	/**
	 * Saves information required to redirect to the last known state
	 */
	public void saveSectionInformation() {
		try {
			AppVariables.chemicalSectionData.activityData = _activityData
					.toString();
			// The detail code lets populateData rebuild this screen from the saved data when it is
			// reopened without extras.
			AppVariables.chemicalSectionData.lastOpenedActivity = ActivityData.ACTIVITY_CHEMICAL_DETAIL;
			AppVariables.chemicalSectionData.previousActivity = _previousActivity;
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}
}
