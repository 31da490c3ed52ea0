/*
 * Runs a multiple-choice review of "Logic" questions loaded from text assets. The seed, position
 * and score are restored in onCreate or started fresh. A background task then gathers every line
 * starting with "Logic" from the files under the questions asset folder, shuffles them with that
 * seed, parses at most numberOfQuestions of them and shows the current question. A tapped answer
 * plays a sound and opens a dialog whose OK button updates the score and either advances or shows
 * the final result. Saving the seed and counters lets a recreated activity reproduce the same
 * order and continue where it stopped.
 */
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

public class Logic_Analysis extends Activity {
	/**
	 * Used as the log tag and also as the prefix that selects this subject's lines from the shared
	 * asset files.
	 */
	private static final String TAG = "Logic";
	/**
	 * Filled in full by the background task and empty until it finishes; every screen and score
	 * check reads this list.
	 */
	private ArrayList<Question> questions;
	/**
	 * Position of the question on screen; a value equal to questions.size() means every question
	 * has been answered.
	 */
	private int currentQuestion;
	private int correctAnswers;
	private int incorrectAnswers;
	// keeps the shuffled question order across recreation
	private long seed;
	/**
	 * Cap on the number of shuffled lines parsed, read from the intent extras each time the
	 * activity is created.
	 */
	private int numberOfQuestions;
	/**
	 * The three players exist from onCreate until onDestroy releases them.
	 */
	MediaPlayer applausePlayer, correctPlayer, wrongPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applausePlayer = MediaPlayer.create(getApplicationContext(), R.raw.applause);
		correctPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
		wrongPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
		
		questions = new ArrayList<Question>();

		// On recreation each saved value is read only if its key is present, and any missing key
		// reverts to its fresh-start value.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("seed")) {
				this.seed = savedInstanceState.getLong("seed");
			} else {
				this.seed = new Random().nextLong();
			}

			if (savedInstanceState.containsKey("currentQuestion")) {
				this.currentQuestion = savedInstanceState
						.getInt("currentQuestion");
			} else {
				this.currentQuestion = 0;
			}

			if (savedInstanceState.containsKey("correctAnswers")) {
				this.correctAnswers = savedInstanceState
						.getInt("correctAnswers");
			} else {
				this.correctAnswers = 0;
			}

			if (savedInstanceState.containsKey("incorrectAnswers")) {
				this.incorrectAnswers = savedInstanceState
						.getInt("incorrectAnswers");
			} else {
				this.incorrectAnswers = 0;
			}
		} else {
			// A fresh run gets a new random seed, hence a new order, with position and both
			// counters at zero.
			this.seed = new Random().nextLong();
			this.currentQuestion = 0;
			this.correctAnswers = 0;
			this.incorrectAnswers = 0;
		}

		Bundle extras = getIntent().getExtras();
		// The cap is taken from the launching intent on every creation, so it stays the same
		// through recreation.
		numberOfQuestions = extras.getInt("numberOfQuestions");
		// File reading and parsing run in the background; the first question is shown later from
		// onPostExecute.
		new LoadQuestionsTask().execute("questions");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The seed is saved so the reshuffle after recreation gives the same order and the saved
		// position still names the same question.
		outState.putLong("seed", this.seed);
		outState.putInt("currentQuestion", this.currentQuestion);
		outState.putInt("correctAnswers", this.correctAnswers);
		outState.putInt("incorrectAnswers", this.incorrectAnswers);
		outState.putInt("numberOfQuestions", this.numberOfQuestions);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// All three players are released here, freeing their native resources when the activity
		// ends.
		applausePlayer.release();
		correctPlayer.release();
		wrongPlayer.release();
		super.onDestroy();
	}

	/**
	 * Collects every line starting with "Logic" from all files under the given asset folder; the
	 * result may be empty if nothing matches or reading fails.
	 */
	private ArrayList<String> loadQuestions(String questionFilePath) {
		ArrayList<String> questions = new ArrayList<String>();

		try {
			// Files are read one after another; an IOException ends the loop but keeps lines from
			// files already read.
			String[] questionFiles = getAssets().list(questionFilePath);
			for (String file : questionFiles) {
				InputStream inputStream = getAssets().open(
						questionFilePath + "/" + file);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));

				String inputLine;
				while ((inputLine = reader.readLine()) != null) {
					// Lines from other subjects, e.g. ones starting with "General Information",
					// are dropped here.
					if (inputLine.startsWith(TAG) && inputLine.length() != 0) {
						questions.add(inputLine);
					}
				}
				reader.close();
			}
		} catch (IOException ioe) {

			Log.e(TAG, "IOException while reading questions from file.", ioe);

			// This runs on the background thread, so the toast is handed to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Logic_Analysis.this.getApplicationContext(),
							"A problem was encountered "
									+ "while loading the questions, and has been logged. "
									+ "Please send the developer a bug report "
									+ "including log output.", Toast.LENGTH_LONG)
							.show();
				}
			});
		}

		return questions;
	}

	@Override
	public void onBackPressed() {
		// Because super.onBackPressed is not called, back only shows this reminder and never
		// closes the review.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle("CSE Reviewer");

		alertDialog.setMessage("Finished the review first!");

		alertDialog.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();
	}

	/**
	 * Does the loading, shuffling and parsing in the background, then builds each question screen
	 * on the UI thread against the outer activity's fields.
	 */
	private class LoadQuestionsTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected Void doInBackground(String... assetPaths) {
			// The local list shadows the outer field, so the outer one is reached as
			// Logic_Analysis.this.questions.
			ArrayList<String> questions = new ArrayList<String>();

			for (String assetPath : assetPaths) {
				questions.addAll(loadQuestions(assetPath));
			}

			// A Random built from the same seed shuffles the same lines into the same order, which
			// keeps a restored position valid.
			Random rand = new Random(seed);
			Collections.shuffle(questions, rand);

			// With more lines than the cap, only the first numberOfQuestions after shuffling are
			// parsed; e.g. 30 lines and a cap of 15 give at most 15 questions, fewer if some lines
			// fail to parse.
			if (numberOfQuestions < questions.size()) {
				int failedQuestions = 0;

				Logic_Analysis.this.questions = new ArrayList<Question>();
				for (String question : questions.subList(0, numberOfQuestions)) {
					try {
						// A line that Question.parse rejects with IllegalArgumentException is
						// counted, logged and skipped without stopping the loop.
						Logic_Analysis.this.questions.add(Question
								.parse(question));
					} catch (IllegalArgumentException iae) {
						failedQuestions++;

						Log.e(TAG, "Unable to parse question: " + question, iae);
					}
				}

				// A single toast reports the failures, posted to the UI thread since this is
				// background code.
				if (failedQuestions > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									Logic_Analysis.this.getApplicationContext(),
									"Question/s could not be parsed, and have been logged. "
											+ "Please send the developer a bug report "
											+ "including log output.",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			} else {
				// If the cap meets or exceeds the line count, e.g. 20 requested and 12 found, all
				// 12 are parsed.
				int failedQuestions = 0;

				Logic_Analysis.this.questions = new ArrayList<Question>();
				for (String question : questions) {
					try {
						Logic_Analysis.this.questions.add(Question
								.parse(question));
					} catch (IllegalArgumentException iae) {
						failedQuestions++;

						Log.e(TAG, "Unable to parse question: " + question, iae);
					}
				}

				if (failedQuestions > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									Logic_Analysis.this.getApplicationContext(),
									"Question/s could not be parsed, and have been logged. "
											+ "Please send the developer a bug report "
											+ "including log output.",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void nothing) {
			// With nothing loaded or parsed, or with the review already finished before a
			// recreation, the activity closes instead of showing an empty screen.
			if (Logic_Analysis.this.questions.isEmpty()
					|| Logic_Analysis.this.currentQuestion >= Logic_Analysis.this.questions.size()) {
				finish();
			} else {
				// Shows the question at the restored index, or the first one on a fresh start.
				displayQuestion(Logic_Analysis.this.currentQuestion);
			}
		}

		/**
		 * Rebuilds the review layout on each call; questionID is final so the listener below
		 * refers to the question it was created for.
		 */
		private void displayQuestion(final int questionID) {
			setContentView(R.layout.review);

			TextView quizTopic = (TextView) findViewById(R.id.quiz_topic);
			quizTopic.setText(Logic_Analysis.this.questions.get(questionID)
					.getQuestionType());

			TextView quizQuestion = (TextView) findViewById(R.id.quiz_question);
			// Question text goes through Html.fromHtml, so tags in the question line render as
			// formatting.
			quizQuestion.setText(Html.fromHtml(Logic_Analysis.this.questions
					.get(questionID).getQuestion()));

			ListView quizAnswers = (ListView) findViewById(R.id.quiz_answers);

			// The choices are listed in getAnswers order, and each row must be a TextView because
			// the click handler casts it.
			ArrayAdapter<String> quizAnswerAdapter = new ArrayAdapter<String>(
					Logic_Analysis.this, R.layout.quiz_answer_row,
					(Logic_Analysis.this.questions.get(questionID).getAnswers())
							.toArray(new String[0]));
			quizAnswers.setAdapter(quizAnswerAdapter);

			quizAnswers
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The answer is judged by text: the tapped row's string must equal
							// getAnswer exactly to count as correct.
							String userAnswer = ((TextView) view).getText()
									.toString();

							if (userAnswer.equals(Logic_Analysis.this.questions
									.get(questionID).getAnswer())) {
								// The score is counted and the quiz advances only at the
								// dialog's OK.

								// sound waves for correct answer
								correctPlayer.start();

								AlertDialog.Builder alert = new AlertDialog.Builder(
										Logic_Analysis.this);

								alert.setTitle("Review Note");
								alert.setMessage(Logic_Analysis.this.questions
										.get(questionID).getAnswer()
										+ " is the correct answer.\nYou are correct!");
								alert.setNegativeButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												correctAnswers++;
												currentQuestion++;
												// This questions is the outer field; e.g. with 8
												// questions, answering the eighth makes
												// currentQuestion 8, 8 <= 7 is false, and the score
												// dialog appears instead of another question.
												if (currentQuestion <= questions
														.size() - 1) {
													displayQuestion(currentQuestion);
												} else {

													// applause
													applausePlayer.start();

													AlertDialog.Builder alertDialog = new AlertDialog.Builder(
															Logic_Analysis.this);

													// Setting Dialog Title
													alertDialog
															.setTitle("REVIEW FINISHED!");
													// The denominator is the number answered so far,
													// including counts carried over from before a
													// recreation.
													alertDialog
															.setMessage("Your score is "
																	+ correctAnswers
																	+ " out of "
																	+ (correctAnswers + incorrectAnswers));

													alertDialog
															.setNegativeButton(
																	"OK",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			// With back intercepted, this OK is the normal exit
																			// once the review is complete.
																			finish();
																			dialog.cancel();
																		}
																	});

													// Showing Alert Message
													alertDialog.show();
												}
											}
										});

								alert.show();
							} else {
								// dropping sound if the answer is wrong
								wrongPlayer.start();

								AlertDialog.Builder alert = new AlertDialog.Builder(
										Logic_Analysis.this);

								alert.setTitle("Review Note");
								alert.setMessage(userAnswer
										+ " is incorrect.\nThe correct answer is "
										+ Logic_Analysis.this.questions.get(
												questionID).getAnswer());
								alert.setNegativeButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												// A wrong answer takes the same advance-or-finish
												// path as a correct one; only the incremented
												// counter and the note differ.
												incorrectAnswers++;
												currentQuestion++;
												if (currentQuestion <= questions
														.size() - 1) {
													displayQuestion(currentQuestion);
												}

												else {
													// applause
													applausePlayer.start();

													AlertDialog.Builder alertDialog = new AlertDialog.Builder(
															Logic_Analysis.this);

													// Setting Dialog Title
													alertDialog
															.setTitle("REVIEW FINISHED!");
													alertDialog
															.setMessage("Your score is "
																	+ correctAnswers
																	+ " out of "
																	+ (correctAnswers + incorrectAnswers));

													alertDialog
															.setNegativeButton(
																	"OK",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			finish();
																			dialog.cancel();
																		}
																	});

													// Showing Alert Message
													alertDialog.show();
												}
											}
										});

								alert.show();
							}
						}
					});
		}
	}
}
