/*
 * Reads respirator products from the product_data table through DBAdapter. getCategory lists the
 * distinct product styles, getSubCategory lists the next_level_sort values within one style, and
 * getRespiratorList fetches full rows filtered by those two values and maps them to Respirator
 * objects. Category strings pass through escapeSql before being placed in the SQL text, while
 * orderBy is appended as given. Each call opens a new DBAdapter on the stored Context.
 */
package com.evrilor.controller;

import android.content.Context;

import com.evrilor.database.DBAdapter;
import com.evrilor.rsgobject.Respirator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class RespiratorController {
	Context _theContext;
	
	public RespiratorController(Context pageContext){
		_theContext = pageContext;
	}
	
	// Doubles single quotes so the value can be placed inside a SQL string literal
	private static String escapeSql(String value)
	{
		// For example, "Men's" becomes "Men''s", which the SQL literal reads back as Men's; null
		// is returned as null and then concatenates as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Key and value are both the style name, so the table works as a set; Hashtable does not keep
	 * the query's ORDER BY order, and a null column value becomes the key "null" through
	 * String.valueOf.
	 */
	public Hashtable<String , String> getCategory()
	{
		Hashtable<String , String> respiratorCategory = new Hashtable<String, String>();
		String selectQuery = "SELECT distinct product_style FROM product_data ORDER BY product_style;";
		
		Vector<ArrayList<Object>> data = new DBAdapter(_theContext).SelectCommand(selectQuery, 1);
		
		for (ArrayList<Object> arrayList : data) {
			System.out.println(arrayList);
			
			String categoryName = String.valueOf(arrayList.get(0));
			
			respiratorCategory.put(categoryName, categoryName);
		}
		
		return respiratorCategory;
	}
	
	public Hashtable<String , String> getSubCategory(String categoryKey)
	{
		Hashtable<String , String> respiratorCategory = new Hashtable<String, String>();
		// Keys and values are both the sub-category name, as in getCategory; a style with no rows
		// yields an empty table.
		String selectQuery = "SELECT distinct next_level_sort FROM product_data where product_style='" + escapeSql(categoryKey) + "' ORDER BY product_style;";
		
		Vector<ArrayList<Object>> data = new DBAdapter(_theContext).SelectCommand(selectQuery, 1);
		
		for (ArrayList<Object> arrayList : data) {
			System.out.println(arrayList);
			
			String categoryName = String.valueOf(arrayList.get(0));
			
			respiratorCategory.put(categoryName, categoryName);
		}
		
		return respiratorCategory;
	}
	
	/**
	 * An empty category selects all styles, and subCategory filters only when a category is
	 * given. A non-empty orderBy is appended verbatim, so it must include "ORDER BY" itself. A
	 * null orderBy throws NullPointerException.
	 */
	public List<Respirator> getRespiratorList(String category, String subCategory,String orderBy) throws Exception{
		List<Respirator> respiratorList= new ArrayList<Respirator>();
		
		String selectQuery;
		// Fifteen columns in fixed order, read back by index below. The product number column name
		// is double-quoted because it starts with a digit, and indexes 8 to 11 are "" placeholders
		// rather than table columns.
		selectQuery = "SELECT\tSKU ,";
		selectQuery += "universal_product_code,";
		selectQuery += "product_style,";
		selectQuery += "next_level_sort,";
		selectQuery += "\"3m_product_number\" as product_number,";
		selectQuery += "section_header,";
		selectQuery += "marketplace_formal_name,";
		selectQuery += "marketplace_product_short_description,";
		selectQuery += "\"\" as product_type,";
		selectQuery += "\"\" as product_type_attributes,";
		selectQuery += "\"\" as aerosol_type,";
		selectQuery += "\"\" as nuisance_odor_relief_lt_osha_pel,";
		selectQuery += "mobile_site_url,";
		selectQuery += "desktop_url,";
		selectQuery += "main_photo ";
		selectQuery += "FROM ";
		// The "1=1" lets each optional filter start with "and", whichever filters apply.
		selectQuery += "product_data where 1=1 ";
		
		// Category "A" with subCategory "" adds only the style filter, while category "" ignores
		// subCategory and returns every product; a null category fails the equals check and
		// filters on product_style='null'.
		if(!"".equals(category)){
			selectQuery += "and product_style='"+escapeSql(category)+"' ";
			
			if(!"".equals(subCategory))
			{
				selectQuery += "and next_level_sort='"+escapeSql(subCategory)+"' ";
			}
			
		}
		
		// The default clause supplies its own semicolon; a non-empty orderBy is used exactly as
		// passed.
		if(orderBy.equalsIgnoreCase(""))
			selectQuery +=" ORDER BY SKU;";
		else
			selectQuery +=orderBy;
		
		// The 15 must match the number of selected columns.
		Vector<ArrayList<Object>> data = new DBAdapter(_theContext).SelectCommand(selectQuery, 15);
		
		for (ArrayList<Object> arrayList : data) {
			System.out.println(arrayList);
			
			// SKU is the constructor argument, and a null SKU becomes "null"; every later field is
			// set only when its column is non-null, so null columns leave whatever Respirator
			// holds by default.
			Respirator objRespirator =new Respirator(String.valueOf(arrayList.get(0)));
			
			if(arrayList.get(1)!=null)
				objRespirator.setUniversal_product_code(String.valueOf(arrayList.get(1)));
			
			if(arrayList.get(2)!=null)
				objRespirator.setProduct_style(String.valueOf(arrayList.get(2)));
			
			if(arrayList.get(3)!=null)
				objRespirator.setNext_level_sort(String.valueOf(arrayList.get(3)));
			
			if(arrayList.get(4)!=null)
				objRespirator.setEvrilor_product_number(String.valueOf(arrayList.get(4)));
			
			if(arrayList.get(5)!=null)
				objRespirator.setSection_header(String.valueOf(arrayList.get(5)));
			
			if(arrayList.get(6)!=null)
				objRespirator.setMarketplace_formal_name(String.valueOf(arrayList.get(6)));
			
			if(arrayList.get(7)!=null)
				objRespirator.setMarketplace_product_short_description(String.valueOf(arrayList.get(7)));
			
			if(arrayList.get(8)!=null)
				objRespirator.setProduct_type(String.valueOf(arrayList.get(8)));
			
			if(arrayList.get(9)!=null)
				objRespirator.setProduct_type_attributes(String.valueOf(arrayList.get(9)));
			
			if(arrayList.get(10)!=null)
				objRespirator.setAerosol_type(String.valueOf(arrayList.get(10)));
			
			if(arrayList.get(11)!=null)
				objRespirator.setNuisance_odor_relief_lt_osha_pel(String.valueOf(arrayList.get(11)));
			
			if(arrayList.get(12)!=null)
				objRespirator.setMobile_site_url(String.valueOf(arrayList.get(12)));
			
			if(arrayList.get(13)!=null)
				objRespirator.setDesktop_url(String.valueOf(arrayList.get(13)));
			
			if(arrayList.get(14)!=null)
				objRespirator.setMain_photo(String.valueOf(arrayList.get(14)));
			
			respiratorList.add(objRespirator);
		
		}
		
		return respiratorList;
		
	}
}
