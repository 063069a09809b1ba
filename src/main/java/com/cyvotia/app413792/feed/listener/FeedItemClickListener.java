/*
 * Opens the web view screen when a feed list row is tapped, passing the feed url and, when the row
 * holds an entity, that entry's url as extras. The list's adapter must be a FeedEntryAdapter,
 * since onItemClick casts it.
 */
package com.cyvotia.app413792.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.cyvotia.app413792.activity.WebViewActivity;
import com.cyvotia.app413792.feed.FeedEntryAdapter;
import com.cyvotia.app413792.feed.components.Entity;

/**
 * A component which handles the onclick events for a feed listview.
 *
 */
public final class FeedItemClickListener implements OnItemClickListener {
	
	//the context to start the activity within
	private Context context;
	
	public FeedItemClickListener(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {

		FeedEntryAdapter adapter = (FeedEntryAdapter) parent.getAdapter();

		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", adapter.getFeedUrl());

		// The position indexes the adapter's entries list directly; a null entry still opens the
		// page with only the feed url.
		Entity entity = (Entity) adapter.getEntries().get(position);
		if (entity != null) {
			intent.putExtra("entry_url", entity.getUrl());
		}
		
		context.startActivity(intent);
	}
}
