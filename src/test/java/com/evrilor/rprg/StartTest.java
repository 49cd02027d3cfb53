/*
 * Checks the start-up path and the database helper. The first test begins with a first start: the
 * splash loads six chemicals and eight respirators and shows the agreement page, and accepting
 * leads to the chemical profile. After another fresh process, the start goes straight to the
 * profile. The second test creates a table through DBAdapter in the copied database, writes to it,
 * reads it back, and checks that delete removes it.
 */
package com.evrilor.rprg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.webkit.WebView;

import com.evrilor.common.AppVariables;
import com.evrilor.database.DBAdapter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// Resetting the process state before each test is what makes the first start look like a
		// first use.
		AppDriver.freshProcess();
	}

	@Test
	public void firstStartShowsTheAgreementThenTheProfileAndLaterStartsGoStraightThere() {
		HowToUseActivity agreement = (HowToUseActivity) AppDriver.start();
		assertEquals(6, AppVariables.sortedChemicalList.size());
		assertEquals(8, AppVariables.sortedRespiratorList.size());
		WebView webView = agreement.findViewById(R.id.first_time_use_webview);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Tap Accept to agree"));

		AppDriver.click(agreement, R.id.accept_first_time_use);
		RsgActivity profile = AppDriver.next(RsgActivity.class);
		assertEquals("Chemical Profile", AppDriver.windowTitle(profile));

		AppDriver.freshProcess();
		Activity second = AppDriver.start();
		assertEquals(RsgActivity.class, second.getClass());
	}

	@Test
	public void writesToTheCopiedDatabaseAreReadBackUntilItIsDeleted() throws Exception {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.ExecuteCommand("CREATE TABLE notes (id INTEGER, note TEXT)");
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("note", "first");
		assertEquals(1, db.SaveCommand("notes", values));
		values.put("note", "changed");
		assertEquals(1, db.updateCommand("notes", values, "id = 1"));
		assertEquals("changed", db.MySelectCommand("SELECT note FROM notes", 1));
		assertEquals(Arrays.asList("changed"), db.ArrayListSelectCommand("SELECT note FROM notes", 1));
		// The shipped selection guide table can be read through the same adapter as the table the
		// test created.
		assertEquals(Arrays.asList("Molecular chlorine"), db.ArrayListSelectCommand("SELECT synonym FROM selection_guide_2011 WHERE IDLH = '10 ppm'", 1));

		db.delete();
		// After delete, sqlite_master no longer lists the notes table.
		assertEquals(Collections.emptyList(), db.ArrayListSelectCommand("SELECT name FROM sqlite_master WHERE name = 'notes'", 1));
	}
}
