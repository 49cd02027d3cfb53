/*
 * Loads every chemical with a non-null name_cas from the selection guide table through DBAdapter
 * and maps each row to a Chemical. The query returns eight columns in a fixed order, and the row
 * mapping reads them by index, so any change to the SELECT list must be mirrored in the index
 * reads. Errors are printed and then rethrown to the caller.
 */
package com.evrilor.controller;

import android.content.Context;

import com.evrilor.database.DBAdapter;
import com.evrilor.rsgobject.Chemical;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class ChemicalController {
	Context _theContext;
	
	/**
	 * The no-argument constructor is private, so callers must supply the Context that is later
	 * handed to DBAdapter.
	 */
	@SuppressWarnings("unused")
	private ChemicalController(){}
	
	public ChemicalController(Context pageContext){
		_theContext = pageContext;
	}
	
	public List<Chemical> getAllChemical() throws Exception{
		return getAllChemical("");
	}
	
	public List<Chemical> getAllChemical(String searchBy) throws Exception{
		List<Chemical> chemicalList= new ArrayList<Chemical>();
		
		try{
			String selectQuery;
			selectQuery = "SELECT ";
			selectQuery += "rowid, ";
			selectQuery += "name_cas, ";
			selectQuery += "synonym, ";
			selectQuery += "IDLH, ";
			selectQuery += "OEL, ";
			selectQuery += "odor_threshold_ppm, ";
			selectQuery += "respirator, ";
			selectQuery += "comments ";
			selectQuery += "FROM selection_guide_2011 ";
	        selectQuery += "WHERE name_cas IS NOT NULL ";			
			selectQuery += "ORDER BY name_cas;";
						
			// The 8 matches the eight selected columns, which are read back as indexes 0 to 7
			// below.
			Vector<ArrayList<Object>> data = new DBAdapter(_theContext).SelectCommand(selectQuery, 8);
			
			for (ArrayList<Object> arrayList : data) {
				System.out.println(arrayList);
				
				// name_cas holds the name and the CAS number separated by a line break
				String[] nameAndCas = String.valueOf(arrayList.get(1)).split("\\\n");
				Chemical chemical = new Chemical("");
				// A value "X\nY" gives name "X" and CAS "Y", and any text after a second line
				// break is dropped; without a break the whole value becomes the name and the CAS
				// is the empty string.
				if(nameAndCas.length>1)
				{
					chemical.setName(nameAndCas[0]);
					chemical.setCas(nameAndCas[1]);
				}else{
					chemical.setName(String.valueOf(arrayList.get(1)));
					chemical.setCas("");
				}
				
				// A non-numeric rowid throws NumberFormatException, which the catch rethrows, so
				// one bad row fails the whole load.
				chemical.setRowId(Integer.parseInt(String.valueOf(arrayList.get(0))));
				chemical.setSynonym(String.valueOf(arrayList.get(2)));
				chemical.setIDLH(String.valueOf(arrayList.get(3)));
				chemical.setOEL(String.valueOf(arrayList.get(4)));
				chemical.setOdor_threshold_ppm(String.valueOf(arrayList.get(5)));
                chemical.setRespiratorType(String.valueOf(arrayList.get(6)));
                chemical.setComments(String.valueOf(arrayList.get(7)));
                
				
				chemicalList.add(chemical);
			}
			System.out.println(data.toString());
			
			return chemicalList;
		}catch(Exception ex){
			System.err.println(ex);
			throw ex;
		}
		
	}
	
	public final static int ACTION_REMOVE_CHEMICAL = 0;
	public final static int ACTION_ADD_CHEMICAL = 1;	

}
