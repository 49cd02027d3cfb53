/*
 * Checks the chemical screens under Robolectric as a new user sees them: the profile, the list
 * with its search, the detail screen's add and remove buttons, and removal by long press. Other
 * tests call the controllers and the Chemical class directly to check JSON round trips, duplicate
 * handling, respirator code text and the split of name and CAS. Before each test, AppDriver clears
 * process state and accepts the agreement, so every test starts at an empty profile.
 */
package com.evrilor.rprg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evrilor.common.AppVariables;
import com.evrilor.controller.ChemicalController;
import com.evrilor.controller.RsgProfileController;
import com.evrilor.database.DBAdapter;
import com.evrilor.rsgobject.Chemical;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChemicalsTest {

	/**
	 * The profile screen. Each add or remove opens a new one, so the tests reassign this field to
	 * keep it current.
	 */
	private RsgActivity profile;

	@Before
	public void setUp() {
		profile = AppDriver.startToProfile();
	}

	/**
	 * Tapping the plus button opens the full chemical list.
	 */
	private ChemicalList openList() {
		AppDriver.click(profile, R.id.add_chemical_button);
		return AppDriver.next(ChemicalList.class);
	}

	/**
	 * Builds a row through the adapter's getView with no recycled view, so the text is read even
	 * for rows the ListView has not laid out. The result looks like "Acetone|67-64-1".
	 */
	private static String nameAndCas(ListView list, int position, int nameId, int casId) {
		View row = list.getAdapter().getView(position, null, list);
		return ((android.widget.TextView) row.findViewById(nameId)).getText() + "|"
				+ ((android.widget.TextView) row.findViewById(casId)).getText();
	}

	@Test
	public void emptyProfileIsCoveredAndAddingFromTheListFillsIt() throws Exception {
		// An empty profile shows its overlays and the highlighted plus icon, black_plus_w.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.overlayBgList).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.overlayBgHeader).getVisibility());
		assertEquals(R.drawable.black_plus_w, AppDriver.imageOf(profile, R.id.add_chemical_button));

		ChemicalList list = openList();
		ListView chemicals = list.findViewById(R.id.chemicals_listview);
		// The bundled data holds six chemicals, and row 0 is Acetone.
		assertEquals(6, chemicals.getAdapter().getCount());
		assertEquals("Acetone|67-64-1", nameAndCas(chemicals, 0, R.id.chemical_name, R.id.chemical_cas));

		// Row 1 is Ammonia. Its detail screen shows each field, and the add button, because
		// Ammonia is not yet in the profile.
		shadowOf(chemicals).performItemClick(1);
		ChemicalDetailActivity detail = AppDriver.next(ChemicalDetailActivity.class);
		assertEquals("Ammonia", AppDriver.text(detail, R.id.chemical_detail_name));
		assertEquals("CAS#: 7664-41-7", AppDriver.text(detail, R.id.chemical_detail_cas));
		assertEquals("Anhydrous ammonia", AppDriver.text(detail, R.id.chemical_detail_synonym));
		assertEquals("300 ppm", AppDriver.text(detail, R.id.chemical_detail_idlh));
		assertEquals("25 ppm", AppDriver.text(detail, R.id.chemical_detail_oel));
		assertEquals("Reusable respirator or PAPR with ammonia cartridges", AppDriver.text(detail, R.id.chemical_detail_respirator));
		assertEquals("Use ammonia cartridges.", AppDriver.text(detail, R.id.chemical_detail_comments));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.add_to_profile).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.remove_from_profile).getVisibility());

		// Adding returns to a new profile screen. It lists the chemical, drops the overlay and
		// switches to the plain plus icon.
		AppDriver.click(detail, R.id.add_to_profile);
		profile = AppDriver.next(RsgActivity.class);
		assertEquals("Chemical added to profile", ShadowToast.getTextOfLatestToast());
		ListView saved = profile.findViewById(R.id.selected_chemical_list);
		assertEquals(1, saved.getAdapter().getCount());
		assertEquals("Ammonia|7664-41-7", nameAndCas(saved, 0, R.id.profile_chemical_name, R.id.profile_chemical_cas));
		assertEquals(View.GONE, profile.findViewById(R.id.overlayBgList).getVisibility());
		assertEquals(R.drawable.black_plus, AppDriver.imageOf(profile, R.id.add_chemical_button));

		// a list that fails to load takes its loader away and leaves the profile open
		new DBAdapter(RuntimeEnvironment.getApplication()).ExecuteCommand("DROP TABLE selection_guide_2011");
		// The cached sorted list is cleared so the next tap reads the database, where the dropped
		// table makes loading fail.
		AppVariables.sortedChemicalList = null;
		AppDriver.click(profile, R.id.add_chemical_button);
		// The loading dialog must close, not hang, when loading fails.
		AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(profile.isFinishing());
	}

	/**
	 * The list follows the field's text through the adapter's filter, which runs off the main
	 * thread, so the row count is polled instead of checked at once.
	 */
	private static void type(EditText field, String text, ListView list, int rows) {
		field.setText(text);
		AppDriver.waitFor(() -> list.getAdapter().getCount() == rows);
	}

	@Test
	public void searchFiltersTheListAndTheDetailReturnsToItAsItWas() {
		ChemicalList list = openList();
		ListView chemicals = list.findViewById(R.id.chemicals_listview);
		EditText search = list.findViewById(R.id.etxtSearchContent);
		assertEquals(View.GONE, search.getVisibility());

		AppDriver.click(list, R.id.search_button);
		assertEquals(View.VISIBLE, search.getVisibility());
		// No name contains "XYZ", so no rows remain and the no-results status shows.
		type(search, "XYZ", chemicals, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_results_status).getVisibility());
		// Only Benzene contains "ENE" in any case, so one row remains and the status hides again.
		type(search, "ENE", chemicals, 1);
		assertEquals(View.GONE, list.findViewById(R.id.no_results_status).getVisibility());

		// Position 0 of the filtered list is Benzene, not the first chemical overall.
		shadowOf(chemicals).performItemClick(0);
		ChemicalDetailActivity detail = AppDriver.next(ChemicalDetailActivity.class);
		assertEquals("Benzene", AppDriver.text(detail, R.id.chemical_detail_name));
		detail.onBackPressed();
		// Back opens a new list screen. It keeps the search text and the open field, and filters
		// again to the same single row.
		ChemicalList back = AppDriver.next(ChemicalList.class);
		ListView shown = back.findViewById(R.id.chemicals_listview);
		EditText restored = back.findViewById(R.id.etxtSearchContent);
		assertEquals("ENE", restored.getText().toString());
		assertEquals(View.VISIBLE, restored.getVisibility());
		AppDriver.waitFor(() -> shown.getAdapter().getCount() == 1);

		// Closing the search hides and clears the field, which brings back all six rows.
		AppDriver.click(back, R.id.search_button);
		assertEquals(View.GONE, restored.getVisibility());
		assertEquals("", restored.getText().toString());
		AppDriver.waitFor(() -> shown.getAdapter().getCount() == 6);

		back.onBackPressed();
		AppDriver.next(RsgActivity.class);
	}

	@Test
	public void savedChemicalOpensItsDetailAndCanBeRemovedThereOrByLongPress() throws Exception {
		// All six chemicals are saved through the controller before launch. A second start then
		// goes straight to the profile, because setUp has already accepted the agreement.
		RsgProfileController controller = new RsgProfileController(RuntimeEnvironment.getApplication());
		for (Chemical chemical : new ChemicalController(RuntimeEnvironment.getApplication()).getAllChemical()) {
			controller.addChemicalToProfile(Chemical.objectToJSON(chemical));
		}
		profile = (RsgActivity) AppDriver.start();
		ListView saved = profile.findViewById(R.id.selected_chemical_list);
		assertEquals(6, saved.getAdapter().getCount());

		// scrolled down, a chemical opens and back returns to the list where it was
		saved.setSelectionFromTop(2, -10);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(saved).performItemClick(0);
		ChemicalDetailActivity detail = AppDriver.next(ChemicalDetailActivity.class);
		assertEquals("Acetone", AppDriver.text(detail, R.id.chemical_detail_name));
		// The chemical is already in the profile, so the detail screen hides the add button.
		assertEquals(View.GONE, detail.findViewById(R.id.add_to_profile).getVisibility());
		detail.onBackPressed();
		profile = AppDriver.next(RsgActivity.class);
		saved = profile.findViewById(R.id.selected_chemical_list);
		// After back, the new profile screen returns to the same scroll place: first row 2 at
		// offset -10.
		assertEquals(2, saved.getFirstVisiblePosition());
		assertEquals(-10, saved.getChildAt(0).getTop());
		// The list is scrolled back to the top so that later clicks and getChildAt(0) refer to the
		// first rows.
		saved.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf((ListView) profile.findViewById(R.id.selected_chemical_list)).performItemClick(0);
		detail = AppDriver.next(ChemicalDetailActivity.class);
		AppDriver.click(detail, R.id.remove_from_profile);
		profile = AppDriver.next(RsgActivity.class);
		assertEquals("Chemical removed from profile", ShadowToast.getTextOfLatestToast());
		saved = profile.findViewById(R.id.selected_chemical_list);
		assertEquals(5, saved.getAdapter().getCount());
		// Removing from the detail screen leaves five chemicals; the first one, row id 1, is no
		// longer in the profile.
		assertFalse(controller.chemicalExistsInProfile(1));

		// After removal the top row is the next chemical, row id 2. Its long press opens a menu
		// whose item 0 removes it, and the shown list updates on this same screen.
		saved.getChildAt(0).performLongClick();
		android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(0);
		assertEquals(4, saved.getAdapter().getCount());
		assertFalse(controller.chemicalExistsInProfile(2));
	}

	@Test
	public void respiratorCodeIsDescribedIgnoringCaseAndLineBreaks() {
		// Codes are matched without regard to case or line breaks. "am\r\n" gets its full
		// description, an unknown "PF\n10" comes back as "PF10" with the break removed, and a null
		// code gives null.
		Chemical chemical = new Chemical("Ammonia");
		chemical.setRespiratorType("am\r\n");
		assertEquals("Reusable respirator or PAPR with ammonia cartridges", chemical.getRespiratorAbbrivation());
		chemical.setRespiratorType("PF\n10");
		assertEquals("PF10", chemical.getRespiratorAbbrivation());
		chemical.setRespiratorType(null);
		assertNull(chemical.getRespiratorAbbrivation());
	}

	@Test
	public void chemicalSurvivesTheJsonRoundTrip() throws Exception {
		// Index 4 is Welding fume, row id 5. It has an empty CAS and a null IDLH, so empty and
		// null values both survive the round trip through JSON text.
		Chemical chemical = new ChemicalController(RuntimeEnvironment.getApplication()).getAllChemical().get(4);
		JSONObject json = Chemical.objectToJSON(chemical);
		Chemical back = Chemical.jsonToObject(new JSONObject(json.toString()));
		assertEquals(5, back.getRowId());
		assertEquals("Welding fume", back.getName());
		assertEquals("", back.getCas());
		assertNull(back.getIDLH());
		assertEquals("5 mg/m3", back.getOEL());
		assertEquals(chemical.getRespiratorAbbrivation(), back.getRespiratorAbbrivation());
		// JSON without a row id yields null, not a chemical.
		assertNull(Chemical.jsonToObject(new JSONObject("{\"name\":\"no row id\"}")));
	}

	@Test
	public void profileKeepsOneEntryPerChemical() throws Exception {
		List<Chemical> chemicals = new ChemicalController(RuntimeEnvironment.getApplication()).getAllChemical();
		RsgProfileController controller = new RsgProfileController(RuntimeEnvironment.getApplication());
		// The same chemical added twice, once more through JSON, plus a different one through the
		// object overload, leaves only two entries.
		controller.addChemicalToProfile(Chemical.objectToJSON(chemicals.get(0)));
		controller.addChemicalToProfile(Chemical.objectToJSON(chemicals.get(0)));
		controller.addChemicalToProfile(chemicals.get(2));
		assertEquals(2, controller.getProfileList().size());
		assertTrue(controller.chemicalExistsInProfile(chemicals.get(2).getRowId()));

		controller.removeChemicalFromProfile(chemicals.get(2));
		// Removing a chemical that was never added changes nothing, so only Acetone remains.
		controller.removeChemicalFromProfile(chemicals.get(3));
		assertEquals(1, controller.getProfileList().size());
		assertEquals("Acetone", controller.getProfileList().get(0).getName());
		assertFalse(controller.chemicalExistsInProfile(chemicals.get(2).getRowId()));
	}

	@Test
	public void nameAndCasAreSplitAtTheLineBreak() throws Exception {
		List<Chemical> chemicals = new ChemicalController(RuntimeEnvironment.getApplication()).getAllChemical();
		// Each stored name holds the CAS after a line break. Welding fume has nothing after its
		// name, so its CAS is the empty string.
		assertEquals("Acetone", chemicals.get(0).getName());
		assertEquals("67-64-1", chemicals.get(0).getCas());
		assertEquals("Welding fume", chemicals.get(4).getName());
		assertEquals("", chemicals.get(4).getCas());
	}
}
