/*
 * Handles push intents according to the extra they carry. A registration id starts a
 * ServerRegistrationTask with the id, the Android id and the device model, and an unregistration
 * is only logged. A payload is parsed as JSON and shown as a status-bar notification that opens
 * NotificationHandlerActivity; otherwise it is shown through SimpleAlertActivity. Exceptions are
 * logged and never propagated to the system.
 */
package com.evrilor.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.evrilor.gcm.ServerRegistrationTask;
import com.evrilor.rprg.NotificationHandlerActivity;
import com.evrilor.rprg.R;
import com.evrilor.rprg.SimpleAlertActivity;

import java.util.Random;

import org.json.JSONObject;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String sRegistrationId = "";
			// The extras are checked in order, so an intent carrying several of them is handled
			// only by the first match.
			if (null != (sRegistrationId = intent.getStringExtra("registration_id"))){
				System.out.println("Do registration thingy");
				String sDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
				String sDeviceName = Build.MODEL;
				
				// Register Google Registration ID with the application server
				ServerRegistrationTask task = new ServerRegistrationTask(context);
				task.execute(sRegistrationId, sDeviceId, sDeviceName);
			}else if (null != (sRegistrationId = intent.getStringExtra("unregistered"))){
				System.out.println("Do unregistration thingy");
			}else if (null != (sRegistrationId = intent.getStringExtra("payload"))){
				String sPayload = sRegistrationId;
				System.out.println(sPayload);
				// Non-JSON payloads are shown as a simple alert
				try{
					JSONObject notificationData = new JSONObject(sPayload);
					displayNotification(context, notificationData);
				}catch(Exception ex){
					showSimpleAlert(sPayload, context);
				}
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}
	
	private void showSimpleAlert(String sPayload, Context context){
		try {
			Intent i = new Intent(context, SimpleAlertActivity.class);
			i.putExtra("message", sPayload);
			// NEW_TASK is needed because a receiver context has no activity task to start into.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}
	
	private int getNextRandom(){
		Random rand = new Random();
		// Returns 0 to 32766. It is used as the PendingIntent request code, so separate messages
		// usually do not reuse an earlier PendingIntent that still holds old extras.
		return rand.nextInt(Short.MAX_VALUE);
	}
	
	private void displayNotification(Context context, JSONObject notificationData) throws Exception{
		String sMessage = "";
		try{
			if(notificationData.has("aps")){
				// getJSONObject and getString throw if aps is not an object or lacks alert, which
				// makes the caller show the simple alert instead.
				sMessage = notificationData.getJSONObject("aps").getString("alert");	
			}
			String sTitle = notificationData.optString("title");
			// optString yields an empty string when title is absent, so a missing or blank title
			// becomes RPRG.
			if(sTitle.trim().equalsIgnoreCase("")){
				sTitle = "RPRG";
			}
			Intent intent = new Intent(context, NotificationHandlerActivity.class);
			// The whole JSON object is passed as a string for NotificationHandlerActivity to
			// parse.
			intent.putExtra("notificationData", notificationData.toString());
			int nRandom = getNextRandom();
			PendingIntent pIntent = PendingIntent.getActivity(context, nRandom, intent, 0);
    		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    		builder.setSmallIcon(R.drawable.notification_icon);
    		builder.setContentTitle(sTitle);
    		builder.setContentText(sMessage);
    		builder.setAutoCancel(true);
    		builder.setTicker(sTitle);
    		builder.setContentIntent(pIntent);
    		Notification n = builder.build();
    		
    		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    		// A fresh random id, separate from the request code, keeps earlier notifications on
    		// screen unless the ids collide.
    		nm.notify(getNextRandom(), n);
		}catch(Exception ex){
			System.err.println(ex);
			throw ex;
		}
	}
}
