/*
 * Shows the main screen and, on creation, copies a bundled image asset to the root of external
 * storage so the share action can attach it by file URI. The remaining public methods are click
 * handlers: three open other screens with a fade transition and one launches a share chooser.
 */
package com.dortatra;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		AssetManager assetManager = getAssets();
		
		try {
	        // Access the Assets
	        String filename="aucser.png";
	        InputStream in = assetManager.open(filename);
	        // The target path is the external storage root plus the asset name, which is the same
	        // file name the share handler's URI points at.
	        OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory().
	            toString() +"/" + filename);
	        // Copy the bits from the Input to the Output Stream
	        copyFile(in, out);
	        in.close();
	        out.close();
	    }
	    catch(IOException e) {
	        // A failed copy is only logged; the layout is already set and the buttons still work.
	        e.printStackTrace();
	    }


	}

	/**
	 * Reads up to 1024 bytes per pass and writes only the count actually read, so a 2500-byte
	 * asset is written as 1024, 1024 and 452 bytes; the loop ends when read returns -1. Neither
	 * stream is closed here, so the caller owns both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1) {
	      out.write(buffer, 0, read);
	    }
	}
	
	/**
	 * The View parameter gives these handlers the signature of a click callback; it is not used.
	 */
	public void cscweb(View clickedButton) {		
		Intent i = new Intent(this, CscWebView.class);
		startActivity(i);
		// Called right after startActivity so the fade animations replace the default transition
		// for this launch.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	public void review(View clickedButton) {		
		Intent i = new Intent(this, ReviewCategory.class);
		startActivity(i);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	public void about(View clickedButton) {		
		Intent i = new Intent(this, About.class);
		startActivity(i);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	public void share(View clickedButton) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/png");
		sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
		// Refers to the copied asset by its file name.
		Uri uri = Uri.parse("file:///sdcard/aucser.png");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// This second setType replaces the earlier one, so the intent is sent with the text/plain
		// type.
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "Civil Service Exam Reviewer 2.0 aims to help examinees to practice at their own time and pace. For more info about the app visit https://play.google.com/store/apps/details?id=com.dortatra");
		startActivity(Intent.createChooser(sharingIntent, "Share with"));
	} 
	
}
