/*
 * Shows the aboutcser layout and has no behaviour beyond that.
 */
package com.dortatra;

import android.app.Activity;
import android.os.Bundle;

public class AboutCser extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutcser);
		
	}
}
