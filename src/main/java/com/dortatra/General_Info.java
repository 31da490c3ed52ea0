/*
 * Runs a multiple-choice review of "General Information" questions drawn from text assets.
 * onCreate restores or initialises the seed, position and score. A background task then reads
 * every file under the questions asset folder, keeps the lines carrying this subject's prefix,
 * shuffles them with the seed, parses up to numberOfQuestions of them and shows the current
 * question. Each tapped answer plays a sound and opens a dialog, and only that dialog's OK button
 * updates the score, advances currentQuestion and shows either the next question or the final
 * score. The seed, position and counts are saved across recreation so the same shuffled order
 * resumes at the same question.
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

public class General_Info extends Activity {
	/**
	 * Serves both as the log tag and as the line prefix that picks this subject's questions out of
	 * the asset files.
	 */
	private static final String TAG = "General Information";
	/**
	 * Parsed questions for this session, replaced in full by the background task; it stays empty
	 * until that task finishes, and onPostExecute treats an empty list as nothing to show.
	 */
	private ArrayList<Question> questions;
	/**
	 * Index into questions of the question on screen; once it reaches questions.size() the review
	 * is over.
	 */
	private int currentQuestion;
	private int correctAnswers;
	private int incorrectAnswers;
	// keeps the shuffled question order across recreation
	private long seed;
	/**
	 * Upper limit on how many shuffled lines are parsed, taken from the launching intent's extras
	 * in onCreate.
	 */
	private int numberOfQuestions;
	/**
	 * Created in onCreate and released in onDestroy, so they live exactly as long as this activity
	 * instance.
	 */
	MediaPlayer applausePlayer, correctPlayer, wrongPlayer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applausePlayer = MediaPlayer.create(getApplicationContext(), R.raw.applause);
		correctPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
		wrongPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
		
		questions = new ArrayList<Question>();

		// A non-null bundle means the activity is being recreated; each key is checked on its own
		// so any missing one falls back to its fresh-start value.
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
			// Fresh start: a new random seed gives a new question order, and position and score
			// begin at zero.
			this.seed = new Random().nextLong();
			this.currentQuestion = 0;
			this.correctAnswers = 0;
			this.incorrectAnswers = 0;
		}

		Bundle extras = getIntent().getExtras();
		// The limit comes from the intent on every creation, so a recreated activity uses the same
		// limit it was launched with.
		numberOfQuestions = extras.getInt("numberOfQuestions");
		// Reading and parsing run off the UI thread; nothing is shown until onPostExecute runs.
		new LoadQuestionsTask().execute("questions");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving the seed lets the recreated activity reshuffle into the same order, so the saved
		// currentQuestion still points at the same question.
		outState.putLong("seed", this.seed);
		outState.putInt("currentQuestion", this.currentQuestion);
		outState.putInt("correctAnswers", this.correctAnswers);
		outState.putInt("incorrectAnswers", this.incorrectAnswers);
		outState.putInt("numberOfQuestions", this.numberOfQuestions);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Releasing the players frees their native resources when the screen is destroyed.
		applausePlayer.release();
		correctPlayer.release();
		wrongPlayer.release();
		super.onDestroy();
	}

	/*
	 * Reads every asset file under the given path and keeps the lines
	 * belonging to this subject.
	 */
	private ArrayList<String> loadQuestions(String questionFilePath) {
		ArrayList<String> questions = new ArrayList<String>();

		try {
			// Every file in the folder is scanned, so one subject's lines can be spread over
			// several files; an IOException stops the scan but keeps the lines already collected.
			String[] questionFiles = getAssets().list(questionFilePath);
			for (String file : questionFiles) {
				InputStream inputStream = getAssets().open(
						questionFilePath + "/" + file);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));

				String inputLine;
				while ((inputLine = reader.readLine()) != null) {
					// A line is kept only when it begins with the subject tag, e.g. a line
					// starting with "General Information" is kept and one starting with "Logic" is
					// skipped.
					if (inputLine.startsWith(TAG) && inputLine.length() != 0) {
						questions.add(inputLine);
					}
				}
				reader.close();
			}
		} catch (IOException ioe) {

			Log.e(TAG, "IOException while reading questions from file.", ioe);

			// This method is called from doInBackground, so the toast has to be posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(General_Info.this.getApplicationContext(),
							"A problem was encountered "
									+ "while loading the questions, and has been logged. "
									+ "Please send the developer a bug report "
									+ "including log output.", Toast.LENGTH_LONG)
							.show();
				}
			});
		}

		// Returns whatever was collected, possibly nothing; an empty result leads onPostExecute to
		// finish the activity.
		return questions;
	}
	
	@Override
	  public void onBackPressed() {
	      // Back never leaves the review: super is not called, so only this reminder appears, and
	      // the activity closes only through the finish calls in this class.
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
	 * Loads, shuffles and parses the questions in the background, then drives the question screens
	 * on the UI thread, reading and writing the outer activity's fields directly.
	 */
	private class LoadQuestionsTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected Void doInBackground(String... assetPaths) {
			// This local list shadows the outer field, which is why the outer one is always
			// written as General_Info.this.questions here.
			ArrayList<String> questions = new ArrayList<String>();

			for (String assetPath : assetPaths) {
				questions.addAll(loadQuestions(assetPath));
			}

			// A Random built from the saved seed makes the shuffle repeatable: the same seed and
			// the same lines give the same order after recreation.
			Random rand = new Random(seed);
			Collections.shuffle(questions, rand);

			// When more lines exist than the limit, only the first numberOfQuestions shuffled
			// lines are parsed; e.g. 40 lines with a limit of 10 parse 10, and if 2 of those fail
			// the review has 8 questions, with no replacements drawn.
			if (numberOfQuestions < questions.size()) {
				int failedQuestions = 0;

				// Load the first numberOfQuestions questions into the work
				// queue.
				General_Info.this.questions = new ArrayList<Question>();
				for (String question : questions.subList(0, numberOfQuestions)) {
					try {
						// A line that Question.parse rejects with IllegalArgumentException is
						// logged and skipped, and the remaining lines still load.
						General_Info.this.questions.add(Question.parse(question));
					} catch (IllegalArgumentException iae) {
						failedQuestions++;

						Log.e(TAG, "Unable to parse question: " + question, iae);
					}
				}

				// One toast reports all parse failures, posted to the UI thread because this code
				// runs in the background.
				if (failedQuestions > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									General_Info.this.getApplicationContext(),
									"Question/s could not be parsed, and have been logged. "
											+ "Please send the developer a bug report "
											+ "including log output.",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			} else {
				// With a limit at or above the line count, e.g. 10 requested and 7 available,
				// every line is parsed and the review has at most 7 questions.
				int failedQuestions = 0;

				General_Info.this.questions = new ArrayList<Question>();
				for (String question : questions) {
					try {
						General_Info.this.questions.add(Question.parse(question));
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
									General_Info.this.getApplicationContext(),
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
			// If nothing was loaded or parsed, or the review had already finished before a
			// recreation, the activity ends instead of showing an empty screen.
			if (General_Info.this.questions.isEmpty()
					|| General_Info.this.currentQuestion >= General_Info.this.questions.size()) {
				finish();
			} else {
				// Resumes at the restored position, which is 0 on a fresh start.
				displayQuestion(General_Info.this.currentQuestion);
			}
		}

		/**
		 * Replaces the whole layout with the review screen for one question on every call;
		 * questionID is final so the click listener checks against the question it was built for.
		 */
		private void displayQuestion(final int questionID) {
			setContentView(R.layout.review);

			TextView quizTopic = (TextView) findViewById(R.id.quiz_topic);
			quizTopic.setText(General_Info.this.questions.get(questionID)
					.getQuestionType());

			TextView quizQuestion = (TextView) findViewById(R.id.quiz_question);
			// The question text is rendered as HTML, so markup in the question line shows as
			// formatting.
			quizQuestion.setText(Html.fromHtml(General_Info.this.questions
					.get(questionID).getQuestion()));

			ListView quizAnswers = (ListView) findViewById(R.id.quiz_answers);

			// The choices appear in the order getAnswers returns them; the row layout has to
			// produce a TextView, because the click handler casts the tapped view to one.
			ArrayAdapter<String> quizAnswerAdapter = new ArrayAdapter<String>(
					General_Info.this, R.layout.quiz_answer_row,
					(General_Info.this.questions.get(questionID).getAnswers())
							.toArray(new String[0]));
			quizAnswers.setAdapter(quizAnswerAdapter);

			quizAnswers
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Correctness is decided by comparing the tapped row's text with
							// getAnswer, so a match needs that string to equal one of the listed
							// choices exactly.
							String userAnswer = ((TextView) view).getText()
									.toString();

							if (userAnswer
									.equals(General_Info.this.questions.get(
											questionID).getAnswer())) {
								// The score changes and the quiz moves on only at OK.
								
								//sound waves for correct answer
								correctPlayer.start();
								
								AlertDialog.Builder alert = new AlertDialog.Builder(
										General_Info.this);

								alert.setTitle("Review Note");
								alert.setMessage(General_Info.this.questions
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
												// questions here is the outer field; after the last
												// answer currentQuestion equals its size, e.g. with
												// 5 questions it becomes 5, 5 <= 4 fails, and the
												// final score is shown.
												if (currentQuestion <= questions
														.size() - 1) {
													displayQuestion(currentQuestion);
												} else {
													
													//applause
													applausePlayer.start();
													
													AlertDialog.Builder alertDialog = new AlertDialog.Builder(
															General_Info.this);

													// Setting Dialog Title
													alertDialog
															.setTitle("REVIEW FINISHED!");
													// The total is correct plus incorrect answers,
													// counting those restored from before a recreation,
													// so it equals the questions answered so far.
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
																			// Because back is intercepted, this OK is the normal
																			// way out of a finished review.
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
								//dropping sound if the answer is wrong
								wrongPlayer.start();
								
								AlertDialog.Builder alert = new AlertDialog.Builder(
										General_Info.this);

								alert.setTitle("Review Note");
								alert.setMessage(userAnswer
										+ " is incorrect.\nThe correct answer is "
										+ General_Info.this.questions.get(
												questionID).getAnswer());
								alert.setNegativeButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												// A wrong answer follows the same path as a correct
												// one; only the counter that rises and the note
												// shown differ.
												incorrectAnswers++;
												currentQuestion++;
												if (currentQuestion <= questions
														.size() - 1) {
													displayQuestion(currentQuestion);
												}

												else {
													//applause
													applausePlayer.start();
													
													AlertDialog.Builder alertDialog = new AlertDialog.Builder(
															General_Info.this);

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
