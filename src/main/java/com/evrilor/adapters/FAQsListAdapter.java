/*
 * Binds a list of FAQs items to rows that show each item's question text, reusing recycled rows
 * through a ViewHolder kept in the row's tag and shading rows in two alternating background colors
 * by position.
 */
package com.evrilor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrilor.rprg.R;
import com.evrilor.rsgobject.FAQs;

import java.util.List;

public class FAQsListAdapter extends ArrayAdapter<FAQs> {
    
	Context _context;
    int _layoutResourceId;
    List<FAQs> _data = null;
    /**
     * Row backgrounds cycle through this array by position, so its length sets the stripe pattern.
     */
    private int []colors=new int[]{Color.parseColor("#FFFFFF"),Color.parseColor("#DBDBDB")};
    
    public FAQsListAdapter(Context context, int layoutResourceId, List<FAQs> data) {
        super(context, layoutResourceId, data);
        this._context = context;
        this._layoutResourceId = layoutResourceId;
        this._data = data;
        
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
 
        if(row == null)  {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Always inflates faqs_row_layout, whatever layout id the constructor received.
            row = inflater.inflate(R.layout.faqs_row_layout, null);
           
            holder = new ViewHolder();      
            holder.txtvFAQsData = (TextView)row.findViewById(R.id.txtvFAQsData);
            
        }
        else {
            holder = (ViewHolder)row.getTag();
        }
 
        FAQs faqsListItem = _data.get(position);
        
        holder.txtvFAQsData.setText(faqsListItem.getQuestion());
        
        try{
        	// Position modulo the array length picks the color: position 3 gives 3 % 2 = 1, the
        	// second color, so odd rows differ from even ones.
        	int colorPos = position % colors.length;
            row.findViewById(R.id.relativeParent).setBackgroundColor(colors[colorPos]);
        // The holder is stored on the row here so the next reuse of this row can fetch it from the
        // tag.
        row.setTag(holder);
        }catch(Exception ex){System.err.println(ex);}
 
        return row;
    }
    
    static class ViewHolder 
    {
        
    	TextView txtvFAQsData;
    
    }
}
