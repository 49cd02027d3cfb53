/*
 * Stores one respirator product's descriptive strings, identified by an SKU, and converts them to
 * and from org.json objects. The JSON keys are camelCase names that differ from the field names,
 * formalName for marketplace_formal_name for instance, and jsonToObject and objectToJSON must list
 * the same pairs for a round trip to keep every value. The only change made on the way in is in
 * setMarketplace_formal_name, which rewrites the (TM) marker to the trademark sign; every other
 * value is stored and returned as given. Conversion failures are printed to standard error and
 * reported as null.
 */
package com.evrilor.rsgobject;

public class Respirator
{
	/// These are the JSON Properties

	private String main_photo;
	private String marketplace_formal_name;
	private String marketplace_product_short_description;
	private String mobile_site_url;
	private String next_level_sort;
	private String nuisance_odor_relief_lt_osha_pel;
	private String product_style;
	private String product_type;
	private String product_type_attributes;
	private String section_header;
	/**
	 * Identifying code: toString returns it and the public constructor requires it, though
	 * jsonToObject leaves it null when the input has no usable sku key.
	 */
	private String SKU;
	private String evrilor_product_number;
	private String universal_product_code;
	private String aerosol_type;
	private String desktop_url;

	/**
	 * Private and called within this class only by jsonToObject, so a Respirator built from JSON
	 * may have no SKU at all.
	 */
	private Respirator()
	{}
	
	public Respirator(String sku)
	{
		this.SKU = sku;
	}
	
	/**
	 * Returns the SKU, which may be null for an instance built from JSON without an sku key.
	 */
	@Override
	public String toString()
	{
		return SKU;
	}
	
	public void setSKU(String sKU)
	{
		SKU = sKU;
	}

	public String getSKU()
	{
		return SKU;
	}

	public void setUniversal_product_code(String universal_product_code)
	{
		this.universal_product_code = universal_product_code;
	}

	public String getUniversal_product_code()
	{
		return universal_product_code;
	}

	public void setProduct_style(String product_style)
	{
		this.product_style = product_style;
	}

	public String getProduct_style()
	{
		return product_style;
	}

	public void setNext_level_sort(String next_level_sort)
	{
		this.next_level_sort = next_level_sort;
	}

	public String getNext_level_sort()
	{
		return next_level_sort;
	}

	public void setEvrilor_product_number(String evrilor_product_number)
	{
		this.evrilor_product_number = evrilor_product_number;
	}

	public String getEvrilor_product_number()
	{
		return evrilor_product_number;
	}

	public void setSection_header(String section_header)
	{
		this.section_header = section_header;
	}

	public String getSection_header()
	{
		return section_header;
	}

	/**
	 * Replaces every literal (TM), matched case-sensitively, with the trademark sign U+2122, so
	 * "Mask(TM) Plus" is stored as "Mask™ Plus" while "(tm)" is left as it is. A null argument
	 * throws NullPointerException; jsonToObject calls it only with a string it has already read.
	 */
	public void setMarketplace_formal_name(String marketplace_formal_name)
	{
		// The parentheses are escaped because replaceAll treats its first argument as a regular
		// expression.
		this.marketplace_formal_name = marketplace_formal_name.replaceAll("\\(TM\\)", "\u2122");
	}

	public String getMarketplace_formal_name()
	{
		return marketplace_formal_name;
	}

	public void setMarketplace_product_short_description(String marketplace_product_short_description)
	{
		this.marketplace_product_short_description = marketplace_product_short_description;
	}

	public String getMarketplace_product_short_description()
	{
		return marketplace_product_short_description;
	}

	public void setProduct_type(String product_type)
	{
		this.product_type = product_type;
	}

	public String getProduct_type()
	{
		return product_type;
	}

	public void setProduct_type_attributes(String product_type_attributes)
	{
		this.product_type_attributes = product_type_attributes;
	}

	public String getProduct_type_attributes()
	{
		return product_type_attributes;
	}

	public void setAerosol_type(String aerosol_type)
	{
		this.aerosol_type = aerosol_type;
	}

	public String getAerosol_type()
	{
		return aerosol_type;
	}

	public void setNuisance_odor_relief_lt_osha_pel(String nuisance_odor_relief_lt_osha_pel)
	{
		this.nuisance_odor_relief_lt_osha_pel = nuisance_odor_relief_lt_osha_pel;
	}

	public String getNuisance_odor_relief_lt_osha_pel()
	{
		return nuisance_odor_relief_lt_osha_pel;
	}

	public void setMobile_site_url(String mobile_site_url)
	{
		this.mobile_site_url = mobile_site_url;
	}

	public String getMobile_site_url()
	{
		return mobile_site_url;
	}

	public void setDesktop_url(String desktop_url)
	{
		this.desktop_url = desktop_url;
	}

	public String getDesktop_url()
	{
		return desktop_url;
	}

	public void setMain_photo(String main_photo)
	{
		this.main_photo = main_photo;
	}
	
	public String getMain_photo()
	{
		return main_photo;
	}

	/**
	 * Copies each optional key into its field and skips keys that are absent or whose text equals
	 * "null" in any letter case, so those fields stay null. No key is required. The result is null
	 * only when an exception occurs, such as a null argument or a value getString cannot return,
	 * and fields read before the failure are discarded.
	 */
	public static Respirator jsonToObject(org.json.JSONObject data)
	{
		try
		{
			Respirator respirator = new Respirator();
			
			if(data.has("aerosolType") && !data.getString("aerosolType").equalsIgnoreCase("null"))
				respirator.setAerosol_type(data.getString("aerosolType"));
			if(data.has("desktopUrl") && !data.getString("desktopUrl").equalsIgnoreCase("null"))
				respirator.setDesktop_url(data.getString("desktopUrl"));
			if(data.has("mainPhoto") && !data.getString("mainPhoto").equalsIgnoreCase("null"))
				respirator.setMain_photo(data.getString("mainPhoto"));
			// Goes through the setter rather than the field, so an input containing (TM) comes out
			// with the trademark sign, and objectToJSON then writes the converted form.
			if(data.has("formalName") && !data.getString("formalName").equalsIgnoreCase("null"))
				respirator.setMarketplace_formal_name(data.getString("formalName"));
			if(data.has("shortDescription") && !data.getString("shortDescription").equalsIgnoreCase("null"))
				respirator.setMarketplace_product_short_description(data.getString("shortDescription"));
			if(data.has("mobileSiteUrl") && !data.getString("mobileSiteUrl").equalsIgnoreCase("null"))
				respirator.setMobile_site_url(data.getString("mobileSiteUrl"));
			if(data.has("nextLevelSort") && !data.getString("nextLevelSort").equalsIgnoreCase("null"))
				respirator.setNext_level_sort(data.getString("nextLevelSort"));
			if(data.has("nuisanceOdorReliefLtOshaPel") && !data.getString("nuisanceOdorReliefLtOshaPel").equalsIgnoreCase("null"))
				respirator.setNuisance_odor_relief_lt_osha_pel(data.getString("nuisanceOdorReliefLtOshaPel"));
			if(data.has("productStyle") && !data.getString("productStyle").equalsIgnoreCase("null"))
				respirator.setProduct_style(data.getString("productStyle"));
			if(data.has("productType") && !data.getString("productType").equalsIgnoreCase("null"))
				respirator.setProduct_type(data.getString("productType"));
			if(data.has("productTypeAttributes") && !data.getString("productTypeAttributes").equalsIgnoreCase("null"))
				respirator.setProduct_type_attributes(data.getString("productTypeAttributes"));
			if(data.has("sectionHeader") && !data.getString("sectionHeader").equalsIgnoreCase("null"))
				respirator.setSection_header(data.getString("sectionHeader"));
			if(data.has("sku") && !data.getString("sku").equalsIgnoreCase("null"))
				respirator.setSKU(data.getString("sku"));
			// The key is spelled evriLorProductNumber, exactly as in objectToJSON; org.json key
			// lookup is case-sensitive, so the two spellings must stay identical.
			if(data.has("evriLorProductNumber") && !data.getString("evriLorProductNumber").equalsIgnoreCase("null"))
				respirator.setEvrilor_product_number(data.getString("evriLorProductNumber"));
			if(data.has("universalProductCode") && !data.getString("universalProductCode").equalsIgnoreCase("null"))
				respirator.setUniversal_product_code(data.getString("universalProductCode"));
			
			return respirator;
		}
		catch (Exception e)
		{
			System.err.println(e);
			return null;
		}
	}
	
	/**
	 * Writes every field under its camelCase key. With org.json, putting a null value leaves the
	 * key out, so unset fields are missing from the output, and jsonToObject treats that the same
	 * as the text "null". A null argument is logged and gives null.
	 */
	public static org.json.JSONObject objectToJSON(Respirator data)
	{
		try
		{
			org.json.JSONObject respiratorJSONData = new org.json.JSONObject();

			respiratorJSONData.put("aerosolType", data.getAerosol_type());
			respiratorJSONData.put("desktopUrl", data.getDesktop_url());
			respiratorJSONData.put("mainPhoto", data.getMain_photo());
			respiratorJSONData.put("formalName", data.getMarketplace_formal_name());
			respiratorJSONData.put("shortDescription", data.getMarketplace_product_short_description());
			respiratorJSONData.put("mobileSiteUrl", data.getMobile_site_url());
			respiratorJSONData.put("nextLevelSort", data.getNext_level_sort());
			respiratorJSONData.put("nuisanceOdorReliefLtOshaPel", data.getNuisance_odor_relief_lt_osha_pel());
			respiratorJSONData.put("productStyle", data.getProduct_style());
			respiratorJSONData.put("productType", data.getProduct_type());
			respiratorJSONData.put("productTypeAttributes", data.getProduct_type_attributes());
			respiratorJSONData.put("sectionHeader", data.getSection_header());
			respiratorJSONData.put("sku", data.getSKU());
			respiratorJSONData.put("evriLorProductNumber", data.getEvrilor_product_number());
			respiratorJSONData.put("universalProductCode", data.getUniversal_product_code());
			
			return respiratorJSONData;
		}
		catch(Exception e)
		{
			System.err.println(e);
			return null;
		}
	}
}
