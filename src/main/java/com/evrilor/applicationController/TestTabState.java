package com.evrilor.applicationController;

import com.evrilor.rsgobject.test;

import java.util.List;

/**
 * This class holds the state of fittest tab data, which would be used after
 * navigating through activities in it.
 * 
 */
public final class TestTabState {

	/**
	 * Maintains current index of FitTest Tab. i.e. which child activity should
	 * be loaded.
	 */
	private int testIndex = 0;
	/**
	 * An index to store if a specific step/panel of a child activity needs to
	 * be loaded.
	 */
	private int testStepIndex = 0;
	/**
	 * An index to store the time spent by user on a Fittest activity/panel.
	 * It holds value in number of seconds.
	 */
	private int testTimer = 0;
	/**
	 * Null until set. The setters store the given list reference without copying it, so later
	 * changes by the caller show up here.
	 */
	private List<test> sensitivityTestData = null;
	private List<test> fitTestData = null;
	
	/**
	 * The group id and scroll fields start at 0. The group title is null until set, and the search
	 * starts empty.
	 */
	private int respiratorGroupId;
	private String respiratorGroupTitle; 
	private String respiratorSearch = "";
	private int respiratorScrollIndex;
	private int respiratorScrollTop;
	
	private int rsgActivityScrollIndex;
	private int rsgActivityScrollTop;
	private int fitTestVideoLocation;
	// Instance 
	private static final TestTabState  _instance = new TestTabState();
	// private constructor to prevent other instances or creation of instances
	private TestTabState() {}
	/**
	 * Returns an instance of this class.
	 *
	 * @return	an instance of this class. 
	 */
	public static TestTabState getInstance() {return _instance;}

	/**
	 * Sets current index of FitTest Tab. i.e. which child activity should be loaded.
	 * If the value being set is 0 or 3 then the test step index and the timer
	 * are reset to zero, so that the child activity starts execution from
	 * the beginning.
	 *	
	 * @param index index of the child activity to load. 
	 */
	public void setTestIndex(int index) {
		// toggleSections maps this index to a screen: 0 TestActivity, 1 and 2 FitTestActivity, 3
		// MedicalEvaluationActivity, 4 the web viewer. Any other value opens TestActivity.
		this.testIndex = index;
		// if index is 0 or 3, the step index and timer are reset. 
		if ( index == 0 || 
				index == 3 ) {
			// Only indices 0 and 3 restart from step 0 with the timer at 0. Indices 1, 2 and 4
			// keep the current step and timer.
			this.setTestStepIndex(0) ;
			this.setTestTimer(0);
		}
	}
	
	/**
	 * Gives the current test index
	 * 
	 * @return the current test index
	 */
	public int getTestIndex() {
		return this.testIndex;
	}
	
	
	/**
	 * Sets test step
	 * 
	 * @param step the integer value of step 
	 */
	public void setTestStepIndex(int step) {
		this.testStepIndex = step;
	}
	
	/**
	 * Gets the current test step
	 * 
	 * @return the test step
	 */
	public int getTestStepIndex() {
		return this.testStepIndex;
	}
	
	/**
	 * Sets the time for a particular test activity/panel spent by user. 
	 *	
	 * @param timer the time taken by user on the current test step.
	 * It is expressed in terms of second. 
	 */
	public void setTestTimer(int timer) {
		// The value is stored as given, with no range check. It stays until replaced or until
		// setTestIndex(0) or setTestIndex(3) resets it to 0.
		this.testTimer = timer;
	}
	
	/**
	 * Gets the time taken by user on a panel
	 * @return the time taken by user on a panel in second.
	 */
	public int getTestTimer() {
		return this.testTimer;
	}

	/**
	 * Sets the sensative test data. After the data is set it is hold in memory
	 * and can be easily accesses any number of times with the help of getter.
	 *
	 * @param sensitivityTestData the list holding sensative test/question 
	 * collection.
	 * @see com.evrilor.rsgobject.test
	 */
	public void setSensitivityTestData(List<test> sensitivityTestData) {
		this.sensitivityTestData = sensitivityTestData;
	}
	
	/**
	 * Get the list of sensitivity test data.
	 * 
	 * @return the list of sensitivity tests
	 * @see com.evrilor.rsgobject.test
	 */
	public List<test> getSensitivityTestData() {
		return this.sensitivityTestData;
	}

	/**
	 * Sets the fitTest data. After the data is set it is hold in memory
	 * and can be easily accesses any number of times with the help of getter.
	 * 
	 * @param fitTestData the list collection holding the fitTest tests
	 */
	public void setFitTestData(List<test> fitTestData) {
		this.fitTestData = fitTestData;
	}
	/**
	 * Get list of fitTest data
	 *
	 * @return List of fitTest data of type {@link test}
	 * @see com.evrilor.rsgobject.test
	 */
	public List<test> getFitTestData() {
		return this.fitTestData;
	}

	public void setRespiratorGroupId(int id) {
		this.respiratorGroupId = id;
	}
	public int getRespiratorGroupId() {
		return this.respiratorGroupId;
	}
	
	public void setRespiratorGroupTitle(String groupTitle) {
		this.respiratorGroupTitle = groupTitle;
	}
	public String getRespiratorGroupTitle() {
		return this.respiratorGroupTitle;
	}
	public void setRespiratorSearch(String respiratorSearch) {
		this.respiratorSearch = respiratorSearch;
	}
	public String getRespiratorSearch() {
		return this.respiratorSearch;
	}
	
	public void setRespiratorScrollIndex(int scrollIndex) {
		this.respiratorScrollIndex = scrollIndex;
	}
	public int getRespiratorScrollIndex() {
		return this.respiratorScrollIndex;
	}
	public void setRespiratorScrollTop(int scrollTop) {
		this.respiratorScrollTop = scrollTop;
	}
	public int getRespiratorScrollTop() {
		return this.respiratorScrollTop;
	}
	
	public void setRsgActivityScrollIndex(int scrollIndex) {
		this.rsgActivityScrollIndex = scrollIndex;
	}
	public int getRsgActivityScrollIndex() {
		return this.rsgActivityScrollIndex;
	}
	public void setRsgActivityScrollTop(int scrollTop) {
		this.rsgActivityScrollTop = scrollTop;
	}
	public int getRsgActivityScrollTop() {
		return this.rsgActivityScrollTop;
	}
	
	/**
	 * Sets the fittest screen playing video playing position.
	 * @param location how much portion of the video is played.
	 */
	public void setFitTestVideoLocation(int location) {
		this.fitTestVideoLocation = location;
	}
	/**
	 * Returns the portion/position of video which is played.
	 * @return portion/position of video which is played.
	 */
	public int getFitTestVideoLocation() {
		return this.fitTestVideoLocation;
	}
}
