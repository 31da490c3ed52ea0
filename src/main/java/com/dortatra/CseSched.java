/*
 * Shows the schedule layout; its back handler only finishes the activity, returning to the screen
 * that launched it.
 */
package com.dortatra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class CseSched extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csesched);
	}
	public void back(View clickedButton) {
		finish();
	}

}
