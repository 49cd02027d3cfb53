/*
 * Checks the Fit Test tab under Robolectric: the training video's controls and saved place, the
 * one-time instructions for each test type, and the step pager with its countdown timers, redo and
 * quit. It also covers the medical evaluation links and TestTabState's reset rule. Timers and
 * hidden controls depend on delayed work on the main looper, so the tests move the looper's clock
 * forward rather than sleeping. Other tests edit the bundled database to add a timer or a broken
 * row before the screens or TestController read it.
 */
package com.evrilor.rprg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.evrilor.applicationController.TestTabState;
import com.evrilor.controller.TestController;
import com.evrilor.database.DBAdapter;
import com.evrilor.rsgobject.test;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class FitTestTabTest {

	private RsgActivity profile;

	@Before
	public void setUp() {
		// Each test starts at an empty profile with the agreement accepted. Tab screens are
		// reached from there.
		profile = AppDriver.startToProfile();
	}

	private static TestActivity openTab(Activity from) {
		AppDriver.click(from, R.id.tab_fittest);
		return AppDriver.next(TestActivity.class);
	}

	/**
	 * Moves the main looper's clock forward, running delayed posts such as timer ticks and the
	 * hiding of controls.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Sends real key-down and key-up events so the activity's own back handling runs, for example
	 * the quit dialog on the test screen.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the test the button leads to, waiting for its steps to load. */
	private static FitTestActivity steps() {
		// The steps load off the main thread. The pager has an adapter only once loading ends, so
		// the test waits for it.
		FitTestActivity test = AppDriver.next(FitTestActivity.class);
		AppDriver.waitFor(() -> ((ViewPager) test.findViewById(R.id.testscreenpager)).getAdapter() != null);
		return test;
	}

	@Test
	public void trainingVideoPlaysWithItsControlsAndKeepsItsPlaceUntilBack() {
		TestActivity home = openTab(profile);
		assertEquals("Fit Test", AppDriver.windowTitle(home));
		VideoView video = home.findViewById(R.id.videoFitTest);
		ShadowVideoView player = shadowOf(video);
		assertEquals("android.resource://com.evrilor.rprg/" + R.raw.respirator_fittest, player.getVideoURIString());
		// The player reports 125000 ms, which is 2 minutes and 5 seconds. It is shown as "2:5",
		// with the seconds unpadded.
		player.setDuration(125000);
		player.getOnPreparedListener().onPrepared(null);
		assertEquals("2:5", AppDriver.text(home, R.id.video_total_duration));

		// Tapping the thumbnail starts playback, hides the thumbnail and shows the pause icon.
		AppDriver.click(home, R.id.thumbnailVideo);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, home.findViewById(R.id.thumbnailVideo).getVisibility());
		assertEquals(R.drawable.ic_action_pause_over_video, AppDriver.imageOf(home, R.id.play_pause_video));
		shadowOf((SeekBar) home.findViewById(R.id.seek_bar)).getOnSeekBarChangeListener()
				.onProgressChanged((SeekBar) home.findViewById(R.id.seek_bar), 25000, true);
		// From 25000 ms, forward adds 10000 to give 35000, and two rewinds of 10000 each bring it
		// to 15000.
		AppDriver.click(home, R.id.forward_video);
		assertEquals(35000, video.getCurrentPosition());
		AppDriver.click(home, R.id.rewind_video);
		AppDriver.click(home, R.id.rewind_video);
		assertEquals(15000, video.getCurrentPosition());
		// After five quiet seconds the control box hides, but it keeps its space.
		idle(5);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.control_box).getVisibility());

		AppDriver.click(home, R.id.play_pause_video);
		assertTrue(!video.isPlaying());
		assertEquals(R.drawable.ic_action_play_over_video, AppDriver.imageOf(home, R.id.play_pause_video));
		// the device turned while paused: the screen made anew shows where the video stopped
		Bundle state = new Bundle();
		home.onSaveInstanceState(state);
		TestActivity turned = Robolectric.buildActivity(TestActivity.class, home.getIntent()).setup(state).get();
		assertEquals(15000, ((VideoView) turned.findViewById(R.id.videoFitTest)).getCurrentPosition());
		assertEquals("0:15", AppDriver.text(turned, R.id.video_current_duration));

		// Visiting the evaluation and coming back also keeps the place, this time through
		// TestTabState.
		AppDriver.click(home, R.id.btnMedicalEvaluations);
		back(AppDriver.next(MedicalEvaluationActivity.class));
		home = AppDriver.next(TestActivity.class);
		assertEquals(15000, ((VideoView) home.findViewById(R.id.videoFitTest)).getCurrentPosition());
		assertEquals("0:15", AppDriver.text(home, R.id.video_current_duration));

		// Only back from the home screen clears the stored place to 0.
		back(home);
		assertTrue(home.isFinishing());
		assertEquals(0, TestTabState.getInstance().getFitTestVideoLocation());
	}

	@Test
	public void firstTestOfEachTypeShowsTheInstructionsAndLaterOnesOpenDirectly() throws Exception {
		// a first step with a timer
		new DBAdapter(RuntimeEnvironment.getApplication()).ExecuteCommand(
				"UPDATE tests SET step_timer_seconds = '20' WHERE step_type = 'sensitivity' AND step_index = 1");
		TestActivity home = openTab(profile);
		AppDriver.click(home, R.id.btnSensitivityTest);
		// The first sensitivity test of a new user goes through the instructions page.
		HowToTestActivity instructions = AppDriver.next(HowToTestActivity.class);
		assertTrue(shadowOf((WebView) instructions.findViewById(R.id.first_time_use_webview))
				.getLastLoadDataWithBaseURL().data.contains("Please read the following information carefully"));
		AppDriver.click(instructions, R.id.accept_first_time_use);
		FitTestActivity test = steps();
		assertEquals("Sensitivity Test", AppDriver.windowTitle(test));
		assertEquals("0.20", AppDriver.text(test, R.id.txtTimeCount));
		// Back on a test asks before quitting; the positive button returns to the tab's home.
		back(test);
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		home = AppDriver.next(TestActivity.class);

		// The second time, the sensitivity test opens directly and skips its overlay.
		AppDriver.click(home, R.id.btnSensitivityTest);
		test = steps();
		assertEquals("Sensitivity Test", AppDriver.windowTitle(test));
		assertEquals(View.GONE, test.findViewById(R.id.overlayBgList).getVisibility());
		back(test);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The fit test still shows its instructions, because being seen is tracked separately for
		// each test type.
		AppDriver.click(AppDriver.next(TestActivity.class), R.id.btnFitTest);
		AppDriver.next(HowToTestActivity.class);
	}

	@Test
	public void fitTestStepsShowTheirTimersAndResumeWhenTheTabIsReopened() {
		AppDriver.click(openTab(profile), R.id.btnFitTest);
		AppDriver.click(AppDriver.next(HowToTestActivity.class), R.id.accept_first_time_use);
		FitTestActivity test = steps();
		assertEquals("Fit Test", AppDriver.windowTitle(test));
		// The first step shows an overlay until it is tapped.
		assertEquals(View.VISIBLE, test.findViewById(R.id.overlayBgList).getVisibility());
		AppDriver.click(test, R.id.overlayBgList);
		assertEquals(View.GONE, test.findViewById(R.id.overlayBgList).getVisibility());

		ViewPager pager = test.findViewById(R.id.testscreenpager);
		// The fit test has four steps, and step 1 has no timer, so its time line stays hidden.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("Step #1", AppDriver.text(test, R.id.txtStepsTitle));
		assertEquals(View.GONE, test.findViewById(R.id.linearLayoutTimeLine).getVisibility());
		// pages are added in front of the ones before them: the last child is the first step
		WebView page = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.webstepsDescription);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// A step's image is embedded in its HTML as a base64 PNG data URI.
		assertTrue(html.startsWith("<p>Put on the respirator"));
		assertTrue(html.contains("src=\"data:image/png;base64,"));

		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Step #2", AppDriver.text(test, R.id.txtStepsTitle));
		// Step 2 has 60 seconds, shown as "1.00". Playing it for two seconds and then pausing
		// leaves "0.58".
		assertEquals("1.00", AppDriver.text(test, R.id.txtTimeCount));
		AppDriver.click(test, R.id.imgPlay);
		assertEquals(R.drawable.pausebutton2x, AppDriver.imageOf(test, R.id.imgPlay));
		idle(2);
		AppDriver.click(test, R.id.imgPlay);
		assertEquals("0.58", AppDriver.text(test, R.id.txtTimeCount));

		// Leaving for the chemical tab and coming back reopens step 2 with its 58 seconds left.
		AppDriver.click(test, R.id.tab_chemical);
		AppDriver.click(AppDriver.next(RsgActivity.class), R.id.tab_fittest);
		test = steps();
		assertEquals("Step #2", AppDriver.text(test, R.id.txtStepsTitle));
		assertEquals("0.58", AppDriver.text(test, R.id.txtTimeCount));
		AppDriver.click(test, R.id.imgPlay);
		// Letting the timer run out shows "Done" and resets the display to the full "1.00".
		idle(60);
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertEquals("1.00", AppDriver.text(test, R.id.txtTimeCount));
		AppDriver.click(test, R.id.imgPlay);
		idle(3);
		// Three seconds from 60 leaves 57, shown as "0.57".
		assertEquals("0.57", AppDriver.text(test, R.id.txtTimeCount));
		// Redo resets the time and stops the count, so after two more seconds it still reads
		// "1.00".
		AppDriver.click(test, R.id.imgRedo);
		assertEquals("1.00", AppDriver.text(test, R.id.txtTimeCount));
		idle(2);
		assertEquals("1.00", AppDriver.text(test, R.id.txtTimeCount));

		pager = test.findViewById(R.id.testscreenpager);
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Step 3 has 75 seconds, shown as "1.15".
		assertEquals("1.15", AppDriver.text(test, R.id.txtTimeCount));
		// the screen made anew (the device turned) shows this step's time, not the last one tapped on
		FitTestActivity turned = (FitTestActivity) AppDriver.open(test.getIntent());
		AppDriver.waitFor(() -> ((ViewPager) turned.findViewById(R.id.testscreenpager)).getAdapter() != null);
		assertEquals("1.15", AppDriver.text(turned, R.id.txtTimeCount));
		// On a step other than the last, the action button asks before quitting.
		AppDriver.click(test, R.id.actionImage);
		assertEquals("Are you sure you want to quit the test?",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		ShadowDialog.getLatestDialog().dismiss();

		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		// On the last step the action button becomes a done button, and it goes back to the tab's
		// home.
		assertEquals(R.drawable.donebutton_normal, AppDriver.imageOf(test, R.id.actionImage));
		AppDriver.click(test, R.id.actionImage);
		AppDriver.next(TestActivity.class);
	}

	@Test
	public void medicalEvaluationOpensItsLinksAndReturnsToTheFitTestHome() {
		AppDriver.click(openTab(profile), R.id.btnMedicalEvaluations);
		MedicalEvaluationActivity evaluation = AppDriver.next(MedicalEvaluationActivity.class);
		assertEquals("OME Link", AppDriver.windowTitle(evaluation));
		assertTrue(shadowOf((WebView) evaluation.findViewById(R.id.webcontent)).getLastLoadDataWithBaseURL().data
				.contains("Medical evaluation of the employee is required"));

		// Each button opens the web viewer on its link from string resources. The viewer's action
		// button and back both return to the evaluation screen.
		AppDriver.click(evaluation, R.id.btnFurtherInfo);
		RSGWebViewerActivity viewer = AppDriver.next(RSGWebViewerActivity.class);
		assertEquals("OME Link", AppDriver.windowTitle(viewer));
		assertEquals(viewer.getString(R.string.Further_info_Link),
				shadowOf((WebView) viewer.findViewById(R.id.rsgViewer)).getLastLoadedUrl());
		AppDriver.click(viewer, R.id.actionImage);
		evaluation = AppDriver.next(MedicalEvaluationActivity.class);

		AppDriver.click(evaluation, R.id.btnViewOEM);
		viewer = AppDriver.next(RSGWebViewerActivity.class);
		assertEquals(viewer.getString(R.string.OME_Demo_Link),
				shadowOf((WebView) viewer.findViewById(R.id.rsgViewer)).getLastLoadedUrl());
		viewer.onBackPressed();
		evaluation = AppDriver.next(MedicalEvaluationActivity.class);

		// The evaluation's action button leads back to the tab's home.
		AppDriver.click(evaluation, R.id.actionImage);
		AppDriver.next(TestActivity.class);
	}

	@Test
	public void onlyTheHomeAndTheEvaluationRestartTheStepAndTimer() {
		TestTabState state = TestTabState.getInstance();
		for (int index = 0; index <= 4; index++) {
			// The step index and timer are set before each setTestIndex call, so the loop shows
			// which indexes clear them. Only 0 and 3 reset them to 0; indexes 1, 2 and 4 keep 2
			// and 30.
			state.setTestStepIndex(2);
			state.setTestTimer(30);
			state.setTestIndex(index);
			boolean reset = index == 0 || index == 3;
			assertEquals(reset ? 0 : 2, state.getTestStepIndex());
			assertEquals(reset ? 0 : 30, state.getTestTimer());
		}
	}

	@Test
	public void stepsOfOneTypeComeInOrderAndABrokenRowIsSkipped() throws Exception {
		// Even with this extra row added, the fit test still has four steps, so the inserted row
		// is left out.
		new DBAdapter(RuntimeEnvironment.getApplication()).ExecuteCommand(
				"INSERT INTO tests VALUES (0, '0', 'fit', '<p>broken</p>', 'soon', '1')");
		List<test> steps = new TestController(RuntimeEnvironment.getApplication()).getFitTest();
		assertEquals(4, steps.size());
		assertEquals("Step #1", steps.get(0).getStep_index_name());
		assertEquals(60, steps.get(1).getStep_timer_seconds());
		// Photo index 4 is padded to "004" in the image path. A larger index such as 1234 is kept
		// whole.
		assertEquals("FitTestImages/fittest004.png", steps.get(3).getImageName());
		assertEquals(3, new TestController(RuntimeEnvironment.getApplication()).getSensitivityTest().size());

		test step = new test(12);
		// The line break is trimmed, and the name becomes "Step #12".
		step.setStep_index_name("12\r\n");
		step.setStep_photo_index(1234);
		assertEquals("Step #12", step.getStep_index_name());
		assertEquals("FitTestImages/fittest1234.png", step.getImageName());
	}
}
