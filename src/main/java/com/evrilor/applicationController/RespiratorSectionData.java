/*
 * Respirator section navigation state, starting at the product list with root as previous.
 */
package com.evrilor.applicationController;

public class RespiratorSectionData {

	public int lastOpenedActivity = ActivityData.ACTIVITY_PRODUCT_LIST;
	public int previousActivity = ActivityData.ACTIVITY_ROOT;
	public String activityData = "";
}
