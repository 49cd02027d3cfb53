/*
 * Represents one numbered step with its type, HTML body, timer seconds and photo index. It builds
 * an image path from the index and an HTML fragment that embeds a base64 PNG under the step's
 * HTML.
 */
package com.evrilor.rsgobject;

public final class test
{
    int step_index;
    private String step_index_name;
    private String step_type;
    private String step_html;
    private int step_timer_seconds;
    private int step_photo_index;

    private test()
    {}

    public test(int id)
    {
        step_index = id;
    }

    public void setStep_index_name(String step_index_name)
    {
        // Removes all carriage returns and line feeds, then adds the "Step #" prefix, so "3\r\n"
        // is stored as "Step #3"; a null argument throws.
        this.step_index_name = "Step #" + step_index_name.replace("\r", "").replace("\n", "");
    }
    public String getStep_index_name()
    {
        return step_index_name;
    }

    public void setStep_type(String step_type)
    {
        this.step_type = step_type;
    }
    public String getStep_type()
    {
        return step_type;
    }

    public void setStep_html(String step_html)
    {
        this.step_html = step_html;
    }
    public String getStep_html()
    {
        return step_html;
    }

    public void setStep_timer_seconds(int step_timer_seconds)
    {
        this.step_timer_seconds = step_timer_seconds;
    }
    public int getStep_timer_seconds()
    {
        return step_timer_seconds;
    }

    public void setStep_photo_index(int step_photo_index)
    {
        this.step_photo_index = step_photo_index;
    }
    public int getStep_photo_index()
    {
        return step_photo_index;
    }
    public String getImageName()
	{
		// Pads the index to at least three digits: 7 gives FitTestImages/fittest007.png, while
		// 1234 keeps all four digits.
		return "FitTestImages/fittest" + String.format("%03d", step_photo_index) + ".png";
	}
    
    public String getImageTextHtml(String imageInBase64)
    {
    	// The base64 text goes into the data URI as given; if step_html was never set, the
    	// fragment starts with the word null.
    	String outputHtml = step_html + "<br/><center><p><img width=\"150px\" alt=\"\" style=\"border-radius:20px;\" src=\"data:image/png;base64," + imageInBase64 +  "\" /></p></center>";
    	
    	return outputHtml;
    }
}
