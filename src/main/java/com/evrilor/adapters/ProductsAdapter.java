/*
 * Lists respirator entries wrapped in SectionListItem, showing each one's product number and
 * formal name, and narrows the list by typed text. The constructor keeps a cloned master copy in
 * items, while the list handed to ArrayAdapter, also held in _data, is what rows are drawn from.
 * Filtering runs on a background thread, matching formal names against items. Publishing then
 * clears and refills the adapter's list on the UI thread.
 */
package com.evrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.evrilor.rprg.R;
import com.evrilor.rsgobject.Respirator;

import java.util.ArrayList;
import java.util.List;

import pl.polidea.sectionedlist.SectionListItem;

public class ProductsAdapter extends ArrayAdapter<SectionListItem> {
    
	Context _context;
    int _layoutResourceId;
    List<SectionListItem> _data = null;

    /**
     * items stays the full unfiltered list; filtered holds the last published result.
     */
    private ArrayList<SectionListItem> items, filtered;
    private Filter filter;
    
    public ProductsAdapter(Context context, int layoutResourceId, ArrayList<SectionListItem> data) {
        super(context, layoutResourceId, data);
        this._context = context;
        this._layoutResourceId = layoutResourceId;
        // The clone keeps items unchanged when publishResults calls clear() and add(), which
        // change the list passed to super; without it the master list would be emptied by the
        // first filter.
        items =  (ArrayList<SectionListItem>) data.clone();
        this._data = data;
        
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
 
        if(row == null)  {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.chemical_list_item, null);
           
            holder = new ViewHolder();      
            holder.txtvProductNo = (TextView)row.findViewById(R.id.chemical_name);
            holder.txtvFormalName = (TextView)row.findViewById(R.id.chemical_cas);
            
            
            row.setTag(holder);
        }
        else {
            holder = (ViewHolder)row.getTag();
        }
 
        // Reads from _data, the same list object the filter refills, so positions match the rows
        // currently shown.
        SectionListItem sectionListItem = _data.get(position);
        Respirator respiratorListItem = sectionListItem.respirator;
        holder.txtvFormalName.setText(respiratorListItem.getMarketplace_formal_name());
        holder.txtvProductNo.setText(respiratorListItem.getEvrilor_product_number()); 
        
 
        return row;
    }
    
    public static class ViewHolder 
    {
        
    	public TextView txtvProductNo;
        public TextView txtvFormalName;
   }

	@Override
	public Filter getFilter() {
		// Created on first request and reused on later calls.
		if (filter == null) {
			filter = new ChemicalNameFilter();
	    }
	    return filter;
	}
	
	private class ChemicalNameFilter extends Filter 
	{
		protected FilterResults performFiltering(CharSequence constraint) 
		{
			// NOTE: this function is *always* called from a background thread, and
			// not the UI thread.
			if (constraint != null) {
				// Lowercasing both the constraint and the names makes the match case-insensitive.
				constraint = constraint.toString().toLowerCase();
			}
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) 
			{
				ArrayList<SectionListItem> filt = new ArrayList<SectionListItem>();
				ArrayList<SectionListItem> lItems = new ArrayList<SectionListItem>();
				synchronized (this) 
				{
					// Copies items into a local list so the loop below walks its own snapshot.
					lItems.addAll(items);
				}
				int count = lItems.size();
				for (int i = 0; i < count; i++) 
				{
					SectionListItem sectionListItem = lItems.get(i);
					Respirator respiratorListItem = sectionListItem.respirator;
					String no = respiratorListItem.getMarketplace_formal_name().toLowerCase();
					// Substring match: the constraint "face" keeps a name lowercased to "full
					// facepiece".
					if (no.contains(constraint)) {
						filt.add(sectionListItem);
					}
				}
				result.count = filt.size();
				result.values = filt;
		     }
		     else 
		     {
		    	 synchronized (this) 
		    	 {
					// A null or empty constraint returns the whole master list.
					result.values = items;
					result.count = items.size();
		    	 }
		     }
			return result;
		}	

		protected void publishResults(CharSequence constraint, FilterResults results) 
		{
			// NOTE: this function is *always* called from the UI thread.
			 
			filtered = (ArrayList<SectionListItem>) results.values;
			notifyDataSetChanged();
			clear();
			// add() runs once per matching item after clear(), rebuilding the shown list in master
			// order.
			int count = filtered.size();
			for (int i = 0; i < count; i++) {
				add(filtered.get(i));
		     }
		     notifyDataSetInvalidated();
		}

	}

}
