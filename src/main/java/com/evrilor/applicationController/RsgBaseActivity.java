/*
 * Base activity for screens that share a four-tab bar (chemicals, respirators, fit tests, tech
 * service). initializeCommonControls must run after a layout holding the tab views is set; it
 * binds the views and makes this activity their click listener. highlightTabBarIcon then chooses
 * the tab to show as selected from the running class's local name, falling back to
 * _sectionToHighlight. A tap goes from onClick, which maps the view id to a section, to
 * toggleSections, which uses the current class name and the shared state in AppVariables and
 * TestTabState to choose the screen to open. That screen starts with no animation and this one
 * finishes. onCreate also installs a TopExceptionHandler for the whole process.
 */
package com.evrilor.applicationController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrilor.common.AppVariables;
import com.evrilor.rprg.ChemicalDetailActivity;
import com.evrilor.rprg.ChemicalList;
import com.evrilor.rprg.FAQsActivity;
import com.evrilor.rprg.FitTestActivity;
import com.evrilor.rprg.MedicalEvaluationActivity;
import com.evrilor.rprg.QandAActivity;
import com.evrilor.rprg.R;
import com.evrilor.rprg.RSGWebViewerActivity;
import com.evrilor.rprg.RespiratorDetailActivity;
import com.evrilor.rprg.RespiratorsActivity;
import com.evrilor.rprg.RsgActivity;
import com.evrilor.rprg.TechServiceActivity;
import com.evrilor.rprg.TestActivity;

public class RsgBaseActivity extends Activity implements View.OnClickListener {

	private LinearLayout _tabChemical;
	private LinearLayout _tabRespirator;
	private LinearLayout _tabFitTest;
	private LinearLayout _tabTechService;

	public ImageView _imgvChemicals;
	public ImageView _imgvRespirator;
	public ImageView _imgvFitTest;
	public ImageView _imgvTechService;
	public ImageView _actionImage;

	/**
	 * Read in two places: the fallback in highlightTabBarIcon when the class name matches no
	 * section, and in toggleSections to decide whether RSGWebViewerActivity already belongs to the
	 * tapped section. It starts as tech service, so an unknown screen shows that tab until the
	 * setter changes it.
	 */
	private int _sectionToHighlight = SECTION_TECH_SERVICE;

	/**
	 * Values 0 to 3 serve as switch labels here and as the int value of the "sectionToHighlight"
	 * extra passed to RSGWebViewerActivity.
	 */
	public static final int SECTION_CHEMICALS = 0;
	public static final int SECTION_RESPIRATORS = 1;
	public static final int SECTION_FIT_TESTS = 2;
	public static final int SECTION_TECH_SERVICE = 3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setting top exception handler
		Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(this));
	}

	public void initializeCommonControls() {
		try {

			// findViewById returns null if the current layout lacks an id. The next
			// setOnClickListener then throws, and the empty catch stops setup there, leaving the
			// fields after that point null.
			_imgvChemicals = (ImageView) findViewById(R.id.tab_image_chemical);
			_imgvRespirator = (ImageView) findViewById(R.id.tab_image_respirator);
			_imgvFitTest = (ImageView) findViewById(R.id.tab_image_fittest);
			_imgvTechService = (ImageView) findViewById(R.id.tab_image_techservice);

			// Both the icon and its surrounding tab layout route clicks to onClick, so tapping
			// either part of a tab gives the same section.
			_imgvChemicals.setOnClickListener(this);
			_imgvRespirator.setOnClickListener(this);
			_imgvFitTest.setOnClickListener(this);
			_imgvTechService.setOnClickListener(this);

			// initialize tab layouts
			_tabChemical = (LinearLayout) findViewById(R.id.tab_chemical);
			_tabRespirator = (LinearLayout) findViewById(R.id.tab_respirator);
			_tabFitTest = (LinearLayout) findViewById(R.id.tab_fittest);
			_tabTechService = (LinearLayout) findViewById(R.id.tab_techservice);

			_tabChemical.setOnClickListener(this);
			_tabRespirator.setOnClickListener(this);
			_tabFitTest.setOnClickListener(this);
			_tabTechService.setOnClickListener(this);

		} catch (Exception e) {
		}

	}

	/**
	 * getLocalClassName gives the class name relative to the package, and the comparison ignores
	 * case. For example, RespiratorDetailActivity always highlights the respirator tab whatever
	 * _sectionToHighlight holds. RSGWebViewerActivity matches no list, so with _sectionToHighlight
	 * set to 2 it highlights the fit test tab.
	 */
	public void highlightTabBarIcon() {
		try {
			// check if class name of the activity is one of bellow.
			// if yes, then load respective icons.
			if (this.getLocalClassName().equalsIgnoreCase("ChemicalDetailActivity") || 
					this.getLocalClassName().equalsIgnoreCase("ChemicalList") ||
					this.getLocalClassName().equalsIgnoreCase("ChemicalsActivity") || 
					this.getLocalClassName().equalsIgnoreCase("RsgActivity") ) {
				highlightChemicalIcon();
			} else if (this.getLocalClassName().equalsIgnoreCase("RespiratorsActivity") ||
					this.getLocalClassName().equalsIgnoreCase("RespiratorDetailActivity")) {
				highlightRespiratorIcon();
			} else if (this.getLocalClassName().equalsIgnoreCase("TestActivity") || 
					this.getLocalClassName().equalsIgnoreCase("MedicalEvaluationActivity") ||
					this.getLocalClassName().equalsIgnoreCase("FitTestActivity") ) {
				highlightFitTestIcon();
			} else {
				// Check with the section last tapped by user.
				// Highlight tab icons using class variable "_sectionToHighlight"
				switch (_sectionToHighlight) {
				case SECTION_CHEMICALS:
					highlightChemicalIcon();
					break;

				case SECTION_RESPIRATORS:
					highlightRespiratorIcon();
					break;

				case SECTION_FIT_TESTS:
					highlightFitTestIcon();
					break;

				case SECTION_TECH_SERVICE:
					highlightTechServiceIcon();
					break;

				// Any value outside 0 to 3, such as -1, falls back to the tech service tab, the
				// same as the field's initial value.
				default:
					highlightTechServiceIcon();
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each of the four highlight methods sets one selected background and one blue icon and resets
	 * the other three tabs to grey. All four tabs must be written every time because the
	 * previously selected tab is not tracked.
	 */
	public void highlightChemicalIcon() {
		try {
			// setBackgroundDrawable and Resources.getDrawable(int) are the older Android APIs. Any
			// exception, including a null field left by initializeCommonControls, is swallowed, so
			// the bar may stay partly updated.
			_tabChemical.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_selected_background));
			_tabRespirator.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_nonselected_background));
			_tabFitTest.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_nonselected_background));
			_tabTechService.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_nonselected_background));

			_imgvChemicals.setImageResource(R.drawable.flask_blue);
			_imgvRespirator.setImageResource(R.drawable.man_grey);
			_imgvFitTest.setImageResource(R.drawable.clock_grey);
			_imgvTechService.setImageResource(R.drawable.help_grey);
		} catch (Exception e) {
		}
	}

	public void highlightRespiratorIcon() {
		try {
			_tabChemical.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_nonselected_background));
			_tabRespirator.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_selected_background));
			_tabFitTest.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_nonselected_background));
			_tabTechService.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_nonselected_background));

			_imgvChemicals.setImageResource(R.drawable.flask_grey);
			_imgvRespirator.setImageResource(R.drawable.man_blue);
			_imgvFitTest.setImageResource(R.drawable.clock_grey);
			_imgvTechService.setImageResource(R.drawable.help_grey);
		} catch (Exception e) {
		}
	}

	public void highlightFitTestIcon() {
		try {
			_tabChemical.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_nonselected_background));
			_tabRespirator.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_nonselected_background));
			_tabFitTest.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_selected_background));
			_tabTechService.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_nonselected_background));

			_imgvChemicals.setImageResource(R.drawable.flask_grey);
			_imgvRespirator.setImageResource(R.drawable.man_grey);
			_imgvFitTest.setImageResource(R.drawable.clock_blue);
			_imgvTechService.setImageResource(R.drawable.help_grey);
		} catch (Exception e) {
		}
	}

	public void highlightTechServiceIcon() {
		try {
			_tabChemical.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_nonselected_background));
			_tabRespirator.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_nonselected_background));
			_tabFitTest.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_nonselected_background));
			_tabTechService.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tabbar_selected_background));

			_imgvChemicals.setImageResource(R.drawable.flask_grey);
			_imgvRespirator.setImageResource(R.drawable.man_grey);
			_imgvFitTest.setImageResource(R.drawable.clock_grey);
			_imgvTechService.setImageResource(R.drawable.help_blue);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// -1 marks a view id that matches no tab. toggleSections then takes its default branch,
		// leaves the intent null and does nothing.
		int section = -1;
		switch (v.getId()) {
		case R.id.tab_chemical:
			section = SECTION_CHEMICALS;
			break;
		case R.id.tab_image_chemical:
			section = SECTION_CHEMICALS;
			break;
		case R.id.tab_respirator:
			section = SECTION_RESPIRATORS;
			break;
		case R.id.tab_image_respirator:
			section = SECTION_RESPIRATORS;
			break;
		case R.id.tab_fittest:
			section = SECTION_FIT_TESTS;
			break;
		case R.id.tab_image_fittest:
			section = SECTION_FIT_TESTS;
			break;
		case R.id.tab_techservice:
			section = SECTION_TECH_SERVICE;
			break;
		case R.id.tab_image_techservice:
			section = SECTION_TECH_SERVICE;
			break;
		default:
			break;
		}
		this.toggleSections(section);
	}

	/**
	 * Each section case follows one pattern. If the current screen already belongs to that
	 * section, no intent is built. Otherwise the target comes from that section's record of its
	 * last opened screen, so the tab returns the user to where they left off. The intent stays
	 * null when nothing should happen, and only a non-null intent triggers navigation at the end.
	 */
	private void toggleSections(int section) {
		Intent intent = null;
		try{
			switch (section) {
			case SECTION_CHEMICALS:
				if (this.getLocalClassName().equalsIgnoreCase("ChemicalDetailActivity") || 
						this.getLocalClassName().equalsIgnoreCase("ChemicalList") ||
						this.getLocalClassName().equalsIgnoreCase("ChemicalsActivity") || 
						this.getLocalClassName().equalsIgnoreCase("RsgActivity") ) {
					// do nothing
				} else if (this.getLocalClassName().equalsIgnoreCase("RSGWebViewerActivity") ) {
					// Unlike the other three sections, the web viewer branch here does not check
					// _sectionToHighlight, so it behaves exactly like the else branch below. The
					// chemical list and detail screens receive the saved activityData string as
					// the "activityData" extra.
					switch (AppVariables.chemicalSectionData.lastOpenedActivity) {
					case ActivityData.ACTIVITY_CHEMICAL_PROFILE:
						intent = new Intent(this, RsgActivity.class);
						break;
					case ActivityData.ACTIVITY_CHEMICAL_LIST:
						intent = new Intent(this, ChemicalList.class);
						intent.putExtra("activityData", AppVariables.chemicalSectionData.activityData);
						break;
					case ActivityData.ACTIVITY_CHEMICAL_DETAIL:
						intent = new Intent(this, ChemicalDetailActivity.class);
						intent.putExtra("activityData", AppVariables.chemicalSectionData.activityData);
						break;

					default:
						intent = new Intent(this, RsgActivity.class);
						break;
					}

				} else {
					switch (AppVariables.chemicalSectionData.lastOpenedActivity) {
					case ActivityData.ACTIVITY_CHEMICAL_PROFILE:
						intent = new Intent(this, RsgActivity.class);
						break;
					case ActivityData.ACTIVITY_CHEMICAL_LIST:
						intent = new Intent(this, ChemicalList.class);
						intent.putExtra("activityData", AppVariables.chemicalSectionData.activityData);
						break;
					case ActivityData.ACTIVITY_CHEMICAL_DETAIL:
						intent = new Intent(this, ChemicalDetailActivity.class);
						intent.putExtra("activityData", AppVariables.chemicalSectionData.activityData);
						break;

					default:
						intent = new Intent(this, RsgActivity.class);
						break;
					}
				}
				break;

			case SECTION_RESPIRATORS:
				if ( !this.getLocalClassName().equalsIgnoreCase("RespiratorsActivity") && 
						!this.getLocalClassName().equalsIgnoreCase("RespiratorDetailActivity") ) { 

					if (this.getLocalClassName().equalsIgnoreCase("RSGWebViewerActivity") ) {
						// When the web viewer is already showing as part of the respirator
						// section, tapping the respirator tab leaves the intent null and stays put
						// instead of reopening itself.
						if (_sectionToHighlight != SECTION_RESPIRATORS) {
							switch (AppVariables.respiratorSectionData.lastOpenedActivity) {
							case ActivityData.ACTIVITY_PRODUCT_LIST:
								intent = new Intent(this, RespiratorsActivity.class);
								break;
							case ActivityData.ACTIVITY_PRODUCT_DETAIL:
								intent = new Intent(this, RespiratorDetailActivity.class);
								break;
							// The web viewer is reopened with the section, so that tab
							// stays highlighted there.
							case ActivityData.ACTIVITY_WEB_VIEWER:
								intent = new Intent(this, RSGWebViewerActivity.class);
								// The web viewer target is itself a web viewer; passing the
								// section as an extra lets the reopened screen show the tab it
								// belongs to.
								intent.putExtra("sectionToHighlight", SECTION_RESPIRATORS);
								break;

							default:
								intent = new Intent(this, RespiratorsActivity.class);
								break;
							}
						}

					} else {
						switch (AppVariables.respiratorSectionData.lastOpenedActivity) {
						case ActivityData.ACTIVITY_PRODUCT_LIST:
							intent = new Intent(this, RespiratorsActivity.class);
							break;
						case ActivityData.ACTIVITY_PRODUCT_DETAIL:
							intent = new Intent(this, RespiratorDetailActivity.class);
							break;
						case ActivityData.ACTIVITY_WEB_VIEWER:
							intent = new Intent(this, RSGWebViewerActivity.class);
							intent.putExtra("sectionToHighlight", SECTION_RESPIRATORS);
							break;

						default:
							intent = new Intent(this, RespiratorsActivity.class);
							break;
						}
					}
				}
				break;

			case SECTION_FIT_TESTS:
				// TestTabState is a single process-wide instance, so testIndex reflects the last
				// position any fit test screen stored. For example, testIndex 2 reopens
				// FitTestActivity with testType "fit", and 1 opens it with "sensitivity".
				TestTabState testTabState = TestTabState.getInstance();

				if (this.getLocalClassName().equalsIgnoreCase("TestActivity") || 
						this.getLocalClassName().equalsIgnoreCase("MedicalEvaluationActivity") ||
						this.getLocalClassName().equalsIgnoreCase("FitTestActivity") ) {
					// do nothing
				} else if (this.getLocalClassName().equalsIgnoreCase("RSGWebViewerActivity")) {
					if (_sectionToHighlight != SECTION_FIT_TESTS) {

						// Mapping: 0 opens TestActivity, 1 and 2 open FitTestActivity with a
						// testType extra, 3 opens MedicalEvaluationActivity, and 4 opens the web
						// viewer marked with the fit test section. Any other value opens
						// TestActivity.
						int runningTestIndex = testTabState.getTestIndex();
						switch (runningTestIndex) {
						case 0:
							intent = new Intent(this, TestActivity.class);
							break;
						case 1:
							intent = new Intent(this, FitTestActivity.class);
							intent.putExtra("testType", "sensitivity");
							break;
						case 2:
							intent = new Intent(this, FitTestActivity.class);
							intent.putExtra("testType", "fit");
							break;
						case 3:
							intent = new Intent(this, MedicalEvaluationActivity.class);
							break;
						case 4:
							intent = new Intent(this, RSGWebViewerActivity.class);
							intent.putExtra("sectionToHighlight", SECTION_FIT_TESTS);
							break;

						default:
							intent = new Intent(this, TestActivity.class);
							break;
						}
					}

				} else {
					int runningTestIndex = testTabState.getTestIndex();
					switch (runningTestIndex) {
					case 0:
						intent = new Intent(this, TestActivity.class);
						break;
					case 1:
						intent = new Intent(this, FitTestActivity.class);
						intent.putExtra("testType", "sensitivity");
						break;
					case 2:
						intent = new Intent(this, FitTestActivity.class);
						intent.putExtra("testType", "fit");
						break;
					case 3:
						intent = new Intent(this, MedicalEvaluationActivity.class);
						break;
					case 4:
						intent = new Intent(this, RSGWebViewerActivity.class);
						intent.putExtra("sectionToHighlight", SECTION_FIT_TESTS);
						break;

					default:
						intent = new Intent(this, TestActivity.class);
						break;
					}
				}
				break;

			case SECTION_TECH_SERVICE:
				// TechServiceActivity, FAQsActivity and QandAActivity count as the tech service
				// section here, but highlightTabBarIcon has no list for them. On those screens the
				// highlight comes from _sectionToHighlight, which starts as tech service.
				if ( !this.getLocalClassName().equalsIgnoreCase("TechServiceActivity") && 
						!this.getLocalClassName().equalsIgnoreCase("FAQsActivity") && 
						!this.getLocalClassName().equalsIgnoreCase("QandAActivity")) { 

					if (this.getLocalClassName().equalsIgnoreCase("RSGWebViewerActivity") ) {
						// Like the respirator and fit test cases, this leaves the intent null when
						// the web viewer already belongs to tech service.
						if (_sectionToHighlight != SECTION_TECH_SERVICE) {
							switch (AppVariables.techServiceSectionData.lastOpenedActivity) {
							case ActivityData.ACTIVITY_TECH_SERVICE_HOME:
								intent = new Intent(this, TechServiceActivity.class);
								break;
							case ActivityData.ACTIVITY_FAQ_LIST_HOME:
								intent = new Intent(this, FAQsActivity.class);
								break;
							case ActivityData.ACTIVITY_FAQ_DETAIL_HOME:
								intent = new Intent(this, QandAActivity.class);
								break;
							case ActivityData.ACTIVITY_WEB_VIEWER:
								intent = new Intent(this, RSGWebViewerActivity.class);
								intent.putExtra("sectionToHighlight", SECTION_TECH_SERVICE);
								break;

							default:
								intent = new Intent(this, TechServiceActivity.class);
								break;
							}
						}
					} else {
						switch (AppVariables.techServiceSectionData.lastOpenedActivity) {
						case ActivityData.ACTIVITY_TECH_SERVICE_HOME:
							intent = new Intent(this, TechServiceActivity.class);
							break;
						case ActivityData.ACTIVITY_FAQ_LIST_HOME:
							intent = new Intent(this, FAQsActivity.class);
							break;
						case ActivityData.ACTIVITY_FAQ_DETAIL_HOME:
							intent = new Intent(this, QandAActivity.class);
							break;
						case ActivityData.ACTIVITY_WEB_VIEWER:
							intent = new Intent(this, RSGWebViewerActivity.class);
							intent.putExtra("sectionToHighlight", SECTION_TECH_SERVICE);
							break;

						default:
							intent = new Intent(this, TechServiceActivity.class);
							break;
						}
					}
				}

				break;

			default:
				break;
			}

			// navigate to the selected section and finish the current activity.
			if (intent != null) {
				// overridePendingTransition(0, 0) must follow startActivity to suppress the switch
				// animation. finish removes this screen, so repeated tab switches do not pile up
				// screens on the back stack.
				this.startActivity(intent);
				overridePendingTransition(0, 0);
				this.finish();
			}
		}
		catch (Exception e) {
			// Any failure while building or starting the intent is only printed to stderr. If it
			// happens before startActivity, the user stays on the current screen.
			System.err.println(e);
		}
	}

	/**
	 * Only stores the value and does not redraw. highlightTabBarIcon must be called afterwards for
	 * the tab bar to reflect it, and toggleSections reads it on the next tap from a web viewer.
	 */
	public void setSectionToHighlight(int sectionToHighlight) {
		this._sectionToHighlight = sectionToHighlight;
	}

	public int getSectionToHighlight() {
		return this._sectionToHighlight;
	}
}
