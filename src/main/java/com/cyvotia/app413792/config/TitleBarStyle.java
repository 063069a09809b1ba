/*
 * Holds colour, hex-string, header-image and subtitle settings for an activity's title bar and
 * applies them in applyTitle. applyTitle reads only backgroundColor and useHeaderImage; the other
 * setters just store their values, and some of those values are exposed through getters.
 * applyTitle needs the activity's layout to contain the titletext and titleimage views, so it must
 * run after that layout is set.
 */
package com.cyvotia.app413792.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app413792.R;

public final class TitleBarStyle {
	/**
	 * Colours are packed ARGB ints, so 0xffffffff is opaque white and 0xff000000 is opaque black.
	 */
	private int backgroundColor = 0xffffffff;
	private int borderColor = 0xffffffff;
	private int shadowColor = 0xff000000;
	private int textColor = 0xff000000;
	private int highlightColor = 0xff000000;
	private String colorHex = "#000000";
	private boolean useHeaderImage = false;
	private String subtitle;

	public final void setBackgroundColor(final int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public final void setBorderColor(final int borderColor) {
		this.borderColor = borderColor;
	}

	public final void setShadowColor(final int shadowColor) {
		this.shadowColor = shadowColor;
	}

	public final int getTextColor() {
		return textColor;
	}

	public final void setTextColor(final int textColor) {
		this.textColor = textColor;
	}

	public final int getHighlightColor() {
		return highlightColor;
	}

	public final void setHighlightColor(final int highlightColor) {
		this.highlightColor = highlightColor;
	}

	public final String getColorHex() {
		return colorHex;
	}

	public final void setColorHex(final String colorHex) {
		this.colorHex = colorHex;
	}
	
	public final void setUseHeaderImage(final boolean useHeaderImage) {
		this.useHeaderImage = useHeaderImage;
	}

	public final void setSubtitle(final String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * In landscape, hides both title views, makes the window fullscreen and returns without
	 * setting text or colour. In any other orientation it shows exactly one view: the header
	 * drawable when useHeaderImage is set, otherwise the text view with the given title and
	 * background colour.
	 */
	public final void applyTitle(final Activity activity, final String title) {
		final TextView titleText = (TextView) activity.findViewById(R.id.titletext);
		final ImageView titleImage = (ImageView) activity.findViewById(R.id.titleimage);

		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			titleImage.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			// Passing the same value as flag and mask turns fullscreen on. Nothing in this method
			// clears it again when the orientation returns to portrait.
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			return;
		}

		if (useHeaderImage) {
			titleText.setVisibility(View.GONE);
			titleImage.setImageResource(R.drawable.header);
			titleImage.setVisibility(View.VISIBLE);
		} else {
			titleImage.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
			titleText.setBackgroundColor(backgroundColor);
		}
	}

}
