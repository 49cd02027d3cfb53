package com.evrilor.applicationController;

import android.app.Activity;
import android.util.Log;

/**
 * Logs the exception as up to three error lines: the message, the stack frames joined on one line,
 * and the cause, then hands it to the handler that was installed before, which ends the process.
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	Activity objApp;
	private Thread.UncaughtExceptionHandler defaultHandler;
	public TopExceptionHandler(Activity app) {
		objApp = app;		
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();	
		// Each screen installs a new handler: keep the system's, not the previous screen's.
		if (defaultHandler instanceof TopExceptionHandler) {
			defaultHandler = ((TopExceptionHandler) defaultHandler).defaultHandler;
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {

	     final StackTraceElement[] arr = e.getStackTrace();

	     String report = e.toString();
	     String strStack = "";
	     
	     strStack += "Stack trace: ";
	     for (int i=0; i<arr.length; i++){
	         strStack += ("    "+arr[i].toString()+"\t");
	     }
	     
	    String strCause = "";
	    strCause += "Cause: ";
	    final Throwable cause = e.getCause();
	     // Only the direct cause and its frames are logged. Causes nested deeper are not followed.
	     if(cause != null) {
	         strCause += cause.toString()+" ";
	         final StackTraceElement[] arr2 = cause.getStackTrace(); 
		     for (int i=0; i<arr2.length; i++)
		     {
		    	 strCause += ("    "+arr2[i].toString()+"\t");
	         }
	     }
	     
	     Log.e(TopExceptionHandler.class.getName(), report);
	     Log.e(TopExceptionHandler.class.getName(), strStack);
	     if (strCause.length() > 0){
	     	Log.e(TopExceptionHandler.class.getName(), strCause);
	     }
	     if (defaultHandler != null) {
	     	defaultHandler.uncaughtException(t, e);
	     }
	}

}
