package com.evrilor.applicationController;

import android.app.Activity;
import android.util.Log;

/**
 * Logs the exception as up to three error lines: the message, the stack frames joined on one line,
 * and the cause.
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	Activity objApp;
	public TopExceptionHandler(Activity app) {
		objApp = app;		
		Thread.getDefaultUncaughtExceptionHandler();	
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {

	     final StackTraceElement[] arr = e.getStackTrace();

	     String report = e.toString()+"";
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
	}

}
