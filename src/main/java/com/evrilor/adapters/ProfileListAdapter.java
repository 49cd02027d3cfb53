/*
 * Backs the profile's list of saved chemicals, filling each profile_list_item row with one
 * chemical's name and CAS number, taken from the adapter's list without any filtering.
 */
package com.evrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrilor.rprg.R;
import com.evrilor.rsgobject.Chemical;

import java.util.ArrayList;

/**
 * Shows the chemicals saved in the profile, name and CAS number, one profile_list_item a row.
 */
public class ProfileListAdapter extends ArrayAdapter<Chemical> {

    public ProfileListAdapter(Context context, int layoutResourceId, ArrayList<Chemical> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflate only when no recycled row is passed in; a reused row keeps its layout and only
        // gets new text.
        if(row == null)  {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.profile_list_item, null);
        }

        // Rows follow the order of the list given to the constructor.
        Chemical chemical = getItem(position);
        ((TextView)row.findViewById(R.id.profile_chemical_name)).setText(chemical.getName());
        ((TextView)row.findViewById(R.id.profile_chemical_cas)).setText(chemical.getCas());

        return row;
    }

}
