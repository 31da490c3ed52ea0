/*
 * Checks the category picker. Each spinner entry, once selected and started, must open the screen
 * at the same index in SCREENS with ten questions, and Back must close the picker. SCREENS is
 * shared with QuizTest, so its order must stay aligned with QuizTest.PREFIXES, even though
 * CATEGORIES labels Grammar and the Constitution differently.
 */
package com.dortatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewCategoryTest {
	static final String[] CATEGORIES = { "Vocabulary", "Sentence Completion",
			"Grammar and Correct Usage", "Single-Word Analogy", "Double-Word Analogy",
			"General Information", "Philippine Constitution", "Logic", "Numerical Reasoning" };
	static final Class<?>[] SCREENS = { Review_Vocabulary.class,
			Review_SentenceCompletion.class, Review_Grammar.class, Review_Single.class,
			Review_Double.class, General_Info.class, PhilCon.class, Logic_Analysis.class,
			Numerical_Reasoning.class };

	@Test
	public void startOpensTheChosenCategoryWithTenQuestions() {
		Activity picker = Robolectric.setupActivity(ReviewCategory.class);
		Spinner spinner = (Spinner) picker.findViewById(R.id.reviewspinner);
		assertEquals(CATEGORIES.length, spinner.getCount());
		for (int i = 0; i < CATEGORIES.length; i++) {
			// All selections happen on one picker, and each start is read right after its click,
			// so getNextStartedActivity returns exactly that category's Intent.
			spinner.setSelection(i);
			assertEquals(CATEGORIES[i], spinner.getSelectedItem().toString());
			HomeScreenTest.click(picker, "Start");
			Intent started = shadowOf(picker).getNextStartedActivity();
			assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
			// The default of 0 makes a missing extra fail here instead of matching.
			assertEquals(10, started.getIntExtra("numberOfQuestions", 0));
			// resolveActivity returns null for a screen the manifest does not declare.
			assertNotNull(picker.getPackageManager().resolveActivity(started, 0));
		}
	}

	@Test
	public void backClosesThePicker() {
		Activity picker = Robolectric.setupActivity(ReviewCategory.class);
		HomeScreenTest.click(picker, "Back");
		assertTrue(picker.isFinishing());
	}
}
