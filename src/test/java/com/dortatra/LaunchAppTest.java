/*
 * Resolves the launcher intent from the manifest and requires exactly one match, MainActivity. It
 * then builds that class by name with the same intent and runs it through setup. Finally it
 * compares the asset aucser.png byte for byte with the file expected in the external storage
 * directory, so the home screen's copy must be complete by the end of setup.
 */
package com.dortatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher would: resolves the manifest's MAIN/LAUNCHER intent and launches
 * that activity. README: mvn -B test -Dtest=LaunchAppTest
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAppTest {
	@Test
	public void launcherOpensHomeScreenAndCopiesImage() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		// A count of one refuses both a manifest with no launcher entry and one with two.
		assertEquals(1, found.size());
		String name = found.get(0).activityInfo.name;
		assertEquals(MainActivity.class.getName(), name);

		// The launcher intent is reused with its component set, so the screen receives the same
		// action and category a real launch carries.
		Activity home = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
				launcher.setClassName(launcher.getPackage(), name)).setup().get();
		assertFalse(home.isFinishing());

		File copy = new File(Environment.getExternalStorageDirectory(), "aucser.png");
		try (InputStream asset = home.getAssets().open("aucser.png")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
	}
}
