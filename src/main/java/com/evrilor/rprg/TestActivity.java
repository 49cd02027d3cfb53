/*
 * Hosts the test menu, with buttons for the fit test, the sensitivity test and the medical
 * evaluation, above an embedded fit-test video that has its own fading control box. The playback
 * position in milliseconds is held in _currentVideoPosition, which pause, play, seek, rewind,
 * forward and completion all read or write. It is saved to TestTabState when a button leaves the
 * screen and to the instance bundle on recreation, and it is restored from one of them on
 * creation. While the video plays, a one-second runnable keeps the seek bar and time label
 * current. A three-second CountDownTimer fades the control box out after each interaction.
 */
package com.evrilor.rprg;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evrilor.applicationController.RsgBaseActivity;
import com.evrilor.applicationController.TestTabState;

public final class TestActivity extends RsgBaseActivity implements View.OnClickListener {
	Button _btnFitTest;
	Button _btnSensitivityTest;
	Button _btnMedicalEvaluation;
	/**
	 * Built by createTimer at the end of initializeActivityControls; it stays null if that method
	 * throws before reaching it, which is why every user checks for null first.
	 */
	CountDownTimer _hideControlBoxTimer;
	private VideoView _videoView;
	private SeekBar _videoSeekBar;
	private TextView _currentDurationTextView, _totalDurationTextView;
	private ImageView _videoThumbnail;
	private LinearLayout _videoControlBox;
	/**
	 * Starts true because the box is visible at launch; it changes only in the fade animations'
	 * end callbacks, so while a fade runs it still holds the old state.
	 */
	private boolean _videoControlBoxVisible = true;
	private ImageView _playPauseImage, _forwardImage, _rewindImage;
	/**
	 * Position in milliseconds that playVideo seeks to before starting, so every pause, drag and
	 * skip must update it first.
	 */
	private int _currentVideoPosition = 0;
	/**
	 * True only when the activity was recreated from a bundle; onResume then skips manageStateBack
	 * because onRestoreInstanceState has already applied the saved position. onPause resets it.
	 */
	Boolean resumeFromSaveInstance = false;
	private ProgressDialog _progressDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.prepareLayout();
		super.initializeCommonControls();
		super.highlightTabBarIcon();
		this.initializeActivityControls();

		// A fresh start takes the position kept in TestTabState; a recreation leaves it to
		// onRestoreInstanceState, which runs before onResume.
		if (savedInstanceState == null) {
			_currentVideoPosition = TestTabState.getInstance()
					.getFitTestVideoLocation();
			manageStateBack();
			resumeFromSaveInstance = false;
		}
		else {
			resumeFromSaveInstance = true;
		}
		// Runs on every creation, whichever branch was taken.
		TestTabState.getInstance().setTestIndex(0);
	}

	/**
	 * Does nothing at position 0. Otherwise it seeks, sets the bar and label and shows the
	 * thumbnail and controls; 75500 ms gives 75 % 60 = 15 seconds and 75500 / 60000 = 1 minute,
	 * shown as "1:15", and seconds are not zero-padded, so 65000 shows "1:5".
	 */
	private void manageStateBack() {
		if (_currentVideoPosition > 0) {

			_videoView.seekTo(_currentVideoPosition);
			_videoSeekBar.setProgress(_currentVideoPosition);

			int currentSeconds = (_currentVideoPosition / 1000) % 60;
			int currentMinutes = ((_currentVideoPosition / (1000 * 60)) % 60);

			_currentDurationTextView.setText(String.valueOf(currentMinutes)
					+ ":" + String.valueOf(currentSeconds));

			_videoThumbnail.setVisibility(View.VISIBLE);
			showVideoControlBox();
		}
	}
	/**
    * Saving the state of current view
    */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try{
		 // Read before pauseVideo, since pausing makes isPlaying false; pauseVideo also refreshes
		 // _currentVideoPosition.
		 boolean isVideoPlaying = _videoView.isPlaying();	 
		 pauseVideo();
		 
		 // storing the playing video
		 int currentVideoPosition = _videoView.getCurrentPosition();
		 outState.putInt("videoPlayingLocation", currentVideoPosition);
		 outState.putBoolean("videoPlaying", isVideoPlaying);
		 
		 Log.e(TestActivity.class.getName(), "currentVideoPosition" + String.valueOf(currentVideoPosition));
		}catch(Exception ex){
			System.err.println(ex);
		}
		// Outside the try so the bundle reaches the superclass even when a video call throws.
		super.onSaveInstanceState(outState);
	}
	  @Override
      protected void onRestoreInstanceState(Bundle savedInstanceState) {
          super.onRestoreInstanceState(savedInstanceState);
          try{
          //restoring the video location
          this._currentVideoPosition = savedInstanceState.getInt("videoPlayingLocation");
          Log.e(TestActivity.class.getName(), "onRestoreInstanceState" + String.valueOf(_currentVideoPosition));
          
          boolean isVideoPlaying = savedInstanceState.getBoolean("videoPlaying");
          // The restored position goes to the video, seek bar and time label, playing or not.
          manageStateBack();
          if (isVideoPlaying){
        	// playVideo seeks to the position restored just above before starting.
        	playVideo();  
          }      
          }catch(Exception ex){
        	  System.err.println(ex);
          }
      }
	@Override
	protected void onResume() {
		super.onResume();
		// Dismisses any loader left by showLoader before this screen launched a test.
		hideLoader();
		if (!resumeFromSaveInstance) {
			// On a fresh start this repeats the seek done in onCreate; it also reapplies the
			// stored position when the screen returns without being recreated.
			manageStateBack();
		}
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Plays the reverse slide when a launched activity returns a result.
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void hideLoader() {
    	try {
    	// Nulling the field makes a second call a no-op, so onResume and onDestroy can both call
    	// it.
    	if(_progressDialog != null){
    		_progressDialog.dismiss();
    		_progressDialog = null;
    	}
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
	/**
	 * Method to prepare the layout
	 * */
	@SuppressWarnings("deprecation")
	private void prepareLayout() {
		try {
			// Window features must be requested before setContentView; landscape gets a
			// full-screen view with no title, and portrait gets a custom title bar whose views
			// exist only after setFeatureInt.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setContentView(R.layout.testactivity);
			} else {
				requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
				setContentView(R.layout.testactivity);
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.window_title);
				TextView windowTitleText = (TextView) findViewById(R.id.txtvWindowTitle);
				windowTitleText.setText("Fit Test");
				ImageView actionImage = (ImageView) findViewById(R.id.actionImage);
				actionImage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Init the control for Activity
	 * */
	@SuppressWarnings("deprecation")
	private void initializeActivityControls() {
		try {
			// Every lookup and listener sits in one try, so an exception skips all later steps,
			// including createTimer.
			_videoControlBox = (LinearLayout) findViewById(R.id.control_box);

			_btnFitTest = (Button) findViewById(R.id.btnFitTest);
			_btnSensitivityTest = (Button) findViewById(R.id.btnSensitivityTest);
			_btnMedicalEvaluation = (Button) findViewById(R.id.btnMedicalEvaluations);

			_btnFitTest.setOnClickListener(this);
			_btnSensitivityTest.setOnClickListener(this);
			_btnMedicalEvaluation.setOnClickListener(this);

			// video control buttons
			_currentDurationTextView = (TextView) findViewById(R.id.video_current_duration);
			_totalDurationTextView = (TextView) findViewById(R.id.video_total_duration);
			_playPauseImage = (ImageView) findViewById(R.id.play_pause_video);
			// findViewById returns null when the id is absent from the inflated layout, and the
			// guard then skips the listener.
			if (_playPauseImage != null) {
				_playPauseImage.setOnClickListener(this);
			}

			_videoSeekBar = (SeekBar) findViewById(R.id.seek_bar);

			// seekbar change listener
			_videoSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekbar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekbar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekbar,
								int progress, boolean fromUser) {

							// The seek bar's max is the duration in milliseconds, so progress is a
							// position in milliseconds. Programmatic setProgress calls report
							// fromUser false and so never feed back into seekTo.
							if (fromUser) {
								try {
									_videoView.seekTo(progress);
									_currentVideoPosition = progress;
								} catch (Exception ex) {
									System.err.println(ex);
								}
							}
						}
					});

			_rewindImage = (ImageView) findViewById(R.id.rewind_video);
			if (_rewindImage != null) {
				_rewindImage.setOnClickListener(this);
			}

			_forwardImage = (ImageView) findViewById(R.id.forward_video);
			if (_forwardImage != null) {
				_forwardImage.setOnClickListener(this);
			}
			_videoThumbnail = (ImageView) findViewById(R.id.thumbnailVideo);
			_videoView = (VideoView) findViewById(R.id.videoFitTest);
			// Points the VideoView at the raw resource through an android.resource URI built from
			// the package name and resource id.
			String vSource = "android.resource://" + getPackageName() + "/" + R.raw.respirator_fittest;

			Uri uri = Uri.parse(vSource);
			_videoView.setVideoURI(uri);

			// Returns false so the touch is not consumed and still reaches the view itself.
			_videoView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					toggleVideoControlBox();
					return false;
				}
			});

			try {
				// Removes the stock controller so the custom control box is the only playback UI.
				_videoView.setMediaController(null);
				_videoView
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mediaPlayer) {
								try {
									_playPauseImage
											.setImageResource(R.drawable.ic_action_play_over_video);
									// Reset to 0 so the next play starts from the beginning
									// instead of seeking to the end.
									_currentVideoPosition = 0;
									_videoSeekBar
											.setProgress(_currentVideoPosition);
									_videoThumbnail.setVisibility(View.VISIBLE);
								} catch (Exception ex) {
									System.err.println(ex);
								}
							}
						});

				_videoView
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								try {
									if (_videoSeekBar != null) {

										// total duration in milliseconds
										int totalDuration = _videoView
												.getDuration();

										// Convert total duration into time
										int totalSeconds = (totalDuration / 1000)
												% 60;
										int totalMinutes = ((totalDuration / (1000 * 60)) % 60);
										_totalDurationTextView.setText(String
												.valueOf(totalMinutes) + ":"
												+ String.valueOf(totalSeconds));

										// setting the progress bar max length
										_videoSeekBar.setMax(_videoView
												.getDuration());
										_videoSeekBar
												.postDelayed(
														onVideoPositionChanged,
														1000);

									}
								} catch (Exception ex) {
									System.err.println(ex);
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			createTimer();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/**
	 * Moves the seek bar on every run but reposts itself only while the video is playing, so
	 * pausing or completion ends the chain and playVideo starts a new one.
	 */
	private Runnable onVideoPositionChanged = new Runnable() {
		@Override
		public void run() {

			// get current duration in milliseconds
			int currentDuration = _videoView.getCurrentPosition();
			try {
				if (_videoSeekBar != null) {

					_videoSeekBar.setProgress(_videoView.getCurrentPosition());
					boolean isVideoPlay = _videoView.isPlaying();
					if (isVideoPlay) {
						currentDuration = _videoView.getCurrentPosition();

						// Convert the duration into seconds and minutes
						int currentSeconds = (currentDuration / 1000) % 60;
						int currentMinutes = ((currentDuration / (1000 * 60)) % 60);

						// display the current duration in current
						_currentDurationTextView.setText(String
								.valueOf(currentMinutes)
								+ ":"
								+ String.valueOf(currentSeconds));

						// again it will be run after 1 second and update the
						// progress
						_videoSeekBar.postDelayed(onVideoPositionChanged, 1000);
					}
				}
			} catch (Exception ex) {
				System.err.println(ex);
			}

		}
	};

	/**
	 * Handles the menu buttons and the video controls alike; the position is stored before the
	 * switch, so video taps also update TestTabState.
	 */
	@Override
	public void onClick(View v) {

		// saving the current fit test videos status and going to another test
		TestTabState.getInstance().setFitTestVideoLocation(
				_videoView.getCurrentPosition());
		// The timer is stopped for every click; play and pause restart it through
		// hideVideoControlBoxCertainTime.
		if (_hideControlBoxTimer != null) {

			_hideControlBoxTimer.cancel();
		}
		super.onClick(v);
		Intent testIntent;
		switch (v.getId()) {

		case R.id.btnFitTest:
			// When the first-run flag is set, the how-to screen is shown instead of the test. The
			// loader is shown only for the test screen and dismissed when this screen is destroyed.
			if (isFirstTimeFitTestRun()) {
				testIntent = new Intent(this, HowToTestActivity.class);
			} else {
				testIntent = new Intent(this, FitTestActivity.class);
				showLoader();
			}
			// Both test buttons lead to the same activities, and this extra tells them which test
			// to run.
			testIntent.putExtra("testType", "fit");
			startActivity(testIntent);
			this.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			// Finishing removes this screen from the back stack; the position saved above is read
			// back by onCreate on the next visit.
			finish();
			break;
		case R.id.btnSensitivityTest:
			if (isFirstTimeSensitivityTestRun()) {
				testIntent = new Intent(this, HowToTestActivity.class);
			} else {
				testIntent = new Intent(this, FitTestActivity.class);
				showLoader();
			}
			testIntent.putExtra("testType", "sensitivity");
			startActivity(testIntent);
			this.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			finish();
			break;
		case R.id.btnMedicalEvaluations:
			Intent medicalEvIntent = new Intent(this,
					MedicalEvaluationActivity.class);
			startActivity(medicalEvIntent);
			this.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			finish();
			break;

		case R.id.thumbnailVideo:
		case R.id.play_pause_video:
			toggleVideoPlay();
			break;
		case R.id.rewind_video:
			rewindVideo();
			break;
		case R.id.forward_video:
			forwardVideo();
			break;
		default:
			break;
		}
	}

	// on pause and on play of video
	private void toggleVideoPlay() {
		try {
			if (_videoView.isPlaying()) {
				pauseVideo();
			} else {
				playVideo();
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// action on playing the video
	private void playVideo() {
		try {
			Log.e(TestActivity.class.getName(), "playVideo" + String.valueOf(_currentVideoPosition));
			_videoView.seekTo(_currentVideoPosition);
			_videoView.start();
			_playPauseImage
					.setImageResource(R.drawable.ic_action_pause_over_video);
			_videoSeekBar.postDelayed(onVideoPositionChanged, 1000);
			hideVideoControlBoxCertainTime();
			_videoThumbnail.setVisibility(View.GONE);
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// this will hide the video control box ar certain time
	private void hideVideoControlBoxCertainTime() {
		// Cancel followed by start restarts the full three-second countdown rather than continuing
		// the current one.
		if (_hideControlBoxTimer != null) {
			_hideControlBoxTimer.cancel();
			_hideControlBoxTimer.start();
		}
	}

	// action on pausing the video
	private void pauseVideo() {
		try {
			_videoView.pause();
			// Read after pausing so the stored position is where playback actually stopped.
			_currentVideoPosition = _videoView.getCurrentPosition();
			_playPauseImage
					.setImageResource(R.drawable.ic_action_play_over_video);
			hideVideoControlBoxCertainTime();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// method to toggle video control box
	private void toggleVideoControlBox() {
		// Decides by the flag, which changes only when a fade ends, so a second tap during a fade
		// repeats the same direction.
		if (_videoControlBoxVisible) {
			hideVideoControlBox();
		} else {
			showVideoControlBox();
		}
	}

	private void showVideoControlBox() {
		Log.e(TestActivity.class.getName(), "Showing box");
		try {
			// The box becomes VISIBLE only when the fade-in ends; the timer then hides it again
			// after three seconds.
			if (_videoControlBox != null) {
				Animation fadeAnimation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fade_in);
				fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						_videoControlBox.setVisibility(View.VISIBLE);
						_videoControlBoxVisible = true;
					}
				});
				_videoControlBox.startAnimation(fadeAnimation);
				hideVideoControlBoxCertainTime();
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// hiding the video control box
	private void hideVideoControlBox() {
		Log.e(TestActivity.class.getName(), "hide box");
		try {
			if (_videoControlBox != null) {
				Animation fadeAnimation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fade_out);
				fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// INVISIBLE rather than GONE keeps the box's space in the layout.
						_videoControlBox.setVisibility(View.INVISIBLE);
						_videoControlBoxVisible = false;
					}
				});
				_videoControlBox.startAnimation(fadeAnimation);
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	public void rewindVideo() {
		try {
			// Acts only while playing. pauseVideo records the position, it is moved back 10 s, and
			// playVideo resumes there, so 25000 ms becomes 15000.
			if (_videoView.isPlaying()) {

				pauseVideo();
				_currentVideoPosition = _videoView.getCurrentPosition();
				_currentVideoPosition = _currentVideoPosition - 10000;
				playVideo();
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	public void forwardVideo() {
		try {
			// Same steps as rewindVideo in the other direction, so 25000 ms becomes 35000.
			if (_videoView.isPlaying()) {

				pauseVideo();
				_currentVideoPosition = _videoView.getCurrentPosition();
				_currentVideoPosition = _currentVideoPosition + 10000;
				playVideo();
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/**
	 * Preference keys that this class only reads; when a key is absent the default true sends the
	 * user to the how-to screen.
	 */
	private final static String TAG_FITTEST = "isFirstTimeFitTest";
	private final static String TAG_SENSITIVITYTEST = "isFirstTimeSensitivityTest";

	/**
	 * Getting the fit test flag information from preferences
	 */
	private boolean isFirstTimeFitTestRun() {
		// Stays false if reading the preferences throws, so a failure leads straight to the test
		// screen.
		boolean prefData = false;
		try {
			// get prefs data
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			prefData = prefs.getBoolean(TAG_FITTEST, true);
		} catch (Exception ex) {
			System.err.println(ex);
		}
		return prefData;
	}

	/**
	 * Getting the sensitivity test flag information from preferences
	 */
	private boolean isFirstTimeSensitivityTestRun() {
		boolean prefData = false;
		try {
			// get prefs data
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			prefData = prefs.getBoolean(TAG_SENSITIVITYTEST, true);
		} catch (Exception ex) {
			System.err.println(ex);
		}
		return prefData;
	}

	/**
	 * Timer that hides the bottom control panel 3 seconds after it is
	 * started
	 */
	private void createTimer() {
		// Runs for 3000 ms with ticks every 1000 ms; the ticks only log, and onFinish fades the
		// control box out.
		_hideControlBoxTimer = new CountDownTimer(3000, 1000) {
			public void onTick(long millisUntilFinished) {
				Log.e(TestActivity.class.getName(),
						String.valueOf(millisUntilFinished));
			}

			public void onFinish() {
				hideVideoControlBox();
			}
		};
	}
	@Override
	protected void onPause() {
		// Cancelling stops a pending hide from firing after the screen is left; clearing the flag
		// lets a later onResume reapply the position.
		if (_hideControlBoxTimer != null) {
			_hideControlBoxTimer.cancel();
		}
		resumeFromSaveInstance = false;
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// The loader shown when leaving for a test goes with this screen.
		hideLoader();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Back clears the stored location so the next visit plays from the start, then finishes
		// without the superclass's back handling.
		TestTabState.getInstance().setFitTestVideoLocation(0);
		super.finish();
	}
}
