package com.dortatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The quiz activity. Chooses a random set of questions (the same set when
 * resuming from rotation), performs the quiz, and handles user interaction.
 */
public class Review_Vocabulary extends Activity {
	/**
	 * The tag that identifies log output from this class.
	 */
	private static final String TAG = "Vocabulary";

	/**
	 * A Media Player that to output sound SUCCESS.
	 */
	MediaPlayer applausePlayer;

	/**
	 * A Media Player that to output sound CORRECT.
	 */
	MediaPlayer correctPlayer;

	/**
	 * A Media Player that to output sound WRONG.
	 */
	MediaPlayer wrongPlayer;

	/**
	 * The questions to display during the quiz.
	 */
	private ArrayList<Question> questions;

	/**
	 * The index of the question currently being displayed.
	 */
	private int currentQuestion;

	/**
	 * The number of correctly answered questions.
	 */
	private int correctAnswers;

	/**
	 * The number of incorrectly answered questions.
	 */
	private int incorrectAnswers;

	/**
	 * The seed to use for shuffling the questions.
	 */
	private long seed;

	/**
	 * The number of questions to include in the quiz.
	 */
	private int numberOfQuestions;

	/**
	 * Loads relevant state.
	 * 
	 * The activity is then set to display the first question.
	 * 
	 * @param savedInstanceState
	 *            Saved state information, if available.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applausePlayer = MediaPlayer.create(getApplicationContext(),
				R.raw.applause);
		correctPlayer = MediaPlayer.create(getApplicationContext(),
				R.raw.correct);
		wrongPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);

		questions = new ArrayList<Question>();
		// Each key is checked on its own, so a missing key falls back to a fresh value without
		// losing the others.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("seed"))
				seed = savedInstanceState.getLong("seed");
			else
				seed = new Random().nextLong();

			if (savedInstanceState.containsKey("currentQuestion"))
				currentQuestion = savedInstanceState.getInt("currentQuestion");
			else
				currentQuestion = 0;

			if (savedInstanceState.containsKey("correctAnswers"))
				correctAnswers = savedInstanceState.getInt("correctAnswers");
			else
				correctAnswers = 0;

			if (savedInstanceState.containsKey("incorrectAnswers"))
				incorrectAnswers = savedInstanceState
						.getInt("incorrectAnswers");
			else
				incorrectAnswers = 0;
		} else {
			seed = new Random().nextLong();
			currentQuestion = 0;
			correctAnswers = 0;
			incorrectAnswers = 0;
		}

		// Read from the launching intent on every creation. If the key is absent, getInt gives 0,
		// subList(0, 0) is empty and the activity finishes at once.
		numberOfQuestions = getIntent().getExtras().getInt("numberOfQuestions");

		// Questions are read from the "questions" assets directory off the UI thread.
		new LoadQuestionsTask().execute("questions"); // change for directory
	}

	/**
	 * Saves the active seed, question index, correct answer count, and
	 * incorrect answer count.
	 * 
	 * @param outState
	 *            The bundle to put data in.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreate.
		outState.putLong("seed", seed);
		outState.putInt("currentQuestion", currentQuestion);
		outState.putInt("correctAnswers", correctAnswers);
		outState.putInt("incorrectAnswers", incorrectAnswers);
		outState.putInt("numberOfQuestions", numberOfQuestions);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Releases the three media players.
	 */
	@Override
	protected void onDestroy() {
		applausePlayer.release();
		correctPlayer.release();
		wrongPlayer.release();
		super.onDestroy();
	}

	/**
	 * Loads all the questions from the indicated directory.
	 * 
	 * Questions must start with "Vocabulary" to be considered legitimate.
	 * 
	 * @param questionFilePath
	 *            The path to the directory to load questions from.
	 * @return All the questions from the directory.
	 */
	private ArrayList<String> loadQuestions(String questionFilePath) {
		String[] questionFiles;
		BufferedReader reader;
		InputStream input;
		String inputLine;
		ArrayList<String> questions = new ArrayList<String>();

		try {
			// Files are read in the order list returns them. On an IOException the lines read so
			// far are still returned.
			questionFiles = getAssets().list(questionFilePath);
			for (String file : questionFiles) {
				input = getAssets().open(questionFilePath + "/" + file);
				reader = new BufferedReader(new InputStreamReader(input));
				while ((inputLine = reader.readLine()) != null) {
					// Only lines starting with "Vocabulary" are kept; all other lines are skipped
					// without notice.
					if (inputLine.startsWith("Vocabulary")
							&& inputLine.length() != 0)
						questions.add(inputLine);
				}
				reader.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException while reading questions from file.", e);
			// Called from a background thread, so the toast is posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							getApplicationContext(),
							"A problem was encountered while loading the questions, and has been logged. Please send the developer a bug report including log output.",
							Toast.LENGTH_LONG).show();
				}
			});
		}

		return questions;
	}

	/**
	 * Asynchronous task for loading all questions from assets.
	 * 
	 * Displays the current question once the questions have been loaded.
	 */
	private class LoadQuestionsTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// Lines from every path are merged before the shuffle, so one seed orders them all.
			ArrayList<String> questionsTemp = new ArrayList<String>();
			for (String path : params) {
				questionsTemp.addAll(loadQuestions(path));
			}
			// Seeding with the saved seed makes the shuffle give the same order after a rotation,
			// so the restored currentQuestion index points at the same question as before.
			Random rand = new Random(seed);
			Collections.shuffle(questionsTemp, rand);

			// Perform different actions depending on whether
			// there are enough questions or not.
			if (numberOfQuestions < questionsTemp.size()) {
				int failedParses = 0;
				// Replaced on the background thread; the UI thread reads it only from
				// onPostExecute and later, after this method has returned.
				questions = new ArrayList<Question>();
				for (String s : questionsTemp.subList(0, numberOfQuestions)) {
					try {
						questions.add(Question.parse(s));
					} catch (IllegalArgumentException e) {
						++failedParses;
						Log.e(TAG, "Unable to parse question: " + s, e);
					}
				}
				if (failedParses > 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									"Question/s could not be parsed, and have been logged. Please send the developer a bug report including log output.",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			} else {
				int failedParses = 0;
				questions = new ArrayList<Question>();
				for (String s : questionsTemp) {
					try {
						questions.add(Question.parse(s));
					} catch (IllegalArgumentException e) {
						++failedParses;
						Log.e(TAG, "Unable to parse question: " + s, e);
					}
				}
				if (failedParses > 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									"Question/s could not be parsed, and have been logged. Please send the developer a bug report including log output.",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Empty when no asset lines matched, reading failed, every line failed to parse, or
			// zero questions were requested. An index past the last question means the review
			// had already finished before a recreation.
			if (questions.isEmpty() || currentQuestion >= questions.size()) {
				finish();
			} else {
				displayQuestion(currentQuestion);
			}
		}

		/**
		 * Displays a question.
		 * 
		 * Sets the activity's content view to the review layout and fills it
		 * with the topic, question and answers of the specified question ID.
		 * 
		 * @param questionID
		 *            The ID of the question to display.
		 */
		private void displayQuestion(final int questionID) {
			// The whole layout is inflated again for each question, which replaces the previous
			// list and its listener.
			setContentView(R.layout.review);

			TextView quizTopic = (TextView) findViewById(R.id.quiz_topic);
			quizTopic.setText(questions.get(questionID).getQuestionType());

			TextView quizQuestion = (TextView) findViewById(R.id.quiz_question);
			quizQuestion.setText(Html
					.fromHtml(questions.get(questionID).getQuestion()));

			ListView quizAnswers = (ListView) findViewById(R.id.quiz_answers);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					Review_Vocabulary.this, R.layout.quiz_answer_row,
					questions.get(questionID).getAnswers()
							.toArray(new String[0]));
			quizAnswers.setAdapter(adapter);
			quizAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String selectedAnswer = ((TextView) view).getText()
							.toString();
					// The chosen row's text must equal getAnswer exactly, including case and
					// spacing.
					if (selectedAnswer.equals(questions.get(questionID)
							.getAnswer())) {
						correctPlayer.start();
						AlertDialog.Builder alert1 = new AlertDialog.Builder(
								Review_Vocabulary.this);
						alert1.setTitle("Review Note");
						alert1.setMessage(questions.get(questionID).getAnswer()
								+ " is the correct answer." + "\nYou are correct!");
						alert1.setNegativeButton("OK",
								new AlertDialog.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
										// Counted and advanced only after the dialog is
										// dismissed, so a rotation while it is open resumes on
										// the question just answered, not yet counted.
										correctAnswers++;
										currentQuestion++;

										// True while an unanswered question remains; with 5
										// questions, index 4 is the last one shown.
										if (currentQuestion <= questions
												.size() - 1) {
											displayQuestion(currentQuestion);
										} else {
											applausePlayer.start();
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(
													Review_Vocabulary.this);
											alertDialog
													.setTitle("REVIEW FINISHED!");
											alertDialog.setMessage("Your score is "
													+ correctAnswers
													+ " out of "
													+ (correctAnswers + incorrectAnswers));
											alertDialog
													.setNegativeButton(
															"OK",
															new AlertDialog.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// Closes the activity after the last question.
																	finish();
																	dialog.cancel();
																}
															});
											alertDialog
													.show();
										}
									}
								});
						alert1.show();
					} else {
						wrongPlayer.start();
						AlertDialog.Builder alert2 = new AlertDialog.Builder(
								Review_Vocabulary.this);
						alert2.setTitle("Review Note");
						alert2.setMessage(selectedAnswer
								+ " is incorrect.\nThe correct answer is "
								+ questions.get(questionID).getAnswer());
						alert2.setNegativeButton("OK",
								new AlertDialog.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
										incorrectAnswers++;
										currentQuestion++;

										if (currentQuestion <= questions
												.size() - 1) {
											displayQuestion(currentQuestion);
										} else {
											applausePlayer.start();
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(
													Review_Vocabulary.this);
											alertDialog
													.setTitle("REVIEW FINISHED!");
											alertDialog.setMessage("Your score is "
													+ correctAnswers
													+ " out of "
													+ (correctAnswers + incorrectAnswers));
											alertDialog
													.setNegativeButton(
															"OK",
															new AlertDialog.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	finish();
																	dialog.cancel();
																}
															});
											alertDialog
													.show();
										}
									}
								});
						alert2.show();
					}
				}
			});
		}
	}

	/**
	 * Overridden to suppress the back button until the review is finished.
	 * 
	 */
	@Override
	public void onBackPressed() {
		// super is never called, so back never leaves the activity; the only way out after loading
		// is the finished dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("CSE Reviewer");
		alertDialog.setMessage("Finished the review first!");
		alertDialog.setNegativeButton("OK",
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				});
		// Showing Alert Message
		alertDialog.show();
	}
}
