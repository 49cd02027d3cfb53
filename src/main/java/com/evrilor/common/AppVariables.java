/*
 * Holds process-wide static state that screens share: cached chemical, FAQ and respirator lists,
 * plus one section-data object per screen area created when the class loads. The lists start null,
 * so code that reads them must handle that case until something assigns them.
 */
package com.evrilor.common;

import com.evrilor.applicationController.ChemicalSectionData;
import com.evrilor.applicationController.FitTestSectionData;
import com.evrilor.applicationController.RespiratorSectionData;
import com.evrilor.applicationController.TechServiceSectionData;
import com.evrilor.rsgobject.Chemical;
import com.evrilor.rsgobject.FAQs;
import com.evrilor.rsgobject.Respirator;

import java.util.ArrayList;
import java.util.List;

public class AppVariables {

	public static final String ACTIVITY_DATA = "activityData";	
	
	
	/**
	 * These three lists stay null until other code assigns them, unlike the section-data objects
	 * below, which always exist from class load.
	 */
	public static ArrayList<Chemical> sortedChemicalList = null;
	public static List<FAQs> FAQList = null;
	public static List<Respirator> sortedRespiratorList = null;

	
	//screen information, used to pass information between activities
	public static ChemicalSectionData chemicalSectionData = new ChemicalSectionData();
	public static RespiratorSectionData respiratorSectionData = new RespiratorSectionData();
	public static TechServiceSectionData techServiceSectionData = new TechServiceSectionData();
	public static FitTestSectionData fitTestSectionData = new FitTestSectionData();	
}
