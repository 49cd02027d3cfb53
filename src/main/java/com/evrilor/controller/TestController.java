/*
 * Loads the steps of a fit test or a sensitivity test from the tests table, filtered by step_type
 * and ordered by step_index, and maps each row to a test object. The two public methods differ
 * only in the step_type value they pass to the shared query.
 */
package com.evrilor.controller;

import android.content.Context;

import com.evrilor.database.DBAdapter;
import com.evrilor.rsgobject.test;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class TestController {

	Context _theContext;
	
	@SuppressWarnings("unused")
	private TestController(){}
	
	public TestController(Context pageContext){
		_theContext = pageContext;
	}
	
	public List<test> getFitTest()
	{
		return getTest("fit");
	}
	
	public List<test> getSensitivityTest(){
		return getTest("sensitivity");
	}
	
	private List<test> getTest(String testName)
	{
		List<test> returnList = new ArrayList<test>();
		//step_index,step_index_name,step_type,step_html,step_timer_seconds,step_photo_index
		String selectQuery;
		selectQuery = "SELECT ";
		selectQuery += " step_index,";
		selectQuery += "step_index_name,";
		selectQuery += "step_type,";
		selectQuery += "step_html,";
		selectQuery += "step_timer_seconds,";
		selectQuery += "step_photo_index ";
		// testName is placed in the SQL as is; the public methods pass only the fixed values "fit"
		// and "sensitivity".
		selectQuery += "FROM tests where step_type='" + testName + "' ";
		selectQuery += "ORDER BY step_index;";
		
		Vector<ArrayList<Object>> data = new DBAdapter(_theContext).SelectCommand(selectQuery, 6);
				
		for (ArrayList<Object> arrayList : data) {
			System.out.println(arrayList);
			// A null or non-numeric index, timer or photo column throws inside this try, so that
			// row is skipped after its stack trace prints; for example, a null step_timer_seconds
			// drops that step instead of failing the whole list.
			try{
				test tempTest = new test(Integer.parseInt(arrayList.get(0).toString()));
				tempTest.setStep_index_name(String.valueOf(arrayList.get(1)));
				tempTest.setStep_type(String.valueOf(arrayList.get(2)));
				tempTest.setStep_html(String.valueOf(arrayList.get(3)));
				tempTest.setStep_timer_seconds(Integer.parseInt(arrayList.get(4).toString()));
				tempTest.setStep_photo_index(Integer.parseInt(arrayList.get(5).toString()));
				
				returnList.add(tempTest);
			}catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		return returnList;
	}
	
	
}
