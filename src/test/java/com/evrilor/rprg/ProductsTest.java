/*
 * Drives the product tab end to end on Robolectric, starting each test at the chemical profile
 * that setUp reaches. The tests check the sectioned list, the style filters, the search box and
 * the product detail screen. They also check the controller, adapter, shake listener and JSON
 * conversion beneath those screens. setUp adds a shadow accelerometer before the app starts, and
 * shake() later feeds readings from that sensor to every registered listener. rows() and choose()
 * read the list and the filter menus the way a user sees them. Several tests expect filter and
 * search state to survive leaving the tab and coming back.
 */
package com.evrilor.rprg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilor.adapters.ProductsAdapter;
import com.evrilor.common.AppVariables;
import com.evrilor.controller.RespiratorController;
import com.evrilor.listener.ShakeEventListener;
import com.evrilor.rsgobject.Respirator;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import pl.polidea.sectionedlist.SectionListAdapter;
import pl.polidea.sectionedlist.SectionListItem;

/**
 * Runs under Robolectric's JUnit runner, which gives each test its own simulated application and
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	/**
	 * The chemical profile screen that setUp reaches; each test that needs the product list opens
	 * it from here.
	 */
	private RsgActivity profile;
	/**
	 * Shadow sensor registered in setUp; shake() and the shake listener test build their events
	 * against this same instance.
	 */
	private Sensor accelerometer;

	@Before
	public void setUp() {
		// The sensor is installed before the app starts, so any screen that asks the sensor
		// manager for an accelerometer while starting finds one.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		profile = AppDriver.startToProfile();
	}

	/**
	 * Taps the product tab on the given screen and returns the products screen that the tap
	 * started; it works from the first profile and from a profile reopened later.
	 */
	private RespiratorsActivity openProducts(android.app.Activity from) {
		AppDriver.click(from, R.id.tab_respirator);
		return AppDriver.next(RespiratorsActivity.class);
	}

	/** Each row of the list: a header's text, or a product's number and formal name. */
	private static List<String> rows(ListView list) {
		// Asks the adapter for a new view per position with no view to reuse, so the text reflects
		// the adapter's current, possibly filtered, data rather than what is laid out on screen.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Section headers come back as bare TextViews and are marked with "# "; product rows
			// are layouts, read as the text in chemical_name then chemical_cas, which gives for
			// example "8210 Particulate Respirator 8210™, N95".
			rows.add(row instanceof TextView ? "# " + ((TextView) row).getText()
					: ((TextView) row.findViewById(R.id.chemical_name)).getText() + " "
							+ ((TextView) row.findViewById(R.id.chemical_cas)).getText());
		}
		return rows;
	}

	/**
	 * Clicks a filter button, takes the newest dialog as its menu and taps the entry whose title
	 * equals choice, so the click itself must show the menu; if no entry matches, the test fails
	 * with an AssertionError.
	 */
	private static void choose(RespiratorsActivity products, int button, String choice) {
		AppDriver.click(products, button);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			// The menu's adapter holds MenuItems, and matching is an exact, case-sensitive title
			// comparison.
			if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle().equals(choice)) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no menu item " + choice);
	}

	/**
	 * Sends one accelerometer reading to every listener registered with the shadow sensor manager:
	 * x as given, y zero, z standard gravity; timestamps are nanoseconds, so 1000000000L is one
	 * second.
	 */
	private void shake(long timestampNanos, float x) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(timestampNanos).setValues(new float[] {x, 0f, SensorManager.GRAVITY_EARTH}).build());
	}

	@Test
	public void productListIsSectionedByStyleAndOpensAProduct() {
		RespiratorsActivity products = openProducts(profile);
		ListView list = products.findViewById(R.id.respirator_list);
		List<String> rows = rows(list);
		// Eleven rows: three style headers plus eight products, with the headers at positions 0, 4
		// and 7.
		assertEquals(11, rows.size());
		assertEquals("# Disposable", rows.get(0));
		assertEquals("8210 Particulate Respirator 8210\u2122, N95", rows.get(1));
		assertEquals("# PAPR", rows.get(4));
		assertEquals("# Reusable", rows.get(7));

		// Position 0 is the Disposable header, and tapping it starts no screen.
		shadowOf(list).performItemClick(0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// scrolled down, a product opens and back returns to the list where it was
		list.setSelectionFromTop(4, -10);
		shadowOf(Looper.getMainLooper()).idle();
		// Row 5 is the first product under the PAPR header.
		shadowOf(list).performItemClick(5);
		RespiratorDetailActivity detail = AppDriver.next(RespiratorDetailActivity.class);
		assertEquals("Powered Air Purifying Respirator GVP-1\u2122", AppDriver.text(detail, R.id.respirator_formal_name));
		// Back returns to a new products screen, which must restore the same first visible row and
		// the same -10 offset.
		detail.onBackPressed();
		ListView back = AppDriver.next(RespiratorsActivity.class).findViewById(R.id.respirator_list);
		assertEquals(4, back.getFirstVisiblePosition());
		assertEquals(-10, back.getChildAt(0).getTop());
	}

	@Test
	public void filterListsOneSubcategoryUntilResetByTapOrShakeAndStaysWhenTheTabIsReopened() {
		RespiratorsActivity products = openProducts(profile);
		// Choosing Particulate under Disposable regroups the list by subsection: two headers and
		// one product under each.
		choose(products, R.id.filter_disposable, "Particulate");
		ListView list = products.findViewById(R.id.respirator_list);
		assertEquals("[# N100 Particulate Respirators, 8233 Particulate Respirator 8233, N100, "
				+ "# N95 Particulate Respirators, 8210 Particulate Respirator 8210\u2122, N95]", rows(list).toString());
		Button disposable = products.findViewById(R.id.filter_disposable);
		// The button shows its style and its choice on two lines and switches to the green
		// background; the reset bar appears.
		assertEquals("Disposable\nParticulate", disposable.getText().toString());
		assertEquals(R.drawable.green_button_background, shadowOf(disposable.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, products.findViewById(R.id.lnlResetFilterProducts).getVisibility());

		// Reset brings back all 11 rows and restores the button's plain label and grey background.
		AppDriver.click(products, R.id.lnlResetFilterProducts);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("Disposable", disposable.getText().toString());
		assertEquals(R.drawable.grey_button_background, shadowOf(disposable.getBackground()).getCreatedFromResId());

		// Any PAPR keeps every PAPR product, grouped by mounting type.
		choose(products, R.id.filter_papr, "Any PAPR");
		assertEquals("[# Belt-mounted, GVP-1 Powered Air Purifying Respirator GVP-1\u2122, "
				+ "# Helmet, TR-600 Powered Air Purifying Respirator TR-600]", rows(list).toString());
		// Going to the chemical tab and back keeps the PAPR filter: 4 rows, and the button still
		// shows the choice.
		AppDriver.click(products, R.id.tab_chemical);
		products = openProducts(AppDriver.next(RsgActivity.class));
		list = products.findViewById(R.id.respirator_list);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("PAPR\nAny PAPR", ((Button) products.findViewById(R.id.filter_papr)).getText().toString());

		// A reading of 2 along x at one second leaves the filter alone; 30 along x one second
		// later counts as a shake, clears the filter back to 11 rows and hides the reset bar.
		shake(1000000000L, 2f);
		assertEquals(4, list.getAdapter().getCount());
		shake(2000000000L, 30f);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals(View.GONE, products.findViewById(R.id.lnlResetFilterProducts).getVisibility());
	}

	@Test
	public void searchFiltersByFormalNameAndIsThereAgainWhenTheTabIsReopened() {
		RespiratorsActivity products = openProducts(profile);
		// The search icon toggles the field: the first tap shows it, and a later tap hides it and
		// brings back the full list.
		AppDriver.click(products, R.id.imgSearch);
		EditText search = products.findViewById(R.id.etxtSearchRespiratorContent);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("ZZZ");
		// Filtering finishes asynchronously, so the test waits for the outcome; no match shows the
		// no-results status and makes the list container invisible.
		AppDriver.waitFor(() -> products.findViewById(R.id.respirator_no_results_status).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, products.findViewById(R.id.respirator_list_container).getVisibility());
		// Matching ignores case: "REUSABLE respirator" finds both reusable products under a single
		// header.
		search.setText("REUSABLE respirator");
		ListView list = products.findViewById(R.id.respirator_list);
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("[# Reusable, 6200 Half Facepiece Reusable Respirator 6200, "
				+ "6800 Full Facepiece Reusable Respirator 6800\u2122]", rows(list).toString());

		// The typed text and the open search field are restored when the tab is reopened, and the
		// list is filtered again.
		AppDriver.click(products, R.id.tab_chemical);
		RespiratorsActivity reopened = openProducts(AppDriver.next(RsgActivity.class));
		EditText restored = reopened.findViewById(R.id.etxtSearchRespiratorContent);
		ListView shown = reopened.findViewById(R.id.respirator_list);
		assertEquals("REUSABLE respirator", restored.getText().toString());
		assertEquals(View.VISIBLE, restored.getVisibility());
		AppDriver.waitFor(() -> shown.getAdapter().getCount() == 3);

		AppDriver.click(reopened, R.id.imgSearch);
		assertEquals(View.GONE, restored.getVisibility());
		AppDriver.waitFor(() -> shown.getAdapter().getCount() == 11);
	}

	@Test
	public void productDetailShowsZoomsSharesAndOpensMoreInfo() throws Exception {
		RespiratorsActivity products = openProducts(profile);
		// Position 1 is the first product, 8210, under the Disposable header.
		shadowOf((ListView) products.findViewById(R.id.respirator_list)).performItemClick(1);
		RespiratorDetailActivity detail = AppDriver.next(RespiratorDetailActivity.class);
		assertEquals("70070612345", AppDriver.text(detail, R.id.respirator_sku));
		assertEquals("00051131000011", AppDriver.text(detail, R.id.respirator_uni_product_code));
		assertEquals("Disposable / Particulate", AppDriver.text(detail, R.id.respirator_style_type));
		assertEquals("8210", AppDriver.text(detail, R.id.respirator_3m_product_code));
		assertEquals("Particulate Respirator 8210\u2122, N95", AppDriver.text(detail, R.id.respirator_formal_name));
		assertEquals("Light disposable respirator for dusts and mists.", AppDriver.text(detail, R.id.respirator_short_description));

		ImageView image = detail.findViewById(R.id.respirator_image);
		assertNotNull(image.getDrawable());
		// A tap on the image starts a zoom animation; a touch anywhere on the screen then replaces
		// it with one driven by ReverseInterpolator.
		image.performClick();
		assertFalse(image.getAnimation().getInterpolator() instanceof RespiratorDetailActivity.ReverseInterpolator);
		detail.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(image.getAnimation().getInterpolator() instanceof RespiratorDetailActivity.ReverseInterpolator);

		// Share sends ACTION_SEND with the formal name as subject; the body is mail_body, the name
		// and mail_footer, each followed by a newline.
		AppDriver.click(detail, R.id.share_button);
		Intent share = AppDriver.nextIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Particulate Respirator 8210\u2122, N95", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(detail.getString(R.string.mail_body) + "\nParticulate Respirator 8210\u2122, N95\n"
				+ detail.getString(R.string.mail_footer) + "\n", share.getStringExtra(Intent.EXTRA_TEXT));

		// More info opens the web viewer on the product's mobile page, and its done button returns
		// to the detail of the same product.
		AppDriver.click(detail, R.id.more_info_button);
		RSGWebViewerActivity viewer = AppDriver.next(RSGWebViewerActivity.class);
		assertEquals("Product Details", AppDriver.windowTitle(viewer));
		assertEquals("http://products.example/m/8210", shadowOf((WebView) viewer.findViewById(R.id.rsgViewer)).getLastLoadedUrl());
		AppDriver.click(viewer, R.id.actionImage);
		detail = AppDriver.next(RespiratorDetailActivity.class);
		assertEquals("8210", AppDriver.text(detail, R.id.respirator_3m_product_code));

		// For the product at position 2 the picture still loads, but the more-info button starts
		// no screen.
		detail.onBackPressed();
		products = AppDriver.next(RespiratorsActivity.class);
		shadowOf((ListView) products.findViewById(R.id.respirator_list)).performItemClick(2);
		detail = AppDriver.next(RespiratorDetailActivity.class);
		assertNotNull(((ImageView) detail.findViewById(R.id.respirator_image)).getDrawable());
		AppDriver.click(detail, R.id.more_info_button);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a product whose picture is only on the web: the screen opens while the picture is still on its way
		byte[] png = RuntimeEnvironment.getApplication().getAssets().open("RespiratorImages/8210.png").readAllBytes();
		// The latch holds the server's reply until the screen is open, so the check that no
		// picture is shown yet cannot race the download.
		CountDownLatch sent = new CountDownLatch(1);
		// Port 0 on the loopback address lets the system choose a free port, which is read back
		// through getAddress when the URL is built.
		HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		web.createContext("/", exchange -> {
			try {
				// The wait is capped at five seconds, so the handler still answers if the latch is
				// never counted down.
				sent.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		web.start();
		// Copies the product data stored for the products section, then swaps in a new product
		// number and a mainPhoto URL that points at this local server.
		JSONObject product = new JSONObject(AppVariables.respiratorSectionData.activityData);
		product.put("evriLorProductNumber", "web").put("mainPhoto", "http://localhost:" + web.getAddress().getPort() + "/web.png");
		ImageView photo = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RespiratorDetailActivity.class)
				.putExtra("activityData", product.toString())).findViewById(R.id.respirator_image);
		assertNull(photo.getDrawable());
		// Releasing the latch lets the PNG be sent; the test then waits until the image view has a
		// drawable before stopping the server without delay.
		sent.countDown();
		AppDriver.waitFor(() -> photo.getDrawable() != null);
		web.stop(0);
	}

	@Test
	public void controllerQueriesFilterByStyleAndSubcategory() throws Exception {
		// getRespiratorList takes a style, a subcategory and an ordering clause; an empty string
		// leaves that part unfiltered. So "Valved" across every style gives 8, and "Disposable"
		// alone gives 3.
		RespiratorController controller = new RespiratorController(RuntimeEnvironment.getApplication());
		assertEquals(8, controller.getRespiratorList("", "Valved", "").size());
		assertEquals(3, controller.getRespiratorList("Disposable", "", "").size());
		List<Respirator> kits = controller.getRespiratorList("Reusable", "Painter's kit", "");
		assertEquals(1, kits.size());
		assertEquals("6211", kits.get(0).getEvrilor_product_number());
		// The subcategory keys are sorted through a TreeSet, so the assertion does not depend on
		// the map's own order.
		assertEquals("[Full facepiece, Half facepiece, Painter's kit]",
				new java.util.TreeSet<String>(controller.getSubCategory("Reusable").keySet()).toString());
	}

	@Test
	public void shakeIsAStrongJoltAndJoltsCloseTogetherAreOne() {
		int[] shakes = new int[1];
		ShakeEventListener listener = new ShakeEventListener();
		listener.setOnShakeListener(() -> shakes[0]++);
		// Trace: at 0 ms, x = 3 is too weak; at 100 ms, x = 30 counts; at 300 ms, a second strong
		// reading comes too soon after and joins the first; at 700 ms, the reversed jolt counts
		// again. That makes two shakes.
		float[][] moves = {{3f, 0f, 9.8f}, {30f, 0f, 9.8f}, {30f, 5f, 9.8f}, {-30f, 0f, 9.8f}};
		long[] millis = {0, 100, 300, 700};
		for (int i = 0; i < moves.length; i++) {
			listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setTimestamp(millis[i] * 1000000L).setValues(moves[i]).build());
		}
		assertEquals(2, shakes[0]);
	}

	@Test
	public void sectionedListFollowsTheFilteredProducts() throws Exception {
		ArrayList<SectionListItem> items = new ArrayList<SectionListItem>();
		// Builds the list data ordered by style then SKU, with each product's style as its section
		// name, the same shape the products screen shows.
		for (Respirator respirator : new RespiratorController(RuntimeEnvironment.getApplication()).getRespiratorList("", "", " Order By product_style, SKU")) {
			items.add(new SectionListItem(respirator, respirator.getProduct_style(), respirator));
		}
		ProductsAdapter products = new ProductsAdapter(RuntimeEnvironment.getApplication(), R.layout.chemical_list_item, items);
		SectionListAdapter sections = new SectionListAdapter(android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()), products);
		// 11 = three section headers inserted by SectionListAdapter plus eight products.
		assertEquals(11, sections.getCount());

		// Filtering on "GVP" leaves one product, so the sectioned view shrinks to the PAPR header
		// plus GVP-1.
		products.getFilter().filter("GVP");
		AppDriver.waitFor(() -> sections.getCount() == 2);
		assertEquals("PAPR", sections.getItem(0));
		// Header ids are longer than four digits and product ids are at most four digits long,
		// which is how the test tells the two kinds of row apart.
		assertTrue(String.valueOf(sections.getItemId(0)).length() > 4);
		assertTrue(String.valueOf(sections.getItemId(1)).length() <= 4);
		assertEquals("GVP-1", ((SectionListItem) sections.getItem(1)).respirator.getEvrilor_product_number());
	}

	@Test
	public void respiratorSurvivesTheJsonRoundTrip() throws Exception {
		Respirator respirator = new RespiratorController(RuntimeEnvironment.getApplication()).getRespiratorList("PAPR", "Belt-mounted", "").get(0);
		// Converts to JSON, through a string and back, then checks that every field survives,
		// including the section header and the mobile site URL.
		Respirator back = Respirator.jsonToObject(new JSONObject(Respirator.objectToJSON(respirator).toString()));
		assertEquals("70070612348", back.getSKU());
		assertEquals("Powered Air Purifying Respirator GVP-1\u2122", back.getMarketplace_formal_name());
		assertEquals("GVP-1", back.getEvrilor_product_number());
		assertEquals("Belt PAPR Systems", back.getSection_header());
		assertEquals("http://products.example/m/gvp-1", back.getMobile_site_url());
		// A JSON object with no SKU key gives a null SKU rather than failing.
		assertNull(Respirator.jsonToObject(new JSONObject("{\"formalName\":\"no SKU\"}")).getSKU());
	}
}
