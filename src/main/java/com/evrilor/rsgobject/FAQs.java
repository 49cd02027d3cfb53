/*
 * Holds one FAQ entry, made of a question, an answer and a flag for whether the question is shown,
 * with conversion to and from org.json objects using the keys question, answer and
 * displayQuestion.
 */
package com.evrilor.rsgobject;

public class FAQs
{
	private String _strQuestion;
	private String _strAnswer;
	/**
	 * Starts true, so a FAQs built by jsonToObject without a displayQuestion key still shows its
	 * question.
	 */
	private boolean _blnDisplayQuestion = true;
	
	public void setQuestion(String strQuestion)
	{
		_strQuestion = strQuestion;
	}
	
	public String getQuestion()
	{
		return _strQuestion;
	}

	public void setAnswer(String strAnswer)
	{
		_strAnswer = strAnswer;
	}
	
	public String getAnswer()
	{
		return _strAnswer;
	}
	
	
	public static org.json.JSONObject objectToJSON(FAQs data)
	{
		try
		{
			org.json.JSONObject faqsJSONData = new org.json.JSONObject();

			faqsJSONData.put("question", data.getQuestion());
			faqsJSONData.put("answer", data.getAnswer());
			faqsJSONData.put("displayQuestion", data.displayQuestion());
			
			return faqsJSONData;
		}
		catch(Exception e)
		{
			System.err.println(e);
			return null;
		}
	}
	
	/**
	 * A missing key, or text equal to "null" in any case, leaves that field unset; any exception
	 * is logged and returns null.
	 */
	public static FAQs jsonToObject(org.json.JSONObject data)
	{
		try
		{
			FAQs faqs = new FAQs();
			
			if(data.has("question") && !data.getString("question").equalsIgnoreCase("null"))
				faqs.setQuestion(data.getString("question"));
			if(data.has("answer") && !data.getString("answer").equalsIgnoreCase("null"))
				faqs.setAnswer(data.getString("answer"));
			if(data.has("displayQuestion"))
				faqs.setDisplayQuestion(data.getBoolean("displayQuestion"));

			return faqs;
		}
		catch(Exception e)
		{
			System.err.println(e);
			return null;
		}
	}
	
	public void setDisplayQuestion(boolean value)
	{
		_blnDisplayQuestion = value;
	}
	
	public boolean displayQuestion()
	{
		return _blnDisplayQuestion;
	}
	
}
