/*
 * Robolectric tests that drive the nine quiz screens end to end. open starts a screen with a
 * question count and polls until its background load shows a question or finishes the screen.
 * shown looks the displayed text up in the app's questions.txt so that a test knows the right
 * answer. tap clicks a choice row and returns the dialog it causes, and ok dismisses a dialog with
 * its negative button. Two subclasses read a temporary asset pack built by assetsWith, so the
 * static testAssets must be set before such a screen is opened.
 */
package com.dortatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The nine quiz screens, fed from assets/questions.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	/** The prefix each screen of ReviewCategoryTest.SCREENS keeps. */
	static final String[] PREFIXES = { "Vocabulary", "Sentence Completion", "Grammar",
			"Single-Word Analogy", "Double-Word Analogy", "General Information", "Constitution",
			"Logic", "Numerical Reasoning" };

	/**
	 * UNREADABLE has answer 4, which is not among its choices 3 and 5, so parse throws on it.
	 * READABLE is a valid Numerical Reasoning line whose answer 5 is among 4, 5 and 6.
	 */
	static final String UNREADABLE = "Numerical Reasoning|What is 2 + 2?|4|3|5";
	static final String READABLE = "Numerical Reasoning|What is 2 + 3?|5|4|5|6";

	/** Assets that the two screens below read instead of the app's. */
	static AssetManager testAssets;

	/**
	 * Overriding getAssets sends whatever the screen reads through getAssets to testAssets and
	 * leaves the rest of Review_Vocabulary unchanged.
	 */
	public static class VocabularyOnTestAssets extends Review_Vocabulary {
		@Override
		public AssetManager getAssets() {
			return testAssets;
		}
	}

	public static class NumericalOnTestAssets extends Numerical_Reasoning {
		@Override
		public AssetManager getAssets() {
			return testAssets;
		}
	}

	@Before
	public void soundsPlay() {
		// Every sound source is reported as 300 ms long with no preparation delay. Without
		// registered media info the shadow player raises an error when a screen sets a data
		// source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** Starts a quiz as ReviewCategory does and waits for its loading thread. */
	static <T extends Activity> ActivityController<T> open(Class<T> screen, int count)
			throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("numberOfQuestions", count);
		// setup runs create, start and resume, so the loading thread is already running when
		// awaitLoad begins.
		ActivityController<T> quiz = Robolectric.buildActivity(screen, intent).setup();
		awaitLoad(quiz.get());
		return quiz;
	}

	/**
	 * Polls up to 500 times at 10 ms, about five seconds in all, and idles the main looper each
	 * round so that work posted by the loading thread runs. It returns silently on timeout, which
	 * leaves the assertions after it to fail.
	 */
	static void awaitLoad(Activity quiz) throws InterruptedException {
		for (int i = 0; i < 500 && quiz.findViewById(R.id.quiz_topic) == null
				&& !quiz.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String shownQuestion(Activity quiz) {
		return ((TextView) quiz.findViewById(R.id.quiz_question)).getText().toString();
	}

	/** The app's question with this prefix that the screen shows, checked against its view. */
	static Question shown(Activity quiz, String prefix) throws Exception {
		// Reads the app's real questions.txt, not testAssets, so it only works for screens on the
		// app's assets, and any line that fails to parse throws here.
		BufferedReader file = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getAssets().open("questions/questions.txt")));
		for (String line; (line = file.readLine()) != null;) {
			Question question = Question.parse(line);
			// A line matches when it starts with the screen's prefix and its question, rendered
			// from HTML to plain text, equals the displayed text. The first such line is taken.
			if (line.startsWith(prefix)
					&& Html.fromHtml(question.getQuestion()).toString().equals(shownQuestion(quiz))) {
				assertEquals(question.getQuestionType(),
						((TextView) quiz.findViewById(R.id.quiz_topic)).getText().toString());
				ListView answers = (ListView) quiz.findViewById(R.id.quiz_answers);
				List<String> listed = new ArrayList<String>();
				for (int i = 0; i < answers.getCount(); i++) {
					listed.add((String) answers.getItemAtPosition(i));
				}
				// List equality also checks order, so the screen must list the choices in the
				// order of the file.
				assertEquals(question.getAnswers(), listed);
				return question;
			}
		}
		fail(prefix + " screen shows " + shownQuestion(quiz));
		return null;
	}

	/** Taps the row showing this choice and returns the review note. */
	static AlertDialog tap(Activity quiz, String choice) {
		ListView answers = (ListView) quiz.findViewById(R.id.quiz_answers);
		for (int i = 0; i < answers.getCount(); i++) {
			if (answers.getItemAtPosition(i).equals(choice)) {
				// performItemClick needs a row view, so one is built from the adapter for position
				// i. Idling then lets the click's posted work show its dialog.
				answers.performItemClick(answers.getAdapter().getView(i, null, answers), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				// This is the newest dialog shown anywhere, so a tap whose work shows a second
				// dialog returns that second one.
				return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			}
		}
		fail("No choice " + choice);
		return null;
	}

	static String wrongChoice(Question question) {
		for (String choice : question.getAnswers()) {
			if (!choice.equals(question.getAnswer())) {
				return choice;
			}
		}
		// This is reached only when every choice equals the answer.
		throw new AssertionError("No wrong choice");
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	static void ok(AlertDialog dialog) {
		// Both the note and the end dialog close through their negative button, and idling runs
		// what that click posts, such as showing the next question.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AssetManager assetsWith(String... lines) throws Exception {
		File apk = File.createTempFile("questions", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/questions/test.txt"));
			// Lines are joined by newlines with no trailing one and stored at the path that
			// questions/test.txt opens from this AssetManager.
			zip.write(String.join("\n", lines).getBytes("UTF-8"));
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		return assets;
	}

	@Test
	public void eachScreenShowsItsOwnCategory() throws Exception {
		for (int i = 0; i < PREFIXES.length; i++) {
			// SCREENS and PREFIXES are parallel arrays, so index i pairs a screen class with the
			// prefix of its lines.
			Activity quiz = open(ReviewCategoryTest.SCREENS[i].asSubclass(Activity.class), 10).get();
			assertNotNull(PREFIXES[i] + " screen shows no question",
					quiz.findViewById(R.id.quiz_topic));
			shown(quiz, PREFIXES[i]);
		}
	}

	@Test
	public void fullRunNotesEachAnswerThenScores() throws Exception {
		Activity quiz = open(Review_Vocabulary.class, 2).get();
		Question first = shown(quiz, "Vocabulary");
		// The first tap is the right answer and the second a wrong one, so the end dialog must
		// read 1 out of 2.
		AlertDialog note = tap(quiz, first.getAnswer());
		assertEquals(first.getAnswer() + " is the correct answer.\nYou are correct!", message(note));
		ok(note);

		Question second = shown(quiz, "Vocabulary");
		String wrong = wrongChoice(second);
		note = tap(quiz, wrong);
		assertEquals(wrong + " is incorrect.\nThe correct answer is " + second.getAnswer(),
				message(note));
		ok(note);

		// The end dialog appears only after the second note is dismissed, and the screen stays
		// open until its button is pressed.
		AlertDialog end = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("REVIEW FINISHED!", shadowOf(end).getTitle().toString());
		assertEquals("Your score is 1 out of 2", message(end));
		assertFalse(quiz.isFinishing());
		ok(end);
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void backIsRefusedUntilTheReviewEnds() throws Exception {
		Activity quiz = open(Review_Grammar.class, 10).get();
		// Back pressed while questions remain shows a refusal dialog and keeps the screen open.
		quiz.onBackPressed();
		AlertDialog refusal = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Finished the review first!", message(refusal));
		ok(refusal);
		assertFalse(quiz.isFinishing());
	}

	@Test
	public void askingForFewerThanTheFileHoldsAsksThatMany() throws Exception {
		Activity quiz = open(General_Info.class, 1).get();
		// With a count of 1, a single right answer ends the review and scores 1 out of 1.
		ok(tap(quiz, shown(quiz, "General Information").getAnswer()));
		assertEquals("Your score is 1 out of 1",
				message((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void noMatchingLinesFinishesTheScreen() throws Exception {
		// testAssets holds only a Numerical Reasoning line, so the vocabulary screen finds no line
		// with its prefix and finishes instead of showing a question.
		testAssets = assetsWith(READABLE);
		assertTrue(open(VocabularyOnTestAssets.class, 10).get().isFinishing());
	}

	@Test
	public void recreatedScreenResumesQuestionAndScore() throws Exception {
		ActivityController<Review_Double> controller = open(Review_Double.class, 2);
		Activity quiz = controller.get();
		ok(tap(quiz, shown(quiz, "Double-Word Analogy").getAnswer()));
		String second = shownQuestion(quiz);

		// recreate destroys and rebuilds the activity as a configuration change does. After one
		// right answer the second question must come back, and a wrong tap then gives 1 out of 2.
		controller.recreate();
		quiz = controller.get();
		awaitLoad(quiz);
		assertEquals(second, shownQuestion(quiz));
		ok(tap(quiz, wrongChoice(shown(quiz, "Double-Word Analogy"))));
		assertEquals("Your score is 1 out of 2",
				message((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void recreatingDuringItsDialogsCountsEachAnswerOnce() throws Exception {
		// Each screen asks one question. It is recreated while the right answer's note is open and
		// again while a wrong answer's note is open. The same question must still show afterwards,
		// and the final score of 1 out of 1 shows that the three taps did not add up.
		for (int i = 0; i < PREFIXES.length; i++) {
			ActivityController<? extends Activity> controller =
					open(ReviewCategoryTest.SCREENS[i].asSubclass(Activity.class), 1);
			Question question = shown(controller.get(), PREFIXES[i]);
			tap(controller.get(), question.getAnswer());
			controller.recreate();
			awaitLoad(controller.get());
			tap(controller.get(), wrongChoice(shown(controller.get(), PREFIXES[i])));
			controller.recreate();
			awaitLoad(controller.get());
			assertEquals(question.getQuestion(), shown(controller.get(), PREFIXES[i]).getQuestion());
			ok(tap(controller.get(), question.getAnswer()));
			assertEquals(PREFIXES[i], "Your score is 1 out of 1",
					message((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()));

			// Recreating after the score dialog has shown must finish the screen rather than start
			// the review again.
			controller.recreate();
			awaitLoad(controller.get());
			assertTrue(PREFIXES[i], controller.get().isFinishing());
		}
	}

	@Test
	public void closingAScreenReleasesItsSounds() throws Exception {
		for (Class<?> screen : ReviewCategoryTest.SCREENS) {
			ActivityController<? extends Activity> controller =
					open(screen.asSubclass(Activity.class), 1);
			// getDeclaredFields sees only fields declared on the screen class itself, and each
			// MediaPlayer there must be in END, the state a released player reaches.
			controller.pause().stop().destroy();
			for (Field field : screen.getDeclaredFields()) {
				if (field.getType() == MediaPlayer.class) {
					field.setAccessible(true);
					assertEquals(screen.getSimpleName() + "." + field.getName(),
							ShadowMediaPlayer.State.END,
							shadowOf((MediaPlayer) field.get(controller.get())).getState());
				}
			}
		}
	}

	@Test
	public void unreadableLineIsSkippedWithItsToast() throws Exception {
		// UNREADABLE comes first, so the screen must report it in a toast and go on to show
		// READABLE's question.
		testAssets = assetsWith(UNREADABLE, READABLE);
		Activity quiz = open(NumericalOnTestAssets.class, 10).get();
		assertEquals("Question/s could not be parsed, and have been logged. Please send the developer a bug report including log output.",
				ShadowToast.getTextOfLatestToast());
		assertEquals("What is 2 + 3?", shownQuestion(quiz));
	}
}
