/*
 * Maps module type names to content view ids and switches the main_content_flipper to a chosen
 * child. onInit succeeds only when given an Activity whose layout has that flipper; it keeps both
 * and sets fade animations. showView finds a view by id, optionally tags it with extra info and
 * displays it.
 */
package com.cyvotia.app413792.log;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app413792.R;

import java.util.Map;
import java.util.TreeMap;

public final class ViewSwitcherModule extends BaseModule {
	
	/**
	 * Raw map from type name to Integer id; a type missing from it falls back to the feed view in
	 * viewIdFor.
	 */
	private static final Map viewIds = new TreeMap();
	
	static {
		viewIds.put("album", R.id.albumview);
		viewIds.put("rss", R.id.feedview);
		viewIds.put("message", -101);
		viewIds.put("html", -100);
	}
	
	private Activity activity;
	private ViewFlipper flipper;
	
	@Override
	protected final boolean onInit(Context context) {
		
		boolean status = false;
		if (context instanceof Activity) {
			activity = (Activity) context;
			
			flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
			if (flipper != null) {
				flipper.setInAnimation(context, android.R.anim.fade_in);
				flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
		
			status = flipper != null;
		}
		return status;
	}
	
	public final View findView(int viewId) {
		// Passing null makes the varargs array itself null, so no tag is set; the flipper still
		// switches to the view.
		return showView(viewId, null);
	}
	
	public final View showView(int viewId, Object... info) {
		ensureFlipper();
		
		// If no view has this id, v is null and setTag throws when info is given.
		View v = flipper.findViewById(viewId);
		if (info != null) {
			v.setTag(info);
		}
				
		// indexOfChild only matches direct children of the flipper and returns -1 otherwise.
		int index = flipper.indexOfChild(v);
		LoggerModule.getLogger().info("Showing view " + viewId + " at index " + index);
		flipper.setDisplayedChild(index);
		return v;
	}
	
	/**
	 * Example: "album" gives R.id.albumview, while null or an unlisted type such as "video" gives
	 * R.id.feedview.
	 */
	public static int viewIdFor(String type) {
		int viewId = R.id.feedview;
		
		if (type != null && viewIds.containsKey(type)) {
			viewId = ((Integer) viewIds.get(type)).intValue();
		}
		return viewId;
	}

	private final void ensureFlipper() {
		// Retries the lookup on later calls; it needs onInit to have stored an Activity, else
		// flipper stays null and showView throws.
		if (flipper == null && activity != null) {
			flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
		}
	}
}
