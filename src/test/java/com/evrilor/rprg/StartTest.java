package com.evrilor.rprg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.evrilor.common.AppVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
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
}
