/*
 * Registers a push registration id with a notification server on a background thread and records
 * the outcome. doInBackground calls registerOnLive, which builds a GET query from the id, an MD5
 * signature from getMagic and the device's whole-hour time zone offset, then sends it through
 * performGet. Any exception, or a reply containing INVALID, counts as failure, and the result is
 * stored with GCMRegistrar.setRegisteredOnServer.
 */
package com.evrilor.gcm;

import android.content.Context;
import android.os.AsyncTask;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServerRegistrationTask extends AsyncTask<String, Integer, String> {

	private static final String CUSTOM_SERVER_URL = "http://registration-test.example/gcm/server.aspx";
	/**
	 * Can be overridden by the rprg.notify.url system property, which is read once when the class
	 * loads.
	 */
	private static final String LIVE_SERVER_URL = System.getProperty("rprg.notify.url", "http://notify-service.example/registerdevice/regDevice.jsp");
	private Context _context;

	public ServerRegistrationTask(Context itsSelf) {
		_context = itsSelf;
	}

	@Override
	protected String doInBackground(String... params) {
		// Any exception from registerOnLive marks the device as not registered. The task's result
		// is always null, so callers learn the outcome only through GCMRegistrar.
		int nError = 0;
		try {
			registerOnLive(params);
		} catch (Exception e) {
			System.err.println(e);
			nError++;
		}
		if (nError == 0) {
			// Nothing has gone wrong
			GCMRegistrar.setRegisteredOnServer(_context, true);
		} else {
			GCMRegistrar.setRegisteredOnServer(_context, false);
		}
		return null;
	}

	@SuppressWarnings("unused")
	private void registerOnCustomServer(String... params) throws Exception {
		String sUrl = CUSTOM_SERVER_URL;
		try {
			String sRegistrationId = params[0];
			String sDeviceId = params[1];
			String sDeviceName = params[2];

			sUrl += "?registrationId=" + sRegistrationId + "&deviceId="
					+ sDeviceId + "&deviceName=" + sDeviceName;
			String sResult = performGet(sUrl);
			if (sResult.equalsIgnoreCase("0")) {
				System.out.println("Error");
				throw new Exception("Could not register on server");
			} else {
				System.out.println("Success");
			}
		} catch (Exception e) {
			System.err.println(e);
			throw e;
		}
	}

	private void registerOnLive(String... params) throws Exception {
		String sUrl = LIVE_SERVER_URL;
		try {

			// Only the first parameter is used here; the device id and name passed by the receiver
			// are ignored.
			String sRegistrationId = params[0];

			String sMagic = getMagic(sRegistrationId);
			long tsLong = System.currentTimeMillis();
			// Integer division truncates the offset to whole hours toward zero: +5:30 gives
			// 19800000 / 3600000 = 5, and -3:30 gives -3.
			int nTimeZoneDiff = TimeZone.getDefault().getOffset(tsLong) / 3600000;

			sUrl += "?dtype=Android&devId=" + sRegistrationId
					+ "&appId=YOUR_APP_ID&magic=" + sMagic + "&tz=" + String.valueOf(nTimeZoneDiff);
			String sResult = performGet(sUrl);

			// A response that contains INVALID anywhere fails; every other body, an empty one
			// included, counts as success.
			if (sResult.contains("INVALID")){
				System.out.println("Error");
				throw new Exception("Could not register on server");
			} else {
				System.out.println("Success");
				System.out.println(sResult);
			}
		} catch (Exception e) {
			System.err.println(e);
			throw e;
		}
	}

	/**
	 * The signature is the MD5 of the key, then the token, then the application id, joined with no
	 * separators.
	 */
	private String getMagic(String sDeviceToken) {
		String sMagic = "";
		String sApplicationId = "YOUR_APP_ID";
		String sSecureKey = "YOUR_SECRET_KEY";
		sMagic = sSecureKey + sDeviceToken + sApplicationId;
		return md5(sMagic);
	}

	private String performGet(String sUrl) throws Exception {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(sUrl);

			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler throws for status codes of 300 and above, so only the body of a
			// successful reply is returned.
			String responseBody = httpclient.execute(httpget, responseHandler);
			httpclient.getConnectionManager().shutdown();
			return responseBody;
		} catch (Exception e) {
			System.err.println(e);
			throw e;
		}
	}

	private String md5(String in) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			// getBytes uses the platform default charset.
			digest.update(in.getBytes());
			byte[] a = digest.digest();
			int len = a.length;
			// Each digest byte becomes two lowercase hex digits, high nibble first, so the 16-byte
			// MD5 yields 32 characters; for example, byte 0x0a gives "0a".
			StringBuilder sb = new StringBuilder(len << 1);
			for (int i = 0; i < len; i++) {
				sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(a[i] & 0x0f, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Reached only when the MD5 algorithm is unavailable.
		return null;
	}
}
