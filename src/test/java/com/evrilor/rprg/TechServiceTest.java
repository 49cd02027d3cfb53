/*
 * Checks the tech service tab and what hangs off it: the home page with call hours, FAQs and their
 * answers, the in-app web viewer, and the tab bar that reopens each section's last screen. It also
 * covers the uncaught-error handler, the FAQs controller, and where the web viewer's done button
 * returns. Every test starts at the chemical profile from setUp. switchTab checks which tab is
 * highlighted, checks that tapping the current tab's icon starts nothing, taps another tab, checks
 * that the current screen finishes, and returns the screen the tab opened.
 */
package com.evrilor.rprg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.evrilor.applicationController.ActivityData;
import com.evrilor.applicationController.TopExceptionHandler;
import com.evrilor.common.AppVariables;
import com.evrilor.controller.FAQsController;
import com.evrilor.database.DBAdapter;
import com.evrilor.rsgobject.FAQs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TechServiceTest {

	/**
	 * Chemical profile reached in setUp, the starting point for each tab tap.
	 */
	private RsgActivity profile;

	@Before
	public void setUp() {
		profile = AppDriver.startToProfile();
	}

	/**
	 * Taps the tech service tab and returns the screen it started, which is the section's home
	 * unless another screen was recorded for the section.
	 */
	private static TechServiceActivity openTab(Activity from) {
		AppDriver.click(from, R.id.tab_techservice);
		return AppDriver.next(TechServiceActivity.class);
	}

	/**
	 * Reads the HTML last passed to loadDataWithBaseURL on the given WebView, the way the app
	 * fills its local pages.
	 */
	private static String loaded(Activity activity, int webViewId) {
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Taps an FAQ row and returns the question-and-answer screen that it starts.
	 */
	private static QandAActivity openQuestion(FAQsActivity faqs, int position) {
		shadowOf((ListView) faqs.findViewById(R.id.lstFAQ)).performItemClick(position);
		return AppDriver.next(QandAActivity.class);
	}

	@Test
	public void techServiceShowsTheCallHoursAndOpensFaqsAndContactUs() {
		// with no tech service screen recorded, the tab opens its home
		AppVariables.techServiceSectionData.lastOpenedActivity = ActivityData.ACTIVITY_ROOT;
		TechServiceActivity tech = openTab(profile);
		assertEquals("Tech Service", AppDriver.windowTitle(tech));
		assertTrue(loaded(tech, R.id.webview_contact_us).contains(">1-800-555-0100</a>"));

		AppDriver.click(tech, R.id.btnContactUs);
		RSGWebViewerActivity viewer = AppDriver.next(RSGWebViewerActivity.class);
		assertEquals("Contact Us", AppDriver.windowTitle(viewer));
		// Contact Us opens the viewer on the ContactUs_URL string resource, and its done button
		// returns to the tech service home.
		assertEquals(viewer.getString(R.string.ContactUs_URL), shadowOf((WebView) viewer.findViewById(R.id.rsgViewer)).getLastLoadedUrl());
		AppDriver.click(viewer, R.id.actionImage);

		// Back from the FAQ list returns to the tech service home.
		AppDriver.click(AppDriver.next(TechServiceActivity.class), R.id.btnFAQ);
		AppDriver.next(FAQsActivity.class).onBackPressed();
		AppDriver.next(TechServiceActivity.class);
	}

	@Test
	public void faqRowsAlternateColoursAndOpenTheirQuestionAndAnswer() {
		AppDriver.click(openTab(profile), R.id.btnFAQ);
		FAQsActivity faqs = AppDriver.next(FAQsActivity.class);
		ListView list = faqs.findViewById(R.id.lstFAQ);
		// Five FAQ rows; the first two are read to check that backgrounds alternate, white for row
		// 0 and 0xFFDBDBDB for row 1.
		assertEquals(5, list.getAdapter().getCount());
		int[] colours = new int[2];
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			colours[i] = ((ColorDrawable) row.findViewById(R.id.relativeParent).getBackground()).getColor();
		}
		assertEquals(0xFFFFFFFF, colours[0]);
		assertEquals(0xFFDBDBDB, colours[1]);

		QandAActivity answer = openQuestion(faqs, 0);
		// Row 0's answer is shown as its own HTML, starting with a heading.
		assertTrue(loaded(answer, R.id.webViewQandA).startsWith("<h3>Before you start</h3>"));
		answer.onBackPressed();
		answer = openQuestion(AppDriver.next(FAQsActivity.class), 3);
		// A question row's page wraps the question and the "A." label in strong tags, separated by
		// two line breaks.
		assertEquals("<strong>Q. Where can I learn more about fit testing?</strong><br/><br/><strong>A. </strong>Read the "
				+ "<a href=\"http://www.safety-contact.example/fit-testing\">fit testing guide</a>.", loaded(answer, R.id.webViewQandA));

		WebView web = answer.findViewById(R.id.webViewQandA);
		// The answer page's client returns true for a link and opens it in the viewer titled "Q &
		// A"; back then shows the same answer again.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.safety-contact.example/fit-testing"));
		RSGWebViewerActivity viewer = AppDriver.next(RSGWebViewerActivity.class);
		assertEquals("Q & A", AppDriver.windowTitle(viewer));
		viewer.onBackPressed();
		answer = AppDriver.next(QandAActivity.class);
		assertTrue(loaded(answer, R.id.webViewQandA).contains("Q. Where can I learn more about fit testing?"));
	}

	@Test
	public void webViewerShowsItsLoaderAndMovesThroughItsHistory() {
		AppDriver.click(openTab(profile), R.id.btnContactUs);
		RSGWebViewerActivity viewer = AppDriver.next(RSGWebViewerActivity.class);
		WebView web = viewer.findViewById(R.id.rsgViewer);
		WebViewClient client = shadowOf(web).getWebViewClient();
		View loader = viewer.findViewById(R.id.webview_loader);
		// The loader is shown while a page starts and becomes invisible when the page finishes.
		client.onPageStarted(web, "http://www.safety-contact.example/map", null);
		assertEquals(View.VISIBLE, loader.getVisibility());
		client.onPageFinished(web, "http://www.safety-contact.example/map");
		assertEquals(View.INVISIBLE, loader.getVisibility());

		// the user follows a link from the page
		shadowOf(web).pushEntryToHistory(viewer.getString(R.string.ContactUs_URL));
		shadowOf(web).pushEntryToHistory("http://www.safety-contact.example/map");
		// Back and forward each reach the WebView once; the second forward leaves the count at
		// one, since history has no further entry.
		AppDriver.click(viewer, R.id.webview_back);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		AppDriver.click(viewer, R.id.webview_forward);
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		AppDriver.click(viewer, R.id.webview_forward);
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
	}

	/**
	 * Parallel arrays indexed by section: chemical, respirator, fit test, tech service; index i
	 * picks the tab, its icon and its blue or grey image.
	 */
	private static final int[] TABS = {R.id.tab_chemical, R.id.tab_respirator, R.id.tab_fittest, R.id.tab_techservice};
	private static final int[] ICONS = {R.id.tab_image_chemical, R.id.tab_image_respirator, R.id.tab_image_fittest, R.id.tab_image_techservice};
	private static final int[] BLUE = {R.drawable.flask_blue, R.drawable.man_blue, R.drawable.clock_blue, R.drawable.help_blue};
	private static final int[] GREY = {R.drawable.flask_grey, R.drawable.man_grey, R.drawable.clock_grey, R.drawable.help_grey};

	/** Checks the highlighted section, then taps another tab and opens the screen it leads to. */
	private static <T extends Activity> T switchTab(Activity screen, int highlighted, int tab, Class<T> expected) {
		for (int i = 0; i < TABS.length; i++) {
			assertEquals(i == highlighted ? R.drawable.tabbar_selected_background : R.drawable.tabbar_nonselected_background,
					shadowOf(screen.findViewById(TABS[i]).getBackground()).getCreatedFromResId());
			assertEquals(i == highlighted ? BLUE[i] : GREY[i],
					AppDriver.imageOf(screen, ICONS[i]));
		}
		// Tapping the highlighted section's own icon must start nothing.
		AppDriver.click(screen, ICONS[highlighted]);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AppDriver.click(screen, TABS[tab]);
		assertTrue(screen.isFinishing());
		return AppDriver.next(expected);
	}

	@Test
	public void eachTabReopensTheLastScreenOfItsSection() {
		// Opens the first chemical's detail so that the chemical section has a screen to reopen at
		// the end.
		AppDriver.click(profile, R.id.add_chemical_button);
		ChemicalList chemicals = AppDriver.next(ChemicalList.class);
		shadowOf((ListView) chemicals.findViewById(R.id.chemicals_listview)).performItemClick(0);
		ChemicalDetailActivity chemical = AppDriver.next(ChemicalDetailActivity.class);

		RespiratorsActivity products = switchTab(chemical, 0, 1, RespiratorsActivity.class);
		shadowOf((ListView) products.findViewById(R.id.respirator_list)).performItemClick(1);
		AppDriver.click(AppDriver.next(RespiratorDetailActivity.class), R.id.more_info_button);
		RSGWebViewerActivity productPage = AppDriver.next(RSGWebViewerActivity.class);

		TechServiceActivity tech = switchTab(productPage, 1, 3, TechServiceActivity.class);
		AppDriver.click(tech, R.id.btnFAQ);
		QandAActivity answer = openQuestion(AppDriver.next(FAQsActivity.class), 2);

		// Back to products: the product web page opened from the detail screen comes back.
		productPage = switchTab(answer, 3, 1, RSGWebViewerActivity.class);
		assertEquals("Product Details", AppDriver.windowTitle(productPage));
		TestActivity fitTest = switchTab(productPage, 1, 2, TestActivity.class);
		AppDriver.click(fitTest, R.id.btnMedicalEvaluations);
		MedicalEvaluationActivity evaluation = AppDriver.next(MedicalEvaluationActivity.class);

		// The tech tab reopens the answer of FAQ row 2, the last one seen, rather than the tech
		// service home.
		answer = switchTab(evaluation, 2, 3, QandAActivity.class);
		assertTrue(loaded(answer, R.id.webViewQandA).contains("How often must a fit test be done?"));
		evaluation = switchTab(answer, 3, 2, MedicalEvaluationActivity.class);
		chemical = switchTab(evaluation, 2, 0, ChemicalDetailActivity.class);
		assertEquals("Acetone", AppDriver.text(chemical, R.id.chemical_detail_name));
	}

	@Test
	public void uncaughtErrorsAreLoggedWithTheirStackAndCauseThenEndTheApp() {
		List<Throwable> ended = new ArrayList<Throwable>();
		// A recording handler is installed as the default before any screen starts, so the app's
		// handler, installed on top of it, passes the error to the recorder instead of stopping
		// the test JVM.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> ended.add(error));
		// each screen installs its handler
		AppDriver.click(openTab(profile), R.id.btnFAQ);
		AppDriver.next(FAQsActivity.class);
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof TopExceptionHandler);
		RuntimeException boom = new RuntimeException("boom", new IllegalStateException("root"));
		// The error is handed to the handler directly, so it is logged and then forwarded exactly
		// once.
		handler.uncaughtException(Thread.currentThread(), boom);
		assertEquals(Arrays.asList(boom), ended);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TopExceptionHandler.class.getName());
		// Three error logs are written: the exception itself, the stack trace with frames joined
		// by spaces, and the cause with its own frames.
		assertEquals(3, logs.size());
		assertEquals(Log.ERROR, logs.get(0).type);
		assertEquals("java.lang.RuntimeException: boom", logs.get(0).msg);
		assertTrue(logs.get(1).msg.startsWith("Stack trace:     com.evrilor.rprg.TechServiceTest.uncaughtErrors"));
		assertTrue(logs.get(2).msg.startsWith("Cause: java.lang.IllegalStateException: root     com.evrilor.rprg.TechServiceTest"));
	}

	@Test
	public void faqsComeAfterTheNotesAndTheFirstUseTextIsTheLastTextsRow() throws Exception {
		FAQsController controller = new FAQsController(RuntimeEnvironment.getApplication());
		List<FAQs> faqs = controller.getFAQs();
		// The first FAQ entry is not displayed as a question; the notes entry and the first real
		// question follow it.
		assertFalse(faqs.get(0).displayQuestion());
		assertEquals("Notes about the fit test", faqs.get(1).getQuestion());
		assertEquals("How often must a fit test be done?", faqs.get(2).getQuestion());
		assertTrue(faqs.get(4).displayQuestion());

		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		// A second texts row becomes the first-use text, and getFAQs grows from its earlier count
		// to six, so rows in texts also feed the FAQ list.
		db.ExecuteCommand("INSERT INTO texts VALUES ('<p>Second text</p>')");
		assertEquals("<p>Second text</p>", controller.getFirstTimeUseString());
		assertEquals(6, controller.getFAQs().size());
		// With texts empty, the first-use text is an empty string rather than null.
		db.ExecuteCommand("DELETE FROM texts");
		assertEquals("", controller.getFirstTimeUseString());
	}

	@Test
	public void webViewerDoneReturnsToTheScreenThatOpenedIt() {
		// Each case gives a previousActivity code, the screen that done is expected to start, and
		// the calling data expected to come back; code 401 starts nothing.
		Object[][] cases = {
				{201, RespiratorDetailActivity.class, "{\"sku\":\"70070612345\"}"},
				{402, QandAActivity.class, "{\"answer\":\"Yes\"}"},
				{303, MedicalEvaluationActivity.class, ""},
				{400, TechServiceActivity.class, ""},
				{401, null, ""}};
		for (Object[] c : cases) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), RSGWebViewerActivity.class)
					.putExtra("dataUrl", "http://www.safety-contact.example/").putExtra("windowTitle", "Page")
					.putExtra("sectionToHighlight", 3).putExtra("callingActivityData", (String) c[2])
					.putExtra("previousActivity", (Integer) c[0]);
			AppDriver.click(AppDriver.open(intent), R.id.actionImage);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (c[1] == null) {
				assertNull(next);
			} else {
				assertEquals(((Class<?>) c[1]).getName(), next.getComponent().getClassName());
				// Empty calling data comes back as no activityData extra at all; any other value
				// is handed on unchanged.
				assertEquals(c[2].equals("") ? null : c[2], next.getStringExtra("activityData"));
			}
		}
	}
}
