/*
 * Supplies help content for the app. getFAQs builds one list from the texts table, a fixed HTML
 * block of fit-test notes, and the question/answer rows of the faq table, in that order. The
 * static methods return fixed HTML fragments and contact strings that need no database access.
 * Database reads go through DBAdapter with the Context given to the constructor, and
 * getFirstTimeUseString reads the same texts table as getFAQs.
 */
package com.evrilor.controller;

import android.content.Context;

import com.evrilor.database.DBAdapter;
import com.evrilor.rsgobject.FAQs;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FAQsController {
	Context _context;
	
	public FAQsController(Context context){
		_context = context;
	}
	
	/**
	 * The returned list holds every texts row first, then the fit-test notes, then each faq row;
	 * if both tables are empty it still holds the single fit-test entry.
	 */
	public List<FAQs> getFAQs() throws Exception{
		List<FAQs> FAQList = new ArrayList<FAQs>();
		
		try{  			
			
			// One adapter serves both queries in this method.
			DBAdapter dbAdapter = new DBAdapter(_context);
			
			String selectQuery = "SELECT text FROM texts";
			
			Vector<ArrayList<Object>> data = dbAdapter.SelectCommand(selectQuery, 1);
			
			for (ArrayList<Object> arrayList : data) {
				FAQs faq = new FAQs();
				// Every texts row gets the same heading and is flagged with
				// setDisplayQuestion(false), as is the fit-test entry; the faq rows below never
				// call setDisplayQuestion.
				faq.setQuestion("Notes about the app");				
				faq.setDisplayQuestion(false);
				faq.setAnswer(String.valueOf(arrayList.get(0)));
				FAQList.add(faq);
			}
			
			FAQs faq = new FAQs();
			// The answer is HTML assembled in order: a bold intro, grey note paragraphs whose sup
			// links point to #note1 to #note3, then an ordered list carrying those anchors, so
			// renaming an anchor means changing its link as well.
			StringBuilder sb = new StringBuilder();  
			faq.setQuestion("Notes about the fit test");
			
			sb.append("<strong><p style=\"font-family: HelveticaNeue-Bold; font-size:15px\">Please read the following information carefully before commencing the fit test</p></strong>");
			sb.append("<p style=\"font-family: Helvetica\"><font color=\"#555555\">"); 
			sb.append("<p>A medical evaluation needs to be completed before the fit test</p>");
			
			sb.append("<p>Fit testing is required for mandatory use of all tight-fitting facepieces and recommended for voluntary use</p>");
			sb.append("<p>Fit testing must be repeated and recorded annually</p>");
			sb.append("<p>Fit testing can be completed with either sweet or bitter solution.  If subject is not able to taste one, retest with the other.</p>");
			sb.append("<p>If test subject fails fit test at any time, he/she will need to either refit current respirator and retest, or retest with different size or style of respirator</p>");
			sb.append("<p>Subjects with facial hair or any condition that interferes with the face-to-facepiece seal or valve function may not wear a tight-fitting respirator.</p>");
			sb.append("<p>Additional personal protective equipment (e.g., safety glasses, bump cap) must not interfere with the seal of the facepiece to the user\u00c3\u201a\u00ef\u00bf\u00bdfs face.</p>");
			
			sb.append("<p>OSHA standards that require a specific protection factor (e.g., asbestos regulations) necessitate a quantitative fit test<sup><a href=\"#note2\">2</a></sup>  to reach a calculated fit factor.</p>");
			sb.append("<p>A qualitative fit test<sup><a href=\"#note1\">1</a></sup> may be used only for negative pressure air-purifying respirators that do not require a fit factor<sup><a href=\"#note3\">3</a></sup> over 100.</p>");
			sb.append("<p>Tight-fitting atmosphere-supplying or powered-air purifying respirators must be fit-tested in negative pressure mode. Such respirators can be temporarily converted using appropriate filters, or by using a surrogate negative pressure air-purifying respirator facepiece of the same design.</p>");
			
			// Closes the grey font and the paragraph opened before the notes.
			sb.append("</p></font>");			
			// Footnote list; each li holds the anchor name that a sup link in the notes above
			// targets.
			sb.append("<p style=\"font-family: Helvetica\"><ol><i><font color=\"#777777\">");
			sb.append("<li><a name=\"note1\"></a>Qualitative fit test (QLFT): a pass/fail fit test to assess the adequacy of respirator fit that relies on the individual's response to the test agent.</li>");
			sb.append("<li><a name=\"note2\"></a>Quantitative fit test (QNFT): an assessment of the adequacy of respirator fit by numerically measuring the amount of leakage into the respirator.</li>");			
			sb.append("<li><a name=\"note3\"></a>Fit factor: for quantitative fit testing, a ratio of the concentration of a substance in ambient air to its concentration inside the respirator when worn. To pass, half-facepieces much achieve a fit factor ? 100; full-facepieces, ? 500.</li>");
			sb.append("</ol></i></p>");
			
			faq.setAnswer(sb.toString());
			faq.setDisplayQuestion(false);
			FAQList.add(faq);			

			// The data variable is reused for the second query, and its rows are appended after
			// the fit-test entry; with no ORDER BY, they come in whatever order SelectCommand
			// returns.
			selectQuery = "SELECT question, answer FROM faq";
			
			data = dbAdapter.SelectCommand(selectQuery, 2);
			
			for (ArrayList<Object> arrayList : data) {
				FAQs tmpFaq = new FAQs();
				tmpFaq.setQuestion(String.valueOf(arrayList.get(0)));
				tmpFaq.setAnswer(String.valueOf(arrayList.get(1)));
				FAQList.add(tmpFaq);
			}
						
			return FAQList;
		}catch(Exception e){
			System.err.println(e);
			throw e;
		}
	}
	
	/**
	 * Runs the same texts query as getFAQs but keeps only the last row, because each pass
	 * overwrites retValue; with no rows it returns the empty string, and exceptions propagate
	 * without being printed.
	 */
	public String getFirstTimeUseString() throws Exception{
		String retValue = "";		
		
		String selectQuery = "SELECT text FROM texts;";
		DBAdapter dBAdapter=new DBAdapter(_context);	
		
		Vector<ArrayList<Object>> data = dBAdapter.SelectCommand(selectQuery, 1);
		
		for (ArrayList<Object> arrayList : data) {
			System.out.println(arrayList);
			retValue = String.valueOf(arrayList.get(0));
		}
		
		return retValue;
		
	}
	
	/**
	 * Static HTML with bullet entities and br breaks, covering a shorter bulleted form of the
	 * fit-test notes that getFAQs builds; no Context or database is involved.
	 */
	public static String getFitTestPreText(){
		StringBuilder sb = new StringBuilder();  
		sb.append( "<p style=\"font-family: HelveticaNeue-Bold; font-size:15px\">" +
				"<p>Please read the following information carefully before commencing the fit test." + "<br />" + "<br />" +
			    "&bull; A medical evaluation needs to be completed before the fit test" + "<br />" +
			    "&bull; Fit testing is required for mandatory use of all tight-fitting facepieces and recommended for voluntary use respirators. " + 
			    "Fit testing must be repeated and recorded at least annually, or sooner if there has been change to facial structure that may affect respirator fit" + "<br />" +
			    "&bull; Fit testing can be completed with either the sweet or bitter solution. If subject is not able to taste one, retest with the other." + "<br />" +
			    "&bull; If test subject fails fit test at any time, he/she will need to either refit current respirator and retest, or retest with different size or style of respirator" + "<br />" +
			    "&bull; Subjects with facial hair or any condition that interferes with the face-to-facepiece seal or valve function may not wear a tight-fitting respirator." +
	        "</p>");
		
		return  sb.toString();
	}
	
	public static String getOMELinkText() { 
		return "<p style=\"font-family: HelveticaNeue; font-size=\"12px\"; font-color=\"#555555\">Medical evaluation of the employee is required for mandatory use of all respirators or voluntary use of elastomeric facepieces, and recommended for voluntary use of filtering facepieces (per OSHA Respiratory Protection Standard, 29 CFR 1910.134). Acme facilitates convenient products and services to help you achieve regulatory compliance. " +
				   "Our services are based on certain OSHA regulatory compliance requirements, including customized online respiratory compliance testing and tracking.</p>";		
	}
	
	public static String getOMELinkURL(){
		return "http://www.evaluation-portal.example";
	}
	
	/**
	 * The same phone number is returned on its own by getTechSupportPhoneNumber, so a change here
	 * must be made there too.
	 */
	public static String getCallHoursText() {
		return "<p style=\"font-family: HelveticaNeue; font-size=\"12px\"\">Contact the toll free Acme Safety Technical Service Line (M-F, 8am-4:30pm CST) at <a href=\"tel:1-800-555-0100\">1-800-555-0100</a> if you have more questions.</p>";
	}
	
	public static String getTechSupportPhoneNumber() {
		return "1-800-555-0100";
	}
	
	
}
