/*
 * Stand-in for the sectioned list library, which no package registry serves: one item of a
 * SectionListAdapter, with the section it belongs to and the product it shows.
 */
package pl.polidea.sectionedlist;

import com.evrilor.rsgobject.Respirator;

public class SectionListItem {

	public Object item;
	public String section;
	public Respirator respirator;

	public SectionListItem(Object item, String section, Respirator respirator) {
		this.item = item;
		this.section = section;
		this.respirator = respirator;
	}
}
