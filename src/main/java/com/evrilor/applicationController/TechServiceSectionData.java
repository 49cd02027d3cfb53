package com.evrilor.applicationController;

public class TechServiceSectionData {

	// this data will be used by activity calling tech service section
	// to select which tech service activity should be the first one to open
	public int lastOpenedActivity = 400;

	// id of the previous activity, which called this one activity
	public int previousActivity = -1;
	
	// can contain additional data captured by previous activity.
	public String activityData = "";
}
