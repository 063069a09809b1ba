/*
 * Minimal activity that only inflates the fortestsonly layout on top of the base class's
 * title-less window.
 */
package com.cyvotia.app413792.activity;

import android.os.Bundle;

import com.cyvotia.app413792.R;

public class EmptyActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fortestsonly);
	}
}
