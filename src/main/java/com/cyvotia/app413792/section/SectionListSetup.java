/*
 * Binds the activity's section list view to a new SectionAdapter and the given click listener,
 * keeping the latest adapter in a static field.
 */
package com.cyvotia.app413792.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app413792.R;

public final class SectionListSetup {
	private static SectionAdapter adapter;
	
	public static final void setupSectionList(Activity activity, SectionClickListener listener) {
		ListView list = (ListView)activity.findViewById(R.id.section_list);
        adapter = new SectionAdapter(activity);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
	}
}
