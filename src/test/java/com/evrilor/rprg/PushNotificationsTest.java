/*
 * Checks the push-notification path in four steps: registering with Google's messaging service on
 * start, forwarding the registration id to a local RegisterDeviceServer, handling a server that
 * refuses or is down, and turning incoming messages into notifications or alert screens. The class
 * setup fixes the server URL once in a system property, so each test's server listens where the
 * app posts. setUp resets the process state and starts a new server, and tearDown stops it.
 * fromGoogle plays the broadcast the messaging service would send and drains the main looper so
 * that receivers have run before the assertions.
 */
package com.evrilor.rprg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.evrilor.gcm.GCMRegistrar;

import java.net.URI;

import notifyservice.RegisterDeviceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

	/** The key and app id that the app signs its registration with. */
	private static final String KEY = "YOUR_SECRET_KEY";
	private static final String APP_ID = "YOUR_APP_ID";
	/**
	 * Read once from the configured URL and reused by every test's server, so the address the app
	 * posts to stays valid across tests.
	 */
	private static int port;

	private Application app;
	private RegisterDeviceServer server;

	@BeforeClass
	public static void pointTheAppAtThisMachine() throws Exception {
		// With no URL configured, a probe server on port 0 picks a free port, its URL is
		// published, and the probe is stopped so setUp can bind that port again; a URL set from
		// outside is kept, and only its port is read.
		if (System.getProperty("rprg.notify.url") == null) {
			RegisterDeviceServer probe = new RegisterDeviceServer(0, KEY, APP_ID);
			System.setProperty("rprg.notify.url", probe.getUrl());
			probe.stop();
		}
		port = new URI(System.getProperty("rprg.notify.url")).getPort();
	}

	@Before
	public void setUp() throws Exception {
		// The process state is reset before the server starts, so each test begins unregistered
		// and with no activities.
		AppDriver.freshProcess();
		app = RuntimeEnvironment.getApplication();
		server = new RegisterDeviceServer(port, KEY, APP_ID);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What Google's service sends to the app: a registration or a message. */
	private void fromGoogle(String extra, String value) {
		// A registration_id is delivered as a REGISTRATION broadcast and anything else as RECEIVE,
		// both with the app's package as the category.
		String action = extra.equals("registration_id") ? "com.google.android.c2dm.intent.REGISTRATION"
				: "com.google.android.c2dm.intent.RECEIVE";
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(extra, value));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Without this package installed, the app sends no registration request, as the unregistered
	 * test checks.
	 */
	private static void installGoogleServices() {
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
	}

	@Test
	public void startRegistersTheDeviceWithGoogleAndTheServerOnce() {
		installGoogleServices();
		AppDriver.start();
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("com.google.android.gsf", request.getPackage());
		assertEquals("YOUR_GCM_SENDER_ID", request.getStringExtra("sender"));
		// The request carries the sender id and a PendingIntent under "app", matching the extras
		// of a cloud-to-device REGISTER intent.
		assertTrue(request.getParcelableExtra("app") instanceof PendingIntent);

		fromGoogle("registration_id", "device-token-1");
		// Forwarding to the server is asynchronous, so the test waits for the registered-on-server
		// flag before reading the server's device list.
		AppDriver.waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("[device-token-1]", server.getDevices().toString());

		// After another fresh process the stored registration is kept, so starting again sends no
		// new request.
		AppDriver.freshProcess();
		AppDriver.start();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void withoutGoogleServicesTheStartGoesOnUnregistered() {
		AppDriver.start();
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		// checkManifest is called with no services installed, and the test expects it to return
		// without throwing.
		GCMRegistrar.checkManifest(app);
	}

	@Test
	public void serverThatRefusesOrIsDownLeavesTheDeviceUnregistered() throws Exception {
		// The new server expects a different key, so it refuses the signed registration; the flag
		// is set to true first, so seeing it turn false shows the app cleared it.
		server.stop();
		server = new RegisterDeviceServer(port, "ANOTHER_KEY", APP_ID);
		GCMRegistrar.setRegisteredOnServer(app, true);
		fromGoogle("registration_id", "device-token-2");
		AppDriver.waitFor(() -> !GCMRegistrar.isRegisteredOnServer(app));
		assertTrue(server.getDevices().isEmpty());

		// With no server listening at all, the registration also ends with the flag false.
		server.stop();
		GCMRegistrar.setRegisteredOnServer(app, true);
		fromGoogle("registration_id", "device-token-3");
		AppDriver.waitFor(() -> !GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void jsonMessagePostsANotificationThatOpensItsPage() {
		// Each JSON payload becomes one notification; a title that is only a space falls back to
		// "RPRG", and the text comes from aps.alert.
		fromGoogle("payload", "{\"title\":\"Safety alert\",\"url\":\"http://news.example/alert\",\"aps\":{\"alert\":\"New guidance\"}}");
		fromGoogle("payload", "{\"title\":\" \",\"url\":\"http://news.example/other\"}");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(manager).getAllNotifications().size());
		Notification alert = null;
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			if (shadowOf(notification).getContentTitle().equals("Safety alert")) {
				alert = notification;
			} else {
				assertEquals("RPRG", shadowOf(notification).getContentTitle());
			}
		}
		assertEquals("New guidance", shadowOf(alert).getContentText());
		assertEquals(R.drawable.notification_icon, alert.icon);

		// Opening the notification's content intent shows the page titled with the message title,
		// loads its url and hides the tab bar.
		NotificationHandlerActivity page = (NotificationHandlerActivity) AppDriver.open(shadowOf(alert.contentIntent).getSavedIntent());
		assertEquals("Safety alert", AppDriver.windowTitle(page));
		WebView web = page.findViewById(R.id.rsgViewer);
		assertEquals("http://news.example/alert", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.tabbar).getVisibility());
		// Two history entries are pushed so that the back and forward buttons each reach the
		// WebView once.
		shadowOf(web).pushEntryToHistory("http://news.example/alert");
		shadowOf(web).pushEntryToHistory("http://news.example/more");
		AppDriver.click(page, R.id.webview_back);
		AppDriver.click(page, R.id.webview_forward);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		AppDriver.click(page, R.id.actionImage);
		assertTrue(page.isFinishing());
	}

	@Test
	public void plainMessageOpensAnAlert() {
		// A payload that is not JSON opens SimpleAlertActivity with a dialog; its neutral button
		// finishes that screen once the looper has run.
		fromGoogle("payload", "Fit testing day is Monday");
		SimpleAlertActivity alert = AppDriver.next(SimpleAlertActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Notification from server", shadowOf(dialog).getTitle());
		assertEquals("Fit testing day is Monday", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(alert.isFinishing());
	}
}
