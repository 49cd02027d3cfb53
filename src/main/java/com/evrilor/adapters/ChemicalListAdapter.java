/*
 * Backs a list of chemicals, each row showing a name and CAS number, and narrows it by name. The
 * constructor copies the full list into items. getFilter hands out one lazily made filter: its
 * worker-thread pass matches names in items, and its main-thread publish swaps the adapter's shown
 * list for the matches. getView then reads that shown list by position.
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
import com.evrilor.rsgobject.Chemical;

import java.util.ArrayList;

/**
 * Shows chemicals, name and CAS number, one chemical_list_item a row, with a filter on the name.
 */
public class ChemicalListAdapter extends ArrayAdapter<Chemical> {

    /**
     * The full, unfiltered copy. Every filter pass searches this list, so a shorter search can
     * widen the shown list again.
     */
    private ArrayList<Chemical> items;
    private Filter filter;

    public ChemicalListAdapter(Context context, int layoutResourceId, ArrayList<Chemical> data) {
        super(context, layoutResourceId, data);
        // items keeps the full list; the filter refills the adapter's own list from it.
        items = (ArrayList<Chemical>) data.clone();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row already holds the layout, so inflate only when none is passed in.
        if(row == null)  {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.chemical_list_item, null);
        }

        // getItem reads the current filtered list, so position counts only the rows now shown.
        Chemical chemical = getItem(position);
        ((TextView)row.findViewById(R.id.chemical_name)).setText(chemical.getName());
        ((TextView)row.findViewById(R.id.chemical_cas)).setText(chemical.getCas());

        return row;
    }

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ChemicalNameFilter();
		}
		return filter;
	}

	private class ChemicalNameFilter extends Filter
	{
		/**
		 * Case-insensitive substring match on the name. A null or empty constraint returns every
		 * item.
		 */
		protected FilterResults performFiltering(CharSequence constraint)
		{
			// Example: a search of "ENE" becomes "ene", which "benzene" contains, so Benzene is
			// kept.
			String search = (constraint == null) ? "" : constraint.toString().toLowerCase();
			ArrayList<Chemical> filt = new ArrayList<Chemical>();
			for (Chemical chemical : items) {
				if (chemical.getName().toLowerCase().contains(search)) {
					filt.add(chemical);
				}
			}
			FilterResults result = new FilterResults();
			result.count = filt.size();
			result.values = filt;
			return result;
		}

		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// Notifying is turned off so that clear and addAll raise no change events of their
			// own. The single notifyDataSetChanged then redraws once, and in ArrayAdapter that
			// call also turns notifying back on.
			setNotifyOnChange(false);
			clear();
			addAll((ArrayList<Chemical>) results.values);
			notifyDataSetChanged();
		}
	}
}
