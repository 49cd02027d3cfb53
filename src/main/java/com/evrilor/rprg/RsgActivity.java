package com.evrilor.rprg;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrilor.adapters.ProfileListAdapter;
import com.evrilor.applicationController.ActivityData;
import com.evrilor.applicationController.RsgBaseActivity;
import com.evrilor.applicationController.TestTabState;
import com.evrilor.common.AppVariables;
import com.evrilor.controller.ChemicalController;
import com.evrilor.controller.RsgProfileController;
import com.evrilor.interfaces.ISection;
import com.evrilor.rsgobject.Chemical;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RsgActivity extends RsgBaseActivity implements View.OnClickListener, ISection {
	private ListView listView;
	private ImageView _addButton;

	private LinearLayout overlayBackgroundSearch;
	private LinearLayout overlayBackgroundList;
	private LinearLayout overlayBackgroundHeader;

	private Handler threadHandler;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareLayout();
		super.initializeCommonControls();
		initializeActivityControls();
		super.highlightTabBarIcon();
		populateData();
		saveSectionInformation();

		// Restores the position that onClick or a row tap stored in TestTabState before this screen
		// was left.
		int scrollIndex = TestTabState.getInstance().getRsgActivityScrollIndex();
		int scrollTop = TestTabState.getInstance().getRsgActivityScrollTop();

		// Exceptions here are only printed, so the list simply opens at the top.
		try {
			listView.setSelectionFromTop(scrollIndex, scrollTop);
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			switch (requestCode) {
			// From the list, the add action adds the chemical and any other value removes it.
			case ChemicalList.ACTIVITY_CHEMICAL_LIST:
				if (resultCode == RESULT_OK) {
					if (data.hasExtra("activityData")) {
						JSONObject receivedJSONData = new JSONObject(data.getStringExtra("activityData"));
						if (receivedJSONData.getInt("actionType") == ChemicalController.ACTION_ADD_CHEMICAL) {
							addChemicalToProfile(receivedJSONData.getJSONObject("data"));
							showToast("Chemical added to profile", Toast.LENGTH_SHORT);
						} else {
							removeChemicalFromProfile(receivedJSONData.getJSONObject("data"));
							showToast("Chemical removed from profile", Toast.LENGTH_SHORT);
						}
						populateSelectedChemicalList();
					}
				}
				break;
			// From the detail screen, only the remove action is acted on; other values leave the
			// profile and list unchanged.
			case ChemicalDetailActivity.ACTIVITY_CHEMICAL_DETAIL:
				if (resultCode == RESULT_OK) {
					if (data.hasExtra("activityData")) {
						JSONObject receivedJSONData = new JSONObject(data.getStringExtra("activityData"));
						if (receivedJSONData.getInt("actionType") == ChemicalController.ACTION_REMOVE_CHEMICAL) {
							removeChemicalFromProfile(receivedJSONData.getJSONObject("data"));
							showToast("Chemical removed from profile", Toast.LENGTH_SHORT);
							populateSelectedChemicalList();
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// Function to populate data
	private void populateData() {
		try {
			Intent intent = getIntent();
			if (intent.hasExtra("activityData")) {
				JSONObject receivedJSONData = new JSONObject(intent.getStringExtra("activityData"));
				if (receivedJSONData.getInt("actionType") == ChemicalController.ACTION_ADD_CHEMICAL) {
					addChemicalToProfile(receivedJSONData.getJSONObject("data"));
					showToast("Chemical added to profile", Toast.LENGTH_SHORT);
				} else {
					removeChemicalFromProfile(receivedJSONData.getJSONObject("data"));
					showToast("Chemical removed from profile", Toast.LENGTH_SHORT);
				}
			}
			populateSelectedChemicalList();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// Function to add chemical to user profile
	private void addChemicalToProfile(JSONObject data) {
		try {
			RsgProfileController rsgProfileController = new RsgProfileController(getApplicationContext());
			rsgProfileController.addChemicalToProfile(data);
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// Function to remove chemical from user profile
	private void removeChemicalFromProfile(JSONObject data) {
		try {
			RsgProfileController rsgProfileController = new RsgProfileController(getApplicationContext());
			Chemical chemical = Chemical.jsonToObject(data);
			rsgProfileController.removeChemicalFromProfile(chemical);
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// /<summary>
	// this is self click handler which saves the list scroll position
	// and opens the chemical list
	// </summary>
	@Override
	public void onClick(View v) {

		// Scroll state is saved on every click, not only the add button. Example: row 12 is first
		// and scrolled 30 px off the top, which stores index 12 and top -30.
		int scrollIndex = 0;
		int scrollTop = 0;

		try {
			scrollIndex = listView.getFirstVisiblePosition();
			View v1 = this.listView.getChildAt(0);
			// getChildAt(0) is null when no rows are laid out, so top falls back to 0.
			if (v1 == null) {
				scrollTop = 0;
			} else {
				scrollTop = v1.getTop();
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
		TestTabState.getInstance().setRsgActivityScrollIndex(scrollIndex);
		TestTabState.getInstance().setRsgActivityScrollTop(scrollTop);

		super.onClick(v);

		switch (v.getId()) {
		case R.id.add_chemical_button:
			prepareChemicalListData();
			break;
		default:
			break;
		}
	}

	// Function to handle on resume
	@Override
	protected void onResume() {
		super.onResume();
		showHideOverlay();
	}

	// /<summary>
	// Function to handle activity layout
	// </summary>
	private void prepareLayout() {
		try {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.main);

			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
			TextView txtvWindowTitle = (TextView) findViewById(R.id.txtvWindowTitle);

			// hide action image
			ImageView actionIcon = (ImageView) findViewById(R.id.actionImage);
			actionIcon.setVisibility(View.INVISIBLE);

			txtvWindowTitle.setText("Chemical Profile");
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/**
	 * initialize activity controls and associate events
	 */
	private void initializeActivityControls() {
		try {
			this._addButton = (ImageView) findViewById(R.id.add_chemical_button);
			this.listView = (ListView) findViewById(R.id.selected_chemical_list);
			this.overlayBackgroundList = (LinearLayout) findViewById(R.id.overlayBgList);
			this.overlayBackgroundSearch = (LinearLayout) findViewById(R.id.overlayBgSearch);
			this.overlayBackgroundHeader = (LinearLayout) findViewById(R.id.overlayBgHeader);

			// Listener for list view item click
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

					try {
						// Saved so the list reopens where it was when the user comes back.
						TestTabState.getInstance().setRsgActivityScrollIndex(listView.getFirstVisiblePosition());
						TestTabState.getInstance().setRsgActivityScrollTop(listView.getChildAt(0).getTop());

						ProfileListAdapter listAdapter = (ProfileListAdapter) listView.getAdapter();
						Chemical selectedChemical = listAdapter.getItem(position);
						JSONObject chemicalJSONData = Chemical.objectToJSON(selectedChemical);

						// The chemical JSON is nested under "activityData" inside a second object,
						// and that object is sent as a string. The previous activity is the
						// code saveSectionInformation records for this screen.
						Intent chemicalDetail = new Intent(RsgActivity.this, ChemicalDetailActivity.class);
						JSONObject detailData = new JSONObject();
						detailData.put("activityData", chemicalJSONData);
						chemicalDetail.putExtra("activityData", detailData.toString());
						chemicalDetail.putExtra("previousActivity", ActivityData.ACTIVITY_CHEMICAL_PROFILE);

						startActivity(chemicalDetail);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						finish();
					} catch (Exception ex) {
						System.err.println(ex);
					}
				}
			});

			// Listener for list view long click
			this.listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					menu.setHeaderTitle(R.string.ProfileList_Action);
					// The string resource ID doubles as the menu item ID, and
					// onContextItemSelected switches on it.
					menu.add(0, R.string.Delete_profile, 0, R.string.Delete_profile);
				}
			});

			// Event listener for clicking self
			this._addButton.setOnClickListener(this);
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// Function handle long click
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case R.string.Delete_profile:
			// getting chemical of selected row
			ProfileListAdapter listAdapter = (ProfileListAdapter) listView.getAdapter();
			Chemical objChemical = listAdapter.getItem(info.position);
			JSONObject chemicalJSONData = Chemical.objectToJSON(objChemical);
			removeChemicalFromProfile(chemicalJSONData);
			populateSelectedChemicalList();
			showHideOverlay();
			break;
		default:
			break;
		}
		// Returns false even after handling the delete.
		return false;
	}

	// Initialize Controls and thread for Loader
	private void prepareChemicalListData() {
		try {
			// Created on the main thread, so handleMessage runs there and may start activities and
			// dismiss the dialog.
			threadHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// what == 1 opens the list. A failed load sends 0, which only hides the loader.
					if (msg.what == 1) {
						try {
							showChemicalList();
						} catch (Exception ex) {
							System.err.println(ex);
						} finally {
							hideLoader();
						}
					} else {
						hideLoader();
					}
				}
			};

			// thread to load the chemical list
			Thread listThread = new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					Message msg = new Message();

					try {
						setChemicalListData();
						msg.what = 1;
						threadHandler.sendMessage(msg);
					} catch (Exception ex) {
						System.err.println(ex);
						msg.what = 0;
						threadHandler.sendMessage(msg);
					}
				}
			};
			// The loader is shown before the worker starts, so hideLoader normally finds a dialog
			// to dismiss.
			showLoader();
			listThread.start();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// to fetch chemical list from the database
	private void setChemicalListData() throws Exception {
		try {
			// The list is loaded only while the shared cache is null, then reused. The cast throws
			// if getAllChemical does not return an ArrayList, and that failure is passed on to the
			// caller.
			if (AppVariables.sortedChemicalList == null) {
				ChemicalController chemicalController = new ChemicalController(getApplicationContext());
				List<Chemical> chemicalList = chemicalController.getAllChemical();
				AppVariables.sortedChemicalList = (ArrayList<Chemical>) chemicalList;
			}
		} catch (Exception ex) {
			Log.e("Error", ex.toString());
			throw ex;
		}
	}

	// Function to show chemical list
	private void showChemicalList() {
		Intent chemicalListIntent = new Intent(getApplicationContext(), ChemicalList.class);
		chemicalListIntent.putExtra("previousActivity", ActivityData.ACTIVITY_CHEMICAL_PROFILE);
		startActivity(chemicalListIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	// /<summary>
	// fetch chemical list and populate to controls
	// </summary>
	private void populateSelectedChemicalList() {
		try {
			RsgProfileController rsgProfileController = new RsgProfileController(getApplicationContext());
			ArrayList<Chemical> chemicals = rsgProfileController.getProfileList();
			ProfileListAdapter profileListAdapter = new ProfileListAdapter(getApplicationContext(), R.layout.main, chemicals);
			this.listView.setAdapter(profileListAdapter);
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/**
	 * Toggle Overlays and corresponding image views
	 */
	private void showHideOverlay() {
		try {
			// Called from onResume, after onCreate has set the adapter. A null adapter throws and
			// is only printed.
			if (listView.getAdapter().getCount() > 0) {
				this.overlayBackgroundHeader.setVisibility(View.GONE);
				this.overlayBackgroundList.setVisibility(View.GONE);
				this._addButton.setImageResource(R.drawable.black_plus);
				this.overlayBackgroundSearch.setBackgroundColor(0xFFCCCCCC);
			} else {
				this.overlayBackgroundHeader.setVisibility(View.VISIBLE);
				this.overlayBackgroundList.setVisibility(View.VISIBLE);
				this._addButton.setImageResource(R.drawable.black_plus_w);
				// Alpha 0xBF is 191/255, about 75% opaque black, over the search area while the
				// list is empty.
				this.overlayBackgroundSearch.setBackgroundColor(0xBF000000);
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// Function to show toast
	private void showToast(final String message, final int toastDuration) {
		try {
			Toast toast = Toast.makeText(getApplicationContext(), message, toastDuration);
			toast.show();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	private void hideLoader() {
		try {
			// Throws when no dialog is showing; the exception is logged and ignored.
			progressDialog.dismiss();
			progressDialog = null;
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	private void showLoader() {
		try {
			progressDialog = ProgressDialog.show(this, "", "Loading...", true);
			progressDialog.show();
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	// Function to save current section information
	@Override
	public void saveSectionInformation() {
		try {
			// Marks this screen as the chemical section's last opened activity, with
			// empty activity data.
			AppVariables.chemicalSectionData.activityData = "";
			AppVariables.chemicalSectionData.lastOpenedActivity = ActivityData.ACTIVITY_CHEMICAL_PROFILE;
			AppVariables.chemicalSectionData.previousActivity = ActivityData.ACTIVITY_ROOT;
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

}
