/*
 * Runs a fit test or a sensitivity test, chosen by the "testType" extra, as pages of steps in a
 * ViewPager, each with an optional countdown. prepareLayout picks the test, shows a loading dialog
 * and starts FetchDatabaseTask; it also shows a help overlay on the first run of each test type,
 * tracked in default SharedPreferences. When the task finishes, it fills the pager, caches the
 * steps in the TestTabState singleton, and restores the saved step index and remaining seconds
 * from it. Swiping pages calls changeStep, which resets the step UI through reloadTestUI. Leaving
 * by back or done always opens TestActivity.
 */
package com.evrilor.rprg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrilor.adapters.TestPagerAdapter;
import com.evrilor.applicationController.RsgBaseActivity;
import com.evrilor.applicationController.TestTabState;
import com.evrilor.controller.TestController;
import com.evrilor.rsgobject.test;

import java.util.List;

public class FitTestActivity extends RsgBaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	ViewPager _testPager;
	LinearLayout _layoutTimeLine;
	ImageView _btnNav;
	Button _btnFitTest, _btnSensitivityTest, _btnMedicalEvaluation;
	ImageButton _btnStartStop, _btnReload;
	TextView _txtSeconds, _txtStepsTitle;
	private List<test> _data;
	/**
	 * This is toggled by the play button and set back to false whenever reloadTestUI resets a
	 * step.
	 */
	Boolean _isTimerStarted = false;

	/**
	 * A new timer is built on each start from the seconds remaining, so pausing with cancel and
	 * then resuming continues from where it stopped.
	 */
	CountDownTimer _performTest;

	/**
	 * Holds the seconds left in the current step. It is set from the step's timer, updated on
	 * every tick, and saved to TestTabState on every click.
	 */
	int _timeRemaining = 0;

	private ProgressDialog _progressDialog;

	/**
	 * Each test type has its own first-run key, so the overlay appears once per type.
	 */
	private static final String TAG_FITTEST = "isFirstTimeFitTest";
	private static final String TAG_SENSITIVITYTEST = "isFirstTimeSensitivityTest";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prepareLayout();
		super.initializeCommonControls();
		super.highlightTabBarIcon();
	}

	private void prepareLayout() {
		try {
			// requestWindowFeature must come before setContentView. setFeatureInt afterwards
			// installs the custom title layout.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.fit_test_layout);

			_btnReload = (ImageButton) findViewById(R.id.imgRedo);
			_btnStartStop = (ImageButton) findViewById(R.id.imgPlay);
			_layoutTimeLine = (LinearLayout) findViewById(R.id.linearLayoutTimeLine);
			_txtSeconds = (TextView) findViewById(R.id.txtTimeCount);
			_txtStepsTitle = (TextView) findViewById(R.id.txtStepsTitle);

			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.window_title);
			TextView txtvWindowTitle = (TextView) findViewById(R.id.txtvWindowTitle);

			// The task runs in the background while the loading dialog shows, and onPostExecute
			// dismisses the dialog.
			FetchDatabaseTask task = new FetchDatabaseTask();
			showLoader();
			String flag;
			// Any value other than "fit", compared ignoring case, selects the sensitivity test.
			// The test index stored in TestTabState is 2 for fit and 1 for sensitivity.
			if (getIntent().getStringExtra("testType")
					.compareToIgnoreCase("fit") == 0) {
				task.execute("fit");
				txtvWindowTitle.setText("Fit Test");
				flag = TAG_FITTEST;
				TestTabState.getInstance().setTestIndex(2);
			} else {
				task.execute("sensitivity");
				txtvWindowTitle.setText("Sensitivity Test");
				flag = TAG_SENSITIVITYTEST;
				TestTabState.getInstance().setTestIndex(1);
			}

			_btnReload.setOnClickListener(this);
			_btnStartStop.setOnClickListener(this);

			_btnNav = (ImageView) findViewById(R.id.actionImage);
			_btnNav.setVisibility(View.VISIBLE);
			_btnNav.setOnClickListener(this);

			// On the first run the overlay stays visible until tapped (see the overlayBgList case
			// in onClick). The flag is written false at once, so the next opening hides the
			// overlay.
			if (!isFirstTimeRun(flag)) {
				findViewById(R.id.overlayBgList).setVisibility(View.GONE);
			} else {
				findViewById(R.id.overlayBgList).setOnClickListener(this);
				updateSharedPref(flag);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeStep(int stepnumber) {

		reloadTestUI(stepnumber);
		_btnNav.setVisibility(View.VISIBLE);

		// On the last step the nav image becomes the done button, and tapping it leaves without
		// asking for confirmation.
		if ((stepnumber + 1) == _data.size()) {
			_btnNav.setImageResource(R.drawable.donebutton_normal);
		} else {
			_btnNav.setImageResource(R.drawable.backbutton);
		}

		// A new step saves its own full time, so a reopened screen does not show another step's.
		if (stepnumber != TestTabState.getInstance().getTestStepIndex()) {
			TestTabState.getInstance().setTestTimer(_timeRemaining);
		}
		// The stored step index lets onPostExecute reopen the pager on this page.
		TestTabState.getInstance().setTestStepIndex(stepnumber);
	}

	/**
	 * Cancels any running countdown and resets the timer state to the step's full duration. A step
	 * whose timer is 0 hides the timeline entirely.
	 */
	private void reloadTestUI(int rowIndex) {

		test objtest = _data.get(rowIndex);

		_isTimerStarted = false;
		_timeRemaining = 0;

		if (_performTest != null)
			_performTest.cancel();

		if (objtest.getStep_timer_seconds() == 0) {
			_layoutTimeLine.setVisibility(View.GONE);
		} else {
			_layoutTimeLine.setVisibility(View.VISIBLE);
			_timeRemaining = objtest.getStep_timer_seconds();
			// Time shows as minutes.seconds: 125 gives "2.05" and 45 gives "0.45".
			if (_timeRemaining >= 60) {

				_txtSeconds.setText(new StringBuilder()
						.append(String.format("%d", (_timeRemaining / 60)))
						.append(".")
						.append(String.format("%02d", (_timeRemaining % 60)))
						.toString());

			} else {
				_txtSeconds.setText("0."
						+ String.format("%02d", _timeRemaining));
			}

			_btnStartStop.setImageResource(R.drawable.playbutton2x);
		}

		_txtStepsTitle.setText(objtest.getStep_index_name());

	}

	private void createTimer(int timeCount) {
		// Takes the duration in seconds and ticks once per second; for example, 90 becomes a 90000
		// ms countdown.
		_performTest = new CountDownTimer((timeCount) * 1000, 1000L) {

			public void onTick(long millisUntilFinished) {

				// Integer division truncates, so 89950 ms left gives 89, shown as "1.29".
				_timeRemaining = (int) (millisUntilFinished / 1000);
				_txtSeconds.setText(String.format("%d", (_timeRemaining / 60))
						+ "." + String.format("%02d", (_timeRemaining % 60)));
			}

			public void onFinish() {
				Toast doneToast = Toast.makeText(getBaseContext(), "Done",
						Toast.LENGTH_LONG);
				doneToast.show();
				_btnStartStop.setImageResource(R.drawable.playbutton2x);
				// After finishing, the step resets to its full duration so it can be run again.
				reloadTestUI(_testPager.getCurrentItem());
			}
		};
	}

	@Override
	public void onClick(View v) {

		// The remaining time is saved on every click, including navigation clicks, before the
		// click is handled; onPostExecute restores it.
		TestTabState.getInstance().setTestTimer(_timeRemaining);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgRedo:

			reloadTestUI(_testPager.getCurrentItem());

			break;
		case R.id.imgPlay:
			_isTimerStarted = !_isTimerStarted;
			if (_isTimerStarted) {

				_btnStartStop.setImageResource(R.drawable.pausebutton2x);
				// The countdown resumes from _timeRemaining, which is the full duration after a
				// reset or the paused value otherwise.
				createTimer(_timeRemaining);
				_performTest.start();

			} else {

				_btnStartStop.setImageResource(R.drawable.playbutton2x);
				_performTest.cancel();
			}
			break;
		case R.id.overlayBgList:
			v.setVisibility(View.GONE);
			break;
		case R.id.actionImage:
			// On the last page, done returns straight to TestActivity. Any earlier page asks for
			// confirmation first.
			if ((_testPager.getCurrentItem() + 1) == _data.size()) {

				Intent intent = new Intent(getApplicationContext(),
						TestActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				finish();
			} else {
				confirmationAlertMessage();
			}
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swiping to a page resets that step's timer through changeStep.
		changeStep(position);
	}

	/**
	 * This method displays an alert dialog asking to confirm quitting the test
	 */
	private void confirmationAlertMessage() {
		try {
			AlertDialog.Builder objBuilder = new AlertDialog.Builder(this);
			objBuilder.setTitle("");
			objBuilder.setMessage("Are you sure you want to quit the test?");
			// "No" only closes the dialog.
			objBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			objBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									getApplicationContext(), TestActivity.class);
							startActivity(intent);

							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
							finish();
						}
					});
			objBuilder.show();
		} catch (Exception ex) {

		}
	}

	/**
	 * Checks if first time run.
	 *
	 * @return true, if first time run
	 */
	private boolean isFirstTimeRun(String tag) {
		boolean isFirstTimeRun = false;
		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// The default of true means a key that has never been written counts as a first run.
			isFirstTimeRun = preferences.getBoolean(tag, true);
		} catch (Exception ex) {
			System.err.println(ex);
		}

		return isFirstTimeRun;
	}

	/**
	 * Update shared pref.
	 */
	private void updateSharedPref(String tag) {
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(tag, false);
			// commit writes synchronously, so the flag is stored before the overlay is even
			// dismissed.
			edit.commit();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	private void hideLoader() {
		try {
			_progressDialog.dismiss();
			_progressDialog = null;

		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	private void showLoader() {
		try {
			_progressDialog = ProgressDialog.show(this, "", "Loading...", true);
			_progressDialog.show();
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	private class FetchDatabaseTask extends
			AsyncTask<String, Void, List<test>> {

		@Override
		protected List<test> doInBackground(String... params) {

			// Cached steps in TestTabState are reused when present, so TestController is only
			// asked on the first load of each test type.
			TestController testController = new TestController(getBaseContext());

			if (params[0].compareToIgnoreCase("fit") == 0) {
				return (TestTabState.getInstance().getFitTestData() == null) ? testController
						.getFitTest() : TestTabState.getInstance()
						.getFitTestData();
			} else {
				return (TestTabState.getInstance().getSensitivityTestData() == null) ? testController
						.getSensitivityTest() : TestTabState.getInstance()
						.getSensitivityTestData();
			}
		}

		@Override
		protected void onPostExecute(List<test> result) {

			// This runs on the UI thread, so it can build the pager and update views directly.
			_data = result;

			if (getIntent().getStringExtra("testType")
					.compareToIgnoreCase("fit") == 0) {
				// Caching the result here lets later openings skip loading.
				TestTabState.getInstance().setFitTestData(_data);
			} else {
				TestTabState.getInstance().setSensitivityTestData(_data);
			}

			TestPagerAdapter adapter = new TestPagerAdapter(_data,
					getBaseContext());

			_testPager = (ViewPager) findViewById(R.id.testscreenpager);
			_testPager.setAdapter(adapter);
			_testPager.setOnPageChangeListener(FitTestActivity.this);

			// The saved step index is restored, and reloadTestUI then resets the timer to that
			// step's full duration.
			int testStepIndex = TestTabState.getInstance().getTestStepIndex();
			_testPager.setCurrentItem(testStepIndex);
			reloadTestUI(testStepIndex);
			hideLoader();

			// A saved timer overrides the duration that reloadTestUI just set, using the same
			// minutes.seconds format. With none saved (0), the step keeps its full duration.
			if (TestTabState.getInstance().getTestTimer() > 0) {
				_timeRemaining = TestTabState.getInstance().getTestTimer();
			}

			if (_timeRemaining >= 60) {

				_txtSeconds.setText(new StringBuilder()
						.append(String.format("%d", (_timeRemaining / 60)))
						.append(".")
						.append(String.format("%02d", (_timeRemaining % 60)))
						.toString());

			} else {
				_txtSeconds.setText("0."
						+ String.format("%02d", _timeRemaining));
			}
		}

	}

	@Override
	protected void onDestroy() {
		// A running countdown goes with the screen.
		if (_performTest != null)
			_performTest.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through onClick on the action image, which also saves the
		// remaining time and shows either done or the quit confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			View v = findViewById(R.id.actionImage);
			onClick(v);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
