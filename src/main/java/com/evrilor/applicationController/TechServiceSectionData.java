package com.evrilor.applicationController;

public class TechServiceSectionData {

	// this data will be used by activity calling tech service section
	// to select which tech service activity should be the first one to open
	public int lastOpenedActivity = ActivityData.ACTIVITY_TECH_SERVICE_HOME;

	// id of the previous activity, which called this one activity
	public int previousActivity = ActivityData.ACTIVITY_ROOT;
	
	// can contain additional data captured by previous activity.
	public String activityData = "";
}
