package com.evrilor.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evrilor.rprg.Manifest;

/**
 * Registers the device with Google's cloud messaging service, and keeps the registration state in
 * the app's preferences.
 */
public final class GCMRegistrar {

	/** The package of Google's services, which handles the registration. */
	private static final String GSF_PACKAGE = "com.google.android.gsf";
	private static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	private static final String PREFERENCES = "com.evrilor.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {}

	/** Throws UnsupportedOperationException when the device lacks Google's services. */
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	/** Throws IllegalStateException unless the app declares its C2D_MESSAGE permission and a receiver. */
	public static void checkManifest(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
			PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
			if (info.receivers == null || info.receivers.length == 0) {
				throw new IllegalStateException("No receiver for package " + context.getPackageName());
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + Manifest.permission.C2D_MESSAGE);
		}
	}

	/** Sends the registration request, with the app's identity and the sender id, to Google's service. */
	public static void register(Context context, String senderId) {
		Intent intent = new Intent(ACTION_REGISTER);
		intent.setPackage(GSF_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", senderId);
		context.startService(intent);
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
