/*
 * Runs a multiple-choice review of the sentence-completion questions kept as text lines in the
 * app's asset files, one question per screen, with a sound and a note dialog after each answer.
 * onCreate restores or creates the shuffle seed and the progress counters, reads the question
 * count from the intent, and starts LoadQuestionsTask. That task reads the matching lines on a
 * worker thread, shuffles them with the seed, trims and parses them into the shared questions
 * list, and then shows the current question. Dismissing each note updates the counters and shows
 * either the next question or the final score. onSaveInstanceState saves the seed and counters, so
 * a recreated activity rebuilds the same order and resumes at the same index.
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

public class Review_SentenceCompletion extends Activity {
	/**
	 * Serves both as the log tag and as the line prefix that loadQuestions filters on, so only
	 * lines beginning with "Sentence Completion" become questions here.
	 */
	private static final String TAG = "Sentence Completion";

	/**
	 * Answers judged right; added to incorrectAnswers it gives the total shown in the final score.
	 */
	private int correctAnswers;

	/**
	 * Index into questions of the question on screen; it is saved across recreation and moves
	 * forward only from a note dialog's OK handler.
	 */
	private int currentQuestion;

	private int incorrectAnswers;

	/**
	 * Requested question count from the launching intent; the loader keeps at most this many of
	 * the shuffled lines.
	 */
	private int numberOfQuestions;

	/**
	 * Replaced by the worker thread in doInBackground and read on the UI thread only from
	 * onPostExecute onward; it is empty until loading finishes.
	 */
	private ArrayList<Question> questions;

	/**
	 * Reusing this seed after recreation reproduces the same shuffle, provided the same lines are
	 * read in the same order, so a restored currentQuestion still points at the same question.
	 */
	private long seed;
	
	MediaPlayer applausePlayer;
	
	MediaPlayer correctPlayer;
	
	MediaPlayer wrongPlayer;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The three players are created once per activity instance and released in onDestroy.
		applausePlayer = MediaPlayer.create(getApplicationContext(), R.raw.applause);
		correctPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
		wrongPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);

		questions = new ArrayList<Question>();

		// Each key is checked on its own, so a bundle missing one value falls back to a fresh seed
		// or a zero counter for that value alone.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("seed")) {
				seed = savedInstanceState.getLong("seed");
			} else {
				seed = new Random().nextLong();
			}
			if (savedInstanceState.containsKey("currentQuestion")) {
				currentQuestion = savedInstanceState.getInt("currentQuestion");
			} else {
				currentQuestion = 0;
			}
			if (savedInstanceState.containsKey("correctAnswers")) {
				correctAnswers = savedInstanceState.getInt("correctAnswers");
			} else {
				correctAnswers = 0;
			}
			if (savedInstanceState.containsKey("incorrectAnswers")) {
				incorrectAnswers = savedInstanceState
						.getInt("incorrectAnswers");
			} else {
				incorrectAnswers = 0;
			}
		} else {
			seed = new Random().nextLong();
			currentQuestion = 0;
			correctAnswers = 0;
			incorrectAnswers = 0;
		}

		// The count is read from the intent on every creation. Bundle.getInt returns 0 for a
		// missing key, and 0 leads the loader to keep no questions and the activity to finish.
		Bundle extras = getIntent().getExtras();
		numberOfQuestions = extras.getInt("numberOfQuestions");

		// "questions" is the asset folder whose files are all scanned; the work runs off the UI
		// thread.
		new LoadQuestionsTask().execute("questions");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These values are what onCreate restores, letting the task rebuild the same list and
		// resume at the saved index with the saved score.
		outState.putLong("seed", seed);
		outState.putInt("currentQuestion", currentQuestion);
		outState.putInt("correctAnswers", correctAnswers);
		outState.putInt("incorrectAnswers", incorrectAnswers);
		outState.putInt("numberOfQuestions", numberOfQuestions);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Frees the players' native resources; none of them may be started after this.
		applausePlayer.release();
		correctPlayer.release();
		wrongPlayer.release();
		super.onDestroy();
	}

	private ArrayList<String> loadQuestions(String questionFilePath) {
		ArrayList<String> questions = new ArrayList<String>();
		try {
			// Every file in the asset folder is read line by line, and the lines from all files
			// are pooled in one list.
			String[] questionFiles = getAssets().list(questionFilePath);
			for (String questionFile : questionFiles) {
				InputStream stream = getAssets().open(
						questionFilePath + "/" + questionFile);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(stream));

				String inputLine;
				while ((inputLine = reader.readLine()) != null) {
					// Files can hold several kinds of question, so only lines starting with TAG
					// are kept for this activity.
					if (inputLine.startsWith(TAG)) {
						if (inputLine.length() != 0) {
							questions.add(inputLine);
						}
					}
				}
				reader.close();
			}
		} catch (IOException ioe) {
			// An IOException stops reading the remaining files, but the lines already collected
			// are still returned.
			Log.e(TAG, "IOException while reading questions from file.", ioe);
			// Called from a background thread, so the toast is posted to the UI thread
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

	@Override
	public void onBackPressed() {	
    	// Back is overridden to show only this reminder, so the activity closes only through
    	// finish after an empty load or after the final score.
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
     	alertDialog.setTitle("CSE Reviewer");
     	alertDialog.setMessage("Finished the review first!");
     	alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.cancel();
    		}
    	});
     	alertDialog.show();
	}
	
	/**
	 * AsyncTask runs onPostExecute on the UI thread only after doInBackground returns, so
	 * displayQuestion never sees a half-built list.
	 */
	private class LoadQuestionsTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected Void doInBackground(String... questionFilePaths) {
			ArrayList<String> questionsTemp = new ArrayList<String>();

			for (String questionFilePath : questionFilePaths) {
				questionsTemp.addAll(loadQuestions(questionFilePath));
			}

			// The same seed and the same pooled list give the same permutation on every run.
			Random rand = new Random(seed);
			Collections.shuffle(questionsTemp, rand);

			// Example: with 40 matching lines, a request for 10 keeps the first 10 shuffled lines,
			// and a request for 40 or more keeps all 40. A line that fails to parse is dropped,
			// not replaced, so 10 picked with 2 failures leaves 8 questions.
			if (numberOfQuestions < questionsTemp.size()) {
				int failedParses = 0;
				questions = new ArrayList<Question>();
				for (String questionString : questionsTemp.subList(0,
						numberOfQuestions)) {
					try {
						Question question = Question.parse(questionString);
						questions.add(question);
					} catch (IllegalArgumentException iae) {
						failedParses++;
						Log.e(TAG,
								"Unable to parse question: " + questionString,
								iae);
					}
				}
				// One toast covers the whole batch; it is posted to the UI thread because this
				// code runs on the worker.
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
				// Every shuffled line is parsed here, with the same drop-and-log handling.
				int failedParses = 0;
				questions = new ArrayList<Question>();
				for (String questionString : questionsTemp) {
					try {
						Question question = Question.parse(questionString);
						questions.add(question);
					} catch (IllegalArgumentException iae) {
						failedParses++;
						Log.e(TAG,
								"Unable to parse question: " + questionString,
								iae);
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
		protected void onPostExecute(Void v) {
			// If nothing loaded or parsed, or the review had already finished before a recreation,
			// the activity closes instead of indexing past the list.
			if (questions.isEmpty() || currentQuestion >= questions.size()) {
				finish();
			} else {
				this.displayQuestion(currentQuestion);
			}
		}

		/**
		 * setContentView rebuilds the whole layout for each question, so the views and the click
		 * listener are bound afresh to questionID; this is called from onPostExecute and from each
		 * note's OK handler.
		 */
		private void displayQuestion(final int questionID) {
			setContentView(R.layout.review);

			TextView quizTopic = (TextView) findViewById(R.id.quiz_topic);
			quizTopic.setText(questions.get(questionID).getQuestionType());

			TextView quizQuestion = (TextView) findViewById(R.id.quiz_question);
			// The question text is rendered as HTML markup.
			quizQuestion
					.setText(Html.fromHtml(questions.get(questionID).getQuestion()));

			ListView quizAnswers = (ListView) findViewById(R.id.quiz_answers);
			// Each answer string becomes one row of the list, in the order getAnswers returns.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					Review_SentenceCompletion.this, R.layout.quiz_answer_row,
					questions.get(questionID).getAnswers()
							.toArray(new String[0]));
			quizAnswers.setAdapter(adapter);
			quizAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// An answer counts as correct only when the tapped row's text exactly equals
					// getAnswer, including case.
					String touchedText = ((TextView) view).getText().toString();
					if (touchedText.equals(questions.get(questionID)
							.getAnswer())) {
						correctPlayer.start();
						
				    	AlertDialog.Builder alert2 = new AlertDialog.Builder(Review_SentenceCompletion.this);
				     	alert2.setTitle("Review Note");
				     	alert2.setMessage(questions.get(questionID)
								.getAnswer() + " is the correct answer.\n" + "You are correct!");
				     	alert2.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int which) {
				        		dialog.cancel();
				        		// Counts and advances only when the note dialog is dismissed, so a
				        		// second tap while the dialog is up does not skip a question, and a
				        		// recreation while it is up asks the same question uncounted.
				        		correctAnswers++;
				        		currentQuestion += 1;
								// Example: with 8 questions, dismissing the note for index 7 makes
								// currentQuestion 8; 8 <= 7 fails, so the final score is shown.
								if (currentQuestion <= questions.size() - 1) {
									displayQuestion(currentQuestion);
								} else {
									applausePlayer.start();
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(Review_SentenceCompletion.this);
									alertDialog.setTitle("REVIEW FINISHED!");
									// Example: 6 right and 2 wrong gives "Your score is 6 out of
									// 8".
									alertDialog.setMessage("Your score is " + correctAnswers + " out of " + (correctAnswers + incorrectAnswers));
									alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// This OK is the normal way out of a finished review,
											// since the back key is intercepted.
											finish();
											dialog.cancel();
										}
									});
									alertDialog.show();
								}
				    		}
				    	});
				     	alert2.show();
				     	
					} else {
						wrongPlayer.start();
						
				    	AlertDialog.Builder alert2 = new AlertDialog.Builder(Review_SentenceCompletion.this);
				     	alert2.setTitle("Review Note");
				     	alert2.setMessage(touchedText + " is incorrect.\n" + "The correct answer is " + questions.get(questionID)
								.getAnswer());
				     	alert2.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int which) {
				        		dialog.cancel();
				        		// Matches the correct branch except that the wrong count rises;
				        		// the note names both the tapped text and the right answer.
				        		incorrectAnswers++;
				        		currentQuestion += 1;
								if (currentQuestion <= questions.size() - 1) {
									displayQuestion(currentQuestion);
								} else {
									applausePlayer.start();
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(Review_SentenceCompletion.this);
									alertDialog.setTitle("REVIEW FINISHED!");
									alertDialog.setMessage("Your score is " + correctAnswers + " out of " + (correctAnswers + incorrectAnswers));
									alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											finish();
											dialog.cancel();
										}
									});
									alertDialog.show();
								}
				    		}
				    	});
				     	alert2.show();
					}
				}
			});
		}
	}
}
