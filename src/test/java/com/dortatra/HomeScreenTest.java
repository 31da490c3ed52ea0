/*
 * Robolectric tests of the home screen, the About menu and the screens they open. Most tests build
 * an activity with setupActivity and press a Button by its visible label through click. They then
 * read the Intent the shadow recorded, so nothing is really started. click is package-visible and
 * ReviewCategoryTest also uses it, so its matching rule affects both classes. Image checks compare
 * the drawable's resource id rather than its pixels.
 */
package com.dortatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen, the About menu, the info screens, the CSC page and share.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/** Clicks the Button that shows exactly this word, through its android:onClick. */
	static void click(Activity activity, String word) {
		// findViewsWithText matches case-insensitively and by containment, so "About CSE" also
		// finds "About CSE Reviewer". The exact equals below picks the button whose whole label is
		// the word.
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, word,
				View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(word)) {
				// performClick runs the onClick handler synchronously, so any Intent it starts is
				// recorded before this returns.
				view.performClick();
				return;
			}
		}
		fail("No button " + word);
	}

	/** Clicks the button and checks that the screen it starts is declared in the manifest. */
	private static void assertStarts(Activity activity, String word, Class<?> screen) {
		click(activity, word);
		// getNextStartedActivity takes the oldest recorded start. Calling assertStarts several
		// times on one activity therefore checks each click's Intent in order, and a click that
		// started nothing leaves started null.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// resolveActivity returns null unless the manifest declares the target, so this catches a
		// class that exists but could not really be started.
		assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
	}

	@Test
	public void homeButtonsStartTheirScreens() {
		Activity home = Robolectric.setupActivity(MainActivity.class);
		assertStarts(home, "CSC Website", CscWebView.class);
		assertStarts(home, "Review", ReviewCategory.class);
		assertStarts(home, "About", About.class);
	}

	@Test
	public void shareOffersTextAndImageInAChooser() {
		Activity home = Robolectric.setupActivity(MainActivity.class);
		click(home, "Share");
		// The share click starts a chooser that wraps the ACTION_SEND intent, so the send details
		// are read from its EXTRA_INTENT.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Civil Service Exam Reviewer 2.0"));
		// The stream is a fixed file Uri, compared after parsing, so the scheme and the path must
		// both match.
		assertEquals(Uri.parse("file:///sdcard/aucser.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void cscPageLoadsTheCommissionSite() {
		Activity page = Robolectric.setupActivity(CscWebView.class);
		WebView webview = (WebView) page.findViewById(R.id.webview);
		// The shadow records the address passed to loadUrl and opens no connection, so this checks
		// the request, not a loaded page.
		assertEquals("http://www.csc.gov.ph", shadowOf(webview).getLastLoadedUrl());
	}

	@Test
	public void aboutButtonsStartTheirScreens() {
		Activity about = Robolectric.setupActivity(About.class);
		assertStarts(about, "Schedule", CseSched.class);
		assertStarts(about, "About CSE", AboutCse.class);
		assertStarts(about, "About CSE Reviewer", AboutCser.class);
	}

	@Test
	public void backClosesAboutAndSchedule() {
		Activity about = Robolectric.setupActivity(About.class);
		click(about, "Back");
		assertTrue(about.isFinishing());

		Activity sched = Robolectric.setupActivity(CseSched.class);
		// Checking that the screen is not finishing before the click shows that the later true
		// comes from Back.
		assertFalse(sched.isFinishing());
		click(sched, "Back");
		assertTrue(sched.isFinishing());
	}

	private static void assertShows(View view, int drawable) {
		// getCreatedFromResId reports which drawable resource the ImageView's drawable was
		// inflated from.
		assertEquals(drawable, shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void infoScreensShowTheirImages() {
		Activity sched = Robolectric.setupActivity(CseSched.class);
		ViewGroup schedRoot = (ViewGroup) sched.findViewById(android.R.id.content);
		// The schedule image is the first child of the root layout, one level down, while the
		// AboutCser image is the root view itself.
		assertShows(((ViewGroup) schedRoot.getChildAt(0)).getChildAt(0), R.drawable.sched);

		Activity aboutCser = Robolectric.setupActivity(AboutCser.class);
		ViewGroup cserRoot = (ViewGroup) aboutCser.findViewById(android.R.id.content);
		assertShows(cserRoot.getChildAt(0), R.drawable.aboutcser);

		Activity aboutCse = Robolectric.setupActivity(AboutCse.class);
		ViewFlipper flipper = (ViewFlipper) aboutCse.findViewById(R.id.aboutFlipper);
		// There are seven pages, and the first and last are checked against aboutcse1 and
		// aboutcse7. isFlipping shows that the auto start took effect after setup, not only that
		// the flag is set.
		assertEquals(7, flipper.getChildCount());
		assertShows(flipper.getChildAt(0), R.drawable.aboutcse1);
		assertShows(flipper.getChildAt(6), R.drawable.aboutcse7);
		assertTrue(flipper.isAutoStart());
		assertTrue(flipper.isFlipping());
	}
}
