/*
 * Shows one respirator's product details, taken as JSON from the launching intent or else from the
 * respirator section data saved on an earlier visit. onCreate builds the custom-title layout,
 * wires the controls, fills the text views from a Respirator parsed from that JSON, and loads the
 * picture from bundled assets or downloads it in the background. It then records this screen as
 * the section's last opened one. Tapping a loaded picture plays one shared fade animation forward
 * to zoom in, or backward through ReverseInterpolator to zoom out, and _animationMode tells the
 * animation callbacks which layout to apply.
 */
package com.evrilor.rprg;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrilor.applicationController.ActivityData;
import com.evrilor.applicationController.RsgBaseActivity;
import com.evrilor.common.AppVariables;
import com.evrilor.interfaces.ISection;
import com.evrilor.rsgobject.Respirator;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class RespiratorDetailActivity extends RsgBaseActivity implements
		Animation.AnimationListener, ISection {

	private TextView _skuTextView;
	private TextView _uniProductCodeTextView;
	private TextView _styleTypeTextView;
	private TextView _evriLorProductCodeTextView;
	private TextView _formalNameTextView;
	private TextView _shortDescTextView;
	private LinearLayout _shareButtonContainer;
	private LinearLayout _infoContainer;
	private Button _shareButton;
	private Button _moreInfoButton;
	private ImageView _actionImage;
	private ImageView _respiratorImage;
	/**
	 * Becomes true only once a bitmap is on the image view; until then image clicks do nothing and
	 * touches pass through normally.
	 */
	private boolean _imageLoaded = false;
	/**
	 * True while zoomed in; flipped after every zoomIn or zoomOut call.
	 */
	private boolean _showZoomImage = false;

	private Respirator _respirator;
	private JSONObject _respiratorJsonData;

	public static final int ACTIVITY_RESPIRATOR_DETAIL = 301;
	public static final String PREVIOUS_ACTIVITY = "previousActivity";

	/**
	 * Shared by both zoom directions, with this activity as its listener, so onAnimationStart and
	 * onAnimationEnd fire for each run.
	 */
	private Animation _fadeAnim = null;
	
	private static final int ANIMATION_NONE = 0;
	private static final int ANIMATION_ZOOM_IN = 1;
	private static final int ANIMATION_ZOOM_OUT = 2;
	
	/**
	 * Set just before each start so the listener callbacks know which direction is playing.
	 */
	private int _animationMode = ANIMATION_NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: the layout must exist before views are looked up, populateData writes
		// into those views, and saveSectionInformation stores the JSON that populateData loaded.
		try {
			// Prepare the layout for initialization
			prepareLayout();

			// Initialize the common controls
			super.initializeCommonControls();

			// Initialize the controls of this activity
			initializeActivityControls();

			super.highlightTabBarIcon();

			// Populate the data.
			populateData();

			saveSectionInformation();
		} catch (Exception ex) {
			// A failure rethrown by initializeActivityControls or populateData is only printed,
			// leaving the screen partly filled.
			System.err.println(ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from a child activity plays the left slide, the reverse of the forward
		// transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void prepareLayout() {
		try {
			// Android requires the window feature to be requested before setContentView adds
			// content.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

			setContentView(R.layout.respirator_detail_layout);

			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.window_title);

			((TextView) findViewById(R.id.txtvWindowTitle))
					.setText("Product Details");
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean returnValue = false;
		try {
			if (_imageLoaded) {
				if (!_showZoomImage) {
					returnValue = super.dispatchTouchEvent(ev);
				} else {
					zoomOut();
					_showZoomImage = !_showZoomImage;
				}
			} else {
				returnValue = super.dispatchTouchEvent(ev);
			}
		} catch (Exception ex) {
			System.err.println(ex);
			// On error the event still goes through normal dispatch.
			returnValue = super.dispatchTouchEvent(ev);
		}
		return returnValue;
	}

	private void initializeActivityControls() throws Exception {
		try {
			// Create the animation resource.
			_fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade);
			// Attaching the listener here makes every run of the shared animation report back to
			// this activity.
			_fadeAnim.setAnimationListener(this);

			_skuTextView = (TextView) findViewById(R.id.respirator_sku);
			_uniProductCodeTextView = (TextView) findViewById(R.id.respirator_uni_product_code);
			_styleTypeTextView = (TextView) findViewById(R.id.respirator_style_type);
			_evriLorProductCodeTextView = (TextView) findViewById(R.id.respirator_3m_product_code);
			_formalNameTextView = (TextView) findViewById(R.id.respirator_formal_name);
			_shortDescTextView = (TextView) findViewById(R.id.respirator_short_description);

			_shareButtonContainer = (LinearLayout) findViewById(R.id.share_button_container);
			_infoContainer = (LinearLayout) findViewById(R.id.info_container);

			_shareButton = (Button) findViewById(R.id.share_button);
			_shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareProductInfo();
				}
			});

			_moreInfoButton = (Button) findViewById(R.id.more_info_button);
			_moreInfoButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openProductDetailLink();
				}
			});

			_actionImage = (ImageView) findViewById(R.id.actionImage);
			_actionImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});

			_respiratorImage = (ImageView) findViewById(R.id.respirator_image);
			_respiratorImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (_imageLoaded) {
						if (!_showZoomImage) {
							zoomIn();
						} else {
							zoomOut();
						}
						_showZoomImage = !_showZoomImage;
					}
				}
			});
		} catch (Exception ex) {
			System.err.println(ex);
			// Rethrown so onCreate stops before populateData touches views that may be missing.
			throw ex;
		}
	}

	private void zoomIn() {
		try {
			_animationMode = ANIMATION_ZOOM_IN;
			// A fresh copy of the fade resource is loaded only for its interpolator, restoring the
			// forward curve after zoomOut swapped in ReverseInterpolator on the shared animation.
			Animation fadeAnim = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fade);
			_fadeAnim.setInterpolator(fadeAnim.getInterpolator());

			// Clearing first makes a run that is still in progress restart from its beginning.
			_respiratorImage.clearAnimation();

			_respiratorImage.startAnimation(_fadeAnim);

		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	private void zoomOut() {
		try {
			_animationMode = ANIMATION_ZOOM_OUT;
			// ReverseInterpolator maps time t to |t - 1|, so the same fade plays backward: t = 0
			// gives 1 and t = 0.25 gives 0.75.
			_fadeAnim.setInterpolator(new ReverseInterpolator());

			_respiratorImage.clearAnimation();

			_respiratorImage.startAnimation(_fadeAnim);
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/**
	 * Starts the shared fade on any view with whatever interpolator and mode are current.
	 */
	private void handleAnimation(View view) {
		try {
			view.startAnimation(_fadeAnim);

		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	private void openProductDetailLink() {
		try {
			// Only a non-empty mobile site URL opens the viewer; otherwise the button does
			// nothing.
			if (_respirator.getMobile_site_url() != null
					&& !_respirator.getMobile_site_url().equalsIgnoreCase("")) {
				Intent webViewerIntent = new Intent(this,
						RSGWebViewerActivity.class);
				webViewerIntent.putExtra("dataUrl",
						_respirator.getMobile_site_url());
				webViewerIntent.putExtra("windowTitle",
						"Product Details");
				webViewerIntent.putExtra("sectionToHighlight", SECTION_RESPIRATORS);
				webViewerIntent.putExtra("callingActivityData", _respiratorJsonData.toString());
				// This screen's section code is passed together with its JSON because this
				// activity finishes right after starting the viewer.
				webViewerIntent.putExtra("previousActivity", ActivityData.ACTIVITY_PRODUCT_DETAIL);
				startActivity(webViewerIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				// Finishing here is why the viewer also receives this screen's JSON and section
				// code.
				finish();
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	private void shareProductInfo() {
		String mailBody = "";

		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);

			Resources res = getResources();

			// The body is built one line at a time: the mail_body string, the formal name, then
			// mail_footer, each ending in a newline.
			mailBody = String.format("%s\n", res.getString(R.string.mail_body));
			mailBody = String.format("%s%s\n", mailBody,
					_respirator.getMarketplace_formal_name());
			mailBody = String.format("%s%s\n", mailBody,
					res.getString(R.string.mail_footer));

			sendIntent.setType("text/html");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					_respirator.getMarketplace_formal_name());
			sendIntent.putExtra(Intent.EXTRA_TEXT, mailBody);

			// A plain ACTION_SEND with no chooser; if no app handles it, the
			// ActivityNotFoundException is caught and printed.
			startActivity(sendIntent);
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	private void populateData() throws Exception {
		try {

			// Load the respirator data from the intent or the saved section data.
			if (getIntent().hasExtra("activityData")) {
				_respiratorJsonData = new JSONObject(getIntent()
						.getStringExtra("activityData"));
			} else{
				// The detail code is the one saveSectionInformation stores for this screen. Saved JSON is
				// reused only when this detail screen was the last one opened in the section.
				if(AppVariables.respiratorSectionData.lastOpenedActivity == ActivityData.ACTIVITY_PRODUCT_DETAIL){
					_respiratorJsonData = new JSONObject(AppVariables.respiratorSectionData.activityData);
				}
			}
			
			// With neither source, the views keep their layout defaults and no image is loaded.
			if (_respiratorJsonData != null) {			
				_respirator = Respirator.jsonToObject(_respiratorJsonData);

				_skuTextView.setText(_respirator.getSKU());
				_uniProductCodeTextView.setText(_respirator
						.getUniversal_product_code());
				// Style and next-level sort are joined as "style / sort".
				_styleTypeTextView.setText(_respirator.getProduct_style()
						+ " / " + _respirator.getNext_level_sort());
				_evriLorProductCodeTextView.setText(_respirator
						.getEvrilor_product_number());
				_formalNameTextView
						.setText(_respirator.getMarketplace_formal_name());
				_shortDescTextView.setText(_respirator
						.getMarketplace_product_short_description());

				// Load the product image from the assets or the URL.
				displayImage();
			}
		} catch (Exception ex) {
			System.err.println(ex);
			throw ex;
		}
	}

	private void displayImage() {
		try {

			InputStream imageStream = null;

			if (_respirator != null) {
				AssetManager assetManager = this.getAssets();
				try {
					// Lookup order: an asset named after the product number, then one named after
					// the main photo, then the main photo as a web URL.
					imageStream = assetManager.open("RespiratorImages/"
							+ _respirator.getEvrilor_product_number() + ".png");
				} catch (Exception ex) {
					try {
						imageStream = assetManager.open("RespiratorImages/"
								+ _respirator.getMain_photo() + ".png");
					} catch (Exception exInner) {
						System.err.println(ex);
					}
				}

				// The "http" prefix check also matches https addresses.
				if (imageStream == null
						&& _respirator.getMain_photo().startsWith("http")) {
					// The web photo is fetched off the UI thread, which may not use the network.
					new ImageDownloadTask().execute(_respirator.getMain_photo());
				}

				if (imageStream != null) {
					Bitmap loadedImage = BitmapFactory.decodeStream(imageStream);
					imageStream.close();

					_respiratorImage.setImageBitmap(loadedImage);

					_imageLoaded = true;
				}
			}
		} catch (Exception ex) {
			System.err.println(ex);
			// Any failure leaves the image unzoomable.
			_imageLoaded = false;
		}
	}
	
	/**
	 * doInBackground runs on a worker thread and onPostExecute on the UI thread, so views are
	 * touched only after the download finishes.
	 */
	private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				InputStream imageStream = new URL(params[0]).openConnection().getInputStream();
				Bitmap loadedImage = BitmapFactory.decodeStream(imageStream);
				imageStream.close();
				return loadedImage;
			} catch (Exception ex) {
				System.err.println(ex);
				// A null result makes onPostExecute leave the image and _imageLoaded unchanged.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap loadedImage) {
			if (loadedImage != null) {
				_respiratorImage.setImageBitmap(loadedImage);
				_imageLoaded = true;
			}
		}
	}

	class ReverseInterpolator implements Interpolator {

		@Override
		public float getInterpolation(float input) {
			return Math.abs(input - 1f);
		}
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Only the end of a zoom-out puts the containers back at zero padding; the end of a
		// zoom-in changes nothing.
		if(_animationMode == ANIMATION_ZOOM_OUT){
			_shareButtonContainer.setVisibility(View.VISIBLE);
			_shareButtonContainer.setPadding(0, 0, 0, 0);
			_infoContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		if(_animationMode == ANIMATION_ZOOM_IN){
			_shareButtonContainer.setVisibility(View.VISIBLE);
			// Pushes the containers below the image, in pixels: a 300 px tall image gives 320 px
			// of top padding.
			int paddingValue = _respiratorImage.getHeight() + 20;
			_shareButtonContainer.setPadding(0, paddingValue, 0, 0);
			_infoContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void saveSectionInformation() {
		try{
			// If no JSON was loaded, toString throws, the exception is printed and the saved
			// section data is left unchanged.
			AppVariables.respiratorSectionData.activityData = _respiratorJsonData.toString();
			AppVariables.respiratorSectionData.lastOpenedActivity = ActivityData.ACTIVITY_PRODUCT_DETAIL;
			// Marks the product list as the screen before this one in the section.
			AppVariables.respiratorSectionData.previousActivity = ActivityData.ACTIVITY_PRODUCT_LIST;
		} catch(Exception ex){
			System.err.println(ex);
		}		
	}

	private void goBack() {
		try{
			// Back always starts a new RespiratorsActivity and finishes this one, instead of
			// returning to whatever screen opened it.
			Intent rspSearchIntent = new Intent(getApplicationContext(),
					RespiratorsActivity.class);
			startActivity(rspSearchIntent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		} catch(Exception ex){
			System.err.println(ex);
		}	
	}
}
