package com.evrilor.rprg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilor.applicationController.ChemicalSectionData;
import com.evrilor.applicationController.FitTestSectionData;
import com.evrilor.applicationController.RespiratorSectionData;
import com.evrilor.applicationController.TechServiceSectionData;
import com.evrilor.applicationController.TestTabState;
import com.evrilor.common.AppVariables;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as a user would: starts it, follows the screens it opens, waits for its threads. */
public final class AppDriver {

	private AppDriver() {}

	/** The app's process-wide state lives as long as the test JVM: a new user starts without it. */
	public static void freshProcess() {
		AppVariables.sortedChemicalList = null;
		AppVariables.sortedRespiratorList = null;
		AppVariables.FAQList = null;
		AppVariables.chemicalSectionData = new ChemicalSectionData();
		AppVariables.respiratorSectionData = new RespiratorSectionData();
		AppVariables.techServiceSectionData = new TechServiceSectionData();
		AppVariables.fitTestSectionData = new FitTestSectionData();
		TestTabState state = TestTabState.getInstance();
		state.setTestIndex(0);
		state.setFitTestData(null);
		state.setSensitivityTestData(null);
		state.setRespiratorGroupId(0);
		state.setRespiratorGroupTitle(null);
		state.setRespiratorSearch("");
		state.setRespiratorScrollIndex(0);
		state.setRespiratorScrollTop(0);
		state.setRsgActivityScrollIndex(0);
		state.setRsgActivityScrollTop(0);
		state.setFitTestVideoLocation(0);
	}

	/** Launches the manifest's launcher activity and returns the screen the splash hands on to. */
	public static Activity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		return next();
	}

	/** A new user's first start: accepts the agreement and returns the chemical profile it opens. */
	public static RsgActivity startToProfile() {
		freshProcess();
		click(start(), R.id.accept_first_time_use);
		return next(RsgActivity.class);
	}

	/** Runs the main looper until the condition holds, giving the app's threads time to finish. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The intent of the next activity that the app started, waiting for it if need be. */
	public static Intent nextIntent() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the next activity that the app started, as the system would. */
	public static Activity next() {
		return open(nextIntent());
	}

	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the next activity, checking that it is the one expected. */
	public static <T extends Activity> T next(Class<T> expected) {
		Activity activity = next();
		assertEquals(expected, activity.getClass());
		return expected.cast(activity);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The drawable resource that an ImageView shows. */
	public static int imageOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String windowTitle(Activity activity) {
		return text(activity, R.id.txtvWindowTitle);
	}
}
