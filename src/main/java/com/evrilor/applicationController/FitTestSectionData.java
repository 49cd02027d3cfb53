/*
 * Fit test section navigation state, starting at its home with root as previous.
 */
package com.evrilor.applicationController;

public class FitTestSectionData {
	
	public int lastOpenedActivity = ActivityData.ACTIVITY_FIT_TEST_HOME;
	public int previousActivity = ActivityData.ACTIVITY_ROOT;
	public String activityData = "";
	
}
