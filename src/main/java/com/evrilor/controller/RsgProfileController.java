/*
 * Keeps the user's saved chemicals as one JSON array string under a single key in the default
 * SharedPreferences. Each operation reads the whole array, changes it in memory and writes it back
 * with commit. Chemicals are identified by rowId, and both add methods skip a rowId that is
 * already present. Chemical.objectToJSON and Chemical.jsonToObject convert between the stored JSON
 * and Chemical instances.
 */
package com.evrilor.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evrilor.rsgobject.Chemical;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RsgProfileController {
	private static final String TAG = "profileData";
	private Context _theContext;
	
	public RsgProfileController (Context pageContext){
		_theContext = pageContext;
	}
	
	public void addChemicalToProfile(JSONObject chemical) throws Exception{
		try{
			// The JSONObject must hold an int "rowId", or getInt throws and the exception is
			// rethrown; a duplicate rowId is skipped without error.
			if(!chemicalExistsInProfile(chemical.getInt("rowId"))){			
				JSONArray chemicalsArray = getSharedPreferencesData();
				chemicalsArray.put(chemical);
				saveSharedPreferencesData(chemicalsArray);
			}
		}
		catch(Exception ex){
			System.err.println(ex);
			throw ex;
		}
	}	
	
	public void addChemicalToProfile(Chemical chemical) throws Exception{
		try{
			if(!chemicalExistsInProfile(chemical.getRowId())){			
				JSONArray chemicalsArray = getSharedPreferencesData();
				chemicalsArray.put(Chemical.objectToJSON(chemical));
				saveSharedPreferencesData(chemicalsArray);
			}
		}
		catch(Exception ex){
			System.err.println(ex);
			throw ex;
		}
	}
	
	public void removeChemicalFromProfile(Chemical chemical) throws Exception {
		try{
			if(chemicalExistsInProfile(chemical.getRowId())){
				
				// Removal rebuilds the array from Chemical objects rather than editing the JSON,
				// so every remaining entry is re-serialized by objectToJSON, and entries for which
				// jsonToObject returned null are dropped from the rewrite.
				ArrayList<Chemical> list = getProfileList();
				
				// Only the first match is removed; the add methods never store a rowId twice.
				for(int counter = 0; counter < list.size(); counter++){
					if(list.get(counter).getRowId() == chemical.getRowId()){
						list.remove(counter);
						break;
					}
				}
				
				JSONArray array = new JSONArray();
				for(int counter = 0; counter < list.size(); counter++){
					JSONObject data = Chemical.objectToJSON(list.get(counter));
					array.put(data);
				}
				
				saveSharedPreferencesData(array);
			}
		} catch(Exception ex){
			System.err.println(ex);
			throw ex;
		}

	}
	
	/**
	 * Unlike the other methods, this one prints and swallows read or parse errors and reports
	 * false.
	 */
	public boolean chemicalExistsInProfile(int chemicalId){
		boolean exists = false;
		try{
			JSONArray chemicalsArray = getSharedPreferencesData();			
			if(chemicalsArray != null){				
				
				for(int counter = 0; counter < chemicalsArray.length(); counter++){
					if(chemicalsArray.getJSONObject(counter).getInt("rowId") == (chemicalId)){
						exists = true;
						break;
					}
				}				
			}
		} catch(Exception ex){
			System.err.println(ex);
		}
		return exists;
	}	
	
	public ArrayList<Chemical> getProfileList() throws Exception{
		try{
			JSONArray chemicalsArray = getSharedPreferencesData();
			ArrayList<Chemical> chemicalList = null;
			// getSharedPreferencesData either returns a parsed array or throws, so a normal return
			// here is never null, and a missing key yields an empty list.
			if(chemicalsArray!=null){
				chemicalList = new ArrayList<Chemical>();
									
				for(int counter = 0; counter < chemicalsArray.length(); counter++){
					JSONObject chemicalJsonObject = chemicalsArray.getJSONObject(counter);
					Chemical chemical = Chemical.jsonToObject(chemicalJsonObject);
					if(chemical != null)
						chemicalList.add(chemical);
				}
			}
			
			return chemicalList;
		} catch(Exception e){
			System.err.println(e);
			throw e;
		}
	}
	
	private JSONArray getSharedPreferencesData() throws Exception{
		try{
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_theContext);	
			// A missing key falls back to "[]", so a profile that was never saved reads as empty.
			String prefData =sharedPreferences.getString(TAG, "[]");			
			JSONArray chemicals = new JSONArray(prefData);
			return chemicals;
			
		}catch(Exception ex){
			System.err.println(ex);
			throw ex;
		}
	}
	
	private void saveSharedPreferencesData(JSONArray chemicals) throws Exception {
		try{
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_theContext);
			SharedPreferences.Editor editor = sharedPreferences.edit();			
			editor.putString(TAG, chemicals.toString());
			// commit writes synchronously before returning, so a following read sees the new
			// array.
			editor.commit();
		
		}catch(Exception ex){
			System.err.println(ex);
			throw ex;
		}
	}	
}
