/*
 * Chemical section navigation state, starting at the chemical profile with root as previous.
 */
package com.evrilor.applicationController;

public class ChemicalSectionData {

	public int lastOpenedActivity = ActivityData.ACTIVITY_CHEMICAL_PROFILE;
	public int previousActivity = ActivityData.ACTIVITY_ROOT;
	public String activityData = "";
}
