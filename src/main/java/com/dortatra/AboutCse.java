/*
 * Only sets a layout at creation, so each recreation, as on rotation, builds fresh views that
 * start again at the first page.
 */
package com.dortatra;

import android.app.Activity;
import android.os.Bundle;

/**
 * Static screen whose pages come from the aboutcse layout, where aboutFlipper turns them by
 * itself.
 */
public class AboutCse extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutcse);
		
	}
}
