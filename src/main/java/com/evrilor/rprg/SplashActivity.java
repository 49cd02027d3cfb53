/*
 * Shows a splash screen with a red-tinted spinner while a worker thread fills the shared chemical
 * and respirator lists in AppVariables, then opens the next screen. It checks device registration
 * with GCMRegistrar first. The worker writes isUsingForFirstTime and intentData and then sends
 * message 1 to threadHandler, whose handleMessage reads those fields and starts either RsgActivity
 * or, on first use, HowToUseActivity with the agreement text, finishing the splash. Each load step
 * is skipped when its list is already non-null.
 */
package com.evrilor.rprg;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;

import com.evrilor.common.AppVariables;
import com.evrilor.controller.ChemicalController;
import com.evrilor.controller.FAQsController;
import com.evrilor.controller.RespiratorController;
import com.evrilor.gcm.GCMRegistrar;
import com.evrilor.rsgobject.Chemical;
import com.evrilor.rsgobject.Respirator;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

	private Handler threadHandler;
	/**
	 * Written by the worker thread and read by the handler after message 1; it stays false if the
	 * worker throws before isFirstTimeRun runs.
	 */
	private boolean isUsingForFirstTime = false;
	private String intentData = "";
	private static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Serves both as the log tag and as the SharedPreferences key read by isFirstTimeRun.
	 */
	private static final String TAG = "isFirstTime";

	// Function executed at start of class
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.splash);
			registerDeviceForGCM();
			
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
			progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
			preloadAppData();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// Function to register device for GCM
	private void registerDeviceForGCM() {
		try {
			String regId;
			Log.i(TAG, "registerDeviceForGCM()");			
			GCMRegistrar.checkDevice(getApplicationContext());
			GCMRegistrar.checkManifest(getApplicationContext());

			// Registration is requested only when the server flag is unset and no registration id
			// is stored; an existing id is only printed.
			if(!GCMRegistrar.isRegisteredOnServer(getApplicationContext())){		
				Log.i(TAG, "device is not register");
				regId = GCMRegistrar.getRegistrationId(getApplicationContext());
				if(regId.equals("")){
					GCMRegistrar.register(getApplicationContext(),PROJECT_ID);
				}
				else{					
					System.out.println(regId);
				}
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	
	// / <summary>
	// Function to preload app data
	// </summary>
	private void preloadAppData() {
		try {
			
			// handler processing after completing thread processing
			threadHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						Intent intent;
						if (!isUsingForFirstTime) {
							 intent = new Intent(getApplicationContext(), RsgActivity.class);
						} else {
							 intent = new Intent(getApplicationContext(), HowToUseActivity.class);
							 intent.putExtra("firstUseAgreement", intentData);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						finish();
					} catch (Exception ex) {
						System.err.println(ex);
					}
				}
			};

			// thread for Fetch Chemical List
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// Gives the worker thread a Looper, but Looper.loop is never called, so the
					// thread ends once the message is sent.
					Looper.prepare();
					try {
						if (AppVariables.sortedChemicalList == null) {
							ChemicalController chemicalController = new ChemicalController(getApplicationContext());
							List<Chemical> chemicalList = chemicalController.getAllChemical();
							AppVariables.sortedChemicalList = (ArrayList<Chemical>) chemicalList;
						}
						if (AppVariables.sortedRespiratorList == null) {
							RespiratorController respiratorController = new RespiratorController(getApplicationContext());
							List<Respirator> respiratorList = respiratorController.getRespiratorList("", "", " Order By product_style, SKU");
							AppVariables.sortedRespiratorList = respiratorList;
						}
						isUsingForFirstTime = isFirstTimeRun();
						if (isUsingForFirstTime) {
							intentData = setFirstTimeUsageAgreementText();
						}
					} catch (Exception ex) {
						System.err.println(ex);
					}
					// Sent after the try, so the app moves on even when a load throws: if
					// getAllChemical fails, the respirator and first-run steps are skipped and the
					// handler opens RsgActivity.
					threadHandler.sendEmptyMessage(1);
				}
			});
			thread.start();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// /<summary>
	// fetch first time usage agreement text.
	// </summary>
	private String setFirstTimeUsageAgreementText() {
		String data = "";
		try {
			FAQsController faqsController = new FAQsController(getApplicationContext());
			data = faqsController.getFirstTimeUseString();
		} catch (Exception ex) {
			System.err.println(ex);
		}
		return data;
	}

	// Function to find if application is using first time or not.
	private boolean isFirstTimeRun() {
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// A missing key counts as a first run because the default is true; a read error
			// returns false instead.
			return sp.getBoolean(TAG, true);
		} catch (Exception ex) {
			System.err.println(ex);
		}

		return false;
	}

}
