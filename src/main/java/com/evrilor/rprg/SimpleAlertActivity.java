/*
 * Shows the "message" string from the starting intent in an alert dialog titled as a server
 * notification. onCreate hands the text to showSimpleAlert, and the activity finishes when the
 * dialog closes, so it lives only as long as the dialog.
 */
package com.evrilor.rprg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class SimpleAlertActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Intent data = getIntent();
			String message = data.getStringExtra("message");
			showSimpleAlert(message);
			
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	// Function to show alert from server
	private void showSimpleAlert(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(SimpleAlertActivity.this);
			builder.setTitle("Notification from server");
			builder.setMessage(message);
			builder.setIcon(R.drawable.app_logo);
			builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			// Back cancels the dialog without calling the OK listener, so this listener ends the
			// activity in that case too.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception ex) {
			System.err.println(ex);
		}

	}
}
