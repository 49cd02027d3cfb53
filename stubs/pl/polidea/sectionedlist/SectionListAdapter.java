/*
 * Stand-in for the sectioned list library, which no package registry serves: wraps a ListAdapter
 * of SectionListItems and puts a header row before each run of items of one section. It follows
 * the wrapped adapter's changes, such as a filter. Header rows have ids of more than 4 digits; item
 * rows keep the wrapped adapter's ids.
 */
package pl.polidea.sectionedlist;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SectionListAdapter extends BaseAdapter {

	private static final long HEADER_ID_BASE = 100000;

	private final LayoutInflater inflater;
	private final ListAdapter linkedAdapter;
	/** Each row's position in the wrapped adapter, or -1 - its section's number for a header. */
	private final List<Integer> rows = new ArrayList<Integer>();
	private final List<String> sections = new ArrayList<String>();

	public SectionListAdapter(LayoutInflater inflater, ListAdapter linkedAdapter) {
		this.inflater = inflater;
		this.linkedAdapter = linkedAdapter;
		linkedAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				updateRows();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				updateRows();
				notifyDataSetInvalidated();
			}
		});
		updateRows();
	}

	private void updateRows() {
		rows.clear();
		sections.clear();
		for (int i = 0; i < linkedAdapter.getCount(); i++) {
			String section = ((SectionListItem) linkedAdapter.getItem(i)).section;
			if (sections.isEmpty() || !Objects.equals(section, sections.get(sections.size() - 1))) {
				sections.add(section);
				rows.add(-sections.size());
			}
			rows.add(i);
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		int row = rows.get(position);
		return row >= 0 ? linkedAdapter.getItem(row) : sections.get(-row - 1);
	}

	@Override
	public long getItemId(int position) {
		int row = rows.get(position);
		return row >= 0 ? linkedAdapter.getItemId(row) : HEADER_ID_BASE - row - 1;
	}

	@Override
	public int getViewTypeCount() {
		return linkedAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int row = rows.get(position);
		return row >= 0 ? linkedAdapter.getItemViewType(row) : linkedAdapter.getViewTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int row = rows.get(position);
		if (row >= 0) {
			return linkedAdapter.getView(row, convertView, parent);
		}
		TextView header = (TextView) convertView;
		if (header == null) {
			header = new TextView(inflater.getContext());
			header.setBackgroundColor(Color.LTGRAY);
			header.setTextColor(Color.BLACK);
			header.setTypeface(Typeface.DEFAULT_BOLD);
			header.setPadding(12, 6, 12, 6);
		}
		header.setText(sections.get(-row - 1));
		return header;
	}
}
