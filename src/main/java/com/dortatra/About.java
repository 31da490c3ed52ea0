/*
 * Menu screen with one click handler per destination: the schedule, the CSE page and the CSER
 * page. Each handler starts its activity and then applies a fade in and fade out transition, while
 * back only finishes this screen and returns to whichever activity opened it.
 */
package com.dortatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class About extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
	}
	//Schedule
	public void csesched(View clickedButton) {
		Intent i = new Intent(this, CseSched.class);
		startActivity(i);
		// The transition override has to follow startActivity so it applies to the switch just
		// started rather than a later one.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	//About CSE
	public void aboutcse(View clickedButton) {
		Intent i = new Intent(this, AboutCse.class);
		startActivity(i);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	//About CSER
	public void aboutcser(View clickedButton) {
		Intent i = new Intent(this, AboutCser.class);
		startActivity(i);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	public void back(View clickedButton) {
		// Finishing removes this screen from the back stack without starting anything new.
		finish();
	}
}
