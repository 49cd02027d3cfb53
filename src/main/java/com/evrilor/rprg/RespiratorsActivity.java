/*
 * Shows a respirator product list grouped into sections, lets the user narrow it by choosing a
 * subcategory of one of three categories from a context menu, and filters it as the user types in
 * a search box. onCreate builds the screen, binds the full list, then reapplies the group filter,
 * search text and scroll position held in the TestTabState singleton, so the screen looks the same
 * after it is recreated. Menu picks, text edits, button clicks and row taps each write their part
 * of that state before acting. bindList rebuilds both adapters on every filter change, and the
 * search box always filters whichever products adapter is current. Shaking the device or tapping
 * the reset bar clears the group filter and search.
 */
package com.evrilor.rprg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilor.adapters.ProductsAdapter;
import com.evrilor.applicationController.ActivityData;
import com.evrilor.applicationController.RsgBaseActivity;
import com.evrilor.applicationController.TestTabState;
import com.evrilor.common.AppVariables;
import com.evrilor.controller.RespiratorController;
import com.evrilor.interfaces.ISection;
import com.evrilor.listener.ShakeEventListener;
import com.evrilor.rsgobject.Respirator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

import pl.polidea.sectionedlist.SectionListAdapter;
import pl.polidea.sectionedlist.SectionListItem;

/**
 * Each list row carries its Respirator, which is serialized to JSON and handed to the detail
 * screen when tapped.
 */
public class RespiratorsActivity extends RsgBaseActivity implements View.OnClickListener, ISection {

	/**
	 * Used as context menu group ids and as createGroupFilter switch cases, so each must be unique
	 * and above zero; the saved group id 0 means no group filter.
	 */
	private final int DISPOSABLE_GROUP_ID = 3;
	private final int PAPR_GROUP_ID = 1;
	private final int REUSABLE_GROUP_ID = 2;
	private Button _btnDisposable, _btnPAPR, _btnReusable;
	private ImageView _imgSearch;
	private EditText _etxtSearchContent;
	private TextView _noResultsStatus;
	/**
	 * Selects the section header in bindList: product style when false, section header or
	 * next-level sort when true; it also picks which bar reappears when search closes.
	 */
	private boolean _isFilterOn = false;
	private ListView _listView;
	private LinearLayout _lnlResetFilterProducts, _lnlFilterProducts;
	private SensorManager _sensorManager;
	private ShakeEventListener _sensorListener;
	private RespiratorController _respiratorController;
	/**
	 * Both adapters are replaced on each bindList call; the text watcher and the row click handler
	 * read these fields, so they always act on the list now shown.
	 */
	private ProductsAdapter _ProductsAdapter;
	private SectionListAdapter _sectionListAdapter;
	private FrameLayout _listContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Layout comes first because the base class controls and all findViewById calls need
			// the content view set.
			prepareLayout();
			super.initializeCommonControls();
			initializeActivityControls();
			super.highlightTabBarIcon();
			shakeEventHandler();
			// Needs _listView and _respiratorController, both set up by initializeActivityControls
			// just above.
			bindList("", "", " Order By product_style, SKU");

			saveSectionInformation();

			// Restore the saved group filter
			if (TestTabState.getInstance().getRespiratorGroupId() > 0) {
				// Rebinds with the saved category and subcategory, replacing the unfiltered list
				// bound just before.
				createGroupFilter(TestTabState.getInstance().getRespiratorGroupId(), TestTabState.getInstance()
						.getRespiratorGroupTitle());
			}

			// Search option initialization
			if (!TestTabState.getInstance().getRespiratorSearch().equalsIgnoreCase("")) {
				// Click on search icon
				searchRespirators(_etxtSearchContent, false);

				// put search value
				_etxtSearchContent.setText(TestTabState.getInstance().getRespiratorSearch());

				// Hides any keyboard that requestFocus on the search box may have raised.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(_etxtSearchContent.getWindowToken(), 0);
			}

			int index = TestTabState.getInstance().getRespiratorScrollIndex();
			int top = TestTabState.getInstance().getRespiratorScrollTop();
			try {
				// The scroll position comes last, after the list has been rebound and filtered. It
				// is the position onClick or a row tap recorded.
				_listView.setSelectionFromTop(index, top);
			} catch (Exception ex) {
				System.err.println(ex);
			}

		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/**
	 * Only creates the listener; it is attached to the accelerometer in onResume and removed in
	 * onPause.
	 */
	private void shakeEventHandler() {
		try {
			// ShakeEvent
			_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			_sensorListener = new ShakeEventListener();

			_sensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

				public void onShake() {
					resetFilter();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the screen to its starting state: full list, grey unlabelled category buttons,
	 * search box hidden, and no saved group filter.
	 */
	private void resetFilter() {
		// Reset filter
		try {
			_isFilterOn = false;
			_lnlFilterProducts.setVisibility(View.VISIBLE);
			_lnlResetFilterProducts.setVisibility(View.GONE);
			_btnDisposable.setVisibility(View.VISIBLE);
			_btnPAPR.setVisibility(View.VISIBLE);
			_btnReusable.setVisibility(View.VISIBLE);
			_etxtSearchContent.setVisibility(View.GONE);
			_etxtSearchContent.setFocusable(false);
			_etxtSearchContent.setEnabled(false);
			_etxtSearchContent.setFocusableInTouchMode(false);
			// Runs the text watcher, which saves an empty search string and clears the adapter
			// filter.
			_etxtSearchContent.setText("");

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(_imgSearch.getWindowToken(), 0);

			_btnDisposable.setText(CONTEXT_MENU_DISPOSABLE);
			_btnDisposable.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_background));
			_btnDisposable.setTextColor(Color.BLACK);
			
			_btnPAPR.setText(CONTEXT_MENU_PAPR);
			_btnPAPR.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_background));
			_btnPAPR.setTextColor(Color.BLACK);
			
			_btnReusable.setText(CONTEXT_MENU_REUSABLE);
			_btnReusable.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_background));
			_btnReusable.setTextColor(Color.BLACK);

			// Same query and sort as the first bind in onCreate; _isFilterOn is already false, so
			// sections are by product style.
			bindList("", "", " Order By product_style, SKU");
			
			TestTabState.getInstance().setRespiratorGroupId(0);
			TestTabState.getInstance().setRespiratorGroupTitle("");
		} catch (Exception ex) {
		}
	}

	/**
	 * Plays the reverse of the slide used when a row opens the detail screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up the views and wires listeners; the controller and list view are created here as
	 * well, and bindList depends on both.
	 */
	private void initializeActivityControls() {
		try {
			_btnDisposable = (Button) findViewById(R.id.filter_disposable);
			_btnPAPR = (Button) findViewById(R.id.filter_papr);
			_btnReusable = (Button) findViewById(R.id.filter_reusable);
			_imgSearch = (ImageView) findViewById(R.id.imgSearch);

			_lnlFilterProducts = (LinearLayout) findViewById(R.id.lnlFilterProducts);

			// Search respirators
			_etxtSearchContent = (EditText) findViewById(R.id.etxtSearchRespiratorContent);
			_etxtSearchContent.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {

					// Save for later
					TestTabState.getInstance().setRespiratorSearch(s.toString());

					// The filter runs off the main thread and onFilterComplete reports the match
					// count; for example, a search that matches 0 rows shows the no-results text
					// in place of the list.
					_ProductsAdapter.getFilter().filter(s.toString(), new Filter.FilterListener() {

						public void onFilterComplete(int count) {
							try {
								if (count == 0) {
									_noResultsStatus.setVisibility(View.VISIBLE);
									// INVISIBLE hides the list but keeps its space in the layout.
									_listContainer.setVisibility(View.INVISIBLE);
								} else {
									_noResultsStatus.setVisibility(View.GONE);
									_listContainer.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
							}
						}
					});
				}
			});

			_lnlResetFilterProducts = (LinearLayout) findViewById(R.id.lnlResetFilterProducts);
			_lnlResetFilterProducts.setOnClickListener(this);
			_etxtSearchContent.setOnClickListener(this);

			_imgSearch.setVisibility(View.VISIBLE);
			_imgSearch.setOnClickListener(this);
			_btnDisposable.setOnClickListener(this);
			_btnPAPR.setOnClickListener(this);
			_btnReusable.setOnClickListener(this);

			// The category buttons open their menu on long press, and onClick opens it on a normal
			// tap.
			registerForContextMenu(_btnDisposable);
			registerForContextMenu(_btnPAPR);
			registerForContextMenu(_btnReusable);

			_respiratorController = new RespiratorController(this);

			_listView = (ListView) findViewById(R.id.respirator_list);
			_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// Decides by digit count: an id of 1234 gives "1234", length 4, and opens
						// the detail screen, while 12345 gives length 5 and is ignored.
						String idText = String.valueOf(id);
						// Only rows with short ids open the detail screen
						if (idText.length() <= 4) {
							try {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(_imgSearch.getWindowToken(), 0);
							} catch (Exception ex) {
								System.err.println(ex);
							}

							// Saved so the list reopens where it was when the user comes back.
							TestTabState.getInstance().setRespiratorScrollIndex(_listView.getFirstVisiblePosition());
							TestTabState.getInstance().setRespiratorScrollTop(_listView.getChildAt(0).getTop());

							// Position is taken from the section adapter, the one set on the list,
							// so it matches the tapped row.
							SectionListItem slItem = (SectionListItem) _sectionListAdapter.getItem(position);
							Respirator respirator = slItem.respirator;

							JSONObject jsonValue = Respirator.objectToJSON(respirator);
							Intent intent = new Intent(RespiratorsActivity.this, RespiratorDetailActivity.class);
							intent.putExtra("activityData", jsonValue.toString());
							// The list's code matches lastOpenedActivity in saveSectionInformation.
							// This screen finishes after starting the detail screen, so it is
							// created again on return.
							intent.putExtra("previousActivity", ActivityData.ACTIVITY_PRODUCT_LIST);
							RespiratorsActivity.this.startActivity(intent);

							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

							RespiratorsActivity.this.finish();

						}
					} catch (Exception ex) {
						System.err.println(ex);
					}
				}
			});

			_noResultsStatus = (TextView) findViewById(R.id.respirator_no_results_status);
			_listContainer = (FrameLayout) findViewById(R.id.respirator_list_container);

		} catch (Exception e) {
		}

	}

	/**
	 * The custom title feature has to be requested before setContentView, and its layout set after
	 * it, or the title bar is not applied.
	 */
	private void prepareLayout() {
		try {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.repositors_layout);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

			TextView windowTitle = (TextView) findViewById(R.id.txtvWindowTitle);
			windowTitle.setText("Products");

			ImageView rightSideIconImage = (ImageView) findViewById(R.id.actionImage);
			rightSideIconImage.setVisibility(View.GONE);
			
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/**
	 * Queries the controller, stores the result in the shared AppVariables.sortedRespiratorList,
	 * wraps each respirator in a SectionListItem keyed by a section label, and sets a new section
	 * adapter on the list. Errors are logged and rethrown to the caller.
	 */
	private void bindList(String category, String subCategory, String orderBy) throws Exception {
		try {

			// An "Any" choice drops the subcategory and sorts by next_level_sort; for example "Any
			// PAPR" queries category "PAPR" with subcategory "" and ignores orderBy.
			if (subCategory.startsWith("Any")) {
				AppVariables.sortedRespiratorList = _respiratorController.getRespiratorList(category, "",
						" Order By next_level_sort");
			} else {
				AppVariables.sortedRespiratorList = _respiratorController.getRespiratorList(category, subCategory, orderBy);
			}
			
			SectionListItem item = null;
			ArrayList<SectionListItem> items = new ArrayList<SectionListItem>();

			// The section label must follow the query sort so rows with the same label sit
			// together under one header.
			if (_isFilterOn) {
				// On selecting an "Any" subcategory
				if (subCategory.startsWith("Any")) {
					for (Respirator respirator : AppVariables.sortedRespiratorList) {
						item = new SectionListItem(respirator, respirator.getNext_level_sort(), respirator);
						items.add(item);
					}
					// On selecting specific subcategory
				} else {
					for (Respirator respirator : AppVariables.sortedRespiratorList) {
						item = new SectionListItem(respirator, respirator.getSection_header(), respirator);
						items.add(item);
					}
				}
			} else {
				for (Respirator respirator : AppVariables.sortedRespiratorList) {
					item = new SectionListItem(respirator, respirator.getProduct_style(), respirator);
					items.add(item);
				}
			}

			// A fresh adapter drops any earlier search filter, so text still in the search box is
			// not reapplied here.
			_ProductsAdapter = new ProductsAdapter(this, R.layout.chemical_list_item, items);
			_sectionListAdapter= new SectionListAdapter(getLayoutInflater(), _ProductsAdapter);
			_listView.setAdapter(_sectionListAdapter);
			

		} catch (Exception e) {
			Log.e("Error", e.toString());
			throw e;
		}
	}

	/**
	 * Used both as the category button labels and as category names passed to the controller.
	 */
	private String CONTEXT_MENU_DISPOSABLE = "Disposable";
	private String CONTEXT_MENU_PAPR = "PAPR";
	private String CONTEXT_MENU_REUSABLE = "Reusable";

	/**
	 * Builds the menu for whichever category button was pressed: one item per subcategory from the
	 * controller plus a final "Any" item. The group id carries the category, the item id is the
	 * button's view id, and the title is the subcategory text that later goes to bindList.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		Hashtable<String, String> categories = null;
		try {

			if (v.getId() == R.id.filter_disposable) {
				categories = _respiratorController.getSubCategory(CONTEXT_MENU_DISPOSABLE);
				// Hashtable keys come back in no set order, so subcategory items may appear in any
				// order; only the "Any" item is always last.
				Set<String> keys = categories.keySet();
				Iterator<String> iterate = keys.iterator();
				while (iterate.hasNext()) {
					String key = iterate.next();
					menu.add(DISPOSABLE_GROUP_ID, v.getId(), 0, categories.get(key));
				}
				menu.add(DISPOSABLE_GROUP_ID, v.getId(), 0, "Any Disposable");
			} else if (v.getId() == R.id.filter_papr) {
				categories = _respiratorController.getSubCategory(CONTEXT_MENU_PAPR);
				Set<String> keys = categories.keySet();
				Iterator<String> iterate = keys.iterator();
				while (iterate.hasNext()) {
					String key = iterate.next();
					menu.add(PAPR_GROUP_ID, v.getId(), 0, categories.get(key));
				}
				menu.add(PAPR_GROUP_ID, v.getId(), 0, "Any PAPR");
			} else {
				categories = _respiratorController.getSubCategory(CONTEXT_MENU_REUSABLE);
				Set<String> keys = categories.keySet();
				Iterator<String> iterate = keys.iterator();
				while (iterate.hasNext()) {
					String key = iterate.next();
					menu.add(REUSABLE_GROUP_ID, v.getId(), 0, categories.get(key));
				}
				menu.add(REUSABLE_GROUP_ID, v.getId(), 0, "Any Reusable");
			}

		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	/**
	 * Marks the chosen category button green with the subcategory on a second line, turns the
	 * other two grey, swaps in the reset bar, and rebinds the list ordered by section header. A
	 * group id matching no case changes nothing.
	 */
	private void createGroupFilter(int groupId, String selectedOption) {
		// Enable filter
		switch (groupId) {
		case PAPR_GROUP_ID:
			try {
				_isFilterOn = true;
				_lnlResetFilterProducts.setVisibility(View.VISIBLE);
				_lnlFilterProducts.setVisibility(View.GONE);
				_btnPAPR.setText(CONTEXT_MENU_PAPR + "\n" + selectedOption);
				_btnPAPR.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button_background));
				_btnPAPR.setTextColor(Color.WHITE);
				
				_btnReusable.setText(CONTEXT_MENU_REUSABLE);
				_btnReusable.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_background));
				_btnReusable.setTextColor(Color.BLACK);
				
				_btnDisposable.setText(CONTEXT_MENU_DISPOSABLE);
				_btnDisposable.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_background));
				_btnDisposable.setTextColor(Color.BLACK);

				// Errors from bindList land in the empty catch, so the buttons can show a filter
				// whose list did not rebind.
				bindList(CONTEXT_MENU_PAPR, selectedOption, " Order By section_header");
			} catch (Exception ex) {
			}
			break;
		case REUSABLE_GROUP_ID:
			try {
				_isFilterOn = true;
				_lnlResetFilterProducts.setVisibility(View.VISIBLE);
				_lnlFilterProducts.setVisibility(View.GONE);
				_btnReusable.setText(CONTEXT_MENU_REUSABLE + "\n" + selectedOption);
				_btnReusable.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button_background));
				_btnReusable.setTextColor(Color.WHITE);
				
				_btnDisposable.setText(CONTEXT_MENU_DISPOSABLE);
				_btnDisposable.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_background));
				_btnDisposable.setTextColor(Color.BLACK);
				
				_btnPAPR.setText(CONTEXT_MENU_PAPR);
				_btnPAPR.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_background));
				_btnPAPR.setTextColor(Color.BLACK);

				bindList(CONTEXT_MENU_REUSABLE, selectedOption, " Order By section_header");
			} catch (Exception ex) {
			}
			break;
		case DISPOSABLE_GROUP_ID:
			try {
				_isFilterOn = true;
				_lnlResetFilterProducts.setVisibility(View.VISIBLE);
				_lnlFilterProducts.setVisibility(View.GONE);
				_btnDisposable.setText(CONTEXT_MENU_DISPOSABLE + "\n" + selectedOption);
				_btnDisposable.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button_background));
				_btnDisposable.setTextColor(Color.WHITE);
				
				_btnReusable.setText(CONTEXT_MENU_REUSABLE);
				_btnReusable.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_background));
				_btnReusable.setTextColor(Color.BLACK);
				
				_btnPAPR.setText(CONTEXT_MENU_PAPR);
				_btnPAPR.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_background));
				_btnPAPR.setTextColor(Color.BLACK);

				bindList(CONTEXT_MENU_DISPOSABLE, selectedOption, " Order By section_header");
			} catch (Exception ex) {
			}
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Saved first so onCreate can reapply the same filter when the screen is created again.
		TestTabState.getInstance().setRespiratorGroupId(item.getGroupId());
		TestTabState.getInstance().setRespiratorGroupTitle(item.getTitle().toString());
		createGroupFilter(item.getGroupId(), item.getTitle().toString());
		return true;
	}

	/**
	 * Records the list's scroll position before any action, so a later onCreate can scroll back to
	 * it.
	 */
	public void onClick(View v) {

		int index = 0;
		int top = 0;
		try {
			index = _listView.getFirstVisiblePosition();
			View v1 = _listView.getChildAt(0);
			// With no rows shown there is no first child, so the offset falls back to 0.
			top = (v1 == null) ? 0 : v1.getTop();
		} catch (Exception ex) {
			System.err.println(ex);
		}
		TestTabState.getInstance().setRespiratorScrollIndex(index);
		TestTabState.getInstance().setRespiratorScrollTop(top);

		// Passed to the base class before this screen's own view ids are handled.
		super.onClick(v);

		try {
			switch (v.getId()) {
			case R.id.filter_disposable:
				openContextMenu(_btnDisposable);
				break;
			case R.id.filter_papr:
				openContextMenu(_btnPAPR);
				break;
			case R.id.filter_reusable:
				openContextMenu(_btnReusable);
				break;
			case R.id.lnlResetFilterProducts:
				resetFilter();
				break;
			case R.id.imgSearch:
				searchRespirators(v, true);
				break;
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Toggles the search box: if it has focus, closes it, clears the text and brings back the bar
	 * that matches _isFilterOn; otherwise hides both bars and all three buttons, then opens and
	 * focuses the box.
	 */
	private void searchRespirators(View v, boolean toggleSoftKeyBoard) {
		try {
			if (_etxtSearchContent.isFocused()) {

				if (_isFilterOn) {
					_lnlFilterProducts.setVisibility(View.GONE);
					_lnlResetFilterProducts.setVisibility(View.VISIBLE);
				} else {
					_lnlFilterProducts.setVisibility(View.VISIBLE);
					_lnlResetFilterProducts.setVisibility(View.GONE);
				}

				_btnDisposable.setVisibility(View.VISIBLE);
				_btnPAPR.setVisibility(View.VISIBLE);
				_btnReusable.setVisibility(View.VISIBLE);

				_etxtSearchContent.setVisibility(View.GONE);
				_etxtSearchContent.setFocusable(false);
				_etxtSearchContent.setEnabled(false);
				_etxtSearchContent.setFocusableInTouchMode(false);
				// Clearing the text runs the text watcher, which saves an empty search and
				// restores the unfiltered rows.
				_etxtSearchContent.setText("");

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			} else {

				_lnlFilterProducts.setVisibility(View.GONE);
				_lnlResetFilterProducts.setVisibility(View.GONE);

				_btnDisposable.setVisibility(View.GONE);
				_btnPAPR.setVisibility(View.GONE);
				_btnReusable.setVisibility(View.GONE);

				_etxtSearchContent.setVisibility(View.VISIBLE);
				_etxtSearchContent.setFocusable(true);
				_etxtSearchContent.setEnabled(true);
				_etxtSearchContent.setFocusableInTouchMode(true);
				_etxtSearchContent.requestFocus();

				if (toggleSoftKeyBoard) {
					// Open the soft keyboard only when requested
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// SHOW_FORCED opens the keyboard even though the focus change came from code
					// rather than a touch.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Shake detection runs only while the screen is in the foreground, sampled at the UI sensor
	 * rate.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		_sensorManager.registerListener(_sensorListener, _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		_sensorManager.unregisterListener(_sensorListener);
		super.onPause();
	}

	/**
	 * Writes into the shared respirator section record that the product list is the last opened
	 * screen, with root as the screen before it and no activity data.
	 */
	public void saveSectionInformation() {
		try {
			AppVariables.respiratorSectionData.activityData = "";
			AppVariables.respiratorSectionData.lastOpenedActivity = ActivityData.ACTIVITY_PRODUCT_LIST;
			AppVariables.respiratorSectionData.previousActivity = ActivityData.ACTIVITY_ROOT;

		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

}
