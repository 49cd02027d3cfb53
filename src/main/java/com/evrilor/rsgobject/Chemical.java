/*
 * Holds one chemical's descriptive values as strings plus an int row id, and converts instances to
 * and from org.json objects. getRespiratorAbbrivation turns the stored respirator code into a
 * readable description. objectToJSON writes the raw code and that description side by side, while
 * jsonToObject reads back only the raw code, so the description is recomputed on every call rather
 * than stored. Both converters use the same camelCase keys, so renaming a key in one must be
 * matched in the other. Failures in either converter are printed to standard error and reported as
 * a null result rather than thrown.
 */
package com.evrilor.rsgobject;

public final class Chemical 
{
	/**
	 * Required in JSON input: jsonToObject reads it with getInt and no has() guard, so a missing
	 * rowId, or one that cannot be read as an int, makes the whole conversion return null.
	 */
	private int rowId;
	private String name;
	private String synonym;
	private String cas;
	private String IDLH;
	private String OEL;
	private String odor_threshold_ppm;
	private String comments;
	/**
	 * Raw respirator code; getRespiratorAbbrivation derives the readable text from it on each call
	 * and nothing is cached.
	 */
	private String respiratorType;

	
	/**
	 * Private, so outside this class every instance starts from the String constructor;
	 * jsonToObject also goes through that constructor.
	 */
	private Chemical()
	{}
	
	public Chemical(String name)
	{
		this.name = name;
	}
	
	public void setName(String name_cas)
	{
		this.name = name_cas;
	}
	
	public String getName()
	{
		return name;
	}

	public void setSynonym(String synonym)
	{
		this.synonym = synonym;
	}
	
	public String getSynonym()
	{
		return synonym;
	}
	
	public void setIDLH(String iDLH)
	{
		this.IDLH = iDLH;
	}
	
	public String getIDLH()
	{
		return IDLH;
	}
	
	public void setOEL(String oEL)
	{
		OEL = oEL;
	}
	
	public String getOEL()
	{
		return OEL;
	}
	
	public void setOdor_threshold_ppm(String odor_threshold_ppm)
	{
		this.odor_threshold_ppm = odor_threshold_ppm;
	}

	public String getOdor_threshold_ppm()
	{
		return odor_threshold_ppm;
	}
	
	public void setComments(String comments)
	{
		this.comments = comments;
	}
	
	public String getComments()
	{
		return comments;
	}

	public void setRespiratorType(String respiratorType)
	{
		this.respiratorType = respiratorType;
	}
	
	public String getRespiratorType()
	{
		return respiratorType;
	}
	
	public void setRowId(int rowId)
	{
		this.rowId = rowId;
	}
	
	public int getRowId()
	{
		return rowId;
	}
	
	public void setCas(String cas)
	{
		this.cas = cas;
	}
	
	public String getCas()
	{
		return cas;
	}

	/**
	 * Looks up the respirator code and returns its long description. Line breaks are stripped
	 * first, then the whole code is compared case-insensitively against each known code, and the
	 * first match replaces it. For example "ov/n95\r\n" becomes "ov/n95", which matches OV/N95 and
	 * yields the organic vapor text for that code. A code with no match comes back unchanged apart
	 * from the removed line breaks, and a null code gives null.
	 */
	public String getRespiratorAbbrivation()
	{
		try
		{
			if(respiratorType == null) return null;
			
			String abbrivation = respiratorType;
			
			// Removes every carriage return and line feed, not only trailing ones, so a code split
			// across lines such as "OV/\nAG" still matches OV/AG.
			abbrivation = abbrivation.replace("\n", "").replace("\r", "");
			
			// Each test needs the full code: "OV/AG" does not match the "OV" branch, so a new code
			// needs its own branch, and because matches are exact its place in the chain does not
			// change the result.
			if(abbrivation.equalsIgnoreCase("(F)AG"))
				abbrivation = "Reusable full facepiece respirator or PAPR with acid gas cartridges";
			else if(abbrivation.equalsIgnoreCase("(F)AG/N95"))
				abbrivation = "Reusable full facepiece respirator with acid gas cartridges and 95 or 100 level particle fitlers, or PAPR with acid gas/HEPA cartridges";
			else if(abbrivation.equalsIgnoreCase("(F)AM"))
				abbrivation = "Reusable full facepiece respirator or PAPR with ammonia cartridges ";
			else if(abbrivation.equalsIgnoreCase("(F)AM(F)OV"))
				abbrivation = "Reusable full facepiece respirator or PAPR with ammonia or organic vapor cartridges";
			else if(abbrivation.equalsIgnoreCase("(F)Form"))
				abbrivation = "Reusable full facepiece respirator or PAPR with formaldehyde cartridges";
			else if(abbrivation.equalsIgnoreCase("(F)HF"))
				abbrivation = "Reusable full facepiece respirator with hydrogen fluoride or organic vapor/acid gas cartridges or PAPR with acid gas cartridges ";
			else if(abbrivation.equalsIgnoreCase("(F)MG"))
				abbrivation = "Reusable full facepiece respirator with multigas cartridges ";
			else if(abbrivation.equalsIgnoreCase("(F)N95"))
				abbrivation = "Reusable full facepiece respirator with 95 or 100 level particulate filters, or PAPR with HEPA filters";
			else if(abbrivation.equalsIgnoreCase("(F)OV"))
				abbrivation = "Reusable full facepiece respirator or PAPR with organic vapor cartridges ";
			else if(abbrivation.equalsIgnoreCase("(F)OV(F)AM"))
				abbrivation = "Reusable full facepiece respirator or PAPR with organic vapor or ammonia cartridges";
			else if(abbrivation.equalsIgnoreCase("(F)OV(F)Form"))
				abbrivation = "Reusable full facepiece respirator or PAPR with organic vapor or formaldehyde cartridges ";
			else if(abbrivation.equalsIgnoreCase("(F)OV/AG"))
				abbrivation = "Reusable full facepiece respirator or PAPR with organic vapor/acid gas cartridges ";
			else if(abbrivation.equalsIgnoreCase("(F)OV/AG(F)MG"))
				abbrivation = "Reusable full facepiece respirator with organic vapor/acid gas or multigas cartridges or PAPR with organic vapor/acid gas cartridges";
			else if(abbrivation.equalsIgnoreCase("(F)OV/AG/N95"))
				abbrivation = "Reusable full facepiece respirator with organic vapor/acid gas cartrige and 95 or 100 level particulate filters, or PAPR with organic vapor/acid gas/HEPA cartridges";
			else if(abbrivation.equalsIgnoreCase("(F)OV/N95"))
				abbrivation = "Reusable full facepiece respirator with organic vapor cartridges and 95 or 100 level particulate filters, or PAPR with organic vapor/HEPA cartridges ";
			else if(abbrivation.equalsIgnoreCase("(F)R95/P95"))
				abbrivation = "Reusable full facepiece respirator with R95 or P95 particulate filters, or PAPR with HEPA filter ";
			else if(abbrivation.equalsIgnoreCase("(F)SA"))
				abbrivation = "Supplied air respirator with full facepeices, hoods or helmets (no half masks)";
			else if(abbrivation.equalsIgnoreCase("AG"))
				abbrivation = "Reusable respirator or PAPR with acid gas cartridges ";
			else if(abbrivation.equalsIgnoreCase("AG/N95"))
				abbrivation = "Reusable respirator with acid gas cartridges and 95 or 100 level particulate filters, or PAPR with acid gas/HEPA cartridges";
			else if(abbrivation.equalsIgnoreCase("AM"))
				abbrivation = "Reusable respirator or PAPR with ammonia cartridges";
			else if(abbrivation.equalsIgnoreCase("AM/N95"))
				abbrivation = "Reusable respirator ammonia cartridges and 95 or 100 level particulate filters, or PAPR with ammonia/HEPA cartridges";
			else if(abbrivation.equalsIgnoreCase("Hg"))
				abbrivation = "Reusable respirator with mercury vapor cartridges";
			else if(abbrivation.equalsIgnoreCase("MG"))
				abbrivation = "Reusable respirator with multigas cartridges";
			else if(abbrivation.equalsIgnoreCase("MG/N100"))
				abbrivation = "Reusable respirator with multigas cartridges and 100 level particulate filters";
			else if(abbrivation.equalsIgnoreCase("N100"))
				abbrivation = "Resusable or disposable respirator with 100 level particulate filters, or PAPR with HEPA filters";
			else if(abbrivation.equalsIgnoreCase("N95"))
				abbrivation = "Resusable or disposable respirator with 95 or 100 level particulate filters, or PAPR with HEPA filters";
			else if(abbrivation.equalsIgnoreCase("OV"))
				abbrivation = "Reusable respirator or PAPR with organic vapor cartridges ";
			else if(abbrivation.equalsIgnoreCase("OV/AG"))
				abbrivation = "Reusable respirator or PAPR with organic vapor/acid gas cartridges ";
			else if(abbrivation.equalsIgnoreCase("OV/N100"))
				abbrivation = "Reusable respirator with organic vapor cartridges and 100 level particulate filters, or PAPR with organic vapor/HEPA cartridges ";
			else if(abbrivation.equalsIgnoreCase("OV/N95"))
				abbrivation = "Reusable respirator with organic vapor cartridges and 95 or 100 level particulate filters, or PAPR with organic vapor/HEPA cartridges ";
			else if(abbrivation.equalsIgnoreCase("OV/P95"))
				abbrivation = "Reusable respirator with organic vapor cartridges and P95 or P100 level particulate filters, or PAPR with organic vapor/HEPA cartridges ";
			else if(abbrivation.equalsIgnoreCase("OV/R95OV/P95"))
				abbrivation = "Reusable respirator with organic vapor cartridges and R95, P95 or P100 level particulate filters, or PAPR with organic vapor/HEPA cartridges ";
			else if(abbrivation.equalsIgnoreCase("OZ"))
				abbrivation = "Reusable or disposable particulate respirators recommended for ozone ";
			else if(abbrivation.equalsIgnoreCase("R95P95"))
				abbrivation = "Reusable or disposable respirators with and R95, P95 or P100 level particulate filters, or PAPR with HEPA filters ";
			else if(abbrivation.equalsIgnoreCase("SA"))
				abbrivation = "Supplied air respirators";
				
			// Holds either the mapped description or the cleaned original code; the return value
			// alone does not show which of the two it is.
			return abbrivation;
		}
		catch (Exception ex)
		{
			// Any unexpected error is logged and the untouched field value is returned, line
			// breaks included.
			System.err.println(ex);
			return respiratorType;
		}
	}
	
	
	/**
	 * Builds a JSON object with one key per field plus the derived respiratorAbbrivation. With
	 * org.json, put with a null value leaves that key out, so unset fields are absent rather than
	 * present as JSON null. A null argument fails on the first getter, is logged, and yields null.
	 */
	public static org.json.JSONObject objectToJSON(Chemical data)
	{
		try
		{
			org.json.JSONObject chemicalJSONData = new org.json.JSONObject();

			chemicalJSONData.put("rowId", data.getRowId());
			chemicalJSONData.put("cas", data.getCas());
			chemicalJSONData.put("comments", data.getComments());
			chemicalJSONData.put("idlh", data.getIDLH());
			chemicalJSONData.put("name", data.getName());
			chemicalJSONData.put("odorThresholdPpm", data.getOdor_threshold_ppm());
			chemicalJSONData.put("oel", data.getOEL());
			chemicalJSONData.put("respiratorType", data.getRespiratorType());
			// Computed at call time from respiratorType; jsonToObject never reads this key back.
			chemicalJSONData.put("respiratorAbbrivation", data.getRespiratorAbbrivation());
			chemicalJSONData.put("synonym", data.getSynonym());
			
			return chemicalJSONData;
		}
		catch(Exception e)
		{
			System.err.println(e);
			return null;
		}
	}
	
	/**
	 * Rebuilds a Chemical from the keys written by objectToJSON. Each text key is optional: a
	 * missing key, or a value equal to "null" in any letter case, leaves that field unset, so a
	 * name absent from the input stays the empty string passed to the constructor. Any exception
	 * is logged and makes the whole result null, discarding fields already read.
	 */
	public static Chemical jsonToObject(org.json.JSONObject data)
	{
		try
		{
			Chemical chemical = new Chemical("");
			
			if(data.has("cas") && !data.getString("cas").equalsIgnoreCase("null"))
				chemical.setCas(data.getString("cas"));
			if(data.has("comments") && !data.getString("comments").equalsIgnoreCase("null"))
				chemical.setComments(data.getString("comments"));
			if(data.has("idlh") && !data.getString("idlh").equalsIgnoreCase("null"))
				chemical.setIDLH(data.getString("idlh"));
			if(data.has("name") && !data.getString("name").equalsIgnoreCase("null"))
				chemical.setName(data.getString("name"));
			if(data.has("oel") && !data.getString("oel").equalsIgnoreCase("null"))
				chemical.setOEL(data.getString("oel"));
			if(data.has("odorThresholdPpm") && !data.getString("odorThresholdPpm").equalsIgnoreCase("null"))
				chemical.setOdor_threshold_ppm(data.getString("odorThresholdPpm"));
			if(data.has("respiratorType") && !data.getString("respiratorType").equalsIgnoreCase("null"))
				chemical.setRespiratorType(data.getString("respiratorType"));
			if(data.has("synonym") && !data.getString("synonym").equalsIgnoreCase("null"))
				chemical.setSynonym(data.getString("synonym"));

			// Read last and without a has() check, so rowId is the one mandatory key; if it is
			// missing, the exception comes after every other field was set, and the caught
			// exception still returns null.
			chemical.setRowId(data.getInt("rowId"));
			
			return chemical;
		}
		catch(Exception e)
		{
			System.err.println(e);
			return null;
		}
	}
	
	/**
	 * Returns only the name, so printing a Chemical shows its name; after jsonToObject with no
	 * name key this is the empty string.
	 */
	@Override
	public String toString()
	{
		return name;
	}

}
