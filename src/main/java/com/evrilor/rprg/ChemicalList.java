package com.evrilor.rprg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilor.adapters.ChemicalListAdapter;
import com.evrilor.applicationController.ActivityData;
import com.evrilor.applicationController.RsgBaseActivity;
import com.evrilor.common.AppVariables;
import com.evrilor.interfaces.ISection;
import com.evrilor.rsgobject.Chemical;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChemicalList extends RsgBaseActivity implements View.OnClickListener,
		ISection {
	public static final int ACTIVITY_CHEMICAL_LIST = 201;
	public static final String PREVIOUS_ACTIVITY = "previousActivity";

	private ChemicalListAdapter chemicalListAdapter;
	private ImageView actionImage;

	private ImageButton _searchButton;
	private EditText _etxtSearchContent;
	private TextView _noResultsStatus;
	private IndexableListView listView;

	private JSONObject _searchData;

	private boolean _searchBarDisplayed = false;
	private String _searchString = "";

	@Override
	/**
	 * 
	 * Sets up required components on screen
	 * 
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters here. bindList must create the adapter before restoreSearchState filters
		// it, and restoring runs before saving so that the saved state reflects the restored
		// search and scroll position.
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
			bindList();

			// Restoring screen elements to last known state
			restoreSearchState();

			// Saving information required to redirect to the last known state
			saveSectionInformation();

		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	@Override
	/**
	 * 
	 * Sets up required components on screen from ChemicalDetailActivity
	 * 
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			switch (requestCode) {
			// A successful result from the detail screen is handed on unchanged, and this list
			// closes too.
			case ChemicalDetailActivity.ACTIVITY_CHEMICAL_DETAIL:
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK, data);
					finish();
				}
			}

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
	 * @throws Exception
	 */
	private void prepareView() throws Exception {
		try {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.chemical_list);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.window_title);
			TextView textViewTitle = (TextView) findViewById(R.id.txtvWindowTitle);
			textViewTitle.setText("Chemical List");
		} catch (Exception ex) {
			Log.e("Error", ex.toString());
			throw ex;
		}
	}

	/**
	 * 
	 * Prepares screen elements - sets up event listeners
	 * 
	 */
	private void initializeActivityControls() {
		try {
			_etxtSearchContent = (EditText) findViewById(R.id.etxtSearchContent);
			_searchButton = (ImageButton) findViewById(R.id.search_button);
			actionImage = (ImageView) findViewById(R.id.actionImage);

			_etxtSearchContent.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					try {
						applyFilter(s.toString());
						// Every keystroke refilters and saves. This also fires when
						// restoreSearchState or hideSearchControls set the text from code.
						_searchString = s.toString();
						saveSectionInformation();
					} catch (Exception ex) {
						System.err.println(ex);
					}
				}
			});

			_searchButton.setOnClickListener(this);
			actionImage.setOnClickListener(this);

			listView = (IndexableListView) findViewById(R.id.chemicals_listview);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Saves on every scroll callback so the stored position is always the latest
					// one.
					saveSectionInformation();
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId) {

					try {
						// Hides the keyboard before leaving; a failure here must not stop the
						// navigation below.
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputManager
								.hideSoftInputFromWindow(
										_searchButton.getWindowToken(),
										InputMethodManager.RESULT_UNCHANGED_SHOWN);
					} catch (Exception ex) {
						System.err.println(ex);
					}

					try {

						Chemical selectedChemical = chemicalListAdapter
								.getItem(position);
						JSONObject chemicalJSONData = Chemical
								.objectToJSON(selectedChemical);
						JSONObject activityData = new JSONObject();
						activityData.put("activityData", chemicalJSONData);
						// _searchData is the state last built by saveSectionInformation. The
						// detail screen hands it back as activityData when returning, and
						// restoreSearchState reads it.
						activityData.put("callingActivityData", _searchData);

						Intent chemicalDetailActivity = new Intent(
								ChemicalList.this,
								ChemicalDetailActivity.class);
						chemicalDetailActivity.putExtra("activityData",
								activityData.toString());
						// The list's code makes the detail screen's back action return to this list.
						chemicalDetailActivity.putExtra(PREVIOUS_ACTIVITY,
								ActivityData.ACTIVITY_CHEMICAL_LIST);
						startActivity(chemicalDetailActivity);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						finish();

					} catch (Exception ex) {
						System.err.println(ex);
					}
				}
			});

			_noResultsStatus = (TextView) findViewById(R.id.no_results_status);
		} catch (Exception ex) {
		}
	}

	/**
	 * 
	 * Loads information for the chemical list in the view.
	 * 
	 * @throws Exception
	 */
	private void bindList() throws Exception {
		try {
			// The clone gives the adapter its own list object, so changes the adapter makes to its
			// list do not reach the shared sorted list. The Chemical objects themselves are
			// shared, and the cast is unchecked.
			ArrayList<Chemical> chemicalList = (ArrayList<Chemical>) AppVariables.sortedChemicalList
					.clone();
			chemicalListAdapter = new ChemicalListAdapter(
					getApplicationContext(), R.layout.chemical_list,
					chemicalList);
			listView.setAdapter(chemicalListAdapter);
			listView.setFastScrollEnabled(true);
		} catch (Exception ex) {
			Log.e("Error", ex.toString());
			throw ex;
		}
	}

	/**
	 * 
	 * To handle user clicked events on various controls representing screen
	 * elements
	 * 
	 */
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.search_button:
			// The same button toggles the bar. Opening shows it with the keyboard; closing clears
			// the text and filter and stores the empty search.
			if (!_searchBarDisplayed) {
				showSearchControls(true);
				saveSectionInformation();
			} else {
				hideSearchControls();
				applyFilter("");
				_searchString = "";
				saveSectionInformation();
			}
			break;

		case R.id.actionImage:
			try {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						_searchButton.getWindowToken(),
						InputMethodManager.RESULT_UNCHANGED_SHOWN);
			} catch (Exception ex) {
				System.err.println(ex);
			}
			goBack();
			break;
		}
	}

	/**
	 * 
	 * Navigates back to RSG Home on user clicking back button or related event
	 * from the device
	 * 
	 */
	private void goBack() {
		Intent activityIntent = new Intent(getApplicationContext(),
				RsgActivity.class);
		startActivity(activityIntent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	/**
	 * 
	 * shows search controls on top of screen
	 * 
	 * @param request_focus
	 */
	private void showSearchControls(boolean request_focus) {
		try {
			_etxtSearchContent.setVisibility(View.VISIBLE);
			_etxtSearchContent.setFocusable(true);
			_etxtSearchContent.setEnabled(true);
			_etxtSearchContent.setFocusableInTouchMode(true);
			_etxtSearchContent.requestFocus();
			if (request_focus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
			// The flag is toggled rather than set, so this must only be called while the bar is
			// hidden. hideSearchControls relies on the same rule the other way round.
			_searchBarDisplayed = !_searchBarDisplayed;
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/**
	 * 
	 * Hides the search elements
	 * 
	 */
	private void hideSearchControls() {
		try {
			// Clearing the text fires onTextChanged, which refilters with an empty string before
			// the bar hides.
			_etxtSearchContent.setText("");
			_etxtSearchContent.setVisibility(View.GONE);
			_etxtSearchContent.setFocusable(false);
			_etxtSearchContent.setEnabled(false);
			_etxtSearchContent.setFocusableInTouchMode(false);
			try {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						_searchButton.getWindowToken(),
						InputMethodManager.RESULT_UNCHANGED_SHOWN);
			} catch (Exception ex) {
				System.err.println(ex);
			}
			_searchBarDisplayed = !_searchBarDisplayed;
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/**
	 * 
	 * Filters chemicals in the list based on search text
	 * 
	 * @param searchText
	 *            : Text to search chemical in list
	 */
	private void applyFilter(String searchText) {
		try {
			chemicalListAdapter.getFilter().filter(searchText,
					new Filter.FilterListener() {
						// Filtering is asynchronous. This callback reports the final match count,
						// and zero shows the no results label.
						public void onFilterComplete(int count) {
							try {
								if (count == 0) {
									_noResultsStatus.setVisibility(View.VISIBLE);
								} else {
									_noResultsStatus.setVisibility(View.GONE);
								}
							} catch (Exception ex) {
								System.err.println(ex);
							}
						}
					});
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
			// Zeros are stored when the list view is not yet laid out or throws.
			int selectedIndex = 0;
			int top = 0;

			try {
				selectedIndex = listView.getFirstVisiblePosition(); // Position
																	// of list
																	// at the
																	// top of
																	// screen
				View firstView = listView.getChildAt(0);
				// This is the pixel offset of the first visible row from the list top, and it is
				// negative when the row is partly scrolled off. For example, -12 means 12 pixels
				// of that row are hidden. setSelectionFromTop takes the same value back.
				top = (firstView == null) ? 0 : firstView.getTop(); // Position
																	// of top
																	// list item
																	// from top
																	// of view
			} catch (Exception ex) {
				System.err.println(ex);
			}

			_searchData = new JSONObject();
			_searchData.put("searchBarDisplayed", _searchBarDisplayed);
			_searchData.put("searchString", _searchString);
			_searchData.put("scrollIndex", selectedIndex);
			_searchData.put("scrollTop", top);
			AppVariables.chemicalSectionData.activityData = _searchData
					.toString(); // Saves search data in context variable
			// Marks the list as the last open screen. Its back target is always home.
			AppVariables.chemicalSectionData.lastOpenedActivity = ActivityData.ACTIVITY_CHEMICAL_LIST;
			AppVariables.chemicalSectionData.previousActivity = ActivityData.ACTIVITY_CHEMICAL_PROFILE;
		} catch (Exception exception) {
			System.err.println(exception);
		}
	}

	/**
	 * 
	 * Sets up chemical list elements - Search controls, scroll position of
	 * chemical list to last known state by referencing context variables
	 * 
	 */
	private void restoreSearchState() {
		try {
			Intent intent = getIntent();
			// State is restored only when the screen is launched with activityData; otherwise the
			// list starts unfiltered at the top.
			if (intent.hasExtra("activityData")) {
				JSONObject activityData = new JSONObject(
						intent.getStringExtra("activityData"));

				if (activityData.has("searchString")) {
					// Setting the text fires the watcher, which filters and saves once. The
					// following lines set the same string and filter again.
					_etxtSearchContent.setText(activityData
							.getString("searchString"));
					_searchString = activityData.getString("searchString");
					applyFilter(activityData.getString("searchString"));
				}

				if (activityData.has("searchBarDisplayed")) {
					// Shows the bar without the keyboard and sets the flag directly instead of
					// toggling it. The cursor goes to the end of the restored text.
					if (activityData.getBoolean("searchBarDisplayed")) {
						_etxtSearchContent.setVisibility(View.VISIBLE);
						_etxtSearchContent.setFocusable(true);
						_etxtSearchContent.setEnabled(true);
						_etxtSearchContent.setFocusableInTouchMode(true);
						_etxtSearchContent.setSelection(_searchString.length());
						_searchBarDisplayed = true;
					}
				}

				int selectionPosition = 0;
				int offset = 0;

				if (activityData.has("scrollIndex")) {
					selectionPosition = activityData.getInt("scrollIndex");
				}

				if (activityData.has("scrollTop")) {
					offset = activityData.getInt("scrollTop");
				}

				try {
					// Restores the row index and pixel offset saved by saveSectionInformation.
					listView.setSelectionFromTop(selectionPosition, offset); // Scrolls
																				// chemical
																				// list
																				// to
																				// the
																				// last
																				// known
																				// position
				} catch (Exception ex) {
					System.err.println(ex);
				}
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}
}
