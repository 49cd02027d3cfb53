/*
 * Stand-in for the IndexableListView widget library, which no package registry serves: a ListView
 * whose index bar is ListView's own fast scroll (ChemicalList turns it on).
 */
package com.woozzu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IndexableListView extends ListView {

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
